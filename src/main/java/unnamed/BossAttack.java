/*
 * Represents a single attack effect, built from a Boss or from a Player2, that update moves and
 * animates and render paints. The constructor turns the type number into an element, a frame
 * sequence and a start position, mirrors the sprite to match the owner's facing, and draws a
 * random start delay. On each update, falling and sliding types move toward their targets, and the
 * sprite is placed bottom-centred on the actor position plus the view offset. The animation then
 * steps, calling hitPlayer on each step and hiding the sprite when its sequence wraps. render
 * paints each type only at the stage where it should show.
 */
package unnamed;

import game.Actor;
import game.Player2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One enemy attack; attackType chooses its animation, its movement and when it is painted. When
 * built for a Boss it hurts the player through hitPlayer. When built for a Player2 it drives that
 * player's skill strike, and hitPlayer does nothing.
 */
public final class BossAttack extends Actor
{
    /**
     * 0 to 9; picks the branch taken in both constructors, in update and in render. Any other
     * value gets only a direction and a delay, and is neither animated nor painted.
     */
    private int attackType;
    /**
     * Counts ticks: before active it counts up to delay, after that to the next frame step. Type 5
     * starts at 10, so its impact effect steps on the same tick it lands.
     */
    private int frameTick=0;
    private int delay=0;
    /**
     * Used only by types 0, 1, 3, 4, 7 and 8, which are neither painted nor animated until it is
     * set.
     */
    private boolean active=false;
    /**
     * 0 with an unmirrored sprite and 1 with a mirrored one; types 1, 2 and 8 move left when it is
     * 0 and right when it is 1.
     */
    private int direction=0;
    /**
     * Landing height for types 2 and 5, taken from the y passed in before y is moved above the
     * screen.
     */
    private int targetY=0;
    /**
     * Set once types 2 and 5 reach targetY; their animation waits for it.
     */
    private boolean reached=false;
    /**
     * Only types 5 and 6 create it, and render and update touch it for those types alone; it stays
     * null otherwise.
     */
    private Sprite effectSprite;
    /**
     * Exactly one of parent and player is set, depending on which constructor was used.
     */
    private Boss parent;
    private Player2 player;
    private int element;
    
    public BossAttack(Image bitmap, int width, int height, int x, int y, int type, Boss parent)
    {
        super(bitmap, width, height, 8);
        Runtime.getRuntime().gc();
        //Quai loai 1
        this.parent = parent;
        if (type == 0)
        {
            // Sequence entry 3 repeats seven times, so with a step every third tick that pose
            // holds for 21 ticks; the 15 entries last 45 ticks in all.
            sprite.setFrameSequence(new int[]{0,1,2,3,3,3,3,3,3,3,4,5,6,7,8});
            // element is later passed as the first argument to the player's takeHit, the same
            // position where Bullet passes its element.
            element = 3;
        }
        //Quai loai 2
        else if (type == 1)
        {
            element = 3;
            sprite.setFrameSequence(new int[]{0,1,2,3,4,5,6,7,8,9});
        }
        //Quai loai 3
        else if (type  == 2)
        {
            element = 5;
            sprite.setFrameSequence(new int[]{0,1,2,3,4,5,6,7,8});
            targetY = y;
            if (parent.bodyFacing == 0)
            {
                // Type 2 starts above the top edge, up to 99 pixels higher at random, and 350 to
                // the right or 400 to the left. It then slides toward targetY in update.
                y = -sprite.getHeight() - parent.random.nextInt(100);
                x += 350;
            }
            else
            {
                y = -sprite.getHeight() - parent.random.nextInt(100);
                x -= 400;
            }
        }
        //Quai loai 4
        else if (type == 3)
            element = 5;
        //Quai loai 5
        else if (type == 4)
        {
            element = 2;
            sprite.setFrameSequence(new int[]{0,1,2,3,4,4,4,3,2,1,0});
            // Shifts x by -25 to 24 pixels, so type 4 attacks spawned at one point spread out.
            x += parent.random.nextInt(50) - 25;
        }
        //Quai loai 6
        else if (type == 5)
        {
            element = 2;
            frameTick = 10;
            // Impact effect, hidden until type 5 lands; update then shows it and steps its nine
            // entries.
            effectSprite = new Sprite(parent.game.sprites.getEffSkillMoc2(), 95, 31);
            effectSprite.setFrameSequence(new int[]{0,1,2,3,4,4,4,4,4});
            effectSprite.setVisible(false);
            targetY = y;
            // Type 5 falls from up to 999 pixels above its target, 40 pixels per update.
            y = -parent.random.nextInt(1000);
        }
        else if (type == 6)
        {
            element = 1;
            effectSprite = new Sprite(parent.game.sprites.getEffSkillKim1(), 19, 342);
            sprite.setFrameSequence(new int[]{0,1,2,3,4,5,5,6,7,8});
            effectSprite.setFrameSequence(new int[]{0,1,2,3,4,5,5,6,7,8,8});
        }
        else if (type == 7)
            element = 4;
        else if (type == 8)
            element = 1;
        else if (type == 9)
        {
            element = 4;
            sprite.setFrameSequence(new int[]{0,1,2,3,4});
        }

        //Huong man hinh
        if (parent.bodyFacing == 0)
        {
            direction = 0;
            sprite.setTransform(Sprite.TRANS_NONE);
        }
        else
        {
            direction = 1;
            sprite.setTransform(Sprite.TRANS_MIRROR);
        }

        //Toa do
        super.x = x;
        super.y = y;
        this.attackType = type;
        // A random wait of 0 to 19 ticks staggers enemies spawned together. update sets active
        // once frameTick goes past delay.
        delay = parent.random.nextInt(20);
    }

