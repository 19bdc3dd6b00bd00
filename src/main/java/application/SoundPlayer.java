package application;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;

/**
 * Plays the game's sounds, dir + type name + ".wav", each in a thread of its own.
 */
public class SoundPlayer {

	String dir;
	String[] types;

	public SoundPlayer(String d, String[] t) {
		dir = d;
		types = t;
	}

	/**
	 * volume is the gain in dB; with wait the call returns once the sound has ended. A failure,
	 * such as no audio device, stays in the playing thread.
	 */
	public Thread play(int type, boolean wait, float volume) {
		File f = new File(dir + types[type] + ".wav");
		Thread t = new Thread(() -> {
			try {
				playClip(f, volume);
			} catch (Exception e) {
				// The exception stays in the sound thread and goes to its uncaught-exception
				// handler; the caller never sees it.
				throw new RuntimeException(e);
			}
		});
		// A daemon thread, so a playing sound does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		if (wait) {
			// The interrupt flag is restored for the caller.
			try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
		return t;
	}

	void playClip(File f, float volume) throws Exception {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(f); Clip clip = AudioSystem.getClip()) {
			clip.open(in);
			if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
				FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
				// Clamped to the control's range, because setValue rejects values outside it.
				gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), volume)));
			}
			CountDownLatch done = new CountDownLatch(1);
			// The listener is added before start so the STOP event cannot be missed; the clip is
			// closed only after it.
			clip.addLineListener(e -> { if (e.getType() == LineEvent.Type.STOP) done.countDown(); });
			clip.start();
			done.await();
		}
	}
}
