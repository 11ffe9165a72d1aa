/*
 * Runs the RMSBackup program end to end in a headless MicroEmulator. A class setup points
 * user.home at a fresh temporary folder, so the emulator's e: drive lands there. start() launches
 * the program and waits for its form, and press() fires one of its private commands by reflection.
 * Record stores are filled and read back through the same RecordStore API, so each test checks
 * what backup, restore, about or exit leaves behind.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs RMSBackup on the emulator with /e:/ in a temporary file-system folder. */
public class RMSBackupTest {
	/**
	 * The folder the emulator serves as /e:/, so a backup to /e:/Game.zip shows up here.
	 */
	static File e;

	@BeforeClass
	public static void home() throws Exception {
		// Set before any emulator class starts, so AWT never asks for a display.
		System.setProperty("java.awt.headless", "true");
		// The emulator maps file:///e:/x to <user.home>/.microemulator/filesystem/e:/x
		File home = Files.createTempDirectory("rmsbackup").toFile();
		// Must change before the first start(), because the emulator's file-system root follows
		// user.home.
		System.setProperty("user.home", home.getPath());
		e = new File(home, ".microemulator/filesystem/e:");
		assertTrue(e.mkdirs());
	}

	/** Starts the program as the emulator does and waits for its form. */
	static RMSBackup start() throws Exception {
		// The program left from an earlier start; the poll below accepts only a newly launched
		// one.
		Object old = MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().midlet;
		Thread t = new Thread(() -> Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
				"--impl", "org.microemu.cldc.file.FileSystem", "--propertiesjad", "game.jad", "unnamed.RMSBackup" }));
		// A daemon thread, so a program still running when the tests end does not keep the JVM
		// alive.
		t.setDaemon(true);
		t.start();
		// Polls 200 times, 50 ms apart, about 10 s in all. It also waits for the form, so the
		// commands have a screen to act on.
		for (int i = 0; i < 200; i++, Thread.sleep(50)) {
			MIDletAccess a = MIDletBridge.getMIDletAccess();
			if (a != null && a.midlet instanceof RMSBackup && a.midlet != old && current() instanceof Form)
				return (RMSBackup) a.midlet;
		}
		throw new AssertionError("RMSBackup did not start");
	}

	static Displayable current() {
		MIDletAccess a = MIDletBridge.getMIDletAccess();
		return a == null || a.getDisplayAccess() == null ? null : a.getDisplayAccess().getCurrent();
	}

	/**
	 * Reads the named private Command field and hands it to commandAction with the current screen,
	 * as choosing that command on screen would.
	 */
	static void press(RMSBackup b, String name) throws Exception {
		Field f = RMSBackup.class.getDeclaredField(name);
		f.setAccessible(true);
		b.commandAction((Command) f.get(b), current());
	}

	static void put(String name, String... records) throws Exception {
		RecordStore s = RecordStore.openRecordStore(name, true);
		for (String r : records)
			s.addRecord(r.getBytes(), 0, r.length());
		s.closeRecordStore();
	}

	static String get(String name, int id) throws Exception {
		RecordStore s = RecordStore.openRecordStore(name, false);
		try {
			return new String(s.getRecord(id));
		} finally {
			s.closeRecordStore();
		}
	}

	/**
	 * Passes only when the read throws InvalidRecordIDException; any other exception propagates
	 * and fails the test.
	 */
	static void assertDeleted(String name, int id) throws Exception {
		try {
			get(name, id);
			fail(name + " #" + id + " exists");
		} catch (InvalidRecordIDException ex) {
		}
	}

	@Test
	public void backupThenRestoreKeepsIdsAndDeletedRecords() throws Exception {
		RMSBackup b = start();
		for (String n : RecordStore.listRecordStores() == null ? new String[0] : RecordStore.listRecordStores())
			RecordStore.deleteRecordStore(n);
		put("dataGame22", "one", "two", "three");
		RecordStore s = RecordStore.openRecordStore("dataGame22", false);
		// Deleting #2 leaves ids 1 and 3 and a next id of 4, a gap the restore must rebuild.
		s.deleteRecord(2);
		s.closeRecordStore();
		put("scores", "a", "bb");
		press(b, "commandBackup");
		assertNotSame(b, MIDletBridge.getMIDletAccess().midlet); // the program ended
		assertTrue(new File(e, "Game.zip").length() > 0);

		RecordStore.deleteRecordStore("dataGame22");
		RecordStore.deleteRecordStore("scores");
		RMSBackup r = start();
		assertEquals("/e:/Game.zip", ((TextField) ((Form) current()).get(0)).getString());
		press(r, "commandRestore");
		assertNotSame(r, MIDletBridge.getMIDletAccess().midlet);
		assertEquals("one", get("dataGame22", 1));
		assertDeleted("dataGame22", 2);
		assertEquals("three", get("dataGame22", 3));
		// 4 rather than 3 shows the ids came back as they were, not renumbered from 1.
		assertEquals(4, RecordStore.openRecordStore("dataGame22", false).getNextRecordID());
		assertEquals("a", get("scores", 1));
		assertEquals("bb", get("scores", 2));
	}

	@Test
	public void restoreFromMissingFileShowsAlertAndChangesNothing() throws Exception {
		RMSBackup b = start();
		put("keep", "x");
		Form form = (Form) current();
		((TextField) form.get(0)).setString("/e:/missing.zip");
		press(b, "commandRestore");
		assertTrue(current() instanceof Alert);
		assertEquals("x", get("keep", 1));
		// Still 2: the failed restore neither added nor recreated records.
		assertEquals(2, RecordStore.openRecordStore("keep", false).getNextRecordID());
	}

	@Test
	public void aboutShowsAlertAndExitEnds() throws Exception {
		RMSBackup b = start();
		press(b, "commandAbout");
		assertEquals("About", ((Alert) current()).getTitle());
		press(b, "commandExit");
		assertNotSame(b, MIDletBridge.getMIDletAccess().midlet);
	}
}