     /**
      * This form leaves parent null, so the enemy never calls takeHit and only changes player.
      */
     public BossAttack(Image bitmap, int width, int height, int x, int y, int type, Player2 player)
    {
        super(bitmap, width, height, 8);
        Runtime.getRuntime().gc();
        //Quai loai 1
        if (type == 0)
            sprite.setFrameSequence(new int[]{0,1,2,3,3,3,3,3,3,3,4,5,6,7,8});
        //Quai loai 2
        else if (type == 1)
            sprite.setFrameSequence(new int[]{0,1,2,3,4,5,6,7,8,9});
        //Quai loai 3
        else if (type  == 2)
        {
            sprite.setFrameSequence(new int[]{0,1,2,3,4,5,6,7,8});
            targetY = y;
            // Uses the player's facing and random in place of the Boss's, with the same offsets as
            // the other constructor.
            if (player.facing == 0)
            {
                y = -sprite.getHeight() - player.random.nextInt(100);
                x += 350;
            }
            else
            {
                y = -sprite.getHeight() - player.random.nextInt(100);
                x -= 400;
            }
        }
        //Quai loai 5
        else if (type == 4)
        {
            sprite.setFrameSequence(new int[]{0,1,2,3,4,4,4,3,2,1,0});
        }
        //Quai loai 6
        else if (type == 5)
        {
             // Same start as the Boss form: frameTick 10 and the effect hidden until landing.
             frameTick = 10;
             effectSprite = new Sprite(player.screen.sprites.getEffSkillMoc2(), 95, 31);
             effectSprite.setFrameSequence(new int[]{0,1,2,3,4,4,4,4,4});
             effectSprite.setVisible(false);
             targetY = y;
             y = -player.random.nextInt(1000);
        }
        else if (type == 6)
        {
            effectSprite = new Sprite(player.screen.sprites.getEffSkillKim1(), 19, 342);
            sprite.setFrameSequence(new int[]{0,1,2,3,4,5,5,6,7,8});
            effectSprite.setFrameSequence(new int[]{0,1,2,3,4,5,5,6,7,8,8});
        }
        
        //Huong man hinh
        if (player.facing == 0)
        {
            direction = 0;
            sprite.setTransform(Sprite.TRANS_NONE);
        }
        else
        {
            direction = 1;
            sprite.setTransform(Sprite.TRANS_MIRROR);
        }
        // Having player set is what turns on the skill strike and canAct changes in update.
        this.player = player;
        //Toa do
        this.attackType = type;
        super.x = x;
        super.y = y;

        // The delay comes from the screen's random here, not the player's.
        delay = player.screen.random.nextInt(20);
    }
    
