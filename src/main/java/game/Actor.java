package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Actor
{
	/**
	 * Luu tru hang loat cac khung hinh cua mot sprite.
	 * Xac dinh nhieu kich thuoc khac nhau cua mot sprite.
	 * Dieu khien toan bo thuoc tinh cua sprite.
	 */
	public Sprite sprite;

	/**
	 * Vi tri x.
	 */
	public int x;
	/**
	 * Vi tri y.
	 */
	public int y;

	/**
	 * Xoa item.
	 */
	private boolean destroyed;

	/**
	 * Quy dinh kieu sprite.
	 */
	private int type;

	/**
	 * Huong quay mat; 1 = sang phai.
	 */
	public int facing;

	public Actor(Image image, int frameWidth, int frameHeight, int type)
	{
		// Starts at x -100 until the owner sets a position. Sprite frames are frameWidth×frameHeight
		// cells of the image.
		x = -100;
		y = 0;
		sprite = new Sprite(image, frameWidth, frameHeight);
		this.type = type;
	}

	public final int getType()
	{
		return type;
	}

	public final boolean isDestroyed()
	{
		return destroyed;
	}

	public final void setDestroyed(boolean destroyed)
	{
		this.destroyed = destroyed;
	}

	/**
	 * No-op hooks. Subclasses override them to draw and to step their own state once per frame.
	 */
	public void render(Graphics g, int offsetX, int offsetY)
	{

	}

	public void update(int offsetX, int offsetY)
	{

	}
}
