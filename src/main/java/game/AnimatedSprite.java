/*
 * Plays a one-shot animation on the inherited sprite: update advances one frame every third call
 * while mode is 0, and render places the sprite at its world position shifted by the view offset.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite extends Actor {

    private int animTick = 0;

    private int mode = 0;

    public AnimatedSprite(Image image, int frameWidth, int frameHeight, int x, int y) {
        super(image, 32, 50, 6);
        this.x = x;
        this.y = y;
    }

    public final void render(Graphics g, int offsetX, int offsetY) {
        if (mode == 10) {
            sprite.setPosition(x + offsetX - 31, y + offsetY - 89);
        } else {
            sprite.setPosition(x + offsetX, y + offsetY);
        }
        sprite.paint(g);
    }

    public final void update(int offsetX, int offsetY) {
        if (mode == 0) {
            animTick++;
            if (animTick > 2) {
                animTick = 0;
                sprite.nextFrame();
                // Being back on frame 0 after nextFrame means the sequence wrapped, so the sprite
                // is hidden after one full pass.
                if (sprite.getFrame() == 0) {
                    sprite.setVisible(false);
                }
            }
        }
    }
}
