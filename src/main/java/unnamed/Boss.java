/*
 * Runs one boss enemy as a tick-driven state machine. The boss walks, charges, launches attack
 * volleys, reacts to the player's hits, and on death sets the matching win flag. update(mapX,
 * mapY) is the per-tick entry: it steps the animations, runs updateState and then places the
 * sprites, and render(g, cameraX, cameraY) draws them with the floating damage numbers and the
 * health bar. updateState works in two halves that share state, timer and actionReady: a timed
 * per-state block counts ticks and raises actionReady, and on the next tick the dispatch at its
 * top picks the following state and lowers the flag. checkPlayerHit runs last and may force state
 * 4, whose block calls takeDamage once per hit. Volleys are added as BossAttack actors to
 * game.mapRenderer.actors.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import game.Actor;
import game.GameScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Extends Actor, from which it uses x, y, facing and the inherited sprite; bodySprite carries the
 * boss's own animation, while the inherited sprite is built from the player's shadow image in the
 * constructor.
 */
public final class Boss extends Actor
{

    /**
     * Current hit points. The constructor replaces the 3000 with game.getBossHealth(); takeDamage
     * lowers it, and the state 4 dispatch sends the boss to state 5 once it is at or below 0.
     */
    private int health;
    /**
     * Scratch reference reused by render's loop over damageNumbers; it only matters inside that
     * loop.
     */
    private FloatingNumber currentNumber;
    /**
     * Impact animation shown during the stagger of state 4, placed and mirrored toward the
     * player's side.
     */
    private Sprite hitSprite;
    /**
     * Drives the state choices, walk targets and volley variants; the damage jitter uses
     * game.random instead.
     */
    public Random random;
    /**
     * Value from 0 to 4, chosen in the constructor from the body image; it selects the effect
     * sprites, the frame sets and the volley state 2 spawns. An image that matches no boss leaves
     * it at the default 0.
     */
    private int bossType;
    /**
     * FloatingNumber objects added by takeDamage and advanced and pruned by render.
     */
    private Vector damageNumbers;
    private Sprite[] effectSprites; // hieu ung tan cong
    // 0 dung yen, 1 di chuyen, 2 tung chieu, 3 gong suc, 4 bi danh, 5 chet, 6 xuat hien
    private int state;
    /**
     * Handshake flag: a state's timed block sets it once that state has run its course, and the
     * dispatch at the top of updateState consumes it on the next tick to pick the next state.
     */
    private boolean actionReady;
    /**
     * Tick counter shared by every state; each timed block resets it to 0 when it completes, but a
     * switch to state 4 made by checkPlayerHit keeps whatever count the previous state left.
     */
    private int timer;
    /**
     * Point the state 1 walk heads for, chosen by the idle and hit dispatch; each axis counts as
     * reached within 20 px.
     */
    private int targetX, targetY;
    /**
     * Horizontal step per tick in state 1; vertical steps use speed / 2, so 4 and 2 px.
     */
    private int speed;
    /**
     * Latches: once an axis is within 20 px of its target it stays reached until the other axis is
     * too, and then both clear together.
     */
    private boolean reachedX;
    private boolean reachedY;
    /**
     * Frame sequences are compared by reference against currentFrames, so each array must stay the
     * same object; the constructor swaps some of them per type before updateState first compares
     * them.
     */
    private int[] idleFrames;
    private int[] attackFrames; // hieu ung tan cong
    private int[] hitFrames;
    /**
     * Also reinstalled as the death sequence in state 5; the constructor assigns a fresh array
     * with the same values.
     */
    private int[] spawnFrames = { 0,1,2};
    /**
     * The sequence last installed on bodySprite, null until the constructor sets spawnFrames.
     * Besides avoiding repeated setFrameSequence calls, it acts as a latch: state 4 deals damage
     * and state 5 starts its dialog only when it changes, and checkPlayerHit is skipped while it
     * is spawnFrames or attackFrames.
     */
    private int[] currentFrames;
    public int bodyFacing; // trang thai huong
    /**
     * Fade toggles made so far in the current charge; it is reset to 0 before each charge, so the
     * flashing is capped at 10.
     */
    private int flashCount;
    private Sprite bodySprite;
    /**
     * Counts update calls; it paces effect sprite motion every second update and body animation
     * every fifth.
     */
    private int frameCounter;
    private boolean attacking; // trang thai tan cong
    /**
     * A double, so health / maxHealth in render is a floating-point ratio rather than integer
     * division.
     */
    private double maxHealth;
    /**
     * Hits taken since the last completed charge; above 6, the hit dispatch sends the boss into a
     * charge instead of walking.
     */
    private int hitCount;
    /**
     * Set by the projectile, action and skill strike tests in checkPlayerHit, but not by the melee
     * test.
     */
    private boolean strongHit;
    /**
     * True until the first idle dispatch, which may start the opening dialog scene once.
     */
    private boolean firstTurn;
    /**
     * Used only to build dialog scene keys and to pick the win flag in state 5; a name of one
     * character or less skips both dialogs.
     */
    private String name;
    public GameScreen game;

