/*
 * Shows an amount of up to three digits as a short-lived floating label. The constructor clamps
 * the amount and picks a digit strip, draw splits the value into digits and copies 15-pixel cells
 * from that strip, and update lifts the label and sets visible to false once its life ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.GameScreen;

public final class FloatingNumber {

	private int x;
	private int y;
	private int value;
	private int velocity = 5;
	private int hundreds;
	private int tens;
	private int ones;
	public boolean visible = true;
	private int ticks = 0;
	private boolean negative;
	private Image digitImage;

	/**
	 * The digit strip is chosen by the sign of amount. Zero uses the negative strip, and if
	 * loading it throws, digitImage stays null. Amounts above 999, which three digits cannot show,
	 * are shown as 999.
	 */
	public FloatingNumber(int startX, int startY, int amount, GameScreen game) {
		this.x = startX;
		this.y = startY;
		this.value = amount;
		if (amount > 999) {
			amount = this.value = 999;
		}
		// Rise speed in pixels per tick, from 3 to 5.
		this.velocity = game.random.nextInt(3) + 3;
		game.random.nextInt(20);
		try {
			if (amount == 0) {
				this.visible = true;
			}
			if (amount > 0) {
				this.digitImage = game.sprites.getNumber();
			} else {
				this.digitImage = game.sprites.getNumber2();
			}
		} catch (Exception e) {
		}
	}

	public final void draw(Graphics graphics, int offsetX, int offsetY) {
		// The first draw folds the sign into the negative flag, so later draws see a positive
		// value and still draw the minus cell.
		if (this.value < 0) {
			this.value = Math.abs(this.value);
			this.negative = true;
		}
		if (this.value >= 100) {
			// For 345 this gives hundreds 3, tens (345-300)/10 = 4 and ones 5, read from strip
			// columns 45, 60 and 75.
			this.hundreds = this.value / 100;
			this.tens = (this.value - this.hundreds * 100) / 10;
			this.ones = this.value - this.hundreds * 100 - this.tens * 10;
			if (this.negative) {
				// Column 150 holds the minus cell, drawn one cell left of x so the digits keep
				// their place.
				graphics.drawRegion(this.digitImage, 150, 0, 15, 15, 0,
						this.x - 15 + offsetX, this.y + offsetY, 0);
			}
			graphics.drawRegion(this.digitImage, this.hundreds * 15, 0, 15, 15, 0,
					this.x + offsetX, this.y + offsetY, 0);
			graphics.drawRegion(this.digitImage, this.tens * 15, 0, 15, 15, 0,
					this.x + 15 + offsetX, this.y + offsetY, 0);
			graphics.drawRegion(this.digitImage, this.ones * 15, 0, 15, 15, 0,
					this.x + 30 + offsetX, this.y + offsetY, 0);
		} else if (this.value >= 10) {
			this.tens = Math.abs((this.value - this.hundreds * 100) / 10);
			this.ones = Math.abs(this.value - this.hundreds * 100 - this.tens * 10);
			if (this.negative) {
				graphics.drawRegion(this.digitImage, 150, 0, 15, 15, 0,
						this.x - 15 + offsetX, this.y + offsetY, 0);
			}
			graphics.drawRegion(this.digitImage, this.tens * 15, 0, 15, 15, 0,
					this.x + offsetX, this.y + offsetY, 0);
			graphics.drawRegion(this.digitImage, this.ones * 15, 0, 15, 15, 0,
					this.x + 15 + offsetX, this.y + offsetY, 0);
		} else {
			if (this.negative) {
				graphics.drawRegion(this.digitImage, 150, 0, 15, 15, 0,
						this.x - 15 + offsetX, this.y + offsetY, 0);
			}
			// Single digits, zero included, come from column value*15.
			graphics.drawRegion(this.digitImage, this.value * 15, 0, 15, 15, 0,
					this.x + offsetX, this.y + offsetY, 0);
		}
	}
	public final void update() {
		this.ticks++;
		// The label holds still for three ticks, then rises by velocity each tick, and is hidden
		// after tick 20.
		if (this.ticks > 3) {
			this.y -= this.velocity;
		}
		if (this.ticks > 20) {
			this.visible = false;
		}
	}
}
