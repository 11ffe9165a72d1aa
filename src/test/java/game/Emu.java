/*
 * Starts the game once per JVM in MicroEmulator's headless launcher, then lets tests press keys,
 * read private fields and poll for a state. The static Midlet.gameScreen both tells start that the
 * game is up and is what the tests get back.
 */
package game;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the game in the in-process emulator (320x240, record stores in memory), one game per JVM. */
public class Emu {
	public static GameScreen start() throws Exception {
		// Later calls return the running screen without launching again.
		if (Midlet.gameScreen == null) {
			System.setProperty("java.awt.headless", "true");
			// A fresh temporary home keeps out files from earlier runs.
			System.setProperty("user.home", Files.createTempDirectory("game").toString());
			Thread t = new Thread(() -> Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
					"--propertiesjad", "game.jad", "--resizableDevice", "320", "240", "game.Midlet" }));
			// Daemon, so the launcher thread doesn't keep the JVM alive.
			t.setDaemon(true);
			t.start();
			await(() -> Midlet.gameScreen != null && current() == Midlet.gameScreen, "the game screen");
		}
		return Midlet.gameScreen;
	}

	public static Object current() {
		return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	/** Presses and releases a key with the emulator's key code (FIRE -5, soft keys -6/-7, arrows -1..-4). */
	public static void key(int code) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		// The pauses let the game's thread see the press and the release as separate events.
		Thread.sleep(60);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
		Thread.sleep(60);
	}

	/** Reads a field of o declared by its class, private ones too. */
	public static Object get(Object o, String name) {
		return get(o, o.getClass(), name);
	}

	public static Object get(Object o, Class<?> c, String name) {
		try {
			// getDeclaredField sees only c's own fields, so inherited ones need their declaring
			// class, as with MIDlet.class.
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A boolean field of the game screen, private ones too. */
	public static boolean flag(String name) {
		return (Boolean) get(Midlet.gameScreen, name);
	}

	public static void await(BooleanSupplier condition, String what) throws Exception {
		// Polls every 20 ms and fails after 30 seconds.
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(20))
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
	}
}
