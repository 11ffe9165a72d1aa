/*
 * An item drop that hops out in three arcs and waits where it lands until the player overlaps it.
 * On pickup it adds the item to the bag and scrolls the item's description across a black band
 * while a pickup effect plays. update advances the state (flying, landed, talking) and positions
 * the sprite; render paints the sprite and the band. After 100 updates the drop switches to the
 * talking state wherever it is.
 */
package game;


import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;

public final class Projectile extends Actor
{
	private GameScreen world;
	/**
	 * The state codes are held in fields: 1 flying, 2 waiting, 3 landed, 4 talking.
	 */
	private int state;
	private int stateWaiting;
	private int stateLanded;
	private int stateFlying;
	private int stateTalking;	
	private int groundY;
	private int launchX;
	private int tick;
	private int gravity;
	private int arcY;
	private int bounces;
	private int timer;
	private int frameCounter;
	private boolean talking;
	private Image bubbleImage;
	private String dialogText;
	private int anchorX;
	private int bubbleY;
	
	/**
	 * So pixel dong chu chay sang trai moi khung hinh.
	 */
	private int scrollSpeed;
	private int itemId;
	
	/**
	 * Do rong cua dong chu vua ve.
	 */
	private int textWidth;
	
	/**
	 * Huong bay: -2 = chua xac dinh, 1 = sang phai, -1 = sang trai.
	 */
	private int direction;
	/**
	 * The image serves as both the sprite sheet, as a single frame of its full size, and the
	 * speech-bubble icon. itemId is the dropped item, whose description shows on pickup.
	 */
	public Projectile(Image img, int x, int y, int itemId, GameScreen world)
	{
		super(img, img.getWidth(), img.getHeight() , 7);
		state = 1;
		stateWaiting = 2;
		stateLanded = 3;
		stateFlying = 1;
		stateTalking = 4;
		groundY = 0;
		launchX = 0;
		tick = 1;
		gravity = 10;
		bounces = 1;
		timer = 0;
		frameCounter = 0;
		talking = false;
		dialogText = "";
		scrollSpeed = 4;
		direction = -2;
		this.x = x; this.y = y;
		this.itemId = itemId;
		this.world = world;
		bubbleImage = img;
		anchorX = this.world.screenWidth;
		bubbleY = 70;
	}

	public final void render(Graphics g, int offsetX, int offsetY)
	{
		sprite.paint(g);
		if(talking)
		{
			g.setColor(0,0,0);
			g.fillRect(0,bubbleY - 15, world.screenWidth, 30);
			g.drawImage(bubbleImage,
					anchorX - bubbleImage.getWidth() - 10,
					bubbleY - bubbleImage.getHeight() / 2, 0);
			// The width returned by drawText is read by update to tell when the scrolling text has
			// left the screen.
			world.textBytes = BitmapFont.encodeText(dialogText);
			textWidth = BitmapFont.drawText(
					g, anchorX, bubbleY - 8, world.textBytes,
					0, -1, 0, dialogText.length());
		}
	}

	public final void update(int offsetX, int offsetY)
	{
		if ( 
				state != stateTalking &&
				world.player.x > x - sprite.getWidth() &&
				world.player.x < x + sprite.getWidth() &&
				world.player.y > y - sprite.getHeight() &&
				world.player.y < y + 15 &&
				state == stateLanded
				)
		{
			state = stateTalking;
			world.shopScreen.addToBag(itemId);
			talking = true;
			int newlines = 0;
			// Copies the description up to its second newline and drops the first newline, so
			// "A\nB\nC" shows as "AB".
			for (int i = 0; i < world.shopScreen.itemDescriptions[itemId].length(); i++)
			{
				char c = world.shopScreen.itemDescriptions[itemId].charAt(i);
				if (c == '\n')
				{
					newlines++;
					if (newlines == 2)
					{
						break;
					}
					else
					{
						continue;
					}
				}
				dialogText = dialogText + world.shopScreen.itemDescriptions[itemId].charAt(i);
			}
		}

		timer++;
		if (timer > 100)
		{
			timer = 0;
			state = stateTalking;
		}

		if (state == stateFlying)
		{
			// The direction is fixed from facing on the first flying update.
			if (direction == -2)
			{
				if (facing == 1)
				{
					direction = 1;
				}
				else
				{
					direction = -1;
				}
			}
			// A groundY of 0 marks the start of an arc: the current position becomes the arc's
			// launch point.
			if (groundY == 0)
			{
				groundY = y;
				launchX = x;
			}

			tick += 2 * direction;
			// tick moves by 2 per update, and height is tan80·|t| - 9.8t²/(2g²cos80). With gravity
			// 10 the peak is about 28 px near t = 10, and the arc lands at t = 21, after 10
			// updates and 20 px sideways. Gravity 8 peaks near 18 px and lands at t = 13.
			int newX = launchX + tick;

			// phuong trinh nem
			arcY = groundY
	        		- (int) ((-9.8 * tick * tick / (2 * gravity * gravity * Math.cos(Math.toRadians(80))))
	        				+ direction * Math.tan(Math.toRadians(80)) * tick);
			x = newX;
			y = arcY;

			if (arcY > groundY - 3)
			{
				groundY = 0;
				tick = 1;

				// bounces goes 1→2→3→landed: the first arc uses gravity 10, the next two use 8,
				// and gravity returns to 10 on landing.
				if (bounces == 3)
				{
					bounces = 0;
					gravity = 10;
					state = stateLanded;
				}
				else if (bounces == 2)
				{
					bounces = 3;
					gravity = 8;
				}
				else if (bounces == 1)
				{
					bounces = 2;
					gravity = 8;
				}
			}
		}
		else if (state == stateWaiting)
		{

		}
		else if (state == stateTalking)
		{
				// Swaps in the effect sheet, cut into 19×19 frames, only once; the width check
				// stops it being reset on every update.
				if (sprite.getWidth() != world.sprites.getEffectItem().getWidth())
				{
					sprite.setImage(world.sprites.getEffectItem(), 19, 19);
				}
				frameCounter++;
				anchorX -= scrollSpeed;
				if (frameCounter > 3)
				{
					frameCounter = 0;
					sprite.nextFrame();

					if (sprite.getFrame() == 0)
					{
						// When the effect wraps to frame 0 the sprite moves far off-screen. The
						// text keeps scrolling 4 px per update until its right end passes the left
						// edge.
						x = -10000;
					}
				}
				if(anchorX + textWidth < 0)
				{
					sprite.setVisible(false);
				}
		}
		
		// Anchors the sprite bottom-centre at (x, y), shifted by the view offset.
		sprite.setPosition(x + offsetX - sprite.getWidth() / 2, y + offsetY - sprite.getHeight());
	}

}
