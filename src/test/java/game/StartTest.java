/*
 * Plays the opening by keys on one shared game. Each test starts where the previous one stopped,
 * so the name order is fixed. until presses a key while waiting, await only waits, and
 * StartExitTest reuses g and toTitleMenu.
 */
package game;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start of the game played by keys: sound screen, intro, prologue, title menu, region select, play. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
	/**
	 * Emulator key codes for the arrows, fire and the right soft key.
	 */
	static final int UP = -1, LEFT = -3, RIGHT = -4, FIRE = -5, RSK = -7;
	static GameScreen g;

	@BeforeClass
	public static void start() throws Exception {
		g = Emu.start();
	}

	@Test
	public void a_soundScreenLevelSetsTheMusicVolume() throws Exception {
		assertTrue("the game opens on the sound screen", Emu.flag("soundMenuOpen"));
		for (int i = 0; i < 5; i++)
			Emu.key(RIGHT); // up to level 4, no further
		Emu.key(LEFT); // level 3
		Emu.key(FIRE);
		// The intro and its music start only after FIRE leaves the sound screen.
		Emu.await(() -> g.introPlaying && !Emu.flag("soundMenuOpen") && Emu.get(g, "introMusic") != null, "the intro cutscene");
		// applyVolume gives every MidiPlayer this level x 25; the emulator's MIDI VolumeControl
		// keeps no level (getLevel() is always 0), so the game's own level is what can be read.
		Emu.await(() -> g.getVolume() == 3, "level 3");
	}

	@Test
	public void b_newGameReachesRegionSelect() throws Exception {
		until(() -> !g.introPlaying, UP, "the intro to end");
		Emu.await(() -> Emu.flag("prologueScrolling"), "the prologue");
		// Still scrolling a second later shows that the UP presses which ended the intro didn't
		// skip the prologue.
		Thread.sleep(1000);
		assertTrue("the prologue still scrolls a second on", Emu.flag("prologueScrolling"));
		toTitleMenu();
		Emu.key(RIGHT); // Continue -> New game
		Emu.key(FIRE);
		Emu.await(() -> Emu.flag("talkActive") && g.dialogOpen, "the opening dialogue");
		assertEquals("1", Emu.get(g.dialogBox, "sceneName"));
		// The right soft key pages through the opening dialogue until region select is up and its
		// transition is over.
		until(() -> g.stageSelectOpen && !g.transitionActive, RSK, "region select");
		assertFalse(g.titleMenuOpen);
		assertEquals(5, g.stage);
		assertEquals(49, g.mapNumber); // the preview of Kim, the first region
	}

	@Test
	public void c_confirmedRegionStartsPlayOnItsFirstMap() throws Exception {
		Object select = Emu.get(g, "stageSelectMenu");
		// FIRE is sent only once the select has counted more than ten frames.
		Emu.await(() -> (Integer) Emu.get(select, "frames") > 10, "region select to take keys");
		Emu.key(FIRE); // Kim
		Emu.await(() -> g.stage == 4, "the region to be confirmed");
		// Map 26 is the first of region 1: (26-1)/25 = 1 and (26-1)%25+1 = 1.
		assertEquals(26, g.mapNumber);
		assertEquals(1, g.playerElement);
		Emu.await(() -> Emu.flag("talkActive") && g.dialogOpen, "the region's dialogue");
		assertEquals("selectkim", Emu.get(g.dialogBox, "sceneName"));
		// inGame is true while loading and false again once play begins, which the next wait needs
		// along with the battle music.
		until(() -> g.inGame, RSK, "the loading sequence");
		Emu.await(() -> !g.inGame && Emu.get(g, "battleMusic") != null, "free play");
		assertEquals(26, g.mapNumber);
		assertEquals(1, g.mapElement);
		assertFalse(g.dialogOpen || g.stageSelectOpen || g.transitionActive || Emu.flag("talkActive"));
		assertTrue(g.mapRenderer.actors.contains(g.player));
	}

	/** From the intro cutscene: skip it once it allows, skip the prologue scroll, wait for the title menu. */
	static void toTitleMenu() throws Exception {
		until(() -> !g.introPlaying, UP, "the intro to end");
		until(() -> g.titleMenuOpen && !g.transitionActive, UP, "the title menu");
	}

	/** Presses key until the condition holds (the state is read before each press). */
	static void until(BooleanSupplier c, int key, String what) throws Exception {
		// No key is pressed when the condition already holds; fails after 30 seconds.
		for (long end = System.currentTimeMillis() + 30000; !c.getAsBoolean(); Emu.key(key))
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
	}
}
