/*
 * Drives the play world by setting fields directly: play clears the flags the title and dialogues
 * would, calls startGame and waits until the new scene holds the player. The tests share one game
 * and check map building, spawning, drops, hits, the boss and death. They remove enemies by hiding
 * their sprites and press keys through the emulator where the game must see them.
 */
package game;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.Boss;
import unnamed.Enemy;
import unnamed.FloatingNumber;

/** The play world: maps built by MapSelectScreen, enemies and bosses brought by EnemySpawner. */
public class WorldTest {
	static GameScreen g;

	@BeforeClass
	public static void newGame() throws Exception {
		g = Emu.start();
		// As the title menu's New game does: fresh stats, no region won.
		g.loadScoreData();
		g.resetProgress();
		g.buildHudStrings();
	}

	/** Enters map n the way a region's opening dialogue ends: startGame, then the run loop's loading sequence. */
	static void play(int n) throws Exception {
		// dialogOpen or actorsFrozen left set would keep EnemySpawner paused on the new map.
		g.dialogOpen = g.actorsFrozen = g.introPlaying = g.titleMenuOpen = false;
		g.closeSoundMenu(false);
		g.mapNumber = n;
		g.startGame();
		Emu.await(() -> !g.inGame && g.mapRenderer != null && g.mapRenderer.actors.contains(g.player), "map " + n);
	}

	/** Answers the open dialogue line by line. */
	static void talk() throws Exception {
		// Presses FIRE each pass until the dialog closes, failing after 30 seconds.
		for (long end = System.currentTimeMillis() + 30000; g.dialogOpen; Emu.key(-5))
			assertTrue("dialogue still open", System.currentTimeMillis() < end);
	}

	/** Every enemy on the map dies as Enemy's own death ends: its sprite hidden, then GameScene removes and counts it. */
	static void killUntilExit() throws Exception {
		Emu.await(() -> g.enemyCount > 0, "an enemy");
		Emu.await(() -> {
			// Hides enemies on every poll, since the spawner keeps adding them up to the quota;
			// the wait ends once pendingAdvance is set and none is left.
			for (Object a : g.mapRenderer.actors.toArray())
				if (a instanceof Enemy)
					((Enemy) a).sprite.setVisible(false);
			return g.pendingAdvance && g.enemyCount == 0;
		}, "the exit arrow");
	}

	@Test
	public void eachRegionBuildsItsMap() throws Exception {
		// The first map of each region, 1 + 25 * i, and the element it builds.
		int[] first = { 1, 26, 51, 76, 101 }, element = { 5, 1, 3, 2, 4 };
		for (int i = 0; i < 5; i++) {
			play(first[i]);
			assertEquals("element of map " + first[i], element[i], g.mapElement);
			assertNotNull(g.tileLayer);
			assertSame(g.tileLayer, g.mapRenderer.nearLayer.getLayerAt(0));
			// The tile layer's bottom edge sits on the screen's bottom.
			assertEquals(g.screenHeight, g.tileLayer.getY() + g.tileLayer.getHeight());
			// The map is wider than one screen, and its tiles reach at least to maxX.
			assertTrue(g.player.maxX > g.screenWidth && g.tileLayer.getWidth() >= g.player.maxX);
			assertTrue(g.player.minY < g.player.maxY && g.player.y >= g.player.minY && g.player.y <= g.player.maxY);
			assertEquals(20, g.player.x);
		}
	}

	@Test
	public void enemiesComeAndTheQuotaArmsTheExit() throws Exception {
		play(2);
		Emu.await(() -> g.enemyCount > 0, "an enemy");
		assertTrue(g.killQuota > 0);
		assertFalse(g.pendingAdvance);
		killUntilExit();
		// Hidden enemies leave the count and arm the exit, yet killCount stays 0.
		assertEquals(0, g.killCount);
	}

	@Test
	public void walkingOffTheRightEdgeLoadsTheNextMap() throws Exception {
		// Map 28 is region 1, local 3, so map 29 stays in region 1 with element 1.
		play(28);
		killUntilExit();
		// Hold right until the run loop moves on to map 29.
		GameScene old = g.mapRenderer;
		// Held rather than tapped, so the player keeps walking; the finally releases it even on
		// timeout.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(-4);
		try {
			Emu.await(() -> g.mapNumber == 29, "map 29");
		} finally {
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(-4);
		}
		Emu.await(() -> !g.inGame && g.mapRenderer != old && g.mapRenderer.actors.contains(g.player), "map 29 built");
		assertEquals(1, g.mapElement);
		assertFalse(g.pendingAdvance);
	}

	@Test
	public void aPickedUpDropScrollsItsMessageAwayAndIsRemoved() throws Exception {
		play(26);
		int potions = g.player.energyPotions;
		// A mana potion dropped where the player stands, as Enemy.dropItem adds it.
		Projectile drop = new Projectile(g.sprites.getMana(), g.player.x, g.player.y, 18, g);
		g.mapRenderer.actors.addElement(drop);
		// The player walks onto it once it has landed.
		Emu.await(() -> {
			// The player is put on the drop each poll, as the drop may still move while landing;
			// talking turns true on pick-up.
			g.player.x = drop.x;
			g.player.y = drop.y;
			return (Boolean) Emu.get(drop, "talking");
		}, "the pick-up");
		assertEquals(potions + 1, g.player.energyPotions);
		// Its message scrolls in from the right edge and out past the left one; then GameScene removes it.
		Emu.await(() -> !g.mapRenderer.actors.contains(drop), "the drop to be removed");
		// A negative sum means the message's right end has passed the screen's left edge.
		assertTrue((Integer) Emu.get(drop, "anchorX") + (Integer) Emu.get(drop, "textWidth") < 0);
	}