    /**
     * frameWidth and frameHeight cut the body image into frames, and spawnX, spawnY become both
     * the position and the first walk target. game must already hold player and sprites, since
     * both are read here.
     */
    public Boss(Image image, int frameWidth, int frameHeight, int spawnX, int spawnY, String name, GameScreen game)
    {
        // game is dereferenced before this.game is assigned, so the constructor works through the
        // parameter rather than the field.
        super(game.player.shadowImage, 29, 9, 2);
        // Overwritten, together with maxHealth, by game.getBossHealth() further down.
        health = 3000;
        idleFrames = new int[] { 3, 4, 5, 4 };
        attackFrames = new int[] { 6, 6, 7 };
        spawnFrames = new int[] { 0, 1, 2 };
        hitFrames = new int[] { 8 };
        frameCounter = 0;
        effectSprites = new Sprite[5];
        // Every boss begins in the spawn state 6 unless the intro or region select is open.
        state = 6;
        timer = 0;
        actionReady = false;
        speed = 4;
        reachedX = false;
        reachedY = false;
        bodyFacing = 0;
        attacking = false;
        flashCount = 0;
        hitCount = 0;
        strongHit = false;
        firstTurn = true;
        damageNumbers = new Vector();
        bodySprite = new Sprite(image, frameWidth, frameHeight);
        // currentFrames is still null here, so the spawn sequence is always installed.
        if (currentFrames != spawnFrames)
        {
            bodySprite.setFrameSequence(spawnFrames);
            currentFrames = spawnFrames;
        }
        this.name = name;
        maxHealth = health;
        // If the hit image cannot be built, the exception is only printed and hitSprite stays
        // null.
        try
        {
            hitSprite = new Sprite(game.sprites.getHitBot(), 87, 66);
            hitSprite.setVisible(false);
        }
        catch (Exception ioexception)
        {
            ioexception.printStackTrace();
        }
        random = new Random();
        maxHealth = health = game.getBossHealth();
        this.game = game;
        targetX = spawnX;
        targetY = spawnY;
        x = spawnX;
        y = spawnY;
        // A boss created during the intro or region select starts in the attack state instead of
        // spawning.
        if (game.introPlaying || game.stageSelectOpen)
        {
            state = 2;
        }
        // The type is picked by comparing the image with each boss image from game.sprites using
        // equals, in the order 0 to 4.
        if (image.equals(game.sprites.getBossThuy()))
        {
            bossType = 0;
            // Type 0 has two flanking effects hidden until a charge, plus a small third one that
            // is visible from the start and jitters near the head.
            effectSprites[0] = new Sprite(game.sprites.getEffectBossThuy(), 31, 30);
            effectSprites[1] = new Sprite(game.sprites.getEffectBossThuy(), 31, 30);
            effectSprites[2] = new Sprite(game.sprites.getEffbossThuy(), 14, 14);
            effectSprites[0].setVisible(false);
            effectSprites[1].setVisible(false);
        }
        else if (image.equals(game.sprites.getBossTho()))
        {
            bossType = 1;
            // Types 1 and 3 have one effect centred on the body; types 2 and 4 have none, so
            // update() skips effect positioning for them.
            effectSprites[0] = new Sprite(game.sprites.getEffBossTho(), 75, 74);
            effectSprites[0].setVisible(false);
        }
        else if (image.equals(game.sprites.getBossKim()))
        {
            // Type 2 uses hit frame 9 and a three-frame attack; types 0 and 1 keep the defaults
            // set above.
            bossType = 2;
            idleFrames = (new int[] { 3, 4, 5, 4 });
            hitFrames = (new int[] { 9 });
            attackFrames = (new int[] { 6, 7, 8 });
        }
        else if (image.equals(game.sprites.getBossMoc()))
        {
            bossType = 3;
            effectSprites[0] = new Sprite(game.sprites.getEffBossMoc(), 35, 35);
            effectSprites[0].setVisible(false);
            idleFrames = (new int[] { 3, 4, 5, 4 });
            hitFrames = (new int[] { 10 });
            // Repeated trailing entries hold the last attack pose for extra animation steps; type
            // 4 holds frame 9 for six entries.
            attackFrames = (new int[] { 6, 7, 8, 9, 9 });
        }
        else if (image.equals(game.sprites.getBossHoa()))
        {
            bossType = 4;
            idleFrames = (new int[] { 3, 4, 5, 4 });
            hitFrames = (new int[] { 9 });
            attackFrames = (new int[] { 7, 8, 9, 9, 9, 9, 9, 9 });
        }
    }

