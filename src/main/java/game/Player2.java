/*
 * Runs the player character: key input, walking, a staged sword combo, energy-costed skills,
 * damage intake, knockback, recovery and the drawing of body, weapon and effects. Input methods
 * (handleActionKey, handleKeyPress, attackAction, moveAction, updateMovement) mostly set state,
 * attackStage, actionType and flags. update advances counters, steps or ends the current
 * animation, flies the knockback arc and moves the slash, dust and projectile sprites. render
 * paints everything and calls drawAttackFrames, which also moves y, restores canAct, launches the
 * projectile and calls spawnHitEffects on chosen frames, so drawing changes game state too. Five
 * health pools, potions and energy are public fields the screen reads and writes, and skills
 * append attack actors to screen.mapRenderer.actors.
 */
package game;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.BossAttack;
import unnamed.FloatingNumber;

public final class Player2 extends Actor {

    // health of each of the five elements
    public int healthKim = 0;
    /**
     * In this class each pool is lowered by takeHit for its element number, and healthMoc also by
     * the dust tick in update. update's state 6 branch refills the first pool found at or below 0
     * to maxHealth.
     */
    public int healthThuy = 0;
    public int healthHoa = 0;
    public int healthTho = 0;
    public int healthMoc = 0;
    // energy spent by skills, capped at 100
    public int energy = 0;
    // kills toward the next level-up
    private int killsThisLevel = 0;
    /**
     * Used both as the cap for takeHit's regeneration and as the refill value after a knockdown.
     * It is a double, so every use casts it to int, giving 1000.
     */
    public double maxHealth = 1000.0;
    /**
     * Potion counts, item ids 18 to 23. Each energy potion buys energyGain energy in
     * refillEnergy.
     */
    public int energyPotions;
    /**
     * takeHit spends these potions on a pool other than the one in their own name, chosen by
     * screen.mapElement: on 1 thoPotions feed healthKim, on 2 thuyPotions feed healthMoc, on 3
     * kimPotions feed healthThuy, on 4 mocPotions feed healthHoa and on 5 hoaPotions feed
     * healthTho.
     */
    public int kimPotions;
    public int mocPotions;
    public int thuyPotions;
    public int hoaPotions;
    public int thoPotions;
    /**
     * Combo sheets, each cut into 4 equal columns. Stage 1 uses chemImage1 and update swaps in
     * chemImage2 to chemImage5 as stages 2 to 5 begin. startAttackState also uses chemImage3 for
     * actions 5 to 8.
     */
    private Image chemImage1, chemImage2, chemImage3, chemImage4, chemImage5;
    private Image runImage;
    /**
     * Set only by loadAttackImages and null until that method gets id 15, 16 or 17.
     * drawAttackFrames cuts weapon regions from it in idle, run, combo, leap and hit states, and
     * passing a null image to Graphics.drawRegion throws NullPointerException.
     */
    public Image weaponImage;
    private Image effectImage;
    public Image shadowImage;
    private Image hitImage, jumpImage;
    /**
     * The shared screen, read for sprites, shop equipment, map element, screen height and view
     * offset. It is written for HUD strings, dialog flags, map number, inGame and
     * mapRenderer.fadeMode.
     */
    public GameScreen screen;
    /**
     * Per-frame offset tables for the weapon in idle and run poses, and region rectangles for the
     * luuAnh and skill2 sheets, all indexed by sprite frame or a fixed entry.
     */
    private FrameData frameData;
    public Sprite projectileSprite, slashSprite;
    public Random random;
    /**
     * Right limit for x. Walking, combo lunges and knockback all check against it. While it is 0
     * none of those checks allow a move to the right.
     */
    public int maxX = 0;
    // skill slot ids
    private int[] skillSlots = new int[]{0, 1, 2, 3};
    // 0 idle, 1 run, 2 combo, 3 skill, 4 hit, 5 knocked back, 6 down
    public int state = 0;
    /**
     * Shared frame counter. Each state branch in update resets it when its own threshold passes,
     * so a count left over from one state carries into the next.
     */
    public int tick = 0;
    /**
     * 1 faces right and 0 faces left. Drawing offsets, lunges, projectile direction and knockback
     * direction all branch on it, and takeHit turns it toward the attacker.
     */
    public int facing = 0;
    /**
     * Scratch x for the idle weapon in drawAttackFrames. It is kept between calls, so a facing
     * value other than 0 or 1 reuses the last computed position.
     */
    private int drawX = 0;
    /**
     * Combo stage: 0 when no combo runs, 1 to 5 for the chem sheets. moveAction and updateMovement
     * move the player only at stage 0, and takeHit resets it to 0 on any hit it accepts.
     */
    public int attackStage = 0;
    /**
     * Buffered combo presses. update reads both when the current combo sheet wraps to index 0 to
     * decide the next stage, and clears them as it advances.
     */
    private boolean queuedStep1 = false;
    private boolean queuedStep2 = false;
    // draw offset of the shadow under the feet, depends on facing
    private int offsetX = -10;
    private int offsetY = -4;
    /**
     * True while a state 3 skill animation plays. It blocks combo input, movement and every
     * incoming hit in takeHit. update clears it when the skill's frame sequence wraps to index 0.
     */
    public boolean attacking = false;
    /**
     * 1 slash, 2 projectile, and 4, 5, 7 and 11 for the other skill keys. The drawing and spawning
     * code also handles 3, 6, 8, 9, 10 and 12. Those values reach it only when set from outside
     * this class, since every key path here passes 4, 5, 7 or 11.
     */
    public int actionType = 0;
    /**
     * Ground y, saved by updateMovement each call that reaches its movement code and by state 6 in
     * update. render draws the shadow at it, and the leap skill snaps y back to it on its last
     * frame.
     */
    private int baseY = 0;
    /**
     * Set whenever spawnHitEffects runs and by the leap's last frame; update clears it when a
     * skill ends. It is public and is not read in this class.
     */
    public boolean screenShaking = false;
    /**
     * Vertical limits for held-key movement in updateMovement. Up must stay above minY + speed/2
     * and down below maxY − speed/2. Both start at 10, so neither direction moves until they are
     * set.
     */
    public int minY = 10;
    public int maxY = 10;
    /**
     * Set by takeHit for a hit that neither knocks down nor empties the pool. updateMovement turns
     * it into state 4, and update clears it when the hit pose ends.
     */
    private boolean hurt = false;
    /**
     * Set by takeHit on the third hit in a window or an emptied pool. updateMovement starts the
     * state 5 knockback from it, or clears it when hurt, attacking or a combo stage blocks the
     * start.
     */
    public boolean dying = false;
    public Sprite hitSprite;
    // jumping physics
    private int jumpStartY = 0;
    private int jumpStartX = 0;
    /**
     * Signed horizontal offset along the arc. update adds 3 × jumpDir each call, starting from 1,
     * and the landing code resets it to 1.
     */
    private int jumpTime = 1;
    /**
     * Launch speed in the arc formula: 17 for the first flight, 10 for the rebound. A lower value
     * makes a shorter, lower arc.
     */
    private int jumpSpeed = 17;
    /**
     * Marks that the first landing has happened, so the next landing ends the flight in state 6.
     */
    private boolean rebounding = false;
    private int jumpY;
    /**
     * Counts updates while slashSprite is visible. The constructor sets 200 and each slash cast
     * resets it to 0, and the slash hides once the count passes 200.
     */
    public int slashTimer = 0;
    /**
     * 1 sends the projectile right in update; any other value sends it left. drawAttackFrames sets
     * it at launch from facing.
     */
    private int projectileDir = 0;
    /**
     * Threshold for state 6's counter. It starts at 60, drops to 10 after the first step and is 30
     * for every later step.
     */
    private int landDelay = 60;
    /**
     * One-shot guard for spawnHitEffects within a cast. updateMovement clears it when it returns
     * the player to idle at stage 0.
     */
    public boolean effectsSpawned = false;
    private int jumpDir = -2;
    /**
     * Read through isShopPromptShown. hideShopPrompt sets it to false, and no code here sets it to
     * true.
     */
    private boolean shopPromptShown = false;
    /**
     * Projectile position, fixed at cast 100 px to the facing side of x and at the cast's y.
     * update moves projX by 6 per call only while the projectile sprite is visible.
     */
    private int projX;
    private int projY;
    /**
     * Gate for every skill key, cleared when a skill is cast. It returns to true through the slash
     * timeout in update, the projectile launch and the leap's last index in drawAttackFrames, and
     * resetState. For skills 5, 7 and 11 resetState is the only one of these.
     */
    public boolean canAct = true;
    /**
     * Stored for callers through setElement and getElementName; nothing else here reads it.
     */
    private String elementName = "";
    private boolean skill3Pending = true;
    /**
     * Counts updates, and on passing 60 it clears hitCount. Knockdown through repeated hits
     * therefore needs three hits inside one such window.
     */
    private int hitWindowTimer;
    /**
     * Hits taken in the current window. Any force above 1 in takeHit preloads it, and a knockdown
     * resets it to 0.
     */
    private int hitCount;
    /**
     * While visible, update advances it, takes 10 from healthMoc every 50 of its ticks and hides
     * it after 200. It is public and nothing in this class shows it.
     */
    public Sprite dustSprite;
    private int dustTimer;
    /**
     * FloatingNumber popups from takeHit and the dust tick. render updates and draws each one and
     * removes those no longer visible.
     */
    private Vector effects;
    /**
     * Loop scratch for render's effects pass, kept as a field.
     */
    private FloatingNumber floatNumber;
    /**
     * Counts updates while speed is below 5. After 101 of them speed returns to 5 and the counter
     * restarts.
     */
    private int slowTimer;
    /**
     * Pixels per call for horizontal movement. Vertical movement uses speed / 2 in integer
     * division, which is 2 at the default 5.
     */
    public int speed = 5;
    // core stats and the two maps where a kill drops equipment
    private int baseAttack = 50;
    /**
     * Base of the damage the player takes per hit in takeHit, before defenseBonus is subtracted
     * and 0 to 3 is added at random.
     */
    private int incomingDamage = 50;
    /**
     * Sum written by recalcDefenseBonus, 0 until that runs. takeHit subtracts it from
     * incomingDamage.
     */
    private int defenseBonus;
    private int firstDropMap;
    private int secondDropMap;
    // energy restored per charge
    private int energyGain = 0;
    private int regenRate = 0;
    /**
     * Written by handleActionKey on every call. When true, handleKeyPress accepts its 2xx skill
     * codes; combo codes ignore it.
     */
    private boolean digitsAreGameKeys;
    // skill readiness states
    private boolean skillThreeReady = false;
    private boolean skillTwoReady = false;
    private boolean skillOneReady = false;
    /**
     * True from a level-up until render has played out all three level-up sprites and nulled them.
     */
    private boolean levelUpEffect = false;
    /**
     * Loaded by checkLevelUp only when null, then shown and advanced by render. render nulls each
     * one when its animation wraps.
     */
    private Sprite levelUpSprite1, levelUpSprite2, levelUpSprite3;
    /**
     * Player level. It raises getAttackPower for weapons 15 to 17 and sets checkLevelUp's
     * threshold of 5 × level kills.
     */
    private int level = 1;
    /**
     * Starts at 6 so the first render of a level-up effect advances the sprites at once instead of
     * waiting three calls.
     */
    private int levelFxTick = 6;
    /**
     * Extra upward shift for levelUpSprite3, growing 5 px per render step and reset when that
     * sprite finishes.
     */
    private int levelFxOffset = 0;
    /**
     * Held for callers through setSkillStrike and getSkillStrike; resetState sets it to 0.
     */
    private int skillStrike = 0;


    /**
     * Starts idle at x 100, 70 px above the screen bottom, facing right, with the hit, slash,
     * projectile and dust sprites hidden. slashTimer starts at 200, already past the slash
     * timeout. weaponImage and effectImage stay null here, so loadAttackImages must run with a
     * weapon id before render reaches drawAttackFrames.
     */
    public Player2(GameScreen screen) {
        // 35 is the idle frame width; every place that restores the idle sheet uses the same 35
        // with the full sheet height.
        super(screen.sprites.dung, 35, screen.sprites.dung.getHeight(), 5);
        this.sprite.setTransform(Sprite.TRANS_NONE);
        this.facing = 1;
        this.screen = screen;
        this.frameData = new FrameData();
        this.x = 100;
        this.y = screen.screenHeight - 70;
        this.hitSprite = new Sprite(screen.sprites.getHitBot(), 87, 66);
        this.hitSprite.setVisible(false);
        this.projectileSprite = new Sprite(this.screen.sprites.flyEffect, 46, 70);
        this.slashSprite = new Sprite(this.screen.sprites.effectSkill3, 86, 70);
        this.chemImage1 = screen.loadImage("/image/actor/chem1.ahk");
        this.chemImage2 = screen.loadImage("/image/actor/chem2.ahk");
        this.chemImage3 = screen.loadImage("/image/actor/chem3.ahk");
        this.chemImage4 = screen.loadImage("/image/actor/chem4.ahk");
        this.chemImage5 = screen.loadImage("/image/actor/chem5.ahk");
        this.runImage = screen.loadImage("/image/actor/chay.ahk");
        this.shadowImage = screen.loadImage("/image/actor/bongduoichan.ahk");
        this.hitImage = screen.loadImage("/image/actor/hit.ahk");
        this.jumpImage = screen.loadImage("/image/actor/bay.ahk");
        this.dustSprite = new Sprite(screen.sprites.getEffCho(), 37, 48);
        this.dustSprite.setVisible(false);
        this.slashSprite.setVisible(false);
        this.slashTimer = 200;
        this.projectileSprite.setVisible(false);
        this.random = new Random();
        this.effects = new Vector();
    }