    /**
     * Types 2, 5, 6 and 9 are painted at once; the others only after their delay has passed.
     */
    public final void render(Graphics g, int vx, int vy)
    {
        if (attackType == 0 || attackType == 4 || attackType == 7 || attackType == 8)
        {
            if (active)
                sprite.paint(g);
        }
        else if (attackType == 1 || attackType == 8)
        {
            if (active)
                sprite.paint(g);
        }
        else if (attackType == 2)
            sprite.paint(g);
        else if (attackType == 3)
        {
            if (active)
                sprite.paint(g);
        }
        else if (attackType == 5)
        {
            // The effect is painted after the attack sprite, so it shows on top of it;
            // Sprite.paint skips a hidden sprite, so nothing shows once update hides them.
            sprite.paint(g);
            effectSprite.paint(g);
        }
        else if (attackType == 6)
        {
            sprite.paint(g);
            effectSprite.paint(g);
        }
        else if (attackType == 9)
        {
            sprite.paint(g);
        }
    }

    /*
     * Hieu ung quai tan cong
     */
    private void hitPlayer()
    {
        // hitPlayer runs on every frame step, so one attack can land more than once; the
        // hit-sprite check below blocks a new hit while that sprite is visible.
        if (parent != null)
        {
            // A hit starts only while the player shows no hit sprite and is not already attacking,
            // and neither the intro nor region select is showing.
            if (!parent.game.player.hitSprite.isVisible() && !parent.game.introPlaying && !parent.game.stageSelectOpen)
            {
                // x passed here is the attack's own map position.
                if (!parent.game.player.attacking)
                    parent.game.player.takeHit(element, 2, 2.323, x);
            }
        }
    }