    /**
     * cameraX and cameraY reach only the FloatingNumbers, since update() has already given the
     * sprites their screen positions. Sprites paint in a fixed order (body, inherited sprite, hit
     * effect, effects), so later ones draw on top.
     */
    public final void render(Graphics g, int cameraX, int cameraY)
    {
        // During region select the boss, its effects and its FloatingNumbers are neither drawn nor advanced.
        // The health bar hides only while the intro plays.
        if (!game.stageSelectOpen)
        {
            bodySprite.paint(g);
            sprite.paint(g);
            hitSprite.paint(g);
            for (int i = 0; i < effectSprites.length; i++)
            {
                if (effectSprites[i] != null)
                {
                    effectSprites[i].paint(g);
                }
            }

            // FloatingNumbers from takeDamage advance inside render, once per draw, and are dropped once
            // they are no longer visible.
            for (int i = 0; i < damageNumbers.size(); i++)
            {
                currentNumber = (FloatingNumber)damageNumbers.elementAt(i);
                currentNumber.update();
                if (currentNumber.visible)
                {
                    currentNumber.draw(g, cameraX, cameraY);
                }
                else
                {
                    damageNumbers.removeElement(currentNumber);
                    // Stepping back keeps the element that shifted into slot i from being skipped
                    // after the removal.
                    i--;
                }
            }

        }
        if (!game.introPlaying)
        {
            // The outline is 81 by 6 px at y 69, centred on the screen width; the fill sits one
            // pixel inside and is at most 80 px wide.
            g.setColor(67, 89, 98);
            g.drawRect(game.screenWidth / 2 - 41, 69, 81, 6);
            g.setColor(255, 0, 0);
            // The width is the health ratio times 80; for example, 1500 of 3000 gives 40 px, and
            // the int cast drops any fraction.
            g.fillRect(game.screenWidth / 2 - 40, 70, (int)((health / maxHealth) * 80D), 5);
        }
    }

    /**
     * Tests four ways the player can hit the boss and sets state 4 when one matches; a later test
     * can overwrite the facing set by an earlier one. It only flags the hit: since it runs at the
     * end of updateState, the damage is applied by the state 4 block on the next update.
     */
    private void checkPlayerHit()
    {
        // Melee test: the boss is between -10 and player.maxX + 10, player.state is above 0, the
        // boss is within 70 px across and 30 px down, and it is not charging or attacking. The
        // player must also face it: facing 0 with the boss at lower x, facing 1 with the boss at
        // higher x, or player.state 5 from either side.
        if (x > -10 && x < game.player.maxX + 10 && game.player.state > 0 && x < game.player.x + 70 && x > game.player.x - 70 && y < game.player.y + 30 && y > game.player.y - 30 && state != 3 && state != 2 && (x < game.player.x && game.player.facing == 0 || x > game.player.x && game.player.facing == 1 || game.player.state == 5))
        {
            // Turns the body toward the player through bodyFacing, which updateState reads for
            // mirroring.
            state = 4;
            if (x < game.player.x)
            {
                bodyFacing = 1;
            }
            else
            {
                bodyFacing = 0;
            }
        }
        // Shield, action 2 and action 4 hits have no state 2/3 exclusion. They can interrupt a
        // charge or an attack, and they always set strongHit.
        if (game.player.projectileSprite.isVisible() && x > game.player.getProjectileX() - 30 && x < game.player.getProjectileX() + 30 && y > game.player.getProjectileY() - 30 && y < game.player.getProjectileY() + 30)
        {
            // Projectile test: the projectile sprite is visible and within 30 px of the boss on
            // both axes.
            strongHit = true;
            state = 4;
            // These branches set the inherited facing, not bodyFacing, so they do not mirror the
            // body.
            facing = game.player.facing;
        }
        // Action 2 lands within 70 px on both axes, but only on a tick when the player's sprite is
        // at frame index 4.
        if (game.player.actionType == 2)
        {
            if (x > game.player.x - 70 && x < game.player.x + 70 && y > game.player.y - 70 && y < game.player.y + 70 && game.player.sprite.getFrame() == 4)
            {
                state = 4;
                strongHit = true;
            }
        }
        else if (game.player.attacking && game.player.actionType == 4)
        {
            // Action 4 needs player.attacking and lands at player sprite frame index 6, within 70
            // px across and 30 px down.
            if (game.player.sprite.getFrame() == 6 && x < game.player.x + 70 && x > game.player.x - 70 && y < game.player.y + 30 && y > game.player.y - 30)
            {
                state = 4;
                strongHit = true;
                if (x < game.player.x)
                {
                    facing = 0;
                }
                else
                {
                    facing = 1;
                }
            }
        }
        else if(game.player.getSkillStrike() == 1){
            
            
                // A skill strike (1) hits from any distance. It is only reached when neither the
                // action 2 nor the action 4 branch matched.
                state = 4;
                strongHit = true;
                if (x < game.player.x)
                {
                    facing = 0;
                }
                else
                {
                    facing = 1;
                }
            
        }
    }

    // tru mau boss va hien so sat thuong, gap doi khi bi danh manh
    private void takeDamage(int damage)
    {
        // A strong hit sets strongHit. The next damage is doubled and the flag is consumed, e.g. 25
        // becomes 50.
        if (strongHit)
        {
            strongHit = false;
            damage <<= 1;
        }
        // health may drop below zero here; the state 4 dispatch is what reacts to it.
        health -= damage;
        // Each hit spawns a FloatingNumber carrying the final damage near the top of the boss sprite.
        damageNumbers.addElement(new FloatingNumber(x, y - bodySprite.getHeight() + 30, damage, game));
    }