    /**
     * Called once per kill. killsThisLevel counts within the current level, so its energy bonus
     * comes on every third kill since the last level-up.
     */
    public final void checkLevelUp() { // increase level / energy naturally
        ++this.killsThisLevel;
        // Each bonus adds 1 energy capped at 100. refillEnergy, by contrast, adds energyGain with
        // no cap.
        if (this.killsThisLevel % 3 == 0) {
            ++this.energy;
            if (this.energy >= 100) {
                this.energy = 100;
            }
        }

        // The level rises when kills pass 5 × level. Example: level 1 levels on the sixth kill,
        // and level 3 needs sixteen.
        if (this.killsThisLevel > 5 * this.level) {
            this.killsThisLevel = 0;
            ++this.level;
            this.levelUpEffect = true;
            // A sprite left non-null by an unfinished effect is reused at its current frame, not
            // reloaded, so a quick second level-up continues the old animation.
            if (this.levelUpSprite1 == null) {
                try {
                    this.levelUpSprite1 = new Sprite(Image.createImage("/image/actor/LvUp1.png"), 75, 76);
                    this.levelUpSprite1.setVisible(false);
                    // Parked at −1000 so nothing shows before render positions it relative to the
                    // player.
                    this.levelUpSprite1.setPosition(-1000, 0);
                } catch (IOException ex) {
                }
            }

            if (this.levelUpSprite2 == null) {
                try {
                    this.levelUpSprite2 = new Sprite(Image.createImage("/image/actor/LvUp2.png"), 75, 21);
                    this.levelUpSprite2.setVisible(false);
                    this.levelUpSprite2.setPosition(-1000, 0);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            if (this.levelUpSprite3 == null) {
                try {
                    this.levelUpSprite3 = new Sprite(Image.createImage("/image/actor/LvUp3.png"), 60, 32);
                    this.levelUpSprite3.setVisible(false);
                    this.levelUpSprite3.setPosition(-1000, 0);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the weapon and effect sheets for weapon id 15, 16 or 17; id 16 loads the kiem3 files
     * and 17 the kiem2 files. Both fields are cleared first, so any other id leaves them null.
     */
    public final void loadAttackImages(int id) { // load 2 images
        this.weaponImage = null;
        this.effectImage = null;
        if (id == 15) {
            this.weaponImage = this.screen.loadImage("/image/actor/kiem1.ahk");
            this.effectImage = this.screen.loadImage("/image/actor/effChem1.ahk");
        } else if (id == 16) {
            this.weaponImage = this.screen.loadImage("/image/actor/kiem3.ahk");
            this.effectImage = this.screen.loadImage("/image/actor/effChem3.ahk");
        } else if (id == 17) {
            this.weaponImage = this.screen.loadImage("/image/actor/kiem2.ahk");
            this.effectImage = this.screen.loadImage("/image/actor/effChem2.ahk");
        }
        // Asks the VM to collect garbage after the swap, so the old sheets can be reclaimed while
        // no field refers to them.
        Runtime.getRuntime().gc();
    }

    /**
     * Only stored; resetState returns it to 0.
     */
    public final void setSkillStrike(int n) {
        this.skillStrike = n;
    }

    public final int getSkillStrike() {
        return this.skillStrike;
    }

    // health restored per charge when the player is hit
    public final void setRegenRate(int n) {
        this.regenRate = n;
    }

    /**
     * The three ready flags gate key 57/211 (one), 35/212 (two) and 42/209 (three). A press while
     * a flag is false opens the skill dialog with accountId 11, 10 or 9, whatever the energy.
     */
    public final boolean isSkillOneReady() {
        return skillOneReady;
    }

    public final boolean isSkillTwoReady() {
        return skillTwoReady;
    }

    public final boolean isSkillThreeReady() {
        return skillThreeReady;
    }


    public final void setSkillOneReady(boolean ready) { // toggle skill in the player
        skillOneReady = ready;
    }

    public final void setSkillTwoReady(boolean ready) { // toggle skill in the player
        skillTwoReady = ready;
    }

    public final void setSkillThreeReady(boolean ready) {
        skillThreeReady = ready;
    }

    public final void setEnergyGain(int energyGain) {
        this.energyGain = energyGain;
    }

    /**
     * Base for getAttackPower, which adds a weapon bonus plus level only for weapon ids 15 to 17.
     */
    public final void setBaseAttack(int baseAttack) {
        this.baseAttack = baseAttack;
    }

    public final void setIncomingDamage(int incomingDamage) {
        this.incomingDamage = incomingDamage;
    }

    /**
     * Also sets checkLevelUp's threshold, 5 × level, without resetting killsThisLevel.
     */
    public final void setLevel(int n) {
        this.level = n;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setFirstDropMap(int n) {
        this.firstDropMap = n;
    }

    public final void setSecondDropMap(int n) {
        this.secondDropMap = n;
    }

    public final int getFirstDropMap() {
        return this.firstDropMap;
    }

    public final int getSecondDropMap() {
        return this.secondDropMap;
    }

    /**
     * Restores the knockback markers (jumpDir −2, jumpStartY 0, jumpSpeed 17), so the next
     * knockback captures a fresh origin. hurt, dying, queued combo presses and rebounding are left
     * as they are.
     */
    public final void resetState() { // clears action and jump state
        this.state = 0;
        this.attackStage = 0;
        this.attacking = false;
        this.actionType = 0;
        // For skills 5, 7 and 11 this is the only path here that sets canAct back to true.
        this.canAct = true;
        this.skillStrike = 0;
        this.jumpStartY = 0;
        this.jumpStartX = 0;
        this.jumpTime = 1;
        this.jumpSpeed = 17;
        this.jumpDir = -2;
    }

    /**
     * Acts only when getGameAction returns 0 for every code 48 to 57, the MIDP digit key codes. In
     * that case digitsAreGameKeys is cleared; otherwise only digitsAreGameKeys is set, which
     * handleKeyPress needs before its skill keys. Every skill needs energy strictly above 30 and costs 30.
     */
    public final void handleActionKey(int keyCode) { // key pressed
        if (this.screen.getGameAction(48) == 0 && this.screen.getGameAction(49) == 0 && this.screen.getGameAction(50) == 0 && this.screen.getGameAction(51) == 0 && this.screen.getGameAction(52) == 0 && this.screen.getGameAction(53) == 0 && this.screen.getGameAction(54) == 0 && this.screen.getGameAction(55) == 0 && this.screen.getGameAction(56) == 0 && this.screen.getGameAction(57) == 0) {
            this.digitsAreGameKeys = false;
            // The minimum is 31 energy. After paying 30, refillEnergy may top up from a charge.
            if (keyCode == 49 && this.canAct) {
                if (this.energy > 30) {
                    // The projectile cannot be recast while a shot is still visible; energy is
                    // left untouched in that case.
                    if (!this.projectileSprite.isVisible()) {
                        this.energy -= 30;
                        this.refillEnergy();
                        this.canAct = false;
                        // The skill2 actor sheet has 7 columns. The 11-entry sequence repeats
                        // index 3 twice and index 6 four times, and update steps it every 2 calls,
                        // so the cast lasts 22 updates before the wrap ends it.
                        this.sprite.setImage(this.screen.sprites.getSkill2Actor(), this.screen.sprites.getSkill2Actor().getWidth() / 7, this.screen.sprites.getSkill2Actor().getHeight());
                        this.sprite.setFrameSequence(new int[]{0, 1, 2, 3, 3, 4, 5, 6, 6, 6, 6});
                        this.attacking = true;
                        this.actionType = 2;
                        if (this.facing == 1) {
                            // projX and projY stay at these cast values until drawAttackFrames
                            // makes the projectile visible at sequence index 10. From there update
                            // moves it 6 px per call and hides it once it is more than 200 past x:
                            // 101 px more, or 17 updates if x stays still.
                            this.projX = this.x + 100;
                        } else {
                            this.projX = this.x - 100;
                        }

                        this.projY = this.y;
                        this.state = 3;
                    }
                }
            } else if (keyCode == 51 && this.canAct) {
                // The slash has no body animation. It only shows slashSprite, which update
                // advances every second call, centres on the player and hides after slashTimer
                // passes 200, then restores canAct.
                if (this.energy > 30) {
                    this.slashSprite.setVisible(true);
                    this.slashTimer = 0;
                    this.actionType = 1;
                    this.canAct = false;
                    this.energy -= 30;
                    this.refillEnergy();
                }
            } else if (keyCode == 55 && this.canAct) {
                // Leap skill: startAttackState(4) loads the 6-column skill1 sheet.
                // drawAttackFrames then lifts and lowers y by index and spawns the hit effects on
                // the last index.
                if (this.energy > 30) {
                    this.attackStage = 0;
                    this.canAct = false;
                    this.actionType = 4;
                    this.energy -= 30;
                    this.refillEnergy();
                    this.startAttackState(4);
                }
            } else if (keyCode == 42 && this.canAct) {
                // The cast needs both energy and skillThreeReady. The dialog test below is
                // separate, so an unready press opens the dialog whatever the energy, and a ready
                // press with 30 or less energy does nothing.
                if (this.energy > 30 && this.skillThreeReady) {
                    this.actionType = 11;
                    this.attackStage = 0;
                    this.energy -= 30;
                    this.refillEnergy();
                    this.startAttackState(11);
                    this.canAct = false;
                    // startAttackState(11) keeps the current image and restarts at index 0.
                    // Setting the idle sheet here is what the getEffectBossThuy overlay in
                    // drawAttackFrames is drawn over.
                    this.sprite.setImage(this.screen.sprites.dung, 35, this.screen.sprites.dung.getHeight());
                }

                if (!this.skillThreeReady) {
                    this.screen.skillDialogOpen = true;
                    this.screen.accountId = 9;
                }
            } else if (keyCode == 35 && this.canAct) {
                if (this.energy > 30 && this.skillTwoReady) {
                    this.actionType = 7;
                    this.attackStage = 0;
                    this.energy -= 30;
                    this.refillEnergy();
                    this.startAttackState(7);
                    // startAttackState(7) has just loaded chemImage3, and this replaces it with
                    // the idle sheet.
                    this.sprite.setImage(this.screen.sprites.dung, 35, this.screen.sprites.dung.getHeight());
                    this.canAct = false;
                }

                if (!this.skillTwoReady) {
                    this.screen.skillDialogOpen = true;
                    this.screen.accountId = 10;
                }
            } else if (keyCode == 57 && this.canAct) {
                // Same shape as the other skill keys: energy and skillOneReady to cast, the dialog
                // with accountId 11 when not ready.
                if (this.energy > 30 && this.skillOneReady) {
                    this.actionType = 5;
                    this.attackStage = 0;
                    this.energy -= 30;
                    this.refillEnergy();
                    this.startAttackState(5);
                    this.sprite.setImage(this.screen.sprites.dung, 35, this.screen.sprites.dung.getHeight());
                    this.canAct = false;
                }

                if (!this.skillOneReady) {
                    this.screen.skillDialogOpen = true;
                    this.screen.accountId = 11;
                }
            }
        } else {
            // With digitsAreGameKeys true the key is not handled here. handleKeyPress will accept
            // its 2xx codes instead.
            this.digitsAreGameKeys = true;
        }
    }

    /**
     * Reads weapon slot 5 of the shop equipment. Ids 15, 16 and 17 add 10, 20 or 30 plus level to
     * baseAttack, and any other value returns baseAttack alone. Example: baseAttack 50, id 16,
     * level 3 gives 73.
     */
    public final int getAttackPower() { // get atk power
        if (this.screen.shopScreen.getEquip()[5] == 15) return this.baseAttack + 10 + this.level;
        else if (this.screen.shopScreen.getEquip()[5] == 16) return this.baseAttack + 20 + this.level;
        else if (this.screen.shopScreen.getEquip()[5] == 17) return this.baseAttack + 30 + this.level;
        else return this.baseAttack;
    }

    /**
     * Each of shop slots 0 to 4 adds 1, 3 or 5 for its three item ids in ascending order: slot 0
     * ids 3 to 5, slot 1 ids 12 to 14, slot 2 ids 6 to 8, slot 3 ids 0 to 2, slot 4 ids 9 to 11.
     * Any other value, including negatives, adds 0, so the total runs from 0 to 25. Example: slot
     * 0 = 4 and slot 3 = 2 give 3 + 5 = 8. takeHit subtracts this total from each hit.
     */
    public final void recalcDefenseBonus() {
        this.defenseBonus = 0;
        int hatBonus = 0;
        int armourBonus = 0;
        int gloveBonus = 0;
        int shoeBonus = 0;
        int ringBonus = 0;
        if (this.screen.shopScreen.getEquip()[0] >= 0) {
            if (this.screen.shopScreen.getEquip()[0] == 3) {
                hatBonus = 1;
            } else if (this.screen.shopScreen.getEquip()[0] == 4) {
                hatBonus = 3;
            } else if (this.screen.shopScreen.getEquip()[0] == 5) {
                hatBonus = 5;
            }
        } else {
            hatBonus = 0;
        }

        if (this.screen.shopScreen.getEquip()[1] >= 0) {
            if (this.screen.shopScreen.getEquip()[1] == 12) {
                armourBonus = 1;
            } else if (this.screen.shopScreen.getEquip()[1] == 13) {
                armourBonus = 3;
            } else if (this.screen.shopScreen.getEquip()[1] == 14) {
                armourBonus = 5;
            }
        } else {
            armourBonus = 0;
        }

        if (this.screen.shopScreen.getEquip()[2] >= 0) {
            if (this.screen.shopScreen.getEquip()[2] == 6) {
                gloveBonus = 1;
            } else if (this.screen.shopScreen.getEquip()[2] == 7) {
                gloveBonus = 3;
            } else if (this.screen.shopScreen.getEquip()[2] == 8) {
                gloveBonus = 5;
            }
        } else {
            gloveBonus = 0;
        }

        if (this.screen.shopScreen.getEquip()[3] >= 0) {
            if (this.screen.shopScreen.getEquip()[3] == 0) {
                shoeBonus = 1;
            } else if (this.screen.shopScreen.getEquip()[3] == 1) {
                shoeBonus = 3;
            } else if (this.screen.shopScreen.getEquip()[3] == 2) {
                shoeBonus = 5;
            }
        } else {
            shoeBonus = 0;
        }

        if (this.screen.shopScreen.getEquip()[4] >= 0) {
            if (this.screen.shopScreen.getEquip()[4] == 9) {
                ringBonus = 1;
            } else if (this.screen.shopScreen.getEquip()[4] == 10) {
                ringBonus = 3;
            } else if (this.screen.shopScreen.getEquip()[4] == 11) {
                ringBonus = 5;
            }
        } else {
            ringBonus = 0;
        }

        // takeHit reads only this stored sum. After equipment changes this method must run again
        // before hits reflect the new items.
        this.defenseBonus = hatBonus + armourBonus + gloveBonus + shoeBonus + ringBonus;
    }

    public final void setElement(String elementName) {
        this.elementName = elementName;
    }

    public final String getElementName() {
        return this.elementName;
    }

    /**
     * Paints in back-to-front order: shadow, level-up sprites 2 and 3, body, level-up sprite 1,
     * projectile, drawAttackFrames overlays, hit flash, dust, slash, then floating numbers. camX
     * and camY are the view offsets added to x and y for the sprites this method positions.
     */
    public final void render(Graphics g, int camX, int camY) {
        // Only affects primitives drawn later with g; Graphics.drawImage and drawRegion ignore the
        // current colour.
        g.setColor(255, 0, 0);
        if (this.levelUpEffect) {
            if (this.levelUpSprite3 != null) {
                this.levelUpSprite3.setVisible(true);
            }

            if (this.levelUpSprite1 != null) {
                this.levelUpSprite1.setVisible(true);
            }

            // Level-up sprites step once every three render calls: the counter counts 0, 1, 2 and
            // steps when it reaches 3, and its starting value of 6 makes the first step immediate.
            ++this.levelFxTick;
            if (this.levelFxTick > 2) {
                this.levelFxTick = 0;
                if (this.levelUpSprite1 != null) {
                    this.levelUpSprite1.setPosition(this.x + camX - this.levelUpSprite1.getWidth() / 2, this.y + camY - this.levelUpSprite1.getHeight());
                    this.levelUpSprite1.nextFrame();
                    // Sprite.nextFrame wraps to index 0 after the last frame, so index 0 here
                    // means one full pass has played. Sprite 1 reaching index 1 is what makes
                    // sprite 2 visible.
                    if (this.levelUpSprite1.getFrame() == 0) {
                        this.levelUpSprite1 = null;
                    } else if (this.levelUpSprite1.getFrame() == 1) {
                        this.levelUpSprite2.setVisible(true);
                    }
                }

                if (this.levelUpSprite2 != null) {
                    this.levelUpSprite2.setPosition(this.x + camX - this.levelUpSprite2.getWidth() / 2, this.y + camY - this.levelUpSprite2.getHeight() / 2);
                    this.levelUpSprite2.nextFrame();
                    if (this.levelUpSprite2.getFrame() == 0) {
                        this.levelUpSprite2 = null;
                    }
                }

                if (this.levelUpSprite3 != null) {
                    // Sprite 3 sits above the body, offset by the body sprite's height, and climbs
                    // 5 px more per step through levelFxOffset.
                    this.levelUpSprite3.setPosition(this.x + camX - this.levelUpSprite3.getWidth() / 2, -this.levelFxOffset + this.y + camY - this.levelUpSprite3.getHeight() - this.sprite.getHeight());
                    this.levelUpSprite3.nextFrame();
                    this.levelFxOffset += 5;
                    if (this.levelUpSprite3.getFrame() == 0) {
                        this.levelUpSprite3 = null;
                        this.levelFxOffset = 0;
                    }
                }

                // The effect ends only when all three sprites have finished and been nulled;
                // checkLevelUp reloads them on the next level.
                if (this.levelUpSprite1 == null && this.levelUpSprite2 == null && this.levelUpSprite3 == null) {
                    this.levelUpEffect = false;
                }
            }
        }

        // The shadow's x follows x plus camX and the facing offset, while its y is baseY plus the
        // field offsetY with no camY. It stays on the ground line during the leap's lift.
        g.drawImage(this.shadowImage, this.x + camX + this.offsetX, this.baseY + this.offsetY, 0);
        if (this.levelUpSprite2 != null && this.levelUpSprite2.isVisible()) {
            this.levelUpSprite2.paint(g);
        }

        if (this.levelUpSprite3 != null && this.levelUpSprite3.isVisible()) {
            this.levelUpSprite3.paint(g);
        }

        this.sprite.paint(g);
        if (this.levelUpSprite1 != null && this.levelUpSprite1.isVisible()) {
            this.levelUpSprite1.paint(g);
        }

        // Sprite.paint draws nothing while a sprite is hidden, so this and the dust and slash
        // paints need no visibility test.
        this.projectileSprite.paint(g);

        // Runs on every render, so the y shifts, effect spawning, projectile launch and canAct
        // changes it makes follow the render rate, not update's.
        this.drawAttackFrames(g, camX, camY);

        // drawAttackFrames has just made the flash visible in state 4, and update hides it at the
        // start of each call. It therefore shows only while state 4 lasts, always at index 0, on
        // the side the player faces.
        if (this.hitSprite.isVisible()) {
            if (this.facing == 1) {
                this.hitSprite.setPosition(this.x + camX + 20 - this.hitSprite.getWidth(), this.y + camY - this.hitSprite.getHeight());
                this.hitSprite.setTransform(Sprite.TRANS_MIRROR);
                this.hitSprite.setFrame(0);
            } else {
                this.hitSprite.setPosition(this.x + camX - 20, this.y + camY - this.hitSprite.getHeight());
                this.hitSprite.setTransform(Sprite.TRANS_NONE);
                this.hitSprite.setFrame(0);
            }

            this.hitSprite.paint(g);
        }

        this.dustSprite.paint(g);
        this.slashSprite.paint(g);

        // Removing an element shifts the later ones down, so i steps back to revisit the same
        // slot. Each popup's update also runs here, so popups age once per render.
        for (int i = 0; i < this.effects.size(); ++i) {
            this.floatNumber = (FloatingNumber) this.effects.elementAt(i);
            this.floatNumber.update();
            if (this.floatNumber.visible) {
                this.floatNumber.draw(g, camX, camY);
            } else {
                this.effects.removeElement(this.floatNumber);
                --i;
            }
        }

    }

    /**
     * Copies exactly four entries; a shorter array throws ArrayIndexOutOfBoundsException partway
     * through the copy.
     */
    public final void setSkills(int[] slots) {
        for (int i = 0; i < this.skillSlots.length; ++i) {
            this.skillSlots[i] = slots[i];
        }

    }

    public final boolean isShopPromptShown() {
        return this.shopPromptShown;
    }

    /**
     * Returns the damage taken, or 0 when the hit is ignored. element picks the pool that takes
     * damage (1 Kim, 2 Mộc, 3 Thủy, 4 Hỏa, 5 Thổ). screen.mapElement picks, with the same numbering,
     * the pool that may regenerate; the two need not agree. attackerX is the attacker's x.
     */
    public final int takeHit(int element, int force, double mult, int attackerX) { // enemy hit me
        // Hits are ignored during a skill, while the slash shows, and in knockback or down (states
        // 5 and 6). The hit pose, state 4, is not excluded, so hits can stack during it.
        if (!this.attacking && !this.slashSprite.isVisible() && this.state != 5 && this.state != 6) {
            // Damage is mult times (0 to 3 plus incomingDamage minus defenseBonus). Example: mult
            // 1.0, incomingDamage 50, defenseBonus 8 gives 42 to 45.
            int damage = (int) (mult * (this.screen.random.nextInt(4) + (this.incomingDamage - this.defenseBonus)));

            // Regeneration runs before the damage and depends on the map element, not the hit's
            // element. A pool under 200 with a matching potion gains regenRate, capped at
            // maxHealth. Example: map element 3, healthThuy 150, regenRate 300 and one kimPotion
            // give healthThuy 450 before this hit subtracts.
            if (this.screen.mapElement == 1) {
                if (this.healthKim < 200 && this.thoPotions > 0) { // regain health from a charge
                    --this.thoPotions;

                    this.healthKim += this.regenRate;
                    if (this.healthKim > this.maxHealth) {
                        this.healthKim = (int) this.maxHealth;
                    }
                }
            } else if (this.screen.mapElement == 2) {
                if (this.healthMoc < 200 && this.thuyPotions > 0) {
                    --this.thuyPotions;

                    this.healthMoc += this.regenRate;
                    if (this.healthMoc > this.maxHealth) {
                        this.healthMoc = (int) this.maxHealth;
                    }
                }
            } else if (this.screen.mapElement == 3) {
                if (this.healthThuy < 200 && this.kimPotions > 0) {
                    --this.kimPotions;

                    this.healthThuy += this.regenRate;
                    if (this.healthThuy > this.maxHealth) {
                        this.healthThuy = (int) this.maxHealth;
                    }
                }
            } else if (this.screen.mapElement == 4) {
                if (this.healthHoa < 200 && this.mocPotions > 0) {
                    --this.mocPotions;

                    this.healthHoa += this.regenRate;
                    if (this.healthHoa > this.maxHealth) {
                        this.healthHoa = (int) this.maxHealth;
                    }
                }
            } else if (this.screen.mapElement == 5) {
                if (this.healthTho < 200 && this.hoaPotions > 0) {
                    --this.hoaPotions;

                    this.healthTho += this.regenRate;
                    if (this.healthTho > this.maxHealth) {
                        this.healthTho = (int) this.maxHealth;
                    }
                }
            }

            this.screen.buildHudStrings();
            // The popup shows the damage before clamping. The amount subtracted and returned below
            // is smaller when the pool holds less than the damage.
            this.effects.addElement(new FloatingNumber(this.x, this.y - this.sprite.getHeight() / 2, -damage, this.screen));
            // Any force above 1 preloads hitCount to 3, so the increment below reaches 4 and this
            // hit knocks down whatever the count was.
            if (force > 1) {
                this.hitCount = 3;
            }

            // Every element branch follows the same steps on its own pool: clamp damage to the
            // pool so it ends at 0 or above, then count the hit. The third hit in the window
            // knocks down and clears the count, an emptied pool knocks down, and anything else
            // sets hurt. Example: hitCount 1, healthThuy 300, damage 45 leaves healthThuy 255,
            // hitCount 2 and hurt.
            if (element == 3) {
                if (damage > this.healthThuy) {
                    damage = this.healthThuy;
                }

                this.healthThuy -= damage;
                ++this.hitCount;
                if (this.hitCount > 2) {
                    this.dying = true;
                    this.hitCount = 0;
                } else if (this.healthThuy <= 0) {
                    this.dying = true;
                } else {
                    this.hurt = true;
                }

                this.attackStage = 0;
                // Turning toward the attacker also fixes the knockback direction, since update's
                // state 5 flies the body opposite to facing.
                if (attackerX > this.x) {
                    this.facing = 1;
                } else {
                    this.facing = 0;
                }

                return damage;
            }

            if (element == 1) {
                if (damage > this.healthKim) {
                    damage = this.healthKim;
                }

                this.healthKim -= damage;
                ++this.hitCount;
                if (this.hitCount > 2) {
                    this.dying = true;
                    this.hitCount = 0;
                } else if (this.healthKim <= 0) {
                    this.dying = true;
                } else {
                    this.hurt = true;
                }

                this.attackStage = 0;
                if (attackerX > this.x) {
                    this.facing = 1;
                } else {
                    this.facing = 0;
                }

                return damage;
            }

            if (element == 4) {
                if (damage > this.healthHoa) {
                    damage = this.healthHoa;
                }

                this.healthHoa -= damage;
                ++this.hitCount;
                if (this.hitCount > 2) {
                    this.dying = true;
                    this.hitCount = 0;
                } else if (this.healthHoa <= 0) {
                    this.dying = true;
                } else {
                    this.hurt = true;
                }

                this.attackStage = 0;
                if (attackerX > this.x) {
                    this.facing = 1;
                } else {
                    this.facing = 0;
                }

                return damage;
            }

            if (element == 5) {
                if (damage > this.healthTho) {
                    damage = this.healthTho;
                }

                this.healthTho -= damage;
                ++this.hitCount;
                if (this.hitCount > 2) {
                    this.dying = true;
                    this.hitCount = 0;
                } else if (this.healthTho <= 0) {
                    this.dying = true;
                } else {
                    this.hurt = true;
                }

                this.attackStage = 0;
                if (attackerX > this.x) {
                    this.facing = 1;
                } else {
                    this.facing = 0;
                }

                return damage;
            }

            if (element == 2) {
                if (damage > this.healthMoc) {
                    damage = this.healthMoc;
                }

                this.healthMoc -= damage;
                ++this.hitCount;
                if (this.hitCount > 2) {
                    this.dying = true;
                    this.hitCount = 0;
                } else if (this.healthMoc <= 0) {
                    this.dying = true;
                } else {
                    this.hurt = true;
                }

                this.attackStage = 0;
                if (attackerX > this.x) {
                    this.facing = 1;
                } else {
                    this.facing = 0;
                }

                return damage;
            }
        }

        // Reached for ignored hits and for an element outside 1 to 5. The latter has already added a
        // floating number but changes no health.
        return 0;
    }

    /**
     * Only command 0 is acted on. At stage 0 it starts the first combo swing. A press during
     * stage 1 queues one more step, and only once; a press during stage 2 sets queuedStep2. update
     * consumes the queue when the animation wraps.
     */
    public final void attackAction(int command) {
        if (!this.attacking && this.state != 4 && !this.hurt && !this.dying) {
            if (this.attackStage == 0) {
                this.hitSprite.setVisible(false);
                if (command == 0) {
                    this.sprite.setImage(this.chemImage1, this.chemImage1.getWidth() / 4, this.chemImage1.getHeight());
                    this.attackStage = 1;
                    if (this.facing == 1) {
                        // The first swing lunges 10 px toward facing, only while x + 10 stays
                        // under maxX on the right or x stays above speed + 10 on the left.
                        if (this.x + 10 < this.maxX) {
                            this.x += 10;
                        }
                    } else if (this.x > this.speed + 10) {
                        this.x -= 10;
                    }

                    this.state = 2;
                }
            } else if (this.attackStage == 1 && !this.queuedStep1 && command == 0) {
                this.queuedStep1 = true;
            } else if (this.attackStage == 2 && command == 0) {
                this.queuedStep2 = true;
            }
        }

        // Runs on every call, even for an ignored press, so a low energy bar refills from potions
        // on any attack input.
        this.refillEnergy();
    }

    /**
     * One movement step per call: direction 6 and 4 move x by speed, 2 and 8 move y by speed / 2.
     * Up needs y below screenHeight − tileLayer height + 20 and above minY + speed/2. Down needs
     * only y below screenHeight − 10 and does not check maxY.
     */
    public final void moveAction(int direction) {
        if (this.attackStage == 0 && this.state != 4) {
            this.hitSprite.setVisible(false);
            if (direction == 6) {
                // The run sheet is loaded only on entering state 1, so repeated calls keep its
                // frame position and only correct the mirror transform.
                if (this.state != 1) {
                    this.sprite.setImage(this.runImage, this.runImage.getWidth() / 6, this.runImage.getHeight());
                    this.sprite.setTransform(Sprite.TRANS_NONE);
                    this.state = 1;
                    this.offsetX = -10;
                    this.facing = 1;
                } else if (this.facing != 1) {
                    this.sprite.setTransform(Sprite.TRANS_NONE);
                }

                if (this.x < this.maxX - this.speed) {
                    this.x += this.speed;
                }
            } else if (direction == 4) {
                if (this.state != 1) {
                    this.sprite.setImage(this.runImage, this.runImage.getWidth() / 6, this.runImage.getHeight());
                    this.sprite.setTransform(Sprite.TRANS_MIRROR);
                    this.state = 1;
                    this.offsetX = -17;
                    this.facing = 0;
                } else if (this.facing != 0) {
                    this.sprite.setTransform(Sprite.TRANS_MIRROR);
                }

                if (this.x > this.speed) {
                    this.x -= this.speed;
                }
            }

            // Only one direction value arrives per call, so one call moves on one axis; the sheet
            // and mirror are fixed the same way as for horizontal moves.
            if (direction == 2 && this.y > this.screen.screenHeight - this.screen.tileLayer.getHeight() + 20) {
                if (this.state != 1) {
                    this.sprite.setImage(this.runImage, this.runImage.getWidth() / 6, this.runImage.getHeight());
                    this.state = 1;
                }

                if (this.y > this.minY + this.speed / 2) {
                    this.y -= this.speed / 2;
                }

                if (this.facing == 0) {
                    this.sprite.setTransform(Sprite.TRANS_MIRROR);
                } else {
                    this.sprite.setTransform(Sprite.TRANS_NONE);
                }
            } else if (direction == 8 && this.y < this.screen.screenHeight - 10) {
                if (this.state != 1) {
                    this.sprite.setImage(this.runImage, this.runImage.getWidth() / 6, this.runImage.getHeight());
                    this.state = 1;
                }

                this.y += this.speed / 2;
                if (this.facing == 0) {
                    this.sprite.setTransform(Sprite.TRANS_MIRROR);
                } else {
                    this.sprite.setTransform(Sprite.TRANS_NONE);
                }
            }

        }
    }

    /**
     * Spends one energy potion when energy is at or below 40 and adds energyGain without the cap
     * of 100. Example: energy 35 after a skill with energyGain 50 leaves energy 85 and one potion
     * fewer. It runs after every skill cost and on every key press, so potions drain without any
     * explicit use.
     */
    private void refillEnergy() {
        if (this.energy <= 40 && this.energyPotions > 0) {
            --this.energyPotions;
            this.energy += this.energyGain;
            this.screen.buildHudStrings();
        }

    }

    /**
     * These key codes mirror handleActionKey: 201 is 49 (projectile), 203 is 51 (slash), 207 is
     * 55, 209 is 42, 212 is 35 and 211 is 57. 225 and 205 drive the combo. mapRenderer.fadeMode is
     * reset to 0 on every call.
     */
    public final void handleKeyPress(int keyCode) {
        try {
            (new StringBuffer()).append(this.screen.saveStore.store.getNumRecords()).append("").toString();
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        }

        // Same guard as attackAction: no key handling during a skill, the hit pose, hurt or a
        // pending knockdown. The refill below still runs.
        if (!this.attacking && this.state != 4 && !this.hurt && !this.dying) {
            this.hitSprite.setVisible(false);
            if (this.attackStage == 0) {
                // Combo keys need neither digitsAreGameKeys nor energy; the skill keys need
                // digitsAreGameKeys as set by handleActionKey.
                if (keyCode != 225 && keyCode != 205) {
                    if (this.digitsAreGameKeys) {
                        if (keyCode == 207 && this.canAct) {
                            if (this.energy > 30) {
                                this.actionType = 4;
                                this.attackStage = 0;
                                this.energy -= 30;
                                this.refillEnergy();
                                this.startAttackState(4);
                                this.canAct = false;
                            }
                        } else if (keyCode == 209 && this.canAct) {
                            if (this.energy > 30 && this.skillThreeReady) {
                                this.actionType = 11;
                                this.attackStage = 0;
                                this.energy -= 30;
                                this.refillEnergy();
                                this.startAttackState(11);
                                this.canAct = false;
                                this.sprite.setImage(this.screen.sprites.dung, 35, this.screen.sprites.dung.getHeight());
                            }

                            if (!this.skillThreeReady) {
                                this.screen.skillDialogOpen = true;
                                this.screen.accountId = 9;
                            }
                        } else if (keyCode == 212 && this.canAct) {
                            if (this.energy > 30 && this.skillTwoReady) {
                                this.actionType = 7;
                                this.attackStage = 0;
                                this.energy -= 30;
                                this.refillEnergy();
                                this.startAttackState(7);
                                this.sprite.setImage(this.screen.sprites.dung, 35, this.screen.sprites.dung.getHeight());
                                this.canAct = false;
                            }

                            if (!this.skillTwoReady) {
                                this.screen.skillDialogOpen = true;
                                this.screen.accountId = 10;
                            }
                        } else if (keyCode == 211 && this.canAct) {
                            if (this.energy > 30 && this.skillOneReady) {
                                this.actionType = 5;
                                this.attackStage = 0;
                                this.energy -= 30;
                                this.refillEnergy();
                                this.startAttackState(5);
                                this.sprite.setImage(this.screen.sprites.dung, 35, this.screen.sprites.dung.getHeight());
                                this.canAct = false;
                            }

                            if (!this.skillOneReady) {
                                this.screen.skillDialogOpen = true;
                                this.screen.accountId = 11;
                            }
                        } else if (keyCode == 203 && this.canAct) {
                            if (this.energy > 30) {
                                this.slashSprite.setVisible(true);
                                this.slashTimer = 0;
                                this.attackStage = 0;
                                this.canAct = false;
                                this.energy -= 30;
                                this.refillEnergy();
                            }
                        } else if (keyCode == 201 && this.canAct && this.energy > 30) {
                            if (!this.projectileSprite.isVisible()) {
                                this.energy -= 30;
                                this.refillEnergy();
                                this.canAct = false;
                                this.sprite.setImage(this.screen.sprites.getSkill2Actor(), this.screen.sprites.getSkill2Actor().getWidth() / 7, this.screen.sprites.getSkill2Actor().getHeight());
                                this.sprite.setFrameSequence(new int[]{0, 1, 2, 3, 3, 4, 5, 6, 6, 6, 6});
                                this.attacking = true;
                                this.actionType = 2;
                                if (this.facing == 1) {
                                    this.projX = this.x + 100;
                                } else {
                                    this.projX = this.x - 100;
                                }

                                this.projY = this.y;
                                this.state = 3;
                            }
                        }
                    }
                } else {
                    // Unlike attackAction, this combo start does not lunge and has no facing
                    // check.
                    this.sprite.setImage(this.chemImage1, this.chemImage1.getWidth() / 4, this.chemImage1.getHeight());
                    this.attackStage = 1;
                    this.state = 2;
                }
            } else if (this.attackStage == 1 && !this.queuedStep1 && (keyCode == 225 || keyCode == 205)) {
                this.queuedStep1 = true;
            } else if (this.attackStage == 2 && (keyCode == 225 || keyCode == 205)) {
                this.queuedStep2 = true;
            }
        }

        // refillEnergy runs on every key, so a charge can refill energy without any skill being
        // used.
        this.refillEnergy();
        this.screen.mapRenderer.fadeMode = 0;
    }

    /**
     * Sets attacking and state 3 for actions 3 to 12; update then animates until the sequence
     * wraps. Actions 3 and 4 use the 6-column skill sheet with its last frame repeated (7
     * indexes). Actions 5 to 8 use the 4-column chemImage3 sheet. Actions 9 to 12 keep the
     * current image and restart at frame 0. Any other action changes nothing.
     */
    private void startAttackState(int action) {
        if (action != 3 && action != 4) {
            if (action != 5 && action != 6) {
                if (action == 7 || action == 8) {
                    this.sprite.setImage(this.chemImage3, this.chemImage3.getWidth() / 4, this.chemImage3.getHeight());
                    this.attacking = true;
                    this.state = 3;
                } else if (action > 8 && action < 13) {
                    this.attacking = true;
                    this.sprite.setFrame(0);
                    this.actionType = action;
                    this.state = 3;
                }
            } else {
                this.sprite.setImage(this.chemImage3, this.chemImage3.getWidth() / 4, this.chemImage3.getHeight());
                this.attacking = true;
                this.state = 3;
            }
        } else {
            this.sprite.setImage(this.screen.sprites.getSkill1Actor(), this.screen.sprites.getSkill1Actor().getWidth() / 6, this.screen.sprites.getSkill1Actor().getHeight());
            this.sprite.setFrameSequence(new int[]{0, 1, 2, 3, 4, 5, 5});
            this.attacking = true;
            this.state = 3;
        }
    }

    /**
     * Per-call handler for held keys. keyState bits 32 and 4 (right, left) and 2 and 64 (up, down)
     * match GameCanvas RIGHT_PRESSED, LEFT_PRESSED, UP_PRESSED and DOWN_PRESSED, and
     * screen.getMoveDirection() offers 6, 4, 2 and 8 as an alternative. After movement it turns
     * hurt into the state 4 pose and dying into the state 5 knockback.
     */
    public final void updateMovement(int keyState) {
        // Facing 0 (left) shows the mirrored sheet.
        if (this.facing == 0) {
            this.sprite.setTransform(Sprite.TRANS_MIRROR);
        } else {
            this.sprite.setTransform(Sprite.TRANS_NONE);
        }

        if (!this.attacking) {
            if (!this.hurt) {
                if (!this.dying) {
                    if (this.attackStage == 0) {
                        this.effectsSpawned = false;
                        this.state = 0;
                        this.hitSprite.setVisible(false);
                        if (this.facing == 0) {
                            this.sprite.setTransform(Sprite.TRANS_MIRROR);
                        } else {
                            this.sprite.setTransform(Sprite.TRANS_NONE);
                        }
                    }

                    if (this.attackStage == 0 && this.state != 4) {
                        this.hitSprite.setVisible(false);
                        // Right wins over left: the left test runs only when neither the right bit
                        // nor direction 6 is present.
                        if ((keyState & 32) == 0 && this.screen.getMoveDirection() != 6) {
                            if ((keyState & 4) != 0 || this.screen.getMoveDirection() == 4) {
                                // state was just set to 0 above whenever attackStage is 0, so
                                // every moving call reloads the run sheet and reassigns facing and
                                // offsetX.
                                if (this.state != 1) {
                                    this.sprite.setImage(this.runImage, this.runImage.getWidth() / 6, this.runImage.getHeight());
                                    this.sprite.setTransform(Sprite.TRANS_MIRROR);
                                    this.state = 1;
                                    this.offsetX = -17;
                                    this.facing = 0;
                                } else if (this.facing != 0) {
                                    this.sprite.setTransform(Sprite.TRANS_MIRROR);
                                }

                                if (this.x > this.speed) {
                                    this.x -= this.speed;
                                }
                            }
                        } else {
                            if (this.state != 1) {
                                this.sprite.setImage(this.runImage, this.runImage.getWidth() / 6, this.runImage.getHeight());
                                this.sprite.setTransform(Sprite.TRANS_NONE);
                                this.state = 1;
                                this.offsetX = -10;
                                this.facing = 1;
                            } else if (this.facing != 1) {
                                this.sprite.setTransform(Sprite.TRANS_NONE);
                            }

                            if (this.x < this.maxX - this.speed) {
                                this.x += this.speed;
                            }
                        }

                        // Up wins over down in the same way. Each axis moves independently, so
                        // diagonal input moves both x and y in one call.
                        if ((keyState & 2) == 0 && this.screen.getMoveDirection() != 2) {
                            if ((keyState & 64) != 0 || this.screen.getMoveDirection() == 8) {
                                if (this.state != 1) {
                                    this.sprite.setImage(this.runImage, this.runImage.getWidth() / 6, this.runImage.getHeight());
                                    this.state = 1;
                                }

                                if (this.y < this.maxY - this.speed / 2) {
                                    this.y += this.speed / 2;
                                }

                                if (this.facing == 0) {
                                    this.sprite.setTransform(Sprite.TRANS_MIRROR);
                                } else {
                                    this.sprite.setTransform(Sprite.TRANS_NONE);
                                }
                            }
                        } else {
                            if (this.state != 1) {
                                this.sprite.setImage(this.runImage, this.runImage.getWidth() / 6, this.runImage.getHeight());
                                this.state = 1;
                            }

                            if (this.y > this.minY + this.speed / 2) {
                                this.y -= this.speed / 2;
                            }

                            if (this.facing == 0) {
                                this.sprite.setTransform(Sprite.TRANS_MIRROR);
                            } else {
                                this.sprite.setTransform(Sprite.TRANS_NONE);
                            }
                        }
                    }

                    // State still 0 after both axes means no movement key was held, so the 35-px
                    // idle sheet is restored.
                    if (this.attackStage == 0 && this.state == 0) {
                        this.hitSprite.setVisible(false);
                        this.sprite.setImage(this.screen.sprites.dung, 35, this.screen.sprites.dung.getHeight());
                    }

                    // baseY follows y on every call that reaches the movement code, keeping the
                    // shadow and the leap's landing line at the walking height.
                    this.baseY = this.y;
                }
            }
        }

        // The 45 × 54 hit sheet is set once on entering state 4. update leaves the state after 8
        // calls and clears hurt.
        if (!this.dying && this.hurt && !this.attacking) {
            this.attackStage = 0;
            if (this.state != 4) {
                this.sprite.setImage(this.hitImage, 45, 54);
                this.state = 4;
            }
        }

        // The flight starts with the 70 × 61 sheet at index 0 only when hurt, attacking and
        // attackStage are all clear. In every other case dying is cleared here, while during
        // states 5 and 6 it stays set because the condition still holds.
        if (this.dying && !this.hurt && !this.attacking && this.attackStage == 0) {
            if (this.state != 5 && this.state != 6) {
                this.sprite.setImage(this.jumpImage, 70, 61);
                this.state = 5;
                this.sprite.setFrame(0);
            }
        } else {
            this.dying = false;
        }
    }

    /**
     * Forwards to Graphics.drawRegion with anchor 0, which MIDP treats as TOP|LEFT. Transforms use
     * Sprite's constants: 2 is TRANS_MIRROR, 3 TRANS_ROT180, 5 TRANS_ROT90, 6 TRANS_ROT270.
     */
    private static void drawRegionPart(Image image, Graphics g, int srcX, int srcY, int srcW, int srcH, int transform, int destX, int destY) {
        g.drawRegion(image, srcX, srcY, srcW, srcH, transform, destX, destY, 0);
    }

    /**
     * Draws the weapon, afterimages and skill effects over the body, choosing regions by state,
     * combo stage or actionType, facing and the sprite's current index. offsetX and offsetY are
     * render's camera offsets; most draws add offsetX and place y from y directly. Some branches
     * null sheets held by screen.sprites after their last use so the screen stops holding them.
     */
    private void drawAttackFrames(Graphics g, int offsetX, int offsetY) {
        if (this.state == 0) {
            if (this.facing == 1) {
                this.drawX = this.x - 34 + offsetX;
            } else if (this.facing == 0) {
                this.drawX = this.x + 17 + offsetX;
            }

            // Indexes past the end of idleWeaponY fall back to entry 1, keeping the lookup in
            // range when the idle sheet has more frames than the table.
            if (this.frameData.idleWeaponY.length > this.sprite.getFrame()) {
                drawRegionPart(this.weaponImage, g, 2, 0, 19, 60, 0, this.drawX, this.y - this.frameData.idleWeaponY[this.sprite.getFrame()]);
            } else {
                drawRegionPart(this.weaponImage, g, 2, 0, 19, 60, 0, this.drawX, this.y - this.frameData.idleWeaponY[1]);
            }
        } else if (this.state == 1) {
            if (this.facing == 1) {
                // Same fallback for the run tables, with transform 2 mirroring the weapon region
                // for the right-facing pose.
                if (this.frameData.runWeaponXRight.length > this.sprite.getFrame()) {
                    drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 2, offsetX + this.x - this.frameData.runWeaponXRight[this.sprite.getFrame()], this.y - this.frameData.runWeaponYRight[this.sprite.getFrame()]);
                } else {
                    drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 2, offsetX + this.x - this.frameData.runWeaponXRight[1], this.y - this.frameData.runWeaponYRight[1]);
                }
            } else if (this.facing == 0) {
                if (this.frameData.runWeaponXLeft.length > this.sprite.getFrame()) {
                    drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 0, offsetX + this.x - this.frameData.runWeaponXLeft[this.sprite.getFrame()], this.y - this.frameData.runWeaponYLeft[this.sprite.getFrame()]);
                } else {
                    drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 0, offsetX + this.x - this.frameData.runWeaponXLeft[1], this.y - this.frameData.runWeaponYLeft[1]);
                }
            }
        } else if (this.state == 2 && this.attackStage == 1) {
            // Each combo stage draws a weapon region per index, and on some indexes the matching
            // band of effectImage. Left facing flips with transform 2 and uses its own offsets.
            // Stage 4 has an index 4 case for right facing only.
            if (this.facing == 1) {
                if (this.sprite.getFrame() == 0) {
                    drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 2, offsetX + this.x - 62, this.y - 48);
                } else if (this.sprite.getFrame() == 1) {
                    drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 2, offsetX + this.x - 63, this.y - 60);
                } else if (this.sprite.getFrame() == 2) {
                    drawRegionPart(this.effectImage, g, 0, 0, 77, 77, 0, offsetX + this.x + 4, this.y - 73);
                } else if (this.sprite.getFrame() == 3) {
                    drawRegionPart(this.effectImage, g, 77, 0, 62, 78, 0, offsetX + this.x + 17, this.y - 68);
                }
            } else if (this.sprite.getFrame() == 0) {
                drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 0, offsetX + this.x + 21, this.y - 47);
            } else if (this.sprite.getFrame() == 1) {
                drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 0, offsetX + this.x + 14, this.y - 60);
            } else if (this.sprite.getFrame() == 2) {
                drawRegionPart(this.effectImage, g, 0, 0, 77, 77, 2, offsetX + this.x - 76, this.y - 71);
            } else if (this.sprite.getFrame() == 3) {
                drawRegionPart(this.effectImage, g, 77, 0, 62, 78, 2, offsetX + this.x - 74, this.y - 68);
            }
        } else if (this.state == 2 && this.attackStage == 2) {
            if (this.facing == 1) {
                if (this.sprite.getFrame() == 0) {
                    drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 0, offsetX + this.x + 4, this.y - 32);
                } else if (this.sprite.getFrame() == 1) {
                    drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 0, offsetX + this.x + 32, this.y - 54);
                } else if (this.sprite.getFrame() == 2) {
                    drawRegionPart(this.weaponImage, g, 0, 0, 19, 60, 3, offsetX + this.x + 18, this.y - 108);
                    drawRegionPart(this.effectImage, g, 0, 80, 100, 58, 0, offsetX + this.x - 21, this.y - 77);
                } else if (this.sprite.getFrame() == 3) {
                    drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 3, offsetX + this.x - 48, this.y - 89);
                    drawRegionPart(this.effectImage, g, 101, 80, 96, 56, 0, offsetX + this.x - 28, this.y - 78);
                }
            } else if (this.sprite.getFrame() == 0) {
                drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 2, offsetX + this.x - 41, this.y - 32);
            } else if (this.sprite.getFrame() == 1) {
                drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 2, offsetX + this.x - 84, this.y - 54);
            } else if (this.sprite.getFrame() == 2) {
                drawRegionPart(this.weaponImage, g, 0, 0, 19, 60, 3, offsetX + this.x - 6, this.y - 108);
                drawRegionPart(this.effectImage, g, 0, 80, 100, 58, 2, offsetX + this.x - 77, this.y - 77);
            } else if (this.sprite.getFrame() == 3) {
                drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 3, offsetX + this.x + 7, this.y - 89);
                drawRegionPart(this.effectImage, g, 101, 80, 96, 56, 2, offsetX + this.x - 68, this.y - 78);
            }
        } else if (this.state == 2 && this.attackStage == 3) {
            if (this.facing == 1) {
                if (this.sprite.getFrame() == 0) {
                    drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 2, offsetX + this.x - 67, this.y - 40);
                } else if (this.sprite.getFrame() == 1) {
                    drawRegionPart(this.weaponImage, g, 0, 0, 19, 60, 0, offsetX + this.x + 29, this.y - 43);
                } else if (this.sprite.getFrame() == 2) {
                    drawRegionPart(this.weaponImage, g, 20, 0, 37, 37, 6, offsetX + this.x - 19, this.y - 90);
                    drawRegionPart(this.effectImage, g, 1, 141, 78, 77, 0, offsetX + this.x - 3, this.y - 77);
                } else if (this.sprite.getFrame() == 3) {
                    drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 3, offsetX + this.x - 47, this.y - 74);
                    drawRegionPart(this.effectImage, g, 84, 141, 59, 78, 0, offsetX + this.x + 10, this.y - 77);
                }
            } else if (this.sprite.getFrame() == 0) {
                drawRegionPart(this.weaponImage, g, 0, 0, 19, 60, 2, offsetX + this.x - 43, this.y - 43);
            } else if (this.sprite.getFrame() == 1) {
                drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 5, offsetX + this.x - 69, this.y - 90);
                drawRegionPart(this.effectImage, g, 1, 141, 78, 77, 2, offsetX + this.x - 85, this.y - 77);
            } else if (this.sprite.getFrame() == 2) {
                drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 3, offsetX + this.x + 20, this.y - 74);
                drawRegionPart(this.effectImage, g, 81, 141, 59, 78, 2, offsetX + this.x - 79, this.y - 77);
            } else if (this.sprite.getFrame() == 3) {
                drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 0, offsetX + this.x + 20, this.y - 52);
            }
        } else if (this.state == 2 && this.attackStage == 4) {
            if (this.facing == 1) {
                if (this.sprite.getFrame() == 0) {
                    drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 2, offsetX + this.x - 59, this.y - 52);
                } else if (this.sprite.getFrame() == 1) {
                    drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 2, offsetX + this.x - 71, this.y - 46);
                } else if (this.sprite.getFrame() == 2) {
                    drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 0, offsetX + this.x + 32, this.y - 54);
                    drawRegionPart(this.effectImage, g, 1, 222, 112, 32, 0, offsetX + this.x - 30, this.y - 50);
                } else if (this.sprite.getFrame() == 3) {
                    drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 2, offsetX + this.x - 80, this.y - 41);
                    drawRegionPart(this.effectImage, g, 116, 221, 110, 31, 0, offsetX + this.x - 39, this.y - 37);
                } else if (this.sprite.getFrame() == 4) {
                    drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 2, offsetX + this.x - 43, this.y - 24);
                }
            } else if (this.sprite.getFrame() == 0) {
                drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 0, offsetX + this.x + 20, this.y - 46);
            } else if (this.sprite.getFrame() == 1) {
                drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 2, offsetX + this.x - 81, this.y - 45);
                drawRegionPart(this.effectImage, g, 1, 222, 112, 32, 0, offsetX + this.x - 84, this.y - 50);
            } else if (this.sprite.getFrame() == 2) {
                drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 0, offsetX + this.x + 28, this.y - 53);
                drawRegionPart(this.effectImage, g, 116, 221, 110, 32, 2, offsetX + this.x - 89, this.y - 53);
            } else if (this.sprite.getFrame() == 3) {
                drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 0, offsetX + this.x - 13, this.y - 24);
            }
        } else if (this.state == 2 && this.attackStage == 5) {
            if (this.facing == 1) {
                if (this.sprite.getFrame() == 0) {
                    drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 2, offsetX + this.x - 43, this.y - 24);
                } else if (this.sprite.getFrame() == 1) {
                    drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 2, offsetX + this.x - 82, this.y - 43);
                } else if (this.sprite.getFrame() == 2) {
                    drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 0, offsetX + this.x + 54, this.y - 31);
                    drawRegionPart(this.effectImage, g, 2, 256, 188, 34, 0, offsetX + this.x - 53, this.y - 42);
                } else if (this.sprite.getFrame() == 3) {
                    drawRegionPart(this.effectImage, g, 2, 294, 174, 28, 0, offsetX + this.x - 49, this.y - 43);
                }
            } else if (this.sprite.getFrame() == 0) {
                drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 0, offsetX + this.x + 30, this.y - 43);
            } else if (this.sprite.getFrame() == 1) {
                drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 2, offsetX + this.x - 121, this.y - 32);
            } else if (this.sprite.getFrame() == 2) {
                drawRegionPart(this.effectImage, g, 2, 256, 188, 34, 2, offsetX + this.x - 129, this.y - 43);
            } else if (this.sprite.getFrame() == 3) {
                drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 2, offsetX + this.x - 25, this.y - 55);
            }
        } else if (this.state == 3 && (this.actionType == 3 || this.actionType == 4)) {
            // Facing right, the body lifts 12 px per render call on indexes 0 to 2 and drops 12 on
            // 3 to 5, skipped while screen.shopOpen or exitDialogOpen is set.
            if (this.facing == 1) {
                if (this.sprite.getFrame() == 0) {
                    if (!this.screen.shopOpen && !this.screen.exitDialogOpen) {
                        this.y -= 12;
                    }

                    drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 0, offsetX + this.x - 6, this.y - 11);
                } else if (this.sprite.getFrame() == 1) {
                    if (!this.screen.shopOpen && !this.screen.exitDialogOpen) {
                        this.y -= 12;
                    }

                    drawRegionPart(this.screen.sprites.getLuuAnh(), g, 0, 0, 40, 74, 0, offsetX + this.x - 6 - 20, this.y - 40);
                    drawRegionPart(this.weaponImage, g, 0, 0, 19, 60, 3, offsetX + this.x - 14, this.y - 139);
                    drawRegionPart(this.effectImage, g, 0, 322, 78, 151, 0, offsetX + this.x - 19, this.y - 131);
                } else if (this.sprite.getFrame() == 2) {
                    if (!this.screen.shopOpen && !this.screen.exitDialogOpen) {
                        this.y -= 12;
                    }

                    drawRegionPart(this.screen.sprites.getLuuAnh(), g, 0, 0, 40, 74, 0, offsetX + this.x - 6 - 20, this.y - 40);
                    drawRegionPart(this.screen.sprites.getLuuAnh(), g, 0, 0, 40, 74, 0, offsetX + this.x - 6 - 20, this.y - 30);
                    drawRegionPart(this.screen.sprites.getLuuAnh(), g, 0, 0, 40, 74, 0, offsetX + this.x - 6 - 20, this.y - 20);
                    drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 2, offsetX + this.x - 68, this.y - 47);
                    drawRegionPart(this.effectImage, g, 79, 323, 69, 81, 0, offsetX + this.x - 69, this.y - 101);
                } else if (this.sprite.getFrame() == 3) {
                    if (!this.screen.shopOpen && !this.screen.exitDialogOpen) {
                        this.y += 12;
                    }

                    drawRegionPart(this.screen.sprites.getLuuAnh(), g, 40, 0, 40, 74, 0, offsetX + this.x - 6 - 17, this.y - 105);
                    drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 2, offsetX + this.x - 52, this.y - 36);
                } else if (this.sprite.getFrame() == 4) {
                    if (!this.screen.shopOpen && !this.screen.exitDialogOpen) {
                        this.y += 12;
                    }

                    drawRegionPart(this.screen.sprites.getLuuAnh(), g, 40, 0, 40, 74, 0, offsetX + this.x - 6 - 17, this.y - 110);
                    drawRegionPart(this.screen.sprites.getLuuAnh(), g, 40, 0, 40, 74, 0, offsetX + this.x - 6 - 17, this.y - 105);
                    drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 2, offsetX + this.x - 71, this.y - 61);
                } else if (this.sprite.getFrame() == 5) {
                    if (!this.screen.shopOpen && !this.screen.exitDialogOpen) {
                        this.y += 12;
                    }

                    drawRegionPart(this.screen.sprites.getLuuAnh(), g, 40, 0, 40, 74, 0, offsetX + this.x - 6 - 17, this.y - 105);
                    drawRegionPart(this.effectImage, g, 0, 0, 77, 77, 0, offsetX + this.x - 1, this.y - 70);
                } else if (this.sprite.getFrame() == 6) {
                    // Index 6 ends the leap: y returns to baseY whatever lift the earlier indexes
                    // left, effects spawn once and canAct returns. The left-facing branch below
                    // omits the snap here, but spawnHitEffects applies it on its first call in the
                    // cast.
                    this.y = this.baseY;
                    this.spawnHitEffects();
                    this.effectsSpawned = true;
                    this.screenShaking = true;
                    this.canAct = true;
                    drawRegionPart(this.effectImage, g, 78, 0, 60, 78, 0, offsetX + this.x + 21, this.y - 69);
                }
            } else if (this.sprite.getFrame() == 0) {
                if (!this.screen.shopOpen && !this.screen.exitDialogOpen) {
                    this.y -= 12;
                }

                drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 2, offsetX + this.x - 30, this.y - 74);
            } else if (this.sprite.getFrame() == 1) {
                if (!this.screen.shopOpen && !this.screen.exitDialogOpen) {
                    this.y -= 12;
                }

                drawRegionPart(this.screen.sprites.getLuuAnh(), g, 0, 0, 40, 74, 2, offsetX + this.x - 6 - 15, this.y - 40);
                drawRegionPart(this.weaponImage, g, 0, 0, 19, 60, 3, offsetX + this.x - 14, this.y - 139);
                drawRegionPart(this.effectImage, g, 0, 322, 78, 151, 2, offsetX + this.x - 76, this.y - 131);
            } else if (this.sprite.getFrame() == 2) {
                if (!this.screen.shopOpen && !this.screen.exitDialogOpen) {
                    this.y -= 12;
                }

                drawRegionPart(this.screen.sprites.getLuuAnh(), g, 0, 0, 40, 74, 2, offsetX + this.x - 6 - 15, this.y - 40);
                drawRegionPart(this.screen.sprites.getLuuAnh(), g, 0, 0, 40, 74, 2, offsetX + this.x - 6 - 15, this.y - 30);
                drawRegionPart(this.screen.sprites.getLuuAnh(), g, 0, 0, 40, 74, 2, offsetX + this.x - 6 - 15, this.y - 20);
                drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 0, offsetX + this.x + 5, this.y - 47);
                drawRegionPart(this.effectImage, g, 79, 323, 69, 81, 2, offsetX + this.x - 7, this.y - 101);
            } else if (this.sprite.getFrame() == 3) {
                if (!this.screen.shopOpen && !this.screen.exitDialogOpen) {
                    this.y += 12;
                }

                drawRegionPart(this.screen.sprites.getLuuAnh(), g, 40, 0, 40, 74, 2, offsetX + this.x - 6 - 12, this.y - 105);
                drawRegionPart(this.weaponImage, g, 31, 0, 43, 42, 0, offsetX + this.x + 13, this.y - 55);
            } else if (this.sprite.getFrame() == 4) {
                if (!this.screen.shopOpen && !this.screen.exitDialogOpen) {
                    this.y += 12;
                }

                drawRegionPart(this.screen.sprites.getLuuAnh(), g, 40, 0, 40, 74, 2, offsetX + this.x - 6 - 12, this.y - 105);
                drawRegionPart(this.screen.sprites.getLuuAnh(), g, 40, 0, 40, 74, 2, offsetX + this.x - 6 - 12, this.y - 115);
                drawRegionPart(this.weaponImage, g, 24, 45, 61, 19, 0, offsetX + this.x + 10, this.y - 61);
            } else if (this.sprite.getFrame() == 5) {
                if (!this.screen.shopOpen && !this.screen.exitDialogOpen) {
                    this.y += 12;
                }

                drawRegionPart(this.screen.sprites.getLuuAnh(), g, 40, 0, 40, 74, 2, offsetX + this.x - 6 - 12, this.y - 105);
                drawRegionPart(this.effectImage, g, 0, 0, 77, 77, 2, offsetX + this.x - 78, this.y - 70);
            } else if (this.sprite.getFrame() == 6) {
                this.spawnHitEffects();
                this.effectsSpawned = true;
                this.screenShaking = true;
                this.canAct = true;
                drawRegionPart(this.effectImage, g, 78, 0, 60, 78, 2, offsetX + this.x - 76, this.y - 69);
            }
        } else if (this.state == 3 && this.actionType == 2) {
            // Projectile cast overlay. Each index draws luuAnh entry 1 copies with assorted
            // transforms, plus skill2 part frames from index 3 on and part 1 frames from index 8
            // on.
            if (this.facing == 1) {
                if (this.sprite.getFrame() == 0) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 0, this.x + offsetX - 30, this.y - 72, 0);
                } else if (this.sprite.getFrame() == 1) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 0, this.x + offsetX - 27, this.y - 72, 0);
                } else if (this.sprite.getFrame() == 2) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 0, this.x + offsetX - 2, this.y - 100, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 6, this.x + offsetX - 46, this.y - 70, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX - 36, this.y - 64, 0);
                } else if (this.sprite.getFrame() == 3) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX - 46, this.y - 68, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 0, this.x + offsetX - 29, this.y - 93, 0);
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[0], this.frameData.skill2Part0Y[0], this.frameData.skill2Part0Width[0], this.frameData.skill2Part0Height[0], 0, this.x + offsetX - 45, this.y - 43, 0);
                } else if (this.sprite.getFrame() == 4) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 3, this.x + offsetX - 16, this.y - 80, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 0, this.x + offsetX - 36, this.y - 96, 0);
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[2], this.frameData.skill2Part0Y[2], this.frameData.skill2Part0Width[2], this.frameData.skill2Part0Height[2], 0, this.x + offsetX - 67, this.y - 63, 0);
                } else if (this.sprite.getFrame() == 5) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX - 36, this.y - 70, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 0, this.x + offsetX - 40, this.y - 97, 0);
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[3], this.frameData.skill2Part0Y[3], this.frameData.skill2Part0Width[3], this.frameData.skill2Part0Height[3], 0, this.x + offsetX - 68, this.y - 68, 0);
                } else if (this.sprite.getFrame() == 6) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX - 39, this.y - 74, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX - 42, this.y - 91, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 0, this.x + offsetX - 49, this.y - 107, 0);
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[4], this.frameData.skill2Part0Y[4], this.frameData.skill2Part0Width[4], this.frameData.skill2Part0Height[2], 0, this.x + offsetX - 67, this.y - 67, 0);
                    // Index 6 is the last use of effectSkill2Part0 in this cast, so the screen's
                    // reference is cleared. Index 11 clears Part1 and skill1Actor in the same way.
                    this.screen.sprites.effectSkill2Part0 = null;
                } else if (this.sprite.getFrame() == 7) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX - 35, this.y - 55, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX - 40, this.y - 65, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX - 40, this.y - 79, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 0, this.x + offsetX - 49, this.y - 106, 0);
                } else if (this.sprite.getFrame() == 8) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX - 27, this.y - 41, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX - 33, this.y - 61, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX - 38, this.y - 75, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 0, this.x + offsetX - 44, this.y - 103, 0);
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part1(), this.frameData.skill2Part1X[0], this.frameData.skill2Part1Y[0], this.frameData.skill2Part1Width[0], this.frameData.skill2Part1Height[0], 0, this.x + offsetX + 21, this.y - 94, 0);
                } else if (this.sprite.getFrame() == 9) {
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part1(), this.frameData.skill2Part1X[1], this.frameData.skill2Part1Y[1], this.frameData.skill2Part1Width[1], this.frameData.skill2Part1Height[1], 0, this.x + offsetX + 17, this.y - 99, 0);
                } else if (this.sprite.getFrame() == 10) {
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part1(), this.frameData.skill2Part1X[2], this.frameData.skill2Part1Y[2], this.frameData.skill2Part1Width[2], this.frameData.skill2Part1Height[2], 0, this.x + offsetX + 32, this.y - 91, 0);
                } else if (this.sprite.getFrame() == 11) {
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part1(), this.frameData.skill2Part1X[3], this.frameData.skill2Part1Y[3], this.frameData.skill2Part1Width[0], this.frameData.skill2Part1Height[3], 0, this.x + offsetX + 41, this.y - 87, 0);
                    this.screen.sprites.effectSkill2Part1 = null;
                    this.screen.sprites.skill1Actor = null;
                }

                // The sequence has 11 entries, so index 10, the last, is the only one above 9. The
                // projectile launches there once, 50 px ahead of the facing side, restores canAct
                // and fixes projectileDir for update.
                if (this.sprite.getFrame() > 9 && !this.projectileSprite.isVisible()) {
                    this.projectileSprite.setVisible(true);
                    this.canAct = true;
                    this.projectileSprite.setTransform(Sprite.TRANS_NONE);
                    this.projectileSprite.setPosition(this.x + offsetX + 50, this.y - this.projectileSprite.getHeight() - 5);
                    this.projectileDir = 1;
                }
            } else {
                if (this.sprite.getFrame() == 0) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 2, this.x + offsetX - 11, this.y - 75, 0);
                } else if (this.sprite.getFrame() == 1) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 2, this.x + offsetX - 3, this.y - 72, 0);
                } else if (this.sprite.getFrame() == 2) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 2, this.x + offsetX - 12, this.y - 100, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 4, this.x + offsetX - 36, this.y - 70, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 7, this.x + offsetX - 26, this.y - 64, 0);
                } else if (this.sprite.getFrame() == 3) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 7, this.x + offsetX - 34, this.y - 68, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 2, this.x + offsetX - 17, this.y - 93, 0);
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[0], this.frameData.skill2Part0Y[0], this.frameData.skill2Part0Width[0], this.frameData.skill2Part0Height[0], 2, this.x + offsetX + 5, this.y - 43, 0);
                } else if (this.sprite.getFrame() == 4) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 3, this.x + offsetX - 7, this.y - 80, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 2, this.x + offsetX - 27, this.y - 96, 0);
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[2], this.frameData.skill2Part0Y[2], this.frameData.skill2Part0Width[2], this.frameData.skill2Part0Height[2], 2, this.x + offsetX - 6, this.y - 63, 0);
                } else if (this.sprite.getFrame() == 5) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX - 9, this.y - 70, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 2, this.x + offsetX - 13, this.y - 97, 0);
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[3], this.frameData.skill2Part0Y[3], this.frameData.skill2Part0Width[3], this.frameData.skill2Part0Height[3], 2, this.x + offsetX - 4, this.y - 68, 0);
                } else if (this.sprite.getFrame() == 6) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX + 3, this.y - 74, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX, this.y - 91, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 2, this.x + offsetX - 7, this.y - 107, 0);
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[4], this.frameData.skill2Part0Y[4], this.frameData.skill2Part0Width[4], this.frameData.skill2Part0Height[2], 2, this.x + offsetX, this.y - 67, 0);
                    this.screen.sprites.effectSkill2Part0 = null;
                } else if (this.sprite.getFrame() == 7) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 3, this.x + offsetX - 13, this.y - 67, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 1, this.x + offsetX - 18, this.y - 65, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 2, this.x + offsetX - 11, this.y - 79, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 2, this.x + offsetX - 2, this.y - 106, 0);
                } else if (this.sprite.getFrame() == 8) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 7, this.x + offsetX - 27, this.y - 41, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 2, this.x + offsetX - 9, this.y - 87, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 2, this.x + offsetX + 7, this.y - 108, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 2, this.x + offsetX - 3, this.y - 103, 0);
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part1(), this.frameData.skill2Part1X[0], this.frameData.skill2Part1Y[0], this.frameData.skill2Part1Width[0], this.frameData.skill2Part1Height[0], 2, this.x + offsetX - 85, this.y - 94, 0);
                } else if (this.sprite.getFrame() == 9) {
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part1(), this.frameData.skill2Part1X[1], this.frameData.skill2Part1Y[1], this.frameData.skill2Part1Width[1], this.frameData.skill2Part1Height[1], 2, this.x + offsetX - 89, this.y - 99, 0);
                } else if (this.sprite.getFrame() == 10) {
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part1(), this.frameData.skill2Part1X[2], this.frameData.skill2Part1Y[2], this.frameData.skill2Part1Width[2], this.frameData.skill2Part1Height[2], 2, this.x + offsetX - 91, this.y - 91, 0);
                } else if (this.sprite.getFrame() == 11) {
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part1(), this.frameData.skill2Part1X[3], this.frameData.skill2Part1Y[3], this.frameData.skill2Part1Width[0], this.frameData.skill2Part1Height[3], 2, this.x + offsetX - 25, this.y - 87, 0);
                    this.screen.sprites.effectSkill2Part1 = null;
                }

                if (this.sprite.getFrame() > 9 && !this.projectileSprite.isVisible()) {
                    this.projectileSprite.setVisible(true);
                    this.canAct = true;
                    this.projectileSprite.setTransform(Sprite.TRANS_MIRROR);
                    this.projectileSprite.setPosition(this.x + offsetX - this.projectileSprite.getWidth() - 50, this.y - this.projectileSprite.getHeight() - 5);
                    this.projectileDir = 0;
                }
            }

            // Reads screen.player, not this object, to drive the map fade: index 10 sets fadeMode
            // 1, indexes 4 to 8 set 2, and other indexes keep the last value. handleKeyPress and
            // the cast's wrap in update set it back to 0.
            if (this.screen.player.attacking && this.screen.player.actionType == 2) {
                if (this.screen.player.sprite.getFrame() == 10) {
                    this.screen.mapRenderer.fadeMode = 1;
                } else if (this.screen.player.sprite.getFrame() > 3 && this.screen.player.sprite.getFrame() < 9 || this.screen.player.sprite.getFrame() == 11) {
                    this.screen.mapRenderer.fadeMode = 2;
                }
            } else {
                this.screen.mapRenderer.fadeMode = 0;
            }
        } else if (this.state == 3 && this.actionType == 5 || this.actionType == 6) {
            // Uses the 4-column chemImage3 sheet set by startAttackState. Small effectImage
            // regions at 105, 478 are drawn four times with different transforms around the body.
            if (this.facing == 1) {
                if (this.sprite.getFrame() == 0) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX - 63, this.y - 76, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX - 49, this.y - 68, 0);
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[0], this.frameData.skill2Part0Y[0], this.frameData.skill2Part0Width[0], this.frameData.skill2Part0Height[0], 0, this.x + offsetX + 20, this.y - 43, 0);
                    g.drawRegion(this.effectImage, 105, 478, 27, 29, 2, this.x + offsetX + 8, this.y - 57, 0);
                    g.drawRegion(this.effectImage, 105, 478, 27, 29, 4, this.x + offsetX + 8, this.y - 34, 0);
                    g.drawRegion(this.effectImage, 105, 478, 27, 29, 5, this.x + offsetX + 33, this.y - 33, 0);
                    g.drawRegion(this.effectImage, 105, 478, 27, 29, 0, this.x + offsetX + 33, this.y - 57, 0);
                } else if (this.sprite.getFrame() == 1) {
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX - 28, this.y - 75, 0);
                    g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 5, this.x + offsetX - 45, this.y - 75, 0);
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[2], this.frameData.skill2Part0Y[2], this.frameData.skill2Part0Width[2], this.frameData.skill2Part0Height[2], 0, this.x + offsetX + 13, this.y - 67, 0);
                } else if (this.sprite.getFrame() == 2) {
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[3], this.frameData.skill2Part0Y[3], this.frameData.skill2Part0Width[3], this.frameData.skill2Part0Height[3], 0, this.x + offsetX + 10, this.y - 65, 0);
                    g.drawRegion(this.effectImage, 105, 478, 30, 35, 6, this.x + offsetX + 14, this.y - 62, 0);
                    g.drawRegion(this.effectImage, 105, 478, 30, 35, 3, this.x + offsetX + 14, this.y - 37, 0);
                    g.drawRegion(this.effectImage, 105, 478, 30, 35, 5, this.x + offsetX + 39, this.y - 32, 0);
                    g.drawRegion(this.effectImage, 105, 478, 30, 35, 0, this.x + offsetX + 44, this.y - 62, 0);
                } else if (this.sprite.getFrame() == 3) {
                    // Index 3 is the last column. The part 0 sheet is released and spawnHitEffects
                    // adds the skill's attacks once per cast.
                    g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[4], this.frameData.skill2Part0Y[4], this.frameData.skill2Part0Width[4], this.frameData.skill2Part0Height[4], 0, this.x + offsetX + 11, this.y - 68, 0);
                    this.screen.sprites.effectSkill2Part0 = null;
                    this.spawnHitEffects();
                    this.effectsSpawned = true;
                }
            } else if (this.sprite.getFrame() == 0) {
                g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 2, this.x + offsetX + 18, this.y - 81, 0);
                g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 2, this.x + offsetX - 3, this.y - 82, 0);
                g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[0], this.frameData.skill2Part0Y[0], this.frameData.skill2Part0Width[0], this.frameData.skill2Part0Height[0], 0, this.x + offsetX - 58, this.y - 43, 0);
                g.drawRegion(this.effectImage, 105, 478, 30, 35, 2, this.x + offsetX - 70, this.y - 57, 0);
                g.drawRegion(this.effectImage, 105, 478, 30, 35, 4, this.x + offsetX - 70, this.y - 34, 0);
                g.drawRegion(this.effectImage, 105, 478, 30, 35, 5, this.x + offsetX - 51, this.y - 33, 0);
                g.drawRegion(this.effectImage, 105, 478, 30, 35, 0, this.x + offsetX - 45, this.y - 57, 0);
            } else if (this.sprite.getFrame() == 1) {
                g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 2, this.x + offsetX - 8, this.y - 75, 0);
                g.drawRegion(this.screen.sprites.getLuuAnh(), this.frameData.luuAnhX[1], this.frameData.luuAnhY[1], this.frameData.luuAnhWidth[1], this.frameData.luuAnhHeight[1], 2, this.x + offsetX + 6, this.y - 75, 0);
                g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[2], this.frameData.skill2Part0Y[2], this.frameData.skill2Part0Width[2], this.frameData.skill2Part0Height[2], 0, this.x + offsetX - 70, this.y - 67, 0);
            } else if (this.sprite.getFrame() == 2) {
                g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[3], this.frameData.skill2Part0Y[3], this.frameData.skill2Part0Width[3], this.frameData.skill2Part0Height[3], 0, this.x + offsetX - 75, this.y - 65, 0);
                g.drawRegion(this.effectImage, 105, 478, 30, 35, 6, this.x + offsetX - 71, this.y - 62, 0);
                g.drawRegion(this.effectImage, 105, 478, 30, 35, 3, this.x + offsetX - 71, this.y - 37, 0);
                g.drawRegion(this.effectImage, 105, 478, 30, 35, 5, this.x + offsetX - 46, this.y - 32, 0);
                g.drawRegion(this.effectImage, 105, 478, 30, 35, 0, this.x + offsetX - 41, this.y - 62, 0);
            } else if (this.sprite.getFrame() == 3) {
                g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[4], this.frameData.skill2Part0Y[4], this.frameData.skill2Part0Width[4], this.frameData.skill2Part0Height[4], 0, this.x + offsetX - 71, this.y - 68, 0);
                this.screen.sprites.effectSkill2Part0 = null;
                this.spawnHitEffects();
                this.effectsSpawned = true;
            }
        } else if (this.state == 3 && this.actionType == 7 || this.actionType == 8) {
            // Same part 0 frames for both facings, offset relative to x. Index 3 releases the
            // sheet and spawns the attacks.
            if (this.sprite.getFrame() == 0) {
                g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[0], this.frameData.skill2Part0Y[0], this.frameData.skill2Part0Width[0], this.frameData.skill2Part0Height[0], 0, this.x + offsetX - 12, this.y - 42, 0);
            } else if (this.sprite.getFrame() == 1) {
                g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[2], this.frameData.skill2Part0Y[2], this.frameData.skill2Part0Width[2], this.frameData.skill2Part0Height[2], 0, this.x + offsetX - 30, this.y - 67, 0);
            } else if (this.sprite.getFrame() == 2) {
                g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[3], this.frameData.skill2Part0Y[3], this.frameData.skill2Part0Width[3], this.frameData.skill2Part0Height[3], 0, this.x + offsetX - 30, this.y - 66, 0);
            } else if (this.sprite.getFrame() == 3) {
                g.drawRegion(this.screen.sprites.getEffectSkill2Part0(), this.frameData.skill2Part0X[4], this.frameData.skill2Part0Y[4], this.frameData.skill2Part0Width[4], this.frameData.skill2Part0Height[4], 0, this.x + offsetX - 30, this.y - 66, 0);
                this.screen.sprites.effectSkill2Part0 = null;
                this.spawnHitEffects();
            }
        } else if (this.state == 3 && this.actionType == 9 || this.actionType == 10) {
            // Indexes 0 to 5 pick 75-px frames of getEffBossTho centred on the body sprite.
            // spawnHitEffects is called on each of them but acts only on the first.
            if (this.sprite.getFrame() < 6) {
                g.drawRegion(this.screen.sprites.getEffBossTho(), 75 * this.sprite.getFrame(), 0, 75, 74, 0, this.sprite.getX() + this.sprite.getWidth() / 2 - 37, this.sprite.getY() + this.sprite.getHeight() / 2 - 37, 0);
                this.spawnHitEffects();
            }
        } else if (this.state == 3 && this.actionType == 11 || this.actionType == 12) {
            // 31-px frames of getEffectBossThuy follow the body's index. Indexes 3 and 4 slide
            // down 7 px per index, 21 and 28 px, and index 3 triggers the spawn.
            if (this.facing == 1) {
                if (this.sprite.getFrame() < 3) {
                    g.drawRegion(this.screen.sprites.getEffectBossThuy(), 31 * this.sprite.getFrame(), 0, 31, 30, 0, this.sprite.getX() + this.sprite.getWidth() / 2 - 37, this.sprite.getY(), 0);
                } else if (this.sprite.getFrame() < 5) {
                    g.drawRegion(this.screen.sprites.getEffectBossThuy(), 31 * this.sprite.getFrame(), 0, 31, 30, 0, this.sprite.getX() + this.sprite.getWidth() / 2 - 37, this.sprite.getY() + this.sprite.getFrame() * 7, 0);
                }
            } else if (this.sprite.getFrame() < 3) {
                g.drawRegion(this.screen.sprites.getEffectBossThuy(), 31 * this.sprite.getFrame(), 0, 31, 30, 0, this.sprite.getX() + this.sprite.getWidth() / 2 + 5, this.sprite.getY(), 0);
            } else if (this.sprite.getFrame() < 5) {
                g.drawRegion(this.screen.sprites.getEffectBossThuy(), 31 * this.sprite.getFrame(), 0, 31, 30, 0, this.sprite.getX() + this.sprite.getWidth() / 2 + 5, this.sprite.getY() + this.sprite.getFrame() * 7, 0);
            }

            if (this.sprite.getFrame() == 3) {
                this.spawnHitEffects();
            }
        } else if (this.state == 4) { // player injury
            // The flash sits beside the body on the side the player faces, mirrored when facing
            // right. The weapon shows only on indexes 0 and 1 of the hit sheet.
            this.hitSprite.setVisible(true);
            if (this.facing == 1) {
                this.hitSprite.setPosition(this.x + offsetX + 20 - this.hitSprite.getWidth(), this.y + offsetY - this.hitSprite.getHeight());
                this.hitSprite.setTransform(Sprite.TRANS_MIRROR);
                if (this.sprite.getFrame() == 0) {
                    drawRegionPart(this.weaponImage, g, 20, 1, 37, 36, 0, offsetX + this.x - 46, this.y - 61);
                } else if (this.sprite.getFrame() == 1) {
                    drawRegionPart(this.weaponImage, g, 20, 1, 37, 36, 0, offsetX + this.x - 47, this.y - 66);
                }
            } else {
                this.hitSprite.setPosition(this.x + offsetX - 20, this.y + offsetY - this.hitSprite.getHeight());
                this.hitSprite.setTransform(Sprite.TRANS_NONE);
                if (this.sprite.getFrame() == 0) {
                    drawRegionPart(this.weaponImage, g, 20, 1, 37, 36, 2, offsetX + this.x + 4, this.y - 55);
                } else if (this.sprite.getFrame() == 1) {
                    drawRegionPart(this.weaponImage, g, 20, 1, 37, 36, 2, offsetX + this.x - 7, this.y - 56);
                }
            }
        }

    }

    /**
     * Spawns the actors for the current actionType at most once per cast. effectsSpawned guards
     * this, and updateMovement clears it once the player is idle again. The kind passed to
     * BossAttack depends on actionType: 3 gives 7, 5 gives 4, 6 gives 5, 7 gives 6, 8 gives 8, 9
     * gives 2, 10 gives 3, 11 gives 0 and 12 gives 1. Type 4 adds eight AnimatedSprite bursts
     * around the player instead. screenShaking is set even when nothing spawns.
     */
    private void spawnHitEffects() {
        this.screenShaking = true;
        if (!this.effectsSpawned) {
            try {
                Actor actor;
                int i;
                if (this.actionType != 3 && this.actionType != 4) {
                    if (this.actionType != 5 && this.actionType != 6) {
                        if (this.actionType != 7 && this.actionType != 8) {
                            if (this.actionType != 9 && this.actionType != 10) {
                                if (this.actionType == 11 || this.actionType == 12) {
                                    if (this.actionType == 11) {
                                        // size() is re-read each pass, so attacks appended inside
                                        // the loop are also visited and tested with getType like
                                        // the existing actors.
                                        for (i = 0; i < this.screen.mapRenderer.actors.size(); ++i) {
                                            actor = (Actor) this.screen.mapRenderer.actors.elementAt(i);
                                            if (actor.getType() == 1 || actor.getType() == 2) {
                                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillThuy(), 86, 92, actor.x, actor.y, 0, this));
                                            }
                                        }

                                        // Clearing the screen's reference after this batch
                                        // releases the sheet. The later batches do the same with
                                        // theirs.
                                        this.screen.sprites.skillThuy = null;
                                    } else {
                                        // The fixed positions are shifted by −viewOffsetX, with y
                                        // measured up from the screen bottom.
                                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillThuy2(), 125, 80, 35 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 1, this));
                                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillThuy2(), 125, 80, 150 - this.screen.viewOffsetX, this.screen.screenHeight - 20, 1, this));
                                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillThuy2(), 125, 80, 160 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 1, this));
                                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillThuy2(), 125, 80, 40 - this.screen.viewOffsetX, this.screen.screenHeight - 20, 1, this));
                                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillThuy2(), 125, 80, 10 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 1, this));
                                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillThuy2(), 125, 80, 250 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 1, this));
                                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillThuy2(), 125, 80, 270 - this.screen.viewOffsetX, this.screen.screenHeight - 20, 1, this));
                                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillThuy2(), 125, 80, 130 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 1, this));
                                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillThuy2(), 125, 80, 320 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 1, this));
                                        this.screen.sprites.skillThuy2 = null;
                                    }
                                }
                            } else if (this.actionType == 9) {
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho1(), 70, 110, 35 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 2, this));
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho1(), 70, 110, 150 - this.screen.viewOffsetX, this.screen.screenHeight - 20, 2, this));
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho1(), 70, 110, 160 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 2, this));
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho1(), 70, 110, 40 - this.screen.viewOffsetX, this.screen.screenHeight - 20, 2, this));
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho1(), 70, 110, 10 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 2, this));
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho1(), 70, 110, 250 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 2, this));
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho1(), 70, 110, 270 - this.screen.viewOffsetX, this.screen.screenHeight - 20, 2, this));
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho1(), 70, 110, 130 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 2, this));
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho1(), 70, 110, 320 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 2, this));
                                this.screen.sprites.skillTho1 = null;
                            } else {
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho2(), 174, 76, 35 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 3, this));
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho2(), 174, 76, 150 - this.screen.viewOffsetX, this.screen.screenHeight - 20, 3, this));
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho2(), 174, 76, 160 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 3, this));
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho2(), 174, 76, 40 - this.screen.viewOffsetX, this.screen.screenHeight - 20, 3, this));
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho2(), 174, 76, 10 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 3, this));
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho2(), 174, 76, 250 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 3, this));
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho2(), 174, 76, 270 - this.screen.viewOffsetX, this.screen.screenHeight - 20, 3, this));
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho2(), 174, 76, 130 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 3, this));
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillTho2(), 174, 76, 320 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 3, this));
                                this.screen.sprites.skillTho2 = null;
                            }
                        } else if (this.actionType == 7) {
                            for (i = 0; i < this.screen.mapRenderer.actors.size(); ++i) {
                                actor = (Actor) this.screen.mapRenderer.actors.elementAt(i);
                                if (actor.getType() == 1 || actor.getType() == 2) {
                                    this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillMoc1(), 84, 94, actor.x, actor.y, 6, this));
                                }
                            }

                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillMoc1(), 84, 94, 250 - this.screen.viewOffsetX, this.screen.screenHeight - 10, 6, this));
                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillMoc1(), 84, 94, 270 - this.screen.viewOffsetX, this.screen.screenHeight - 20, 6, this));
                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillMoc1(), 84, 94, 10 - this.screen.viewOffsetX, this.screen.screenHeight - 40, 6, this));
                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillMoc1(), 84, 94, 90 - this.screen.viewOffsetX, this.screen.screenHeight - 50, 6, this));
                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillMoc1(), 84, 94, 120 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 6, this));
                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillMoc1(), 84, 94, 200 - this.screen.viewOffsetX, this.screen.screenHeight - 70, 6, this));
                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillMoc1(), 84, 94, 100 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 6, this));
                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillMoc1(), 84, 94, 60 - this.screen.viewOffsetX, this.screen.screenHeight - 100, 6, this));
                            this.screen.sprites.skillMoc1 = null;
                        } else {
                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim2(), 70, 90, 35 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 8, this));
                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim2(), 70, 90, 150 - this.screen.viewOffsetX, this.screen.screenHeight - 20, 8, this));
                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim2(), 70, 90, 160 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 8, this));
                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim2(), 70, 90, 40 - this.screen.viewOffsetX, this.screen.screenHeight - 20, 8, this));
                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim2(), 70, 90, 10 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 8, this));
                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim2(), 70, 90, 250 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 8, this));
                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim2(), 70, 90, 270 - this.screen.viewOffsetX, this.screen.screenHeight - 20, 8, this));
                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim2(), 70, 90, 130 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 8, this));
                            this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim2(), 70, 90, 320 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 8, this));
                            this.screen.sprites.skillKim2 = null;
                        }
                    } else if (this.actionType == 5) {
                        for (i = 0; i < this.screen.mapRenderer.actors.size(); ++i) {
                            actor = (Actor) this.screen.mapRenderer.actors.elementAt(i);
                            if (actor.getType() == 1 || actor.getType() == 2) {
                                this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, actor.x, actor.y, 4, this));
                            }
                        }

                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 35 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 150 - this.screen.viewOffsetX, this.screen.screenHeight - 30, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 160 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 40 - this.screen.viewOffsetX, this.screen.screenHeight - 50, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 320 - this.screen.viewOffsetX, this.screen.screenHeight - 10, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 240 - this.screen.viewOffsetX, this.screen.screenHeight - 70, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 35 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 150 - this.screen.viewOffsetX, this.screen.screenHeight - 30, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 160 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 40 - this.screen.viewOffsetX, this.screen.screenHeight - 50, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 320 - this.screen.viewOffsetX, this.screen.screenHeight - 10, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 240 - this.screen.viewOffsetX, this.screen.screenHeight - 70, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 35 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 150 - this.screen.viewOffsetX, this.screen.screenHeight - 30, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 160 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 40 - this.screen.viewOffsetX, this.screen.screenHeight - 50, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 320 - this.screen.viewOffsetX, this.screen.screenHeight - 10, 4, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillKim1(), 154, 100, 240 - this.screen.viewOffsetX, this.screen.screenHeight - 70, 4, this));
                        this.screen.sprites.skillKim1 = null;
                    } else {
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillMoc2(), 53, 114, 160 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 5, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillMoc2(), 53, 114, 40 - this.screen.viewOffsetX, this.screen.screenHeight - 20, 5, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillMoc2(), 53, 114, 10 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 5, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillMoc2(), 53, 114, 250 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 5, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillMoc2(), 53, 114, 270 - this.screen.viewOffsetX, this.screen.screenHeight - 20, 5, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillMoc2(), 53, 114, 130 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 5, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillMoc2(), 53, 114, 320 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 5, this));
                        this.screen.sprites.skillMoc2 = null;
                    }
                } else {
                    // The leap skills snap y back to baseY before spawning, covering the
                    // left-facing last index that does not snap it itself.
                    this.y = this.baseY;
                    if (this.actionType == 3) {
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillHoa1(), 70, 158, 250 - this.screen.viewOffsetX, this.screen.screenHeight - 10, 7, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillHoa1(), 70, 158, 270 - this.screen.viewOffsetX, this.screen.screenHeight - 20, 7, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillHoa1(), 70, 158, 10 - this.screen.viewOffsetX, this.screen.screenHeight - 40, 7, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillHoa1(), 70, 158, 90 - this.screen.viewOffsetX, this.screen.screenHeight - 50, 7, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillHoa1(), 70, 158, 120 - this.screen.viewOffsetX, this.screen.screenHeight - 60, 7, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillHoa1(), 70, 158, 200 - this.screen.viewOffsetX, this.screen.screenHeight - 70, 7, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillHoa1(), 70, 158, 100 - this.screen.viewOffsetX, this.screen.screenHeight - 80, 7, this));
                        this.screen.mapRenderer.actors.addElement(new BossAttack(this.screen.sprites.getSkillHoa1(), 70, 158, 60 - this.screen.viewOffsetX, this.screen.screenHeight - 100, 7, this));
                        this.screen.sprites.skillHoa1 = null;
                    } else {
                        // Eight 32 × 50 bursts around x and y − 50. Subtracting 16, half the frame
                        // width, centres the first six on their offsets.
                        this.screen.mapRenderer.actors.addElement(new AnimatedSprite(this.screen.sprites.getEffectSkill1(), 32, 50, this.x + 40 - 16, this.y - 50));
                        this.screen.mapRenderer.actors.addElement(new AnimatedSprite(this.screen.sprites.getEffectSkill1(), 32, 50, this.x - 40 - 16, this.y - 50));
                        this.screen.mapRenderer.actors.addElement(new AnimatedSprite(this.screen.sprites.getEffectSkill1(), 32, 50, this.x - 16, this.y - 50 + 20));
                        this.screen.mapRenderer.actors.addElement(new AnimatedSprite(this.screen.sprites.getEffectSkill1(), 32, 50, this.x - 16, this.y - 50 - 20));
                        this.screen.mapRenderer.actors.addElement(new AnimatedSprite(this.screen.sprites.getEffectSkill1(), 32, 50, this.x + 30 - 16, this.y - 20));
                        this.screen.mapRenderer.actors.addElement(new AnimatedSprite(this.screen.sprites.getEffectSkill1(), 32, 50, this.x - 30 - 16, this.y - 20));
                        this.screen.mapRenderer.actors.addElement(new AnimatedSprite(this.screen.sprites.getEffectSkill1(), 32, 50, this.x + 30, this.y - 50 + 20));
                        this.screen.mapRenderer.actors.addElement(new AnimatedSprite(this.screen.sprites.getEffectSkill1(), 32, 50, this.x - 30, this.y - 50 - 20));
                    }
                }
            } catch (Exception ex) {
            }
        }

        // Set even when the try ended early or no branch matched, so each cast makes one attempt
        // until updateMovement clears the guard at idle.
        this.effectsSpawned = true;
    }

    /**
     * One step of the player: timers first (slow, hit window, dust, slash), then the branch for
     * the current state, then positions for the slash, dust, projectile and body using the camera
     * offsets offsetX and offsetY. The state branch both animates and ends actions: skills end on
     * wrap, the hit pose returns to idle, state 5 flies the knockback arc, and state 6 waits, then
     * handles recovery or death.
     */
    public final void update(int offsetX, int offsetY) {
        ++this.tick;
        ++this.hitWindowTimer;
        // Hidden first on every call; drawAttackFrames shows it again during state 4 before render
        // tests it.
        this.hitSprite.setVisible(false);
        // Anything that lowers speed below 5 expires here: after 101 calls speed returns to 5.
        if (this.speed < 5) {
            ++this.slowTimer;
            if (this.slowTimer > 100) {
                this.speed = 5;
                this.slowTimer = 0;
            }
        }

        // Clears hitCount every 61 calls, so stacked hits older than the window no longer count
        // toward a knockdown.
        if (this.hitWindowTimer > 60) {
            this.hitWindowTimer = 0;
            this.hitCount = 0;
        }

        if (this.dustSprite.isVisible()) {
            ++this.dustTimer;
            // The dust steps on even counts only. Damage comes at counts 50, 100, 150 and 200, 40
            // health in all, and the sprite hides at count 202.
            if (this.dustTimer % 2 == 0) {
                this.dustSprite.nextFrame();
                if (this.dustTimer % 50 == 0) {
                    this.healthMoc -= 10;
                    this.effects.addElement(new FloatingNumber(this.x, this.y - this.sprite.getHeight() / 2, -10, this.screen));
                }

                if (this.dustTimer > 200) {
                    this.dustSprite.setVisible(false);
                    this.dustTimer = 0;
                }
            }
        }

        if (this.slashSprite.isVisible()) {
            ++this.slashTimer;
            // Frames and the timeout are checked on even counts only, so a slash starting at 0
            // hides at count 202, about 202 updates, and then restores canAct.
            if (this.slashTimer % 2 == 0) {
                if (this.slashTimer > 200) {
                    this.slashSprite.setVisible(false);
                    this.canAct = true;
                }

                this.slashSprite.nextFrame();
            }
        }

        // Idle animation advances every second call.
        if (this.state == 0) {
            if (this.tick > 1) {
                this.tick = 0;
                this.sprite.nextFrame();
            }
        } else if (this.state == 3) {
            // The projectile cast steps every 2 updates, other skills every 4. Wrapping to index 0
            // ends the skill: attacking, actionType and screenShaking are cleared together.
            if (this.actionType == 2) {
                // The projectile cast steps every 2 calls and resets fadeMode when it ends; other
                // skills step every 4.
                if (this.tick > 1) {
                    this.tick = 0;
                    this.sprite.nextFrame();
                    if (this.sprite.getFrame() == 0) {
                        this.screen.mapRenderer.fadeMode = 0;
                        this.attacking = false;
                        this.actionType = 0;
                        this.screenShaking = false;
                    }
                }
            } else if (this.tick > 3) {
                this.tick = 0;
                this.sprite.nextFrame();
                if (this.sprite.getFrame() == 0) {
                    this.attacking = false;
                    this.actionType = 0;
                    this.screenShaking = false;
                }
            }
        } else if (this.state == 4) {
            // After 8 calls in the hit pose, hurt clears and state returns to 0. The body is set
            // to index 1 and the flash sprite advances.
            if (this.tick > 7) {
                this.tick = 0;
                this.hitSprite.nextFrame();
                this.sprite.setFrame(1);
                this.hurt = false;
                this.state = 0;
                if (this.facing == 0) {
                    this.sprite.setTransform(Sprite.TRANS_MIRROR);
                } else {
                    this.sprite.setTransform(Sprite.TRANS_NONE);
                }
            }
        } else if (this.state == 5) {
            // The flight sheet advances every 9 calls and holds at index 2 by stepping back from
            // 3.
            if (this.tick > 8) {
                this.tick = 0;
                this.sprite.nextFrame();
                if (this.sprite.getFrame() == 3) {
                    this.sprite.setFrame(2);
                }
            }

            // −2 means no direction has been chosen yet. Facing 0 gives +1, so the body flies
            // right; facing 1 gives −1. takeHit turns the player toward the attacker, so the
            // flight always goes away from it.
            if (this.jumpDir == -2) {
                if (this.facing == 0) {
                    this.jumpDir = 1;
                } else {
                    this.jumpDir = -1;
                }
            }

            // The origin is captured on the first call of each flight and cleared on landing, so
            // the rebound starts from where the first flight landed.
            if (this.jumpStartY == 0) {
                this.jumpStartY = this.y;
                this.jumpStartX = this.x;
            }

            // Worked arc, jumpSpeed 17 and jumpDir +1: at jumpTime 4, −9.8 × 16 / 289 + 1.732 × 4
            // ≈ 6.39, truncated to 6, so jumpY is 6 above the start. The arc peaks near 22 px
            // around jumpTime 25, and at jumpTime 52, after 17 calls and 51 px across, −91.7 +
            // 90.1 truncates to −1, which counts as landing. The rebound, with jumpSpeed 10, lands
            // at jumpTime 19 after 6 calls and peaks near 7 px.
            this.jumpTime += 3 * this.jumpDir;
            int newX = this.jumpStartX + this.jumpTime;
            // projectile arc launched at 60 degrees
            this.jumpY = this.jumpStartY - (int) (-9.8 * this.jumpTime * this.jumpTime / (2 * this.jumpSpeed * this.jumpSpeed * Math.cos(Math.toRadians(60.0)))
                    + this.jumpDir * Math.tan(Math.toRadians(60.0)) * this.jumpTime);
            // x follows the arc only while staying more than 5 px inside both edges. y still
            // follows it, so at an edge the body rises and falls in place.
            if (newX > 5 && newX < this.maxX - 5) {
                this.x = newX;
            }

            this.y = this.jumpY;
            // y is kept at or above the screen bottom value, measured downward.
            if (this.y > this.screen.screenHeight) {
                this.y = this.screen.screenHeight;
            }

            // Landing means y has passed below the captured start. The first landing only begins a
            // rebound: rebounding turns true and jumpSpeed drops to 10. The second landing enters
            // state 6 and restores jumpSpeed 17 and jumpDir −2, so the next knockback starts
            // fresh.
            if (this.jumpY > this.jumpStartY) {
                if (this.rebounding) {
                    this.rebounding = false;
                    this.state = 6;
                    this.sprite.setFrame(2);
                    this.jumpSpeed = 17;
                    this.jumpDir = -2;
                    this.y = this.jumpStartY;
                } else {
                    this.rebounding = true;
                    this.sprite.setFrame(0);
                    this.jumpSpeed = 10;
                }

                // Clearing the origin and time makes the next call capture a fresh origin, which
                // for the rebound is the landing point.
                this.jumpStartY = 0;
                this.jumpStartX = 0;
                this.jumpY = 0;
                this.jumpTime = 1;
            }
        } else if (this.state == 6) {
            // tick gains 2 per call in this state because it is also incremented at the top. The
            // waits are 31 calls for landDelay 60, then 6 calls for 10 and 16 calls for 30.
            ++this.tick;
            if (this.tick > this.landDelay) {
                this.tick = 0;
                // The first wait only switches to index 3 and shortens the delay. Each later wait
                // clears dying and checks the pools.
                if (this.sprite.getFrame() < 3) {
                    this.sprite.setFrame(3);
                    this.baseY = this.y;
                    this.landDelay = 10;
                } else {
                    this.landDelay = 30;
                    this.baseY = this.y;
                    this.dying = false;
                    // Pools are tested in the order Moc, Thuy, Hoa, Kim, Tho. The first at or
                    // below 0 is refilled to maxHealth, sets a map number and starts the "die"
                    // scene; only the Moc case also clears screen.inGame. With no empty pool state
                    // stays 6, and clearing dying lets updateMovement's idle reset return to state
                    // 0 on its next call.
                    if (this.healthMoc <= 0) {
                        this.dying = false;
                        this.healthMoc = (int) this.maxHealth;
                        this.screen.mapNumber = 76;
                        this.state = 0;
                        this.screen.inGame = false;
                        this.screen.dialogBox.startScene("die");
                    } else if (this.healthThuy <= 0) {
                        this.dying = false;
                        this.healthThuy = (int) this.maxHealth;
                        this.screen.mapNumber = 51;
                        this.state = 0;
                        this.screen.dialogBox.startScene("die");
                    } else if (this.healthHoa <= 0) {
                        this.dying = false;
                        this.healthHoa = (int) this.maxHealth;
                        this.screen.mapNumber = 101;
                        this.state = 0;
                        this.screen.dialogBox.startScene("die");
                    } else if (this.healthKim <= 0) {
                        this.dying = false;
                        this.healthKim = (int) this.maxHealth;
                        this.screen.mapNumber = 26;
                        this.state = 0;
                        this.screen.dialogBox.startScene("die");
                    } else if (this.healthTho <= 0) {
                        this.dying = false;
                        this.healthTho = (int) this.maxHealth;
                        this.screen.mapNumber = 1;
                        this.state = 0;
                        this.screen.dialogBox.startScene("die");
                    }

                    // skill3Pending starts true and is never set back, so this scene plays once,
                    // on the first recovery that has not just started the "die" scene.
                    if (this.skill3Pending && !this.screen.dialogOpen) {
                        this.skill3Pending = false;
                        this.screen.dialogBox.startScene("skill3");
                    }
                }
            }
        } else if (this.tick > 1) {
            // States 1 and 2 both animate here every second call. On a combo wrap to index 0 the
            // queued presses choose the next stage; with queuedStep1 clear the combo ends, and a
            // wrap of the run sheet just keeps attackStage 0.
            this.tick = 0;
            this.sprite.nextFrame();
            if (this.sprite.getFrame() == 0) {
                // With queuedStep1 set, stage 1 moves to 2 with a 10 px lunge, or 2 moves to 3
                // with a 5 px lunge. queuedStep2 is then tested in the same wrap, so 3 can move on
                // to 4 at once, or 4 to 5.
                if (this.queuedStep1) {
                    if (this.attackStage == 1) {
                        this.sprite.setImage(this.chemImage2, this.chemImage2.getWidth() / 4, this.chemImage2.getHeight());
                        this.attackStage = 2;
                        if (this.facing == 1) {
                            if (this.x + 10 < this.maxX) {
                                this.x += 10;
                            }
                        } else if (this.x > this.speed + 20) {
                            this.x -= 10;
                        }
                    } else if (this.attackStage == 2) {
                        this.sprite.setImage(this.chemImage3, this.chemImage3.getWidth() / 4, this.chemImage3.getHeight());
                        this.attackStage = 3;
                        if (this.facing == 1) {
                            if (this.x + 10 < this.maxX) {
                                this.x += 5;
                            }
                        } else if (this.x > this.speed + 5) {
                            this.x -= 5;
                        }
                    }

                    // Reaching stage 5 clears both flags. With queuedStep2 clear only queuedStep1
                    // is cleared, so the next wrap ends the combo unless another press queues it
                    // again.
                    if (this.queuedStep2) {
                        if (this.attackStage == 3) {
                            this.sprite.setImage(this.chemImage4, this.chemImage4.getWidth() / 4, this.chemImage4.getHeight());
                            this.attackStage = 4;
                            if (this.facing == 1) {
                                if (this.x + 10 < this.maxX) {
                                    this.x += 5;
                                }
                            } else if (this.x > this.speed + 10) {
                                this.x -= 5;
                            }
                        } else if (this.attackStage == 4) {
                            this.sprite.setImage(this.chemImage5, this.chemImage5.getWidth() / 4, this.chemImage5.getHeight());
                            this.attackStage = 5;
                            if (this.facing == 1) {
                                if (this.x + 10 < this.maxX) {
                                    this.x += 5;
                                }
                            } else if (this.x > this.speed + 10) {
                                this.x -= 5;
                            }

                            this.queuedStep1 = false;
                            this.queuedStep2 = false;
                        }
                    } else {
                        this.queuedStep1 = false;
                    }
                } else {
                    // The combo ends with state still 2. updateMovement's idle reset returns it to
                    // 0 and restores the idle sheet on its next call.
                    this.attackStage = 0;
                }
            }
        }

        // The slash is centred on x with its bottom at y. The dust below sits centred above the
        // body and ignores offsetY.
        if (this.slashSprite.isVisible()) {
            this.slashSprite.setPosition(this.x + offsetX - this.slashSprite.getWidth() / 2, this.y + offsetY - this.slashSprite.getHeight());
        }

        if (this.dustSprite.isVisible()) {
            this.dustSprite.setPosition(this.x + offsetX - this.dustSprite.getWidth() / 2, this.y - this.sprite.getHeight() / 2 - this.dustSprite.getHeight());
        }

        // Each call moves the projectile 6 px while visible and hides it beyond 200 px of the
        // current x. The right-moving position subtracts 46, the frame width, so projX marks its
        // right edge. Both directions subtract 70, the frame height, so projY marks its bottom.
        if (this.projectileSprite.isVisible()) {
            if (this.projectileDir == 1) {
                this.projX += 6;
                this.projectileSprite.setPosition(this.projX + offsetX - 46, this.projY - 70 + offsetY);
                if (this.projX > 200 + this.x) {
                    this.projectileSprite.setVisible(false);
                }
            } else {
                this.projX -= 6;
                this.projectileSprite.setPosition(this.projX + offsetX, this.projY - 70 + offsetY);
                if (this.projX < -200 + this.x) {
                    this.projectileSprite.setVisible(false);
                }
            }
        }

        // The body is anchored bottom-centre on x and y, shifted by the camera offsets, so every
        // draw offset above is relative to the player's feet.
        this.sprite.setPosition(this.x - this.sprite.getWidth() / 2 + offsetX, this.y - this.sprite.getHeight() + offsetY);
    }

    /**
     * Returns projX as set at cast and moved by update: the projectile's right edge when moving
     * right, its left edge when moving left.
     */
    public final int getProjectileX() {
        return this.projX;
    }

    public final int getProjectileY() {
        return this.projY;
    }

    public final void hideShopPrompt(boolean value) {
        this.shopPromptShown = false;
    }
}
