package application;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

/**
 * Starts the JavaFX toolkit once and builds the game as Main does; each call runs on the FX thread.
 */
abstract class FxBase {

	static {
		// The static block runs once, and Platform.startup may be called only once per JVM.
		Platform.startup(() -> {});
		// Without this, hiding the last window would stop the toolkit between tests.
		Platform.setImplicitExit(false);
	}

	MainPane M;
	Game G;
	Board B;

	/** The main window as Main.start builds it; the user's config file is never written. */
	void startGame() {
		M = fx(() -> {
			Stage stage = new Stage();
			new Main().start(stage);
			MainPane m = (MainPane) stage.getScene().getRoot();
			m.G.configSaved = true;
			// Every test starts in English whatever language the config holds.
			if (m.G.lang != 0) m.B.changeLang(0);
			m.G.lang = 0;
			return m;
		});
		G = M.G;
		B = M.B;
	}

	static <T> T fx(Callable<T> c) {
		CompletableFuture<T> f = new CompletableFuture<>();
		Platform.runLater(() -> {
			try { f.complete(c.call()); } catch (Throwable t) { f.completeExceptionally(t); }
		});
		// Waits up to 30 seconds; an exception from the call is rethrown wrapped. Must not be
		// called on the FX thread itself, or it waits out the timeout.
		try { return f.get(30, TimeUnit.SECONDS); } catch (Exception e) { throw new RuntimeException(e); }
	}

	static void run(Runnable r) {
		fx(() -> { r.run(); return null; });
	}

	/** For a press that opens a dialog with showAndWait, which does not return until it is closed. */
	static void later(Runnable r) {
		Platform.runLater(r);
	}

	static void waitFor(BooleanSupplier b, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		// The condition is read on the FX thread every 50 ms.
		while (!fx(b::getAsBoolean)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** A left mouse press on the node, as its handlers receive it. */
	static void press(Node n) {
		// Primary button down, click count 1, marked as synthesized.
		Event.fireEvent(n, new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
				false, false, false, false, true, false, false, true, false, false, null));
	}
}
