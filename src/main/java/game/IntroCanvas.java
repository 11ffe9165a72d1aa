/*
 * Runs the start-up animation on its own thread, then hands the display to a new GameScreen. Each
 * pass of run advances a phase state machine (-1 to 11) that moves the logo, the title and the Pi
 * and Po sprites, paints a white frame, sleeps whatever remains of the phase's delay and flushes.
 * A phase moves on when a counter, a position or a sprite frame wrap reaches its limit. Phase 11
 * creates the game screen, starts its thread and clears running, so the loop exits and drops its
 * sprite references.
 */
package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class IntroCanvas extends GameCanvas implements Runnable
{
	/**
	 * Logo 1102
	 */
	private Sprite logoSprite;
	/**
	 * Logo GameHD.
	 */
	private Sprite titleSprite;
	/**
	 * Pi
	 */
	private Sprite piSprite;
	/**
	 * Po
	 */
	private Sprite poSprite;

	/**
	 * Thoi gian cho moi khung hinh (ms).
	 */
	private int delay;
	/**
	 * Giai doan hien tai cua doan intro.
	 */
	private int phase;
	private Graphics graphics;

	/**
	 * These are millisecond stamps for the start and end of one frame. The int casts drop high
	 * bits, but their difference still gives the elapsed time under wrap-around arithmetic.
	 */
	private int frameStart;
	private int frameEnd;
	private int riseOffset;
	private int velocity;
	private int counter;
	private int speed;

	/**
	 * Reference to main midlet.
	 */
	private Midlet midlet;

	/**
	 * Vi tri logo x.
	 */
	private int logoX;
	/**
	 * Vi tri logo y.
	 */
	private int logoY;
	/**
	 * Po pos.
	 */
	private int poX;
	/**
	 * Pi xpos.
	 */
	private int piX;
	/**
	 * Center y.
	 */
	private int centerY;

	/**
	 * Vong lap dang chay.
	 */
	private boolean running;

	/**
	 * These are frame sequences: Po's opening pair, and the six walking frames used by Pi and by
	 * Po in the final exit.
	 */
	private int poIntroFrames[];
	private int piFrames[];
	private int poFrames[];

	public IntroCanvas(Midlet parent)
	{
		super(false);
		delay = 1;
		frameStart = 0;
		frameEnd = 0;
		riseOffset = 34;
		counter = 0;
		speed = 7;
		phase = -1;
		poIntroFrames = new int[] {6, 7};
		piFrames = new int[] {0, 1, 2, 3, 4, 5};
		poFrames = new int[] {0, 1, 2, 3, 4, 5};
		running = true;
		velocity = 1;
		midlet = parent;
		setFullScreenMode(true);
		graphics = getGraphics();
		// Frame sizes match the sheets: a 120×49 logo, a 176×34 title, 31×53 for Po and 37×64 for
		// Pi.
		logoSprite = new Sprite(loadImage("1102"), 120, 49);
		titleSprite = new Sprite(loadImage("gamehd"), 176, 34);
		poSprite = new Sprite(loadImage("po"), 31, 53);
		poSprite.setFrameSequence(poIntroFrames);
		piSprite = new Sprite(loadImage("pi"), 37, 64);
		piSprite.setFrameSequence(piFrames);
		titleSprite.setVisible(false);
		// Centres the 120 px logo, which is painted 5 px right of logoX. Po starts just beyond the
		// right edge and Pi just beyond the left edge.
		logoX = getWidth() / 2 - 60;
		logoY = -50;
		poX = getWidth() + poSprite.getWidth()/2;
		piX = -piSprite.getWidth()/2;
		centerY = getHeight() / 2;
	}

	public final void run()
	{
		while (running)
		{
			// start
			frameStart = (int) System.currentTimeMillis();
			switch (phase)
			{
			case -1:
			{					
				// This is the opening pause: 101 frames at the 1 ms delay before the logo moves.
				counter++;
				if(counter > 100)
				{
					counter = 0;
					phase++;
				}
										
				break;
			}
			case 0:
			{
				// The logo falls with its speed growing by 5 each frame, and the last step is
				// clamped to land exactly on height / 2 - 10. On a 208 px tall screen (target 94)
				// it goes -50, -49, -43, -32, -16, 5, 31, 62; then the step of 36 is cut to 32 and
				// it lands at 94.
				if (logoY >= getHeight() / 2 - 10)
				{
					logoY = getHeight() / 2 - 10;
					phase++;
					delay = 10;
					velocity = 3;
				}
				else
				{
					if ((velocity + logoY) > (getHeight() / 2 - 10))
					{
						velocity = getHeight() / 2 - logoY - 10;
					}
					logoY += velocity;
					velocity += 5;
				}
				
				break;
			}
			case 1:
			{
				delay = 10;			
				// This is a bounce: seven frames rising 3, 4 … 9 px, 42 px in all. Phase 2 then
				// drops the logo back with speed growing by 1.
				logoY -= velocity;
				velocity++;
				counter++;
				if (counter > 6)
				{
					phase++;
					velocity = 1;
					counter = 0;
				}
				
				break;
			}
			case 2:
			{
				if (logoY >= getHeight() / 2 - 10)
				{
					logoY = getHeight() / 2 - 10;
					phase++;
					delay = 100;
					velocity = 1;
				}
				else
				{
					if ((velocity + logoY) > (getHeight() / 2 - 10))
					{
						velocity = getHeight() / 2 - logoY - 10;
					}
					logoY += velocity;
					velocity++;
				}
				
				break;
			}
			case 3:
			{
				delay = 10;
				// Plays the logo's frames once. When the frame wraps to 0, the logo holds frame 8,
				// the title appears and Po is placed just right of centre.
				logoSprite.nextFrame();
				if (logoSprite.getFrame() == 0)
				{
					phase ++;
					delay = 30;
					logoSprite.setFrame(8);
					titleSprite.setVisible(true);
					poX = getWidth() / 2+23;
				}
				
				break;
			}
			case 4:
			{			
				// Po's frame advances on every fourth loop here and on every second loop in phase
				// 5.
				counter++;
				if(counter > 3)
				{
					counter = 0;
					poSprite.nextFrame();
				}
									
				// riseOffset counts down from 34, and the title and Po are drawn riseOffset px
				// lower. They therefore rise 34 px into place over this phase.
				if(riseOffset > 0)
				{
					riseOffset--;
				}
				else
				{
					phase++;
				}
				
				break;
			}
			case 5:
			{
				counter++;
				if(counter > 1)
				{
					counter = 0;
					poSprite.nextFrame();
				}
				
				delay = 80;
				piSprite.nextFrame();
				// Pi walks in 7 px per 80 ms frame until it reaches width / 2 - 11, then switches
				// to frames 6 and 7.
				if(piX < getWidth()/2 - 11)
				{
					piX+=speed;
				}
				else
				{
					piSprite.setFrameSequence(new int[] {6, 7});
					phase++;
				}
				
				break;
			}
			case 6:
			{									
				delay = 150;
				poSprite.nextFrame();
				piSprite.nextFrame();
				counter++;
				// Runs ten frames at 150 ms with both sprites animating; Po changes to frames 8
				// and 9 halfway through.
				if(counter == 5)
				{						
					poSprite.setFrameSequence(new int[] {8, 9});
				}
				else if(counter == 10)
				{
					phase++;
					counter = 0;
				}
				
				break;
			}
			case 7:
			{											
				counter++;
				poSprite.nextFrame();
				piSprite.nextFrame();
				if(counter == 1)
				{
					piSprite.setFrameSequence(piFrames);
					// Pi gets its walking frames back and is mirrored so it walks left.
					piSprite.setTransform(Sprite.TRANS_MIRROR);
					phase++;
					counter = 0;
				}					
			}
			case 8:
			{					
									
				counter++;
				// Po advances on even counts. Counter 9 is odd, so the else branch reaches it,
				// swaps Po's frames and ends the phase.
				if(counter % 2 == 0)
				{
					poSprite.nextFrame();
				}
				else if(counter == 9)
				{
					phase++;
					counter = 0;
					poSprite.setFrameSequence(new int[] {10, 11});
				}
											
				delay = 80;
				piSprite.nextFrame();
				// Pi walks left until it is one width past the left edge, then stays there.
				if(piX > -piSprite.getWidth())
				{
					piX-=speed;
				}
									
				break;
			}
			case 9:
			{
				counter++;
				if(counter % 2 == 0)
				{
					poSprite.nextFrame();
				}
				else if(counter == 9)
				{
					phase++;
					counter = 0;
					poSprite.setFrameSequence(poFrames);
				}
											
				delay = 80;
				piSprite.nextFrame();
				if(piX > -piSprite.getWidth())
				{
					piX-=speed;
				}
									
				break;
			}
			case 10:
			{
				piSprite.nextFrame();
				poSprite.nextFrame();
				// Both sprites walk left until Po is a full width off the left edge.
				if(poX > -poSprite.getWidth())
				{
					piX-=speed;
					poX-=speed;
				}
				else
				{
					phase++;
				}
				
				break;
			}
			case 11:
			{			
				counter++;
				// After ten more frames the game screen takes over the display and gets its own
				// thread. running is cleared, so this loop ends after the current frame, and phase
				// 12 skips painting.
				if(counter > 10)
				{
					try
					{
						running = false;
						Runtime.getRuntime().gc();
						Midlet.gameScreen = new GameScreen(midlet);
						midlet.display.setCurrent(Midlet.gameScreen);
						Thread t = new Thread(Midlet.gameScreen);
						t.start();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					counter = 0;
					phase++;
				}
				
				break;
			}
			}

			if (phase < 12)
			{
				graphics.setColor(255, 255, 255);
				graphics.fillRect(0, 0, getWidth(), getHeight());
				if (titleSprite.isVisible())
				{
					titleSprite.setPosition(
							getWidth() / 2 - titleSprite.getWidth() / 2,
							getHeight() / 2 - titleSprite.getHeight() + riseOffset);

					titleSprite.paint(graphics);
				}
				if (poSprite.isVisible())
				{
					poSprite.setPosition(
							poX - poSprite.getWidth() / 2,
							centerY - poSprite.getHeight() + riseOffset);
					poSprite.paint(graphics);
				}
				if (piSprite.isVisible())
				{
					piSprite.setPosition(
							piX - piSprite.getWidth() / 2,
							centerY - piSprite.getHeight());
					piSprite.paint(graphics);
				}
									
				if(phase == 4)
				{
					// This band is drawn in the white set above, 50 px tall below mid-screen. It
					// hides the lower part of the rising title and Po, so they seem to come up
					// from behind it.
					graphics.fillRect(0, getHeight()/2, getWidth(), 50);
				}
									
				if (logoSprite.isVisible())
				{
					logoSprite.setPosition(logoX+5, logoY);
					logoSprite.paint(graphics);
				}
			}
			frameEnd = (int) System.currentTimeMillis();
			try
			{
				// Sleeps for the rest of the delay, at least 1 ms. flushGraphics comes after the
				// sleep, so each frame shows once its wait ends.
				if ((delay - (frameEnd - frameStart)) > 1)
				{
					Thread.sleep(delay - (frameEnd - frameStart));
				}
				else
				{
					Thread.sleep(1);
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			flushGraphics();				
		}
		logoSprite = null;
		piSprite = null;
		poSprite = null;
		titleSprite = null;
		// Clears the midlet's reference so the intro can be collected.
		midlet.introCanvas = null;
	}

	private Image loadImage(String path)
	{
		try
		{
			// Each image resource is read in one go, its bytes are restored in place, and the
			// result goes to Image.createImage.
			InputStream is = getClass().getResourceAsStream("/pipogame/image/" + path);
			
			byte buffer[] = new byte[is.available()];
			is.read(buffer);
			is.close();
			
			// giai ma: moi byte thu ba bi dao bit va tru 14
			for (int i = 0; i < buffer.length; i += 3)
			{				
				buffer[i] = (byte)~buffer[i];
				buffer[i] = (byte)(buffer[i] - 14);			
			}
			
			return Image.createImage(buffer, 0, buffer.length);
		}
		catch (IOException e)
		{
			// An IOException leaves as an unchecked throw through rethrow, so loadImage needs no
			// throws clause.
			throw rethrow(e);
		}
	}

	/**
	 * Nem lai ngoai le ma khong can khai bao.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is inferred at the call site and the unchecked cast is erased, so the original checked
		// exception is thrown unchanged. The RuntimeException return type only lets callers write
		// throw rethrow(e).
		throw (T) thrown;
	}
}
