/*
 * Draws a single-image sprite at a stored position plus the view offset. In mode 1 it ignores the
 * horizontal offset and drifts left by 1 px every second paint, wrapping from past -100 back to
 * 700.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScrollingSprite {

    private int posX = 0;

    private int posY;

    private Sprite sprite;

    private int mode = 0;

    private int moveTick = 0;

    public ScrollingSprite(Image image, int x, int y, int frameWidth) {
        sprite = new Sprite(image);
        posX = x;
        posY = y;
        mode = 0;
        sprite.setPosition(x, y);
    }

    public final void paint(Graphics g, int offsetX, int offsetY) {
        if (mode == 1) {
            offsetX = 0;
            moveTick++;
            // Moving on every second paint halves the speed; for example posX 0 reaches -101 after
            // 202 paints and jumps to 700.
            if (moveTick == 2) {
                moveTick = 0;
                posX--;
                if (posX < -100) {
                    posX = 700;
                }
            }
        }
        sprite.setPosition(posX + offsetX, posY + offsetY);
        sprite.paint(g);
    }
}