    public final void update(int vx, int vy)
    {
        // Types 1 and 8 start moving 10 pixels per tick once the animation is past sequence index
        // 4. They move left when direction is 0.
        if (attackType == 8 || attackType == 1)
        {
            // getFrame returns the position in the frame sequence, so for type 1 movement starts
            // at entry 5.
            if (sprite.getFrame() > 4)
            {
                if (direction == 0)
                    x -= 10;
                else
                    x += 10;
            }
        }
        else if (attackType == 2)
        {
            if (direction == 0)
            {
                // Each step moves 20 down and 15 sideways, so the sideways travel is three
                // quarters of the drop. A 200-pixel drop shifts it 150 pixels.
                if (super.y < targetY)
                {
                    super.y += 20;
                    super.x -= 15;
                }
                else
                    reached = true;
            }
            else
            {
                if (super.y < targetY)
                {
                    super.y += 20;
                    super.x += 15;
                }
                else
                    reached = true;
            }
        }
        else if (attackType == 5)
        {
            // Type 5 drops 40 pixels a tick and stops only once y is no longer below targetY, so
            // it can overshoot by up to 39 pixels.
            if (super.y < targetY)
                super.y += 40;
            else
                reached = true;
            // The effect shares the attack's bottom-centre anchor, so its bottom edge sits on the
            // landing point.
            effectSprite.setPosition(super.x + vx - effectSprite.getWidth() / 2, super.y + vy - effectSprite.getHeight());
        }
        else if (attackType == 6)
        {
            effectSprite.setPosition(super.x + vx - effectSprite.getWidth() / 2, super.y + vy - effectSprite.getHeight());
        }

        // Sprites are anchored at the bottom centre of the actor position, shifted by the view
        // offset vx, vy.
        sprite.setPosition(super.x + vx - sprite.getWidth() / 2, super.y + vy - sprite.getHeight());
        // Type 8 matches here, so the later branch only runs for type 1. Frames advance every
        // third tick. When nextFrame wraps back to index 0 the sequence is over and the sprite is
        // hidden.
        if (attackType == 0 || attackType == 4 || attackType == 7 || attackType == 8)
        {
            // Counted on every tick, active or not, so the same counter first times the delay and
            // then the frame steps.
            frameTick++;
            if (active)
            {
                if (frameTick > 2)
                {
                    frameTick = 0;
                    sprite.nextFrame();
                    hitPlayer();
                    if (sprite.getFrame() == 0)
                    {
                        sprite.setVisible(false);
                        if(player!=null)
                        {
                            // When the animation ends, the strike state is cleared and the player
                            // may act again.
                            player.setSkillStrike(0);
                            player.canAct= true;
                        }
                        return;
                    }
                }
                if(player!=null)
                {
                    // Sequence index 6 lasts three ticks, but testing for state 0 means state 1 is
                    // set only once per attack.
                    if (player.getSkillStrike() == 0 && sprite.getFrame() == 6)
                        {player.setSkillStrike(1);return;}
                }
            }
            else
            {
                // Example: delay 5 activates on the sixth tick, delay 0 on the first; that tick
                // returns without stepping, so the first frame step comes three ticks later.
                if (frameTick > delay)
                {
                    active = true;
                    frameTick = 0;
                    return;
                }
            }
        }
        else if (attackType == 1 || attackType == 8)
        {
            // Same timing as the branch above, but it never touches the player's strike state.
            frameTick++;
            if (active)
            {
                if (frameTick > 2)
                {
                    frameTick = 0;
                    sprite.nextFrame();
                    hitPlayer();
                    if (sprite.getFrame() == 0)
                    {
                        sprite.setVisible(false);
                        return;
                    }
                }
            }
            else
            {
                if (frameTick > delay)
                {
                    active = true;
                    frameTick = 0;
                    return;
                }
            }
        }
        else if (attackType == 2)
        {
            // Type 2 animates only after it has reached targetY.
            if (reached)
            {
                // Type 2 ignores delay and active: it is painted from the first tick, slides in,
                // and counts ticks only after landing.
                frameTick++;
                if (frameTick > 2)
                {
                    hitPlayer();
                    frameTick = 0;
                    sprite.nextFrame();
                    if (sprite.getFrame() == 0)
                    {
                        sprite.setVisible(false);
                        return;
                    }
                }
            }
        }
        else if (attackType == 3)
        {
            frameTick++;
            if (active)
            {
                if (frameTick > 2)
                {
                    frameTick = 0;
                    sprite.nextFrame();
                    hitPlayer();
                    if (sprite.getFrame() == 0)
                    {
                        sprite.setVisible(false);
                        return;
                    }
                }
            }
            else
            {
                if (frameTick > delay)
                {
                    active = true;
                    frameTick = 0;
                    return;
                }
            }
        }
        else if (attackType == 5)
        {
            if (reached)
            {
                frameTick++;
                // The impact effect advances every second tick. When its nine-frame sequence
                // wraps, the enemy and the effect are both hidden.
                if (frameTick > 1)
                {
                    hitPlayer();
                    frameTick = 0;
                    effectSprite.setVisible(true);
                    effectSprite.nextFrame();
                    if (effectSprite.getFrame() == 0)
                        effectSprite.setVisible(false);
                    if (effectSprite.getFrame() == 0)
                    {
                        effectSprite.setVisible(false);
                        sprite.setVisible(false);
                        return;
                    }
                }
            }
        }
        else if (attackType == 6)
        {
            // Type 6 has no delay or landing; it steps every second tick from the start, with the
            // effect sprite stepping alongside, so its ten-entry sequence ends after 20 ticks.
            frameTick++;
            if (frameTick > 1)
            {
                frameTick = 0;
                hitPlayer();
                sprite.nextFrame();
                effectSprite.nextFrame();
                if (sprite.getFrame() == 0)
                {
                        sprite.setVisible(false);
                        if(player!=null)
                        {
                            player.setSkillStrike(0);
                            player.canAct= true;
                        }
                            return;
                }
            }
            if(player!=null)
            {
            // Entry 6 spans two ticks here, and testing for state 0 keeps state 1 from being set
            // twice.
            if (player.getSkillStrike() == 0 && sprite.getFrame() == 6)
                player.setSkillStrike(1);
            }
        }
        else if (attackType == 9)
        {
            frameTick++;
            // Type 9 advances every seventh tick and is hidden once its five-frame sequence wraps.
            if (frameTick > 6)
            {
                frameTick = 0;
                hitPlayer();
                sprite.nextFrame();
                if (sprite.getFrame() == 0)
                    sprite.setVisible(false);
            }
        }



    }
}
