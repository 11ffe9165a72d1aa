/*
 * Plays the boss introduction scene one step per call to render, using the game screen's map,
 * sprites and camera offsets as shared state. Stage starts at -1 with ready set, so the first call
 * moves to stage 0, which closes black curtains. Stages 1 to 4 each spawn boss actors, slide an
 * avatar across the screen and show name plates. Setting ready makes the next render advance the
 * stage and rebuild the world's image cache and scene before that frame's step runs. Callers poll
 * getStage to follow progress.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Boss;

public final class Cutscene
{
	/**
	 * Tham chieu den man hinh game.
	 */
	private GameScreen world;

	/**
	 * Bao hieu can chuyen sang giai doan ke tiep.
	 */
	private boolean ready;
	/**
	 * Trang thai cua cut scene.
	 */
	private int stage;

	/**
	 * Hinh anh chinh cua giai doan.
	 */
	private Image actorImage;
	/**
	 * Hinh anh thu hai (chi dung o giai doan 4).
	 */
	private Image secondImage;
	/**
	 * Hinh anh ten.
	 */
	private Image namePlates;

	/**
	 * Vi tri x cua hinh chinh.
	 */
	private int actorX;
	/**
	 * Vi tri x cua hinh thu hai.
	 */
	private int secondX;
	/**
	 * Vi tri x cua tam ten.
	 */
	private int namePlateX;
	/**
	 * Y position.
	 */
	private int y;
	/**
	 * Chieu cao cua hai dai den tren va duoi.
	 */
	private int curtainHeight;

	public Cutscene(GameScreen parent)
	{
		ready = true;
		stage = -1;
		actorImage = null;
		secondImage = null;
		curtainHeight = 0;
		world = parent;
		// This is the baseline for avatars: each is drawn centred on its x, with its bottom edge
		// at y.
		y = world.screenHeight - 50;
	}

	public final void render(Graphics g)
	{
		// The map is drawn first, through the world's own graphics, so avatars, curtains and
		// plates draw over it.
		world.mapRenderer.render(world.graphics, world.viewOffsetX, world.viewOffsetY);
		if (stage > 0)
		{
			g.drawImage(actorImage, actorX - actorImage.getWidth() / 2, y - actorImage.getHeight(), 0);
			if (stage == 4)
			{
				g.drawImage(secondImage, secondX - secondImage.getWidth() / 2, y - secondImage.getHeight(), 0);
			}
		}

		g.fillRect(actorX - 5, y - 5, 10, 10);

		g.setColor(0,0,0);
		// The curtains are bands curtainHeight tall at the top and bottom. curtainHeight changes
		// only in stage 0, so the bands keep their final height after that.
		g.fillRect(0, 0, world.screenWidth, curtainHeight);
		g.setColor(0,0,0);
		g.fillRect(0, world.screenHeight - curtainHeight, world.screenWidth, curtainHeight);
		if(stage > 0)
		{
			// Name plates are rows of a strip, each 105 px wide and 70 px tall. Stage n uses the
			// row at (n - 1) * 70, and stage 4 also draws the row at 280 on the right for its
			// second boss.
			g.drawRegion(namePlates, 0, (stage - 1) * 70, 105, 70, 0, namePlateX, world.screenHeight - 60, 0);
			if(stage == 4)
			{
				g.drawRegion(namePlates, 0, 280, 105, 70, 0, world.screenWidth - 105, world.screenHeight - 60, 0);
			}
		}

		if (ready)
		{
			// The stage advances at most once per call and before the step switch below, so a new
			// stage's first step runs in the same frame that sets up its resources.
			stage++;
			ready = false;
			// References are cleared before the new cache and scene are built and gc is requested,
			// so the previous stage's images can be reclaimed before new ones load.
			world.mapRenderer = null;
			world.sprites = null;
			world.tileLayer = null;
			world.sprites = new ImageCache(world);
			world.player.loadAttackImages(15);
			world.mapRenderer = new GameScene(world);
			Runtime.getRuntime().gc();
			switch (stage)
			{
			case 0:
			{
				world.mapNumber = 51;
				world.selectMap();
				break;
			}
			case 1:
			{
				world.player.maxX = world.screenWidth;
				// The boss x is random in [0, screenWidth - 20), so screenWidth must exceed 20 for
				// nextInt to accept the bound.
				world.mapRenderer.actors.addElement(
						new Boss(world.sprites.getBossThuy(), 
								40, 65, world.random.nextInt(world.screenWidth - 20), 
								world.screenHeight - 50, "", world));
				namePlateX = world.screenWidth - 105;
				actorImage = world.sprites.getAvatarThuy();
				namePlates = world.sprites.getNameAvatar();
				// The avatar starts half off the left edge and slides right. Stage 2 mirrors this
				// from the right, with its plate at x 0.
				actorX = -actorImage.getWidth() / 2;
				world.mapNumber = 51;
				world.selectMap();
				world.viewOffsetY = -60;
				break;
			}
			case 2:
			{
				namePlateX = 0;
				world.mapRenderer.actors.addElement(
						new Boss(world.sprites.getBossKim(), 45, 63, 300, 
								world.screenHeight - 50, "", world));
				actorImage = world.sprites.getAvatarKim();
				namePlates = world.sprites.getNameAvatar();
				actorX = world.screenWidth + actorImage.getWidth();
				world.mapNumber = 26;
				world.selectMap();
				world.viewOffsetX = -40;
				world.viewOffsetY = -60;
				break;
			}
			case 3:
			{
				namePlateX = world.screenWidth - 105;
				world.player.maxX = world.screenWidth;
				world.mapRenderer.actors.addElement(
						new Boss(world.sprites.getBossMoc(), 85, 93, 
								world.random.nextInt(world.screenWidth - 20), 
								world.screenHeight - 50, "", world));
				actorImage = world.sprites.getAvatarMoc();
				namePlates = world.sprites.getNameAvatar();
				actorX = -actorImage.getWidth() / 2;
				world.mapNumber = 76;
				world.selectMap();
				break;
			}
			case 4:
			{
				namePlateX = 0;
				world.mapRenderer.actors.addElement(
						new Boss(world.sprites.getBossHoa(), 75, 75, 
								world.random.nextInt(world.screenWidth - 20), 
								world.screenHeight - 50, "", world));
				world.player.maxX = world.screenWidth;
				world.mapRenderer.actors.addElement(
						new Boss(world.sprites.getBossTho(), 35, 63, 
								world.random.nextInt(world.screenWidth - 20), 
								world.screenHeight - 50, "", world));
				actorImage = world.sprites.getAvatarHoa();
				secondImage = world.sprites.getAvatarTho();
				namePlates = world.sprites.getNameAvatar();
				actorX = -actorImage.getWidth() / 2;
				secondX = world.screenWidth + actorImage.getWidth();
				world.mapNumber = 101;
				world.selectMap();
				break;
			}
			}
		}
		switch (stage)
		{
		case 0:
		{
			// The curtains grow 6 px per frame; from 0 they reach 54 on the ninth frame, which
			// ends stage 0.
			curtainHeight += 6;
			if (curtainHeight >= 50)
			{
				ready = true;
			}
			break;
		}
		case 1:
		{
			// The avatar jumps 30 px per frame until it passes screenWidth - 100, then creeps 1 px
			// per frame. With a 240 px screen and a 60 px avatar it goes -30, 0, 30 … 150, then
			// creeps to 201, past the ready limit 240 - 30 - 10 = 200.
			if(actorX > world.screenWidth - 100)
			{
				actorX++;
			}
			else
			{
				actorX += 30;
			}
			// The camera pans 2 px per frame while the avatar moves.
			world.viewOffsetX = world.viewOffsetX - 2;
			if (actorX > world.screenWidth - actorImage.getWidth() / 2 - 10)
			{
				ready = true;
			}
			break;
		}
		case 2:
		{
			// This mirrors stage 1: 30 px steps leftward until the avatar is below 50, then 1 px
			// steps. The stage ends once the avatar is within half its width plus 10 of the left
			// edge.
			if (actorX < 50)
			{
				actorX--;
			}
			else
			{
				actorX -= 30;
			}
			world.viewOffsetX = world.viewOffsetX + 2;
			if (actorX < actorImage.getWidth() / 2 + 10)
			{
				ready = true;
			}
			break;
		}
		case 3:
		{
			if(actorX > world.screenWidth - 100)
			{
				actorX++;
			}
			else
			{
				actorX += 30;
			}
			world.viewOffsetX = world.viewOffsetX - 2;
			if (actorX > world.screenWidth - actorImage.getWidth() / 2 - 10)
			{
				ready = true;
			}
			break;
		}
		case 4:
		{
			if(actorX > world.screenWidth - 100)
			{
				actorX++;
			}
			else
			{
				actorX += 30;
			}
			world.viewOffsetY = world.viewOffsetY - 2;
			// The second avatar starts past the right edge and slides left the same way, switching
			// to 1 px steps below 100.
			if(secondX < 100)
			{
				secondX--;
			}
			else
			{
				secondX -= 30;
			}
			// Stage 4 never sets ready, so it is the last stage. Once the first avatar passes
			// screenWidth - 70, the music stops and the stage images are released.
			if (actorX > world.screenWidth - 70)
			{
				world.stopBgm();
				actorImage = null;
				secondImage = null;
				namePlates = null;
			}
			break;
		}
		}
	}

	/**
	 * Returns -1 before the first render, then 0 to 4.
	 */
	public final int getStage()
	{
		return stage;
	}
}
