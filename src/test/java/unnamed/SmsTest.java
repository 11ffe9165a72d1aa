/*
 * Plays the game in the emulator and checks its paid SMS paths (shop purchase, skill unlock and
 * trial registration), plus the effect of refusing the trial prompt. Each test reaches free play
 * through play() and sends once while the stub network refuses payment, then asserts that nothing
 * changed. It then sets Connection.paid and checks both the live game state and the save read back
 * from record 1 of dataGame22. The helpers wait on game flags and on SmsSender threads wherever
 * the game gives a signal.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import game.Actor;
import game.Emu;
import game.GameScreen;

/** The three SMS paths (SmsSender over the SMS network stand-in) and the trial check, through the game's keys. */
public class SmsTest {
	private static final int FIRE = -5, LSK = -6, RSK = -7, DOWN = -2;

	@After
	public void unpaid() {
		// Reset after every test, pass or fail, so a paid flag never leaks into the next test's
		// unpaid checks.
		Connection.paid = false;
	}

	@Test
	public void shopPurchaseAddsTheItemOnlyWhenPaid() throws Exception {
		GameScreen g = play();
		int before = count(g.shopScreen.getBag(), 0);
		Emu.key(LSK); // player menu
		for (int i = 0; i < 3; i++)
			Emu.key(DOWN);
		Emu.key(FIRE); // the shop, cursor on item 0
		Emu.key(FIRE); // Mua -> Xác Nhận
		Emu.key(FIRE); // confirmed: the SMS goes out
		awaitSend();
		assertEquals("unpaid: no item", before, count(g.shopScreen.getBag(), 0));

		Connection.paid = true;
		Emu.key(FIRE);
		Emu.key(FIRE);
		Emu.await(() -> count(g.shopScreen.getBag(), 0) == before + 1, "the bought item in the bag");
		DataInputStream in = save();
		in.skipBytes(22); // score, map, loading, element, difficulty, five boss flags
		int[] bag = new int[21];
		for (int i = 0; i < bag.length; i++)
			bag[i] = in.readInt();
		// count gives the number of bag slots that hold item 0.
		assertEquals("saved with the item", before + 1, count(bag, 0));
		Emu.key(LSK);
	}

	@Test
	public void skillUnlockReadiesTheSkillOnlyWhenPaid() throws Exception {
		GameScreen g = play();
		int[][] keys = { { '9', 9 }, { '*', 10 }, { '#', 11 } };
		for (int[] k : keys) {
			int id = k[1];
			openSkillPrompt(g, k[0], id);
			Emu.key(RSK); // "Có"
			awaitSend();
			assertFalse("unpaid: skill " + id + " still locked", ready(g, id));
			openSkillPrompt(g, k[0], id); // its key asks again

			Connection.paid = true;
			Emu.key(RSK);
			Emu.await(() -> ready(g, id), "skill " + id + " ready");
			// Unpaid again, so the next skill's first attempt is refused.
			Connection.paid = false;
			DataInputStream in = save();
			// For skill 10 this skips 22 + 4 × 27 + 4 + 1 = 135 bytes before its flag.
			in.skipBytes(22 + 4 * (21 + 6) + 4 + (id - 9)); // ..., bag, equipment, level, then skills 9, 10, 11
			assertTrue("saved with skill " + id, in.readBoolean());
		}
	}

	@Test
	public void trialPromptStopsTheThirdLoadAndOnlyPaidRegistrationEndsIt() throws Exception {
		GameScreen g = play();
		g.setScore(0); // the first map of the trial
		advance(g); // second load: no prompt
		awaitPlay(g);
		// The load from score 0 raised the score to 1 and passed without a prompt.
		assertEquals(1, g.getScore());
		advance(g); // third load: loading stops on the prompt
		Emu.await(() -> Emu.flag("registerPrompt"), "the trial prompt");
		// Waits, then checks that the game is still loading with the prompt up, not only that the
		// prompt appeared.
		Thread.sleep(500);
		assertTrue("loading stays stopped", g.inGame && Emu.flag("registerPrompt"));

		Emu.key(RSK); // "Có", unpaid: play goes on
		awaitSend();
		awaitPlay(g);
		assertTrue("unpaid: still on trial", g.getScore() > 1);
		advance(g);
		Emu.await(() -> Emu.flag("registerPrompt"), "the trial prompt at the next load");

		Connection.paid = true;
		Emu.key(RSK);
		// The test takes a negative score as registered.
		Emu.await(() -> g.getScore() < 0, "registered");
		awaitPlay(g);
		assertTrue("saved as registered", save().readInt() < 0);
		advance(g); // no more prompts
		awaitPlay(g);
		assertTrue(g.getScore() < 0);
	}

