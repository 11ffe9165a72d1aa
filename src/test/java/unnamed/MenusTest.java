/*
 * Plays one game through the player menu, the in-game menu, saving, continuing and the game's end.
 * Each test starts where the previous one stopped, so the names fix the order, and z_ runs last as
 * it ends the program. The helpers reach states by keys and taps, read private fields by
 * reflection, read the save straight from the record store and count glyphs with a recording
 * Graphics.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import game.Emu;
import game.GameScreen;

/** The player menu, the in-game menu, saving and continuing, played on one game in the emulator. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {
	/**
	 * Emulator key codes, both soft keys included.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7;
	static GameScreen g;
	static InventoryScreen inv;
	/**
	 * The MIDlet at start; z_ waits until the emulator holds a different one.
	 */
	static Object midlet;

	@BeforeClass
	public static void toPlay() throws Exception {
		g = Emu.start();
		inv = g.shopScreen;
		midlet = MIDletBridge.getMIDletAccess().midlet;
		Emu.key(FIRE); // sound screen
		until(() -> Emu.flag("titleMenuOpen") && !g.transitionActive, UP, "the title menu");
		newGame();
	}

	@Test
	public void a_bagEquipTakeOffDiscardSort() throws Exception {
		inv.addToBag(4); // a cap, +3
		inv.addToBag(16); // a sword
		openMenu(2);
		keys(DOWN, DOWN); // bag slot 0
		int defence = (Integer) Emu.get(g.player, "defenseBonus");
		Image sword = g.player.weaponImage;
		tap(160); // Dùng
		assertEquals(defence + 3, Emu.get(g.player, "defenseBonus"));
		assertEquals(4, inv.getEquip()[0]);
		// RIGHT moves to bag slot 1 and FIRE puts the sword in equipment slot 5; bag slot 1 then
		// holds 15, and the weapon image changes.
		keys(RIGHT, FIRE);
		assertEquals(16, inv.getEquip()[5]);
		assertEquals(15, inv.getBag()[1]);
		assertNotSame(sword, g.player.weaponImage);
		keys(UP, LEFT, LEFT, LEFT, LEFT, LEFT, FIRE); // take off equipment slot 0
		assertEquals(-1, inv.getEquip()[0]);
		assertEquals(4, inv.getBag()[0]);
		assertEquals(defence, Emu.get(g.player, "defenseBonus"));
		// The cap is back in bag slot 0, and RSK discards it.
		keys(DOWN, DOWN, RSK); // discard the cap
		Emu.key(FIRE); // sort
		// After the sort the bag starts with 15 then -1, the empty value the equipment uses too.
		assertArrayEquals(new int[] { 15, -1 }, Arrays.copyOf(inv.getBag(), 2));
		Emu.key(LSK);
	}

	@Test
	public void b_spentPotionsAllLeaveTheBag() throws Exception {
		inv.addToBag(19);
		inv.addToBag(20);
		// With all three counters at 0 the two potions count as drunk, and opening the bag must
		// remove both.
		g.player.energyPotions = g.player.kimPotions = g.player.mocPotions = 0; // none held, two drunk up
		openMenu(2);
		for (int id : inv.getBag())
			assertTrue("spent potion " + id + " left in the bag", id != 19 && id != 20);
		Emu.key(LSK);
	}

	@Test
	public void c_mapViewPansWithTheArrows() throws Exception {
		openMenu(3);
		keys(RIGHT, RIGHT, DOWN);
		// RIGHT and DOWN move the view the other way, so both pans go negative.
		assertTrue("panned left", (Integer) Emu.get(inv, "panX") < 0);
		assertTrue("panned up", (Integer) Emu.get(inv, "panY") < 0);
		Emu.key(LSK);
	}

	@Test
	public void c_statsPanelShowsTheLevel() throws Exception {
		openMenu(1);
		// The level line's box: x from offsetX + 82, y strictly between offsetY + 20 and offsetY +
		// 37.
		int x = (Integer) Emu.get(inv, "offsetX") + 82, y = (Integer) Emu.get(inv, "offsetY") + 20;
		List<int[]> glyphs = new ArrayList<>();
		inv.paint(glyphs(glyphs));
		glyphs.removeIf(p -> p[0] < x || p[1] <= y || p[1] >= y + 17);
		// One glyph per non-space character: level 7 gives Level:7, seven glyphs.
		assertEquals(("Level : " + g.player.getLevel()).replace(" ", "").length(), glyphs.size());
		Emu.key(LSK);
	}

	/** A word too wide for the rest of its line goes to the next; a newline after it and a last lone character still count. */
	@Test
	public void c_wrappedTextKeepsEachLine() throws Exception {
		byte[] text = BitmapFont.encodeText("abcd efgh\ni");
		// The line width is the widths of abcd and efgh plus 2 pixels.
		int maxWidth = BitmapFont.drawText(null, 0, 0, text, 0, -1, 0, 4) + BitmapFont.drawText(null, 0, 0, text, 0, -1, 5, 4) + 2;
		List<int[]> glyphs = new ArrayList<>();
		BitmapFont.drawTextWrapped(glyphs(glyphs), 0, 0, text, 0, -1, 0, text.length, maxWidth);
		// Nine glyphs: a to d, e to h, and i; the space and the newline draw none.
		assertEquals(9, glyphs.size());
		int[] e = glyphs.get(4), i = glyphs.get(8);
		assertTrue("efgh wraps to line 2", e[0] == 0 && e[1] >= 17 && e[1] < 34);
		assertTrue("i opens line 3", i[0] == 0 && i[1] >= 34 && i[1] < 51);
	}

	/** Leaving the bag by a tap and then opening the shop by a key shows the shop's first item. */
	@Test
	public void d_shopOpensOnItsFirstItemAfterTheBag() throws Exception {
		openMenu(2);
		keys(DOWN, DOWN, DOWN, DOWN, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT); // the last bag slot
		tap(30); // L leaves
		openMenu(4);
		// 0 is the shop's first item, not the bag slot the cursor last held.
		assertEquals(0, Emu.get(inv, "cursor"));
		Emu.key(LSK);
	}

	@Test
	public void e_inGameMenuSoundAndBack() throws Exception {
		// Row 2 of the in-game menu is the sound screen.
		openList(RSK, 2);
		Emu.key(FIRE);
		assertTrue("sound screen", Emu.flag("soundMenuOpen"));
		int level = g.getVolume();
		Emu.key(RSK); // Tắt
		assertEquals(0, g.getVolume());
		Emu.key(LSK); // Bật: back to the level the screen opened with
		assertEquals(level, g.getVolume());
		Emu.key(FIRE);
		// FIRE returns to the in-game menu, which is up when exitDialogOpen is set.
		assertTrue("back in the in-game menu", !Emu.flag("soundMenuOpen") && g.exitDialogOpen);
		Emu.key(RSK);
		assertFalse(g.exitDialogOpen);
	}

	@Test
	public void f_saveThenContinueRestores() throws Exception {
		// Each value differs from a fresh game, and copies of the bag and equipment are kept for
		// the checks.
		inv.addToBag(7);
		inv.getEquip()[0] = 5; // a cap worn, +5
		g.player.setLevel(7);
		g.player.setSkillOneReady(true);
		g.player.thuyPotions = 4;
		int map = g.mapNumber, element = g.playerElement;
		int[] bag = inv.getBag().clone(), equip = inv.getEquip().clone();
		save();
		toTitle();
		// Set back to fresh values, so each check below passes only if Continue restored it.
		g.loadScoreData();
		g.resetProgress();
		g.player.setLevel(1);
		g.player.setSkillOneReady(false);
		g.mapNumber = 3;
		g.playerElement = 0;
		titleChoose(0); // Continue
		await(() -> playing(), "play after Continue");
		assertEquals(map, g.mapNumber);
		assertEquals(element, g.playerElement);
		assertArrayEquals(bag, inv.getBag());
		assertArrayEquals(equip, inv.getEquip());
		assertEquals(7, g.player.getLevel());
		assertTrue(g.player.isSkillOneReady());
		assertEquals(4, g.player.thuyPotions);
		assertEquals(5, Emu.get(g.player, "defenseBonus"));
	}

	/** The game's end erases the save; one right soft key skips its dialogue; the next save is found again. */
	@Test
	public void g_gameEndErasesSaveAndNextSaveIsFound() throws Exception {
		// f_ left a save.
		assertNotNull(record());
		g.dialogBox.startScene("endgame"); // as the fifth boss's death does
		// RSK goes only once the box is drawn at full width.
		await(() -> Emu.get(g.dialogBox, "fillWidth").equals(Emu.get(g.dialogBox, "screenWidth")), "the dialogue box");
		Emu.key(RSK);
		assertFalse("one right soft key skips the dialogue", g.dialogOpen);
		await(() -> Emu.flag("titleMenuOpen") && !g.transitionActive, "the title menu");
		// The end erased the record.
		assertNull(record());
		newGame();
		save();
		assertNotNull("Continue reads record 1", record());
	}

	@Test
	public void h_newGameErasesTheSave() throws Exception {
		toTitle();
		// g_'s last save is still there.
		assertNotNull(record());
		newGame();
		assertNull(record());
	}

	/** Taps: Save asks to save and saves; Exit asks to quit, saves and ends the program, whatever comes after. */
	@Test
	public void z_inGameMenuOnTaps() throws Exception {
		// Row 3; FIRE asks to exit and RSK cancels the question.
		openList(RSK, 3);
		keys(FIRE, RSK); // the key path's exit question, cancelled
		tap(290); // R opens the menu
		// Two upward swipes move the menu to Save, which the tap at 160 picks.
		swipe(-50);
		swipe(-50);
		tap(160);
		assertEquals("Bạn muốn lưu trò chơi ?", Emu.get(Emu.get(g, "exitDialog"), "message"));
		tap(30); // Có
		assertEquals("Trò chơi đã được lưu.", Emu.get(Emu.get(g, "exitDialog"), "message"));
		await(() -> !g.exitDialogOpen, "the saved message");
		tap(290);
		// Two downward swipes move from Save to Exit.
		swipe(50);
		swipe(50);
		tap(160);
		assertEquals("Bạn muốn thoát trò chơi ?", Emu.get(Emu.get(g, "exitDialog"), "message"));
		tap(30);
		assertEquals("Trò chơi đang thoát .", Emu.get(Emu.get(g, "exitDialog"), "message"));
		tap(290); // Không, and its key, during the countdown change nothing
		Emu.key(RSK);
		// The emulator holds another MIDlet once the program has ended.
		await(() -> MIDletBridge.getMIDletAccess().midlet != midlet, "the program to end");
	}

	// --- the player's ways through the game ---

	static void newGame() throws Exception {
		// Option 1 is New game.
		titleChoose(1);
		// RSK pages through the opening dialogue; FIRE then confirms the first region until
		// loading starts.
		until(() -> g.stageSelectOpen && !g.transitionActive, RSK, "region select");
		until(() -> g.inGame, FIRE, "the region's dialogue");
		await(() -> playing(), "play");
	}

	static void titleChoose(int option) throws Exception {
		Sprite cursor = (Sprite) Emu.get(Emu.get(g, "titleMenu"), "menuCursor");
		// The cursor sprite's frame is the chosen option; RIGHT steps it.
		until(() -> cursor.getFrame() == option, RIGHT, "title option " + option);
		Emu.key(FIRE);
	}

	/** Returns to the title menu as the game's end and the declined trial do. */
	static void toTitle() throws Exception {
		// Sets the fields directly rather than reaching them by keys.
		g.stage = 2;
		g.transitionActive = true;
		await(() -> Emu.flag("titleMenuOpen") && !g.transitionActive, "the title menu");
	}

	/** The player menu (left soft key), entering row 1 stats, 2 bag, 3 map or 4 shop. */
	static void openMenu(int row) throws Exception {
		openList(LSK, row);
		Emu.key(FIRE);
	}

	/** Opens the menu of the soft key (right: the in-game menu) and moves to the row, 1 the top. */
	static void openList(int softKey, int row) throws Exception {
		// Three UP presses, then row - 1 DOWN presses: row 3 takes two.
		keys(softKey, UP, UP, UP);
		for (int i = 1; i < row; i++)
			Emu.key(DOWN);
	}

	static void save() throws Exception {
		openList(RSK, 1);
		// Row 1 is Save; LSK answers yes.
		keys(FIRE, LSK); // Có
		await(() -> !g.exitDialogOpen, "the saved message");
	}

	static boolean playing() throws Exception {
		return !g.inGame && !g.transitionActive && !g.stageSelectOpen && !g.dialogOpen && !Emu.flag("talkActive")
				&& !Emu.flag("titleMenuOpen") && !Emu.flag("soundMenuOpen") && !g.introPlaying;
	}

	/** The saved record as Continue reads it (record 1), or null. */
	static byte[] record() throws Exception {
		// Opened with create true, so a missing store reads as no save.
		RecordStore rs = RecordStore.openRecordStore("dataGame22", true);
		try {
			return rs.getNumRecords() == 0 ? null : rs.getRecord(1);
		} finally {
			// Closed even when reading throws.
			rs.closeRecordStore();
		}
	}

	/** A Graphics that only records where each glyph is drawn, on a 320x240 clip. */
	static Graphics glyphs(List<int[]> drawn) {
		return new Graphics() {
			// Each drawRGB call is taken as one glyph at its x and y; every other drawing call is
			// dropped.
			public void drawRGB(int[] rgb, int off, int scan, int gx, int gy, int w, int h, boolean alpha) {
				drawn.add(new int[] { gx, gy });
			}
			public int getClipX() { return 0; }
			public int getClipY() { return 0; }
			public int getClipWidth() { return 320; }
			public int getClipHeight() { return 240; }
			public void drawImage(Image i, int a, int b, int c) {}
			public void drawRegion(Image i, int a, int b, int c, int d, int e, int f, int h, int k) {}
			public void setColor(int c) {}
			public void fillRect(int a, int b, int c, int d) {}
		};
	}

	// --- input and reflection ---

	static void keys(int... codes) throws Exception {
		for (int code : codes)
			Emu.key(code);
	}

	/**
	 * Unlike BooleanSupplier, a Check may throw, as playing() declares.
	 */
	interface Check { boolean ok() throws Exception; }

	/** Presses the key until the check holds. */
	static void until(Check c, int key, String what) throws Exception {
		// 60 seconds here, twice Emu's limit.
		for (long end = System.currentTimeMillis() + 60000; !c.ok(); Emu.key(key))
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
	}

	static void await(Check c, String what) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; !c.ok(); Thread.sleep(20))
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
	}

	/** A tap in the bottom strip: x 30 is L, 160 C, 290 R. */
	static void tap(int x) throws Exception {
		// y 225 lies 15 pixels above the bottom of the 240-high screen.
		pointer(x, 225, x, 225);
	}

	/** A vertical swipe: dy below 0 is up, above 0 down. */
	static void swipe(int dy) throws Exception {
		pointer(160, 100, 160, 100 + dy);
	}

	static void pointer(int x, int y, int x2, int y2) throws Exception {
		// Press and release come back to back; the pause afterwards lets the game handle them.
		MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(x, y);
		MIDletBridge.getMIDletAccess().getDisplayAccess().pointerReleased(x2, y2);
		Thread.sleep(100);
	}
}