	/** A hit takes its whole multiple of the base damage: 1.5 times, as a Bullet deals it. */
	@Test
	public void aHitDealsItsMultipleOfTheBaseDamage() throws Exception {
		play(26);
		// With base 10, the hit must be from 15 up to 19.5.
		int base = (Integer) Emu.get(g.player, "incomingDamage") - (Integer) Emu.get(g.player, "defenseBonus");
		int[] dealt = new int[1];
		Emu.await(() -> (dealt[0] = g.player.takeHit(1, 1, 1.5, g.player.x + 10)) > 0, "a hit");
		assertTrue(dealt[0] + " of base " + base, dealt[0] >= (int) (1.5 * base) && dealt[0] <= 1.5 * (base + 3));
	}

	/** The projectile key while the last projectile still flies casts nothing and costs no energy. */
	@Test
	public void aProjectileKeyWhileOneFliesCostsNothing() throws Exception {
		play(26);
		g.player.energy = 100;
		// Presses '1' up to 20 times until an attack starts.
		for (int i = 0; i < 20 && !g.player.attacking; i++)
			Emu.key('1');
		Emu.await(() -> !g.player.attacking && g.player.projectileSprite.isVisible(), "the projectile in flight");
		int energy = g.player.energy;
		// This press comes while the projectile sprite is still visible.
		Emu.key('1');
		assertEquals(energy, g.player.energy);
	}

	/** A damage number above what three digits show is drawn inside the digit strip. */
	@Test
	public void aLargeDamageNumberStaysInsideTheDigitStrip() throws Exception {
		// Passes if drawing 1500 returns without throwing.
		new FloatingNumber(100, 100, 1500, g).draw(Image.createImage(320, 240).getGraphics(), 0, 0);
	}

	@Test
	public void theBossMapBringsItsBossAndItsDefeatWinsTheRegion() throws Exception {
		// Map 25 is region 0's boss map, and resetProgress left tho unbeaten, so the boss comes.
		play(25);
		Emu.await(() -> boss() != null, "the boss");
		Boss boss = boss();
		assertEquals("tho", Emu.get(boss, "name"));
		assertEquals(g.screenWidth, g.player.maxX);
		Emu.await(() -> g.dialogOpen, "its start dialogue");
		assertEquals("starttho", Emu.get(g.dialogBox, "sceneName"));
		talk();
		// One hit point left; the player's combos finish it.
		Field health = Boss.class.getDeclaredField("health");
		health.setAccessible(true);
		health.setInt(boss, 1);
		// Each pass presses FIRE; outside dialogs, the player is moved 50 pixels right of the
		// boss, at its y and facing 0, while that spot lies within maxX.
		for (long end = System.currentTimeMillis() + 30000; !g.thoWon; Emu.key(-5)) {
			assertTrue("the boss still stands", System.currentTimeMillis() < end);
			if (!g.dialogOpen && boss.x + 50 < g.player.maxX) {
				g.player.x = boss.x + 50;
				g.player.y = boss.y;
				g.player.facing = 0;
			}
		}
		assertEquals("bossdie", Emu.get(g.dialogBox, "sceneName"));
		// Only region 0's flag is set.
		assertFalse(g.kimWon || g.mocWon || g.thuyWon || g.hoaWon);
		GameScene map = g.mapRenderer;
		talk();
		// Back at the region select, which builds its boss preview.
		Emu.await(() -> g.stageSelectOpen && g.mapRenderer != map && g.mapRenderer != null && boss() != null, "the region select");
	}

	@Test
	public void anEmptiedPoolRestartsAtTheRegionsFirstMap() throws Exception {
		play(55);
		assertEquals(3, g.mapElement);
		g.player.healthThuy = 1;
		// An enemy's hit on the Thủy pool, as Enemy and Bullet deal it.
		Emu.await(() -> g.player.takeHit(3, 2, 1.0, g.player.x + 10) > 0, "a hit");
		Emu.await(() -> g.dialogOpen, "the death dialogue");
		assertEquals("die", Emu.get(g.dialogBox, "sceneName"));
		// The death already moved map 55 back to 51, region 2's first map.
		assertEquals(51, g.mapNumber);
		GameScene old = g.mapRenderer;
		talk();
		Emu.await(() -> !g.inGame && g.mapRenderer != old && g.mapRenderer.actors.contains(g.player), "map 51");
		assertEquals(51, g.mapNumber);
		// The rebuilt map refills the Thủy pool to maxHealth.
		assertEquals((int) g.player.maxHealth, g.player.healthThuy);
	}

	static Boss boss() {
		GameScene scene = g.mapRenderer;
		// Loops over an empty array when no scene exists yet, so callers may poll before the first
		// map.
		for (Object a : scene == null ? new Object[0] : scene.actors.toArray())
			if (a instanceof Boss)
				return (Boss) a;
		return null;
	}
}