	@Test
	public void trialPromptNoErasesTheSaveAndReturnsToTheTitleMenu() throws Exception {
		GameScreen g = play();
		g.saveGame();
		// A score of 2 makes this single load the one that prompts, like the third load in the
		// test above.
		g.setScore(2);
		advance(g);
		Emu.await(() -> Emu.flag("registerPrompt"), "the trial prompt");
		Emu.key(LSK); // "Không"
		Emu.await(() -> g.titleMenuOpen, "the title menu");
		assertEquals(0, g.getScore());
		String[] stores = RecordStore.listRecordStores();
		assertFalse("save erased", stores != null && Arrays.asList(stores).contains("dataGame22"));
	}

	/** Presses FIRE through the menus and dialogues (and closes what a failed test left open) until free play. */
	private static GameScreen play() throws Exception {
		GameScreen g = Emu.start();
		for (long end = System.currentTimeMillis() + 90000; !inPlay(g); Thread.sleep(100)) {
			assertTrue("reached play", System.currentTimeMillis() < end);
			// LSK closes the shop or a skill dialog, RSK answers the exit dialog or the trial
			// prompt, and FIRE steps through everything else.
			Emu.key(g.shopOpen || g.skillDialogOpen ? LSK : g.exitDialogOpen || Emu.flag("registerPrompt") ? RSK : FIRE);
		}
		return g;
	}

	private static void awaitPlay(GameScreen g) throws Exception {
		Emu.await(() -> inPlay(g), "play");
	}

	private static boolean inPlay(GameScreen g) {
		// Counts as free play only when a map is loaded and no loading, menu, intro, dialogue,
		// shop or prompt is showing.
		return g.mapRenderer != null && !g.inGame && !g.transitionActive && !g.titleMenuOpen && !g.introPlaying && !g.stageSelectOpen
				&& !g.dialogOpen && !g.shopOpen && !g.exitDialogOpen && !g.skillDialogOpen && !Emu.flag("soundMenuOpen")
				&& !Emu.flag("talkActive") && !Emu.flag("prologueScrolling");
	}

	/** The kill quota met: the map's enemies gone, the exit armed, the player at the right edge, until the next map loads. */
	private static void advance(GameScreen g) throws Exception {
		int map = g.mapNumber;
		// Repeats on every poll until the map number rises: hides actors of type 1, arms the exit
		// and moves the player to 10 short of maxX.
		Emu.await(() -> {
			if (g.mapNumber > map)
				return true;
			if (g.mapRenderer != null)
				for (Object a : g.mapRenderer.actors.toArray())
					if (((Actor) a).getType() == 1)
						((Actor) a).sprite.setVisible(false);
			g.pendingAdvance = true;
			g.player.x = g.player.maxX - 10;
			return false;
		}, "the next map");
	}

	private static void openSkillPrompt(GameScreen g, int key, int id) throws Exception {
		Thread.sleep(300);
		Emu.key(key);
		// Waits for the dialog of this skill's id, so a prompt for another skill does not count.
		Emu.await(() -> g.skillDialogOpen && g.accountId == id, "the prompt for skill " + id);
	}

	private static boolean ready(GameScreen g, int id) {
		// Skill 9 maps to skill three, 10 to two and 11 to one.
		return id == 9 ? g.player.isSkillThreeReady() : id == 10 ? g.player.isSkillTwoReady() : g.player.isSkillOneReady();
	}

	/** The send runs on its own thread: waits until no SmsSender thread is left. */
	private static void awaitSend() throws Exception {
		// Gives the send thread time to start. Checked at once, none might exist yet, and the wait
		// would end before the send.
		Thread.sleep(300);
		BooleanSupplier idle = () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith("unnamed.SmsSender"));
		Emu.await(idle, "the send to end");
	}

	private static DataInputStream save() throws Exception {
		RecordStore s = RecordStore.openRecordStore("dataGame22", false);
		try {
			// The record is copied into the stream before the finally block closes the store.
			return new DataInputStream(new ByteArrayInputStream(s.getRecord(1)));
		} finally {
			s.closeRecordStore();
		}
	}

	private static int count(int[] bag, int id) {
		return (int) Arrays.stream(bag).filter(v -> v == id).count();
	}
}
