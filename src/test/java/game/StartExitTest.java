/*
 * Starts its own game and walks from the sound screen to the title menu. It picks Exit and checks
 * that the MIDlet is destroyed and that the emulator's launcher takes over.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** Exit from the title menu; its own game (JVM), since the title menu shows once on the way to play. */
public class StartExitTest {
	@Test
	public void exitFromTitleMenuDestroysTheMidlet() throws Exception {
		GameScreen g = StartTest.g = Emu.start();
		// Kept, since the destroyed flag is read from this instance after the exit.
		MIDlet midlet = MIDletBridge.getMIDletAccess().midlet;
		Emu.key(StartTest.FIRE); // sound screen
		StartTest.toTitleMenu();
		Emu.key(StartTest.LEFT); // Continue -> Exit (the cursor wraps)
		Emu.key(StartTest.FIRE);
		Emu.await(() -> (Boolean) Emu.get(midlet, MIDlet.class, "destroyed"), "the MIDlet to be destroyed");
		Emu.await(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher, "the emulator's launcher");
		assertNotSame(g, Emu.current());
	}
}
