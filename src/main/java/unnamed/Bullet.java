/*
 * Moves a projectile 10 units sideways on every update, steps its sprite animation, damages the
 * player when it enters a hit box, and hides its sprite once it travels past its range. update
 * works in world coordinates and then places the sprite at world position plus the view offset vx,
 * vy. render only paints, so update must run before render each frame for the sprite to be drawn
 * where the bullet now is.
 */
package unnamed;

import game.Actor;
import game.GameScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Bullet extends Actor
{
    private int range = 400;
    private int startX;
    private int frameTick;
    private int direction,element;
    private int kind;
    private GameScreen game;
    private int frameDelay;

    public Bullet(Image bitmap, int frameCount, int x, int y, int direction, int element, GameScreen game)
    {
        // This constructor always splits the image into four frames, whatever frameCount is. It
        // leaves kind and frameDelay at 0, so the sprite advances a frame on every update.
        super(bitmap, bitmap.getWidth() / 4, bitmap.getHeight(), 20);
        super.x = x;
        super.y = y;
        
        this.element = element;
        this.direction = direction;
        startX = x;
        this.game = game;
        if (direction == 0)
            sprite.setTransform(Sprite.TRANS_NONE);
        else
            sprite.setTransform(Sprite.TRANS_MIRROR);
    }

    public Bullet(Image bitmap, int frameCount, int x, int y, int direction, int element, int kind, GameScreen game)
    {
        super(bitmap, bitmap.getWidth() / frameCount, bitmap.getHeight(), 20);
        super.x = x;
        super.y = y;

        this.element = element;
        this.direction = direction;
        startX = x;
        this.game = game;
        this.kind = kind;

        if (direction == 0)
            sprite.setTransform(Sprite.TRANS_NONE);
        else
            sprite.setTransform(Sprite.TRANS_MIRROR);

        // With a delay of 2, frameTick counts 1, 2, 3 and then resets, so kind 4 changes frame
        // every third update; with a delay of 10 the frame changes every eleventh update.
        if (kind == 4)
            frameDelay = 2;
        else
            frameDelay = 10;
    }
    
    public final void render(Graphics g, int vx, int vy)
    {
        sprite.paint(g);
    }

    public final void update(int vx, int vy)
    {
        frameTick++;
        if (frameTick > frameDelay)
        {
            frameTick = 0;
            sprite.nextFrame();
        }

        // Direction 0 moves left, matching the unmirrored sprite; any other value moves right.
        if (direction == 0)
            x -= 10;
        else
            x += 10;

        //Kiem tra va cham voi nguoi choi
        if (kind == 3 || kind == 4 || kind == 5)
        {
            // Kinds 3 to 5 hit inside a 20 by 20 box centred on the player and deal 2. Other kinds
            // hit in a band from 25 to 50 above the player's y and deal 100; for example, with
            // player y 200 the bullet's y must lie strictly between 150 and 175.
            if (game.player.y + 10 > y && game.player.y - 10 < y)
                if (game.player.x - 10 < x && game.player.x + 10 > x)
                {
                    game.player.takeHit(element, 2, 1.5, startX);
                    sprite.setVisible(false);
                }
        }
        else if (game.player.y - 25 > y && game.player.y - 50 < y)
            if (game.player.x - 20 < x && game.player.x + 20 > x)
            {
                game.player.takeHit(element, 100, 1.5, startX);
                sprite.setVisible(false);
            }

        // The comparison is strict, so with startX 100 the bullet is hidden only once x goes past
        // 500 or below -300.
        if (range < Math.abs(x - startX))
            sprite.setVisible(false);

        // Kinds 3 to 5 anchor the sprite at its bottom centre; other kinds anchor it at the left
        // edge, centred vertically.
        if (kind == 3 || kind == 4 || kind == 5)
            sprite.setPosition(x + vx - sprite.getWidth() / 2, y + vy - sprite.getHeight());
        else
            sprite.setPosition(x + vx, y + vy - sprite.getHeight() / 2);
    }

}