    /**
     * Runs once per update() call. It mirrors the body from bodyFacing, dispatches to a new state
     * if actionReady is set, then runs the timed block of the current state, which may be the one
     * just chosen; checkPlayerHit then may override the state for the next call. IOException is
     * declared, and update() catches and prints it.
     */
    private void updateState() throws IOException
    {
        // bodyFacing is 1 while walking toward larger x or when the player is to the right.
        if (bodyFacing == 0)
        {
            bodySprite.setTransform(Sprite.TRANS_NONE);
        }
        else
        {
            bodySprite.setTransform(Sprite.TRANS_MIRROR);
        }
        // Apart from state 5, every branch clears actionReady, so the timed block of the chosen
        // state runs at least once before the next dispatch.
        if (actionReady)
        {
            if (state == 0)
            {
                if (currentFrames != idleFrames)
                {
                    bodySprite.setFrameSequence(idleFrames);
                    currentFrames = idleFrames;
                }
                // The opening scene key is "start" followed by name, for example "startkim".
                if (firstTurn)
                {
                    if (name.length() > 1)
                    {
                        game.dialogBox.startScene((new StringBuffer()).append("start").append(name).toString());
                    }
                    firstTurn = false;
                }
                // Each else-if draws a fresh number, so the odds chain: walk 10 in 20, stay idle
                // 15 in 20 of the rest, and the last test always passes. That gives 50%, 37.5% and
                // 12.5% for walk, idle and charge.
                if (random.nextInt(20) < 10)
                {
                    // Walk target: 1 in 3 picks the far screen edge, 20 px in, keeping y.
                    // Otherwise a new draw gives 2 in 3 a random x and a y within player.maxY -
                    // player.minY above the screen bottom, which needs maxY above minY or
                    // Random.nextInt throws. The remaining case keeps the old target.
                    if (random.nextInt(30) < 10)
                    {
                        if (x < game.screenWidth / 2)
                        {
                            targetX = game.screenWidth - 20;
                            targetY = y;
                        }
                        else
                        {
                            targetY = y;
                            targetX = 20;
                        }
                    }
                    else if (random.nextInt(30) < 20)
                    {
                        targetX = random.nextInt(game.screenWidth);
                        targetY = game.screenHeight - random.nextInt(game.player.maxY - game.player.minY);
                    }
                    actionReady = false;
                    state = 1;
                }
                else if (random.nextInt(20) < 15)
                {
                    // Staying idle keeps state 0 but clears actionReady, so another 21-tick wait
                    // follows.
                    state = 0;
                    actionReady = false;
                }
                else if (random.nextInt(20) < 20)
                {
                    // flashCount is reset so the charge can flash again; the state 3 block
                    // installs the attack frames itself.
                    state = 3;
                    flashCount = 0;
                    actionReady = false;
                }
            }
            else if (state == 1)
            {
                if (currentFrames != idleFrames)
                {
                    bodySprite.setFrameSequence(idleFrames);
                    currentFrames = idleFrames;
                }
                // After a walk, 15 in 20 go idle; otherwise the boss charges. Installing
                // attackFrames here already stops checkPlayerHit from this tick on.
                if (random.nextInt(20) < 15)
                {
                    state = 0;
                }
                else
                {
                    flashCount = 0;
                    state = 3;
                    if (currentFrames != attackFrames)
                    {
                        bodySprite.setFrameSequence(attackFrames);
                        currentFrames = attackFrames;
                    }
                }
                actionReady = false;
            }
            else if (state == 2)
            {
                if (currentFrames != idleFrames)
                {
                    bodySprite.setFrameSequence(idleFrames);
                    currentFrames = idleFrames;
                }
                // After a volley the boss idles or walks with even odds; a walk reuses whatever
                // target is left over.
                if (random.nextInt(20) < 10)
                {
                    state = 0;
                }
                else
                {
                    state = 1;
                }
                actionReady = false;
            }
            else if (state == 3)
            {
                // A charge always leads into an attack, and hitCount resets here.
                hitCount = 0;
                state = 2;
                actionReady = false;
            }
            else if (state == 4)
            {
                // A boss off the playfield, for example after the 20 px knockback, jumps
                // vertically: to screenHeight - 10 if it was above the middle of tileLayer, else
                // to 20 px below tileLayer's top. targetX = x stops any sideways walk, and targetY
                // is left as it was.
                if (x < -10 || x > game.player.maxX + 10)
                {
                    if (y < game.tileLayer.getY() + game.tileLayer.getHeight() / 2)
                    {
                        y = game.screenHeight - 10;
                    }
                    else
                    {
                        y = game.tileLayer.getY() + 20;
                    }
                    targetX = x;
                }
                else if (random.nextInt(30) < 10)
                {
                    if (x < game.screenWidth / 2)
                    {
                        targetX = game.screenWidth - 20;
                        targetY = y;
                    }
                    else
                    {
                        targetY = y;
                        targetX = 20;
                    }
                }
                else if (random.nextInt(30) < 30)
                {
                    // Reached when the 1-in-3 edge draw fails, since this test always passes; y
                    // lands within tileLayer's height above the screen bottom.
                    targetX = random.nextInt(game.screenWidth);
                    targetY = game.screenHeight - random.nextInt(game.tileLayer.getHeight());
                }
                // From the 7th hit since the last charge, the boss charges rather than walking
                // away.
                if (hitCount > 6)
                {
                    state = 3;
                }
                else
                {
                    state = 1;
                }
                actionReady = false;
                // Death is checked after the retarget, so state 5 replaces either outcome chosen
                // above.
                if (health <= 0)
                {
                    state = 5;
                    System.out.println("---------------BOSS HET MAU --------------");
                }
            }
            else if (state == 5)
            {
            }
            else if (state == 6)
            {
                // Spawning is over, so the first idle, and with it the opening dialog, follows.
                state = 0;
                actionReady = false;
            }
        }
        // Walking advances only while player.actionType is 0; during any other action no timed
        // block matches state 1, so the boss stands still until the action ends.
        if (state == 1 && game.player.actionType == 0)
        {
            if (currentFrames != idleFrames)
            {
                bodySprite.setFrameSequence(idleFrames);
                currentFrames = idleFrames;
            }
            // Example: at x 100 heading for targetX 150, the boss moves 4 px per tick and counts
            // as reached at x 132, after 8 ticks.
            if (x < targetX - 20)
            {
                x += speed;
                bodyFacing = 1;
            }
            else if (x > targetX + 20)
            {
                x -= speed;
                bodyFacing = 0;
            }
            else
            {
                reachedX = true;
            }
            // Vertical moves use the same 20 px dead zone but half the speed.
            if (y < targetY - 20)
            {
                y += speed / 2;
            }
            else if (y > targetY + 20)
            {
                y -= speed / 2;
            }
            else
            {
                reachedY = true;
            }
            if (reachedY && reachedX)
            {
                actionReady = true;
                // On arrival the body turns toward the player before the next dispatch.
                if (game.player.x > x)
                {
                    bodyFacing = 1;
                }
                else
                {
                    bodyFacing = 0;
                }
                reachedY = false;
                reachedX = false;
            }
        }
        else if (state == 4)
        {
            // Comparing the frame array works as a once-per-hit latch. Damage, knockback and
            // hitCount apply only on the tick the hit frames are installed, so landing in state
            // 4 again during the 14-tick stagger deals no extra damage.
            if (currentFrames != hitFrames)
            {
                // Damage is half the player's attack power plus 0 to 9 from game.random; for
                // example, power 40 gives 20 to 29, doubled to 40 to 58 on a strong hit.
                takeDamage(game.player.getAttackPower() / 2 + game.random.nextInt(10));
                bodySprite.setFrameSequence(hitFrames);
                currentFrames = hitFrames;
                hitSprite.setVisible(true);
                hitCount++;
                // Knockback of 20 px away from the player; the hit sprite is mirrored when the
                // player is to the right.
                if (game.player.x > x)
                {
                    hitSprite.setTransform(Sprite.TRANS_MIRROR);
                    x -= 20;
                }
                else
                {
                    x += 20;
                    hitSprite.setTransform(Sprite.TRANS_NONE);
                }
            }
            // Because timer is not reset on entry, the 14 ticks hold only from timer 0; a hit that
            // lands when the idle count has reached 18 ends the stagger on the next tick.
            timer++;
            // The hit sprite steps every third tick, and the stagger lasts 14 ticks.
            if (timer % 3 == 0)
            {
                hitSprite.nextFrame();
            }
            if (timer > 13)
            {
                timer = 0;
                actionReady = true;
                hitSprite.setVisible(false);
            }
        }
        else if (state == 0)
        {
            // The idle lasts 21 ticks from timer 0 before the dispatch runs again.
            if (currentFrames != idleFrames)
            {
                bodySprite.setFrameSequence(idleFrames);
                currentFrames = idleFrames;
            }
            timer++;
            if (timer > 20)
            {
                timer = 0;
                actionReady = true;
            }
        }
        else if (state == 2)
        {
            // Types 3 and 4 keep their attack frames through the volley. update() also stops
            // stepping bodySprite for them in state 2, so they hold the pose.
            if (bossType != 3 && bossType != 4 && currentFrames != idleFrames)
            {
                bodySprite.setFrameSequence(idleFrames);
                currentFrames = idleFrames;
            }
            // attacking latches the volley so it spawns once per attack. The state lasts 31 ticks
            // (timer > 30), and player.screenShaking stays true until it ends.
            if (!attacking)
            {
                // Each type builds a batch of BossAttack actors at fixed screen spots, and several
                // variants also place attacks on the player's current position. Each variant
                // passes its own int code and this boss to BossAttack.
                if (bossType == 0)
                {
                    // nextInt(20) > 10 holds for 9 of 20 values, so this first variant comes 45%
                    // of the time; types 1 and 2 use the same split.
                    if (random.nextInt(20) > 10)
                    {
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy(), 86, 92, 35, game.screenHeight - 80, 0, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy(), 86, 92, 150, game.screenHeight - 20, 0, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy(), 86, 92, 160, game.screenHeight - 80, 0, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy(), 86, 92, 40, game.screenHeight - 20, 0, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy(), 86, 92, game.player.x, game.player.y, 0, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy(), 86, 92, 250, game.screenHeight - 60, 0, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy(), 86, 92, 270, game.screenHeight - 20, 0, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy(), 86, 92, 130, game.screenHeight - 60, 0, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy(), 86, 92, 320, game.screenHeight - 80, 0, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy(), 86, 92, game.player.x, game.player.y, 0, this));
                        game.sprites.skillThuy = null;
                    }
                    else
                    {
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy2(), 125, 80, 35, game.screenHeight - 80, 1, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy2(), 125, 80, 150, game.screenHeight - 20, 1, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy2(), 125, 80, 160, game.screenHeight - 80, 1, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy2(), 125, 80, game.player.x, game.player.y, 1, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy2(), 125, 80, 10, game.screenHeight - 60, 1, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy2(), 125, 80, 250, game.screenHeight - 60, 1, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy2(), 125, 80, 270, game.screenHeight - 20, 1, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy2(), 125, 80, 130, game.screenHeight - 60, 1, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy2(), 125, 80, 320, game.screenHeight - 80, 1, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillThuy2(), 125, 80, game.player.x, game.player.y, 1, this));
                        game.sprites.skillThuy2 = null;
                    }
                }
                else if (bossType == 3)
                {
                    // The attack 5 volley is never used during region select; attack 4 is used
                    // instead.
                    if (random.nextInt(20) <= 10 && !game.stageSelectOpen)
                    {
                        // Chosen 11 in 20 while region select is closed.
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc2(), 53, 114, 160, game.screenHeight - 80, 5, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc2(), 53, 114, 40, game.screenHeight - 20, 5, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc2(), 53, 114, 10, game.screenHeight - 60, 5, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc2(), 53, 114, 250, game.screenHeight - 60, 5, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc2(), 53, 114, 270, game.screenHeight - 20, 5, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc2(), 53, 114, 130, game.screenHeight - 60, 5, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc2(), 53, 114, 320, game.screenHeight - 80, 5, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc2(), 53, 114, game.player.x, game.player.y, 5, this));
                        game.sprites.skillMoc2 = null;
                    }
                    else
                    {
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim1(), 154, 100, 35, game.screenHeight - 60, 4, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim1(), 154, 100, 150, game.screenHeight - 30, 4, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim1(), 154, 100, 160, game.screenHeight - 80, 4, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim1(), 154, 100, 40, game.screenHeight - 50, 4, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim1(), 154, 100, 320, game.screenHeight - 10, 4, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim1(), 154, 100, 240, game.screenHeight - 70, 4, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim1(), 154, 100, game.player.x, game.player.y, 4, this));
                        game.sprites.skillKim1 = null;
                    }
                }
                else if (bossType == 4)
                {
                    // A player within 70 px across and 40 px down gets a single close attack
                    // placed on the boss itself; otherwise nine attacks fall around the screen.
                    if (game.player.x > x - 70 && game.player.x < x + 70 && game.player.y > y - 40 && game.player.y < y + 40)
                    {
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillHoa2(), 169, 61, x, y, 9, this));
                        game.sprites.skillHoa2 = null;
                    }
                    else
                    {
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillHoa1(), 70, 158, 250, game.screenHeight - 10, 7, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillHoa1(), 70, 158, 270, game.screenHeight - 20, 7, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillHoa1(), 70, 158, game.player.x, game.player.y, 7, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillHoa1(), 70, 158, 90, game.screenHeight - 50, 7, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillHoa1(), 70, 158, 120, game.screenHeight - 60, 7, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillHoa1(), 70, 158, 200, game.screenHeight - 70, 7, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillHoa1(), 70, 158, 100, game.screenHeight - 80, 7, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillHoa1(), 70, 158, 60, game.screenHeight - 100, 7, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillHoa1(), 70, 158, game.player.x, game.player.y, 7, this));
                        game.sprites.skillHoa1 = null;
                    }
                }
                else if (bossType == 2)
                {
                    if (random.nextInt(20) > 10)
                    {
                        // Thirteen attacks: five around the player (its position and 30 px each
                        // way), seven fixed spots, and the player's position once more.
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc1(), 84, 94, game.player.x, game.player.y, 6, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc1(), 84, 94, game.player.x - 30, game.player.y, 6, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc1(), 84, 94, game.player.x + 30, game.player.y, 6, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc1(), 84, 94, game.player.x, game.player.y - 30, 6, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc1(), 84, 94, game.player.x, game.player.y + 30, 6, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc1(), 84, 94, 270, game.screenHeight - 20, 6, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc1(), 84, 94, 10, game.screenHeight - 40, 6, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc1(), 84, 94, 90, game.screenHeight - 50, 6, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc1(), 84, 94, 120, game.screenHeight - 60, 6, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc1(), 84, 94, 200, game.screenHeight - 70, 6, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc1(), 84, 94, 100, game.screenHeight - 80, 6, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc1(), 84, 94, 60, game.screenHeight - 100, 6, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillMoc1(), 84, 94, game.player.x, game.player.y, 6, this));
                    }
                    else
                    {
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim2(), 70, 90, 35, game.screenHeight - 80, 8, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim2(), 70, 90, 150, game.screenHeight - 20, 8, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim2(), 70, 90, 160, game.screenHeight - 80, 8, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim2(), 70, 90, 40, game.screenHeight - 20, 8, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim2(), 70, 90, 10, game.screenHeight - 60, 8, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim2(), 70, 90, 250, game.screenHeight - 60, 8, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim2(), 70, 90, 270, game.screenHeight - 20, 8, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim2(), 70, 90, 130, game.screenHeight - 60, 8, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim2(), 70, 90, 320, game.screenHeight - 80, 8, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillKim2(), 70, 90, game.player.x, game.player.y, 8, this));
                        game.sprites.skillKim2 = null;
                    }
                }
                else if (bossType == 1)
                {
                    if (random.nextInt(20) > 10)
                    {
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, 35, game.screenHeight - 80, 2, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, 150, game.screenHeight - 20, 2, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, 160, game.screenHeight - 80, 2, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, 40, game.screenHeight - 20, 2, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, 10, game.screenHeight - 60, 2, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, 250, game.screenHeight - 60, 2, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, 270, game.screenHeight - 20, 2, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, 130, game.screenHeight - 60, 2, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, 320, game.screenHeight - 80, 2, this));
                        // Screens wider than 240 px add ten more, at negative x, from 400 to 600,
                        // and one on the player; narrower screens get only the nine fixed spots.
                        if(game.screenWidth > 240){
                        	 game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, -20, game.screenHeight - 80, 2, this));
	                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, -30, game.screenHeight - 20, 2, this));
	                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, -39, game.screenHeight - 80, 2, this));
	                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, -50, game.screenHeight - 20, 2, this));
	                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, 400, game.screenHeight - 60, 2, this));
	                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, 600, game.screenHeight - 60, 2, this));
	                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, 450, game.screenHeight - 20, 2, this));
	                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, 500, game.screenHeight - 60, 2, this));
	                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, 550, game.screenHeight - 80, 2, this));
	                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho1(), 70, 110, game.player.x, game.player.y, 2, this));
                        }

                        game.sprites.skillTho1 = null;
                    }
                    else
                    {
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho2(), 174, 76, 35, game.screenHeight - 80, 3, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho2(), 174, 76, 150, game.screenHeight - 20, 3, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho2(), 174, 76, 160, game.screenHeight - 80, 3, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho2(), 174, 76, game.player.x, game.player.y, 3, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho2(), 174, 76, 10, game.screenHeight - 60, 3, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho2(), 174, 76, 250, game.screenHeight - 60, 3, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho2(), 174, 76, 270, game.screenHeight - 20, 3, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho2(), 174, 76, 130, game.screenHeight - 60, 3, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho2(), 174, 76, 320, game.screenHeight - 80, 3, this));
                        game.mapRenderer.actors.addElement(new BossAttack(game.sprites.getSkillTho2(), 174, 76, game.player.x, game.player.y, 3, this));
                        game.sprites.skillTho2 = null;
                    }
                }
                game.player.screenShaking = true;
                attacking = true;
            }
            timer++;
            if (timer > 30)
            {
                timer = 0;
                attacking = false;
                game.player.screenShaking = false;
                actionReady = true;
            }
        }
        else if (state == 3)
        {
            // Toggles mapRenderer.fadeMode between 1 and 2 each tick while the attack sequence is on
            // its first entry, at most 10 times. Any other tick resets phase to 0.
            if (bodySprite.getFrame() == 0 && flashCount < 10)
            {
                flashCount++;
                if (game.mapRenderer.fadeMode == 2)
                {
                    game.mapRenderer.fadeMode = 1;
                }
                else
                {
                    game.mapRenderer.fadeMode = 2;
                }
            }
            else
            {
                game.mapRenderer.fadeMode = 0;
            }
            // setFrameSequence restarts at entry 0, which the flash test above looks for.
            if (currentFrames != attackFrames)
            {
                currentFrames = attackFrames;
                bodySprite.setFrameSequence(attackFrames);
            }
            // Every non-null effect is shown, including type 0's small orb, which the loop below
            // then hides with the rest.
            for (int i = 0; i < 5; i++)
            {
                if (effectSprites[i] != null)
                {
                    effectSprites[i].setVisible(true);
                }
            }

            timer++;
            // The charge lasts 16 ticks from timer 0; the dispatch then resets hitCount and starts
            // the volley.
            if (timer > 15)
            {
                timer = 0;
                for (int i = 0; i < 5; i++)
                {
                    if (effectSprites[i] != null)
                    {
                        effectSprites[i].setVisible(false);
                    }
                }

                actionReady = true;
                // fadeMode is forced back to 0 so the charge never ends in the middle of a flash.
                game.mapRenderer.fadeMode = 0;
            }
        }
        else if (state == 6)
        {
            timer++;
            if (currentFrames != spawnFrames)
            {
                bodySprite.setFrameSequence(spawnFrames);
                currentFrames = spawnFrames;
            }
            // Checked every 11 ticks. Spawning ends only if that check finds bodySprite on index 2,
            // the last spawn frame; otherwise it waits another 11.
            if (timer > 10)
            {
                timer = 0;
                if (bodySprite.getFrame() == 2)
                {
                    actionReady = true;
                }
            }
        }
        else if (state == 5)
        {
            // The spawn frames are reinstalled for the death, which keeps checkPlayerHit from
            // running again. The change of currentFrames starts the closing scene, "end" followed
            // by name, only once.
            timer++;
            if (currentFrames != spawnFrames)
            {
                bodySprite.setFrameSequence(spawnFrames);
                currentFrames = spawnFrames;
                if (name.length() > 1)
                {
                    game.dialogBox.startScene((new StringBuffer()).append("end").append(name).toString());
                }
            }
            // Every 51 ticks the body steps one frame and the inherited sprite's frame is tested.
            // At index 0 that sprite is hidden and the flag for name is set; a name other than the
            // five listed sets none.
            if (timer > 50)
            {
                timer = 0;
                bodySprite.nextFrame();
                if (sprite.getFrame() == 0)
                {
                    sprite.setVisible(false);
                    if (name.equals("thuy"))
                    {
                        game.thuyWon = true;
                    }
                    else if (name.equals("kim"))
                    {
                        game.kimWon = true;
                    }
                    else if (name.equals("moc"))
                    {
                        game.mocWon = true;
                    }
                    else if (name.equals("hoa"))
                    {
                        game.hoaWon = true;
                    }
                    else if (name.equals("tho"))
                    {
                        game.thoWon = true;
                    }
                    // The flags live on game, so wins from earlier bosses count toward the final
                    // scene.
                    if (game.hoaWon && game.kimWon && game.mocWon && game.thuyWon && game.thoWon)
                    {
                        game.dialogBox.startScene("endgame");
                    }
                    else
                    {
                        game.dialogBox.startScene("bossdie");
                        game.player.x = -100;
                    }
                }
            }
        }
        // Hit detection is skipped while spawning, dying, charging and, for types 3 and 4,
        // attacking, since those hold spawnFrames or attackFrames; types 0 to 2 install idleFrames
        // in state 2 and stay checkable.
        if (currentFrames != spawnFrames && currentFrames != attackFrames)
        {
            checkPlayerHit();
        }
    }

    /**
     * mapX and mapY are offsets added to world positions; mapY reaches only hitSprite, and the
     * other sprites use y as it is.
     */
    public final void update(int mapX, int mapY)
    {
        frameCounter++;
        // Effect sprites follow the boss every second update. frameCounter cycles 0 to 4, so
        // bodySprite and the orb step every fifth update.
        if (frameCounter % 2 == 0 && effectSprites[0] != null)
        {
            // Type 0 places its two effects 20 px left and right of the body's left edge and 30 px
            // above the point 10 px below the body's top.
            if (bossType == 0)
            {
                effectSprites[0].setPosition((x + mapX) - bodySprite.getWidth() / 2 - 20, (y - bodySprite.getHeight()) - 30);
                effectSprites[0].nextFrame();
                effectSprites[1].setPosition((x + mapX) - bodySprite.getWidth() / 2 + 20, (y - bodySprite.getHeight()) - 30);
                effectSprites[1].nextFrame();
            }
            else if (bossType == 1 || bossType == 3)
            {
                // This centres the effect on the body sprite's centre, since the body spans from y
                // - 10 - height to y - 10.
                effectSprites[0].setPosition((x + mapX) - effectSprites[0].getWidth() / 2, y - effectSprites[0].getHeight() / 2 - bodySprite.getHeight() / 2 - 10);
                effectSprites[0].nextFrame();
            }
        }
        if (frameCounter > 4)
        {
            frameCounter = 0;
            if (effectSprites[2] != null)
            {
                // The orb jitters by -10 to 9 px on each axis around a point on the body's left
                // edge, 10 px below its top.
                effectSprites[2].setPosition((x + mapX) - bodySprite.getWidth() / 2 + game.random.nextInt(20) - 10, (y - bodySprite.getHeight()) + game.random.nextInt(20) - 10);
                effectSprites[2].nextFrame();
            }
            if (state != 2 || bossType != 3 && bossType != 4)
            {
                bodySprite.nextFrame();
            }
        }
        // updateState runs after animation stepping and before positioning, so moves and knockback
        // made in this call are placed in the same update.
        try
        {
            updateState();
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        // The hit sprite sits on the player's side. With the player on the right, its right edge
        // meets the boss sprite's right edge; otherwise it starts 20 px left of x.
        if (game.player.x > x)
        {
            hitSprite.setPosition((x + mapX) - hitSprite.getWidth() + bodySprite.getWidth() / 2, (y - bodySprite.getHeight() / 2 - hitSprite.getHeight()) + mapY);
        }
        else
        {
            hitSprite.setPosition((x + mapX) - 20, (y - bodySprite.getHeight() / 2 - hitSprite.getHeight()) + mapY);
        }
        // x is the boss's horizontal centre and y its foot line; bodySprite's bottom sits 10 px
        // above y.
        bodySprite.setPosition((x + mapX) - bodySprite.getWidth() / 2, y - bodySprite.getHeight() - 10);
        sprite.setPosition((x + mapX) - sprite.getWidth() / 2, y - sprite.getHeight());
    }
}
