/*
 * Draws the title menu on a 240 by 320 panel and turns keys into menu choices. The cursor sprite's
 * frame is the selected item. moveCursor and handleKey step it through frames 0 to 3 with
 * wrap-around. activateSelected reads the frame to load a save, start a new game, open the sound
 * menu or quit, setting flags on the shared GameScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import game.GameScreen;

public final class MenuScreen
{
	private GameScreen game;
	private int originX;
	private int originY;
	private Sprite menuCursor;

	public MenuScreen(GameScreen game) {
		this.game = game;
		// Centres the panel horizontally and puts its bottom at the screen bottom; on screens
		// shorter than 320, originY is negative.
		this.originX = game.screenWidth / 2 - 120;
		this.originY = game.screenHeight - 320;
		// Each 125 by 39 frame of the text-menu image shows one option.
		this.menuCursor = new Sprite(game.sprites.getTextMenu(), 125, 39);
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
		// The clip keeps tiles inside the panel; the full-screen clip is restored at the end so
		// later painting is not cut off.
		graphics.setClip(originX, originY, 240, 320);
		graphics.drawImage(game.sprites.getMenuHeaderImage(), originX, originY + 10, 0);
		graphics.drawImage(game.sprites.getMenuHeaderImage(), originX + 144, originY + 10, 0);
		// Transforms none, mirror, rotate 270 and rotate 180 let one corner tile serve all four
		// corners.
		graphics.drawRegion(game.sprites.getKhungMenu1(), 0, 0, 16, 16, 0, originX, originY + 10, 0);
		graphics.drawRegion(game.sprites.getKhungMenu1(), 0, 0, 16, 16, 2, originX + 224, originY + 10, 0);
		graphics.drawRegion(game.sprites.getKhungMenu1(), 0, 0, 16, 16, 6, originX, originY + 237, 0);
		graphics.drawRegion(game.sprites.getKhungMenu1(), 0, 0, 16, 16, 3, originX + 224, originY + 237, 0);
		drawItem(game.sprites.getAvatarKim(), 89, 116, 2, graphics);
		drawItem(game.sprites.getAvatarMoc(), 172, 113, 0, graphics);
		drawItem(game.sprites.getAvatarThuy(), 40, 178, 2, graphics);
		drawItem(game.sprites.getAvatarHoa(), 210, 178, 0, graphics);
		drawItem(game.sprites.getAvatarTho(), 77, 189, 2, graphics);
		drawItem(game.sprites.getAvatarGiaLang(), 165, 189, 0, graphics);
		drawItem(game.sprites.getAvatarActor(), 133, 196, 2, graphics);
		graphics.drawImage(game.sprites.getNameGame(), originX + 13, originY + 140, 0);
		graphics.drawImage(game.sprites.getKhungListMenu(), originX + 57, originY + 267, 0);
		menuCursor.setPosition(originX + 57, originY + 267);
		menuCursor.paint(graphics);

		int index;
		// 13 tiles of 16 pixels fill x+16 to x+224 between the corners; the 14 side tiles run down
		// from y+20.
		for (index = 0; index < 13; index++) {
			graphics.drawRegion(game.sprites.getKhungMenu1(), 16, 0, 16, 16, 2, originX + 16 + (index << 4), originY + 10, 0);
		}
		for (index = 0; index < 13; index++) {
			graphics.drawRegion(game.sprites.getKhungMenu1(), 16, 0, 16, 16, 2, originX + 16 + (index << 4), originY + 248, 0);
		}
		for (index = 0; index < 14; index++) {
			graphics.drawRegion(game.sprites.getKhungMenu1(), 32, 0, 16, 16, 0, originX, originY + 20 + (index << 4), 0);
		}
		for (index = 0; index < 14; index++) {
			graphics.drawRegion(game.sprites.getKhungMenu1(), 32, 0, 16, 16, 2, originX + 224, originY + 20 + (index << 4), 0);
		}
		graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
	}

	private void drawItem(Image image, int x, int y, int transform, Graphics graphics) {
		// Centres the image on x and sets its bottom edge on y, both relative to the panel origin.
		graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform,
				originX + x - image.getWidth() / 2, originY - image.getHeight() + y, 0);
	}

	public final void moveCursor(int direction) {
		// Direction 6 steps back, wrapping from 0 to 3. Any other value advances, and
		// Sprite.nextFrame wraps from the last frame to 0.
		if (direction == 6) {
			if (menuCursor.getFrame() - 1 < 0) {
				menuCursor.setFrame(3);
				return;
			}
			menuCursor.setFrame(menuCursor.getFrame() - 1);
			return;
		}
		menuCursor.nextFrame();
	}

	public final void activateSelected() {
		if (menuCursor.getFrame() == 0) {
			// If the load succeeds, the game resumes with the menus closed. Otherwise it takes the
			// new-game reset path but keeps the stored save.
			game.saveStore.loadGame(game);
			if (game.saveStore.isLoaded()) {
				System.out.println("-------------------- RMS -----------------");
				game.inGame = true;
				game.stageSelectOpen = false;
				game.clearPrologue(false);
				game.introPlaying = false;
				game.dialogOpen = false;
				game.titleMenuOpen = false;
				game.buildHudStrings();
				game.shopScreen.removeEmptyBuffs();
				game.player.y = game.screenHeight - 20;
				game.player.x = -100;
			} else {
				game.player.y = game.screenHeight - 20;
				game.loadScoreData();
				game.resetProgress();
				game.buildHudStrings();
				game.transitionActive = true;
				game.titleMenuOpen = false;
				game.player.x = -100;
			}
		} else if (menuCursor.getFrame() == 1) {
			game.player.y = game.screenHeight - 20;
			game.loadScoreData();
			game.resetProgress();
			game.buildHudStrings();
			// Unlike the fallback above, a new game erases the stored save.
			game.saveStore.clearSave();
			game.transitionActive = true;
			game.titleMenuOpen = false;
		} else if (menuCursor.getFrame() == 2) {
			game.getSoundMenu().open(1);
		} else if (menuCursor.getFrame() == 3) {
			game.quit(true);
		}
	}

	public final void handleKey(int key) {
		// Keys 224 and 223 move forward and back with the same wrapping as moveCursor, and key 225
		// activates the selection.
		if (key == 224) {
			menuCursor.nextFrame();
		} else if (key == 223) {
			if (menuCursor.getFrame() - 1 < 0) {
				menuCursor.setFrame(3);
			} else {
				menuCursor.setFrame(menuCursor.getFrame() - 1);
			}
		} else if (key == 225) {
			activateSelected();
		}
	}
}
