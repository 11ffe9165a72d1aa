/*
 * Runs one enemy each frame against the shared GameScreen: update reads the player's position and
 * attack state, switches the integer state, moves toward random targets, runs the knockback arc,
 * and pushes bullets and item drops into world.mapRenderer.actors. Movement arrival and per-state
 * timers set needsDecision, and the decision block near the top of the next update turns that flag
 * into a new state and target. update must run before render, because update places the body and
 * hit sprites on screen while render only paints them and steps the floating damage numbers.
 * Randomness comes from two sources: the enemy's own rng for most decisions and world.random for
 * damage, targets and drops.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Enemy actor driven by the integer state: 0 idle, 1 walks to the player, 2 walks to another
 * target, 3 throws, 4 shows the hit sprite, 5 flies back on an arc, 6 shows downFrames and may
 * get up, 7 plays the dead sheet.
 */
public final class Enemy extends game.Actor
{ 
	/**
	 * Indices into the sprite sheet. currentFrames is compared to these arrays by reference, so a
	 * sequence and frameTicks are reset only when the state's array changes.
	 */
	private int[] idleFrames = { 0, 1, 2 };
	private int[] walkFrames = { 3, 4, 5, 6 };
	private int[] throwFrames = { 7, 8, 9, 10 };
	private int[] knockbackFrames = { 12, 13, 14 };
	private int[] hitFrames = { 11 };
	private int[] downFrames = { 14 };
	/**
	 * Starts null, so the first update always installs idleFrames.
	 */
	private int[] currentFrames;

	/**
	 * In state 2 the first arrival with toggle true may plan a second leg without a decision; the
	 * next arrival sets toggle back and asks for a decision.
	 */
	private boolean toggle;
	/**
	 * Used for state decisions; world.random is used for damage rolls, targets and drops.
	 */
	private Random rng;
	/**
	 * Built from the hit sheet in 87x66 frames and visible only while the enemy is in state 4.
	 */
	private Sprite hitSprite;
	private game.GameScreen world;
	/**
	 * FloatingNumber entries added by takeHit and removed by render once they stop being visible.
	 */
	private Vector damageNumbers;
	private FloatingNumber currentNumber;
	private int state;
	/**
	 * Updates since the last frame advance; the threshold depends on the state.
	 */
	private int frameTicks;
	/**
	 * One counter shared by the timers of states 0, 3, 4 and 6; each timer resets it when it
	 * fires.
	 */
	private int stateTicks;
	
	/**
	 * Pixels per update in x; y moves at speed / 2, so 4 gives 2 px and the bonus speed 5 also
	 * gives 2 px.
	 */
	private int speed;
	/**
	 * Set when a leg ends or a timer fires, and cleared by the decision block once a new state is
	 * chosen.
	 */
	private boolean needsDecision;
	private int targetX;
	private int targetY;
	/**
	 * A walking leg ends only when both flags are true; both are cleared at that point.
	 */
	private boolean arrivedX;
	private boolean arrivedY;
	/**
	 * Counts updates in the hit stun; the hit sprite advances one frame each time it passes 5, so
	 * every 6th update.
	 */
	private int animCounter;
	/**
	 * 0 marks that no arc is in progress; the first state 5 update stores the arc origin here.
	 */
	private int startY;
	private int startX;
	/**
	 * Signed horizontal distance travelled along the arc; starts at 1 and changes by 3 * direction
	 * per update.
	 */
	private int jumpTime;
	/**
	 * Launch speed of the arc: 17 for the first bounce and 10 for the second.
	 */
	private int jumpSpeed;
	private int arcY;
	/**
	 * -2 means unset; state 5 then fixes it to 1 or -1 from facing and it is reset to -2 after the
	 * second bounce.
	 */
	private int direction;
	/**
	 * False during the first bounce of a knockback and true during the second.
	 */
	private boolean secondBounce;
	/**
	 * Set on the first update in state 7; once true, the hit checks at the top of update are
	 * skipped.
	 */
	private boolean defeated;
	/**
	 * While true an idle enemy waits until the player comes close; takeHit also clears it.
	 */
	private boolean approaching;
	
	/**
	 * Only 1 and 2 are tested; for other values the state 1 and state 3 decisions leave the state
	 * unchanged and only clear needsDecision.
	 */
	private int kind;
	private int element;
	/**
	 * Reduced by takeHit, which caps damage at this value, so it never drops below 0.
	 */
	private int remainingHp;
	/**
	 * Any value above 0 adds 1 to speed and removes 10 from each hit; values 1 to 11 also pick the
	 * throw effect, and 1 to 9 keep the enemy from walking in state 1.
	 */
	private int bonusType;
	/**
	 * Set by the knockback attacks just before takeHit, which then doubles the damage once and
	 * clears the flag.
	 */
	private boolean justHit;
	/**
	 * Player attackStage last counted as a hit during state 4.
	 */
	private int lastAttackStage;
	/**
	 * Set after an idle re-roll so the next state 0 decision cannot choose idle again.
	 */
	private boolean skipped;
	
	/**
	 * Starts idle with bonusType 0; the assignments in the try run in order, so an exception from
	 * the hit image load is printed and leaves damageNumbers, rng and world unset.
	 */
	public Enemy(Image image, int imageWidth, int imageHeight, int element, int health, int positionX, 
			int positionY, game.GameScreen world, int type)
	{
		super(image, imageWidth, imageHeight, 1);
		toggle = true;
		frameTicks = 0;
		stateTicks = 0;
		speed = 4;
		targetX = 0;
		arrivedX = false;
		// Starts true, so the first leg can end as soon as x arrives even if y has not.
		arrivedY = true;
		animCounter = 0;
		startY = 0;
		startX = 0;
		jumpTime = 1;
		jumpSpeed = 17;
		// -2 is the unset marker tested at the start of state 5.
		direction = -2;
		secondBounce = false;
		defeated = false;
		approaching = true;
		
		try
		{
			x = positionX;
			y = positionY;
			this.element = element;
			remainingHp = health;
			kind = type;
			state = 0;
			this.sprite.setFrameSequence(idleFrames);
			// The hit sheet is cut into 87x66 frames.
			hitSprite = new Sprite(world.sprites.getHitBot(), 87, 66);
			hitSprite.setVisible(false);
			damageNumbers = new Vector();
			rng = new Random();
			this.world = world;
		}
	    catch (Exception e) 
		{ 
	    	e.printStackTrace(); 
		}
	}
	
	/**
	 * Same as the other constructor but also stores bonus, which raises speed from 4 to 5 when it
	 * is above 0.
	 */
	public Enemy(Image image, int imageWidth, int imageHeight, int element, int health, int positionX, 
		int positionY, game.GameScreen world, int type, int bonus)
	{
		super(image, imageWidth, imageHeight, 1);
		toggle = true;
		frameTicks = 0;
		stateTicks = 0;
		speed = 4;
		targetX = 0;
		arrivedX = false;
		arrivedY = true;
		animCounter = 0;
		startY = 0;
		startX = 0;
		jumpTime = 1;
		jumpSpeed = 17;
		direction = -2;
		secondBounce = false;
		defeated = false;
		approaching = true;
		
		try
		{
			x = positionX;
			y = positionY;
			bonusType = bonus;
			this.element = element;
			remainingHp = health;
			kind = type;
			state = 0;
			if (bonus > 0)
			{
				++speed;
			}
			this.sprite.setFrameSequence(idleFrames);
			hitSprite = new Sprite(world.sprites.getHitBot(), 87, 66);
			hitSprite.setVisible(false);
			damageNumbers = new Vector();
			rng = new Random();
			this.world = world;
		}
	    catch (Exception e) 
		{ 
	    	e.printStackTrace(); 
		}
	}
	 
	/**
	 * offsetX and offsetY are used only for the damage numbers; the body and hit sprites were
	 * positioned by the last update.
	 */
	public final void render(Graphics graphics, int offsetX, int offsetY)
    {
		// The shadow image is drawn first so the body and hit sprites cover it.
		graphics.drawImage(world.player.shadowImage, x + world.viewOffsetX - 10, y - 5, 0);
		// The hit sprite is painted after the body, so it covers it.
		sprite.paint(graphics);
		hitSprite.paint(graphics);
		// Damage numbers are moved here during drawing, and hidden ones are dropped from the list.
		for (int i = 0; i < damageNumbers.size(); i++)
		{
			currentNumber = (FloatingNumber)damageNumbers.elementAt(i);
			currentNumber.update();
			if (currentNumber.visible)
			{
				currentNumber.draw(graphics, offsetX, offsetY);
			}
			else
			{
				damageNumbers.removeElement(currentNumber);
				// removeElement shifts the later entries down one place, so the same index must be
				// read again.
				i--;
			}
		}
		
	}
	 
	 /**
	  * Maps an item name to a sprite image and an integer code for a new Projectile at the enemy's
	  * position; a name that matches no branch adds nothing. An IOException from a sprite getter
	  * is passed to the caller.
	  */
	 private void dropItem(String type) throws IOException
	 {
		 if (type.equals("giay1"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getGiay1(), 
					 x, y, 0, world));
		 }
		 else if (type.equals("giay2"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getGiay2(), 
					 x, y, 1, world));
		 }
		 else if (type.equals("giay3"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getGiay3(), 
					 x, y, 2, world));
		 }
		 else if (type.equals("mu1"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getMu1(), 
					 x, y, 3, world));
		 }
		 else if (type.equals("mu2"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getMu2(), 
					 x, y, 4, world));
		 }
		 else if (type.equals("mu3"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getMu3(), 
					 x, y, 5, world));
		 }
		 else if (type.equals("gangtay1"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getBaotay1(), 
					 x, y, 6, world));
		 }
		 else if (type.equals("gangtay2"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getBaotay2(), 
					 x, y, 7, world));
		 }
		 else if (type.equals("gangtay3"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getBaotay3(), 
					 x, y, 8, world));
		 }
		 else if (type.equals("nhan1"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getNhan1(), 
					 x, y, 9, world));
		 }
		 else if (type.equals("nhan2"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getNhan2(), 
					 x, y, 10, world));
		 }
		 else if (type.equals("nhan3"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getNhan3(), 
					 x, y, 11, world));
		 }
		 else if (type.equals("ao1"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getAo1(), 
					 x, y, 12, world));
		 }
		 else if (type.equals("ao2"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getAo2(), 
					 x, y, 13, world));
		 }
		 else if (type.equals("ao3"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getAo3(), 
					 x, y, 14, world));
		 }
		 else if (type.equals("imana"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getMana(), 
					 x, y, 18, world));
		 }
		 else if (type.equals("ikim"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getKim(), 
					 x, y, 19, world));
		 }
		 else if (type.equals("imoc"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getMoc(), 
					 x, y, 20, world));
		 }
		 else if (type.equals("ithuy"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getThuy(), 
					 x, y, 21, world));
		 }
		 else if (type.equals("ihoa"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getHoa(), 
					 x, y, 22, world));
		 }
		 else if (type.equals("itho"))
		 {
			 world.mapRenderer.actors.addElement(new game.Projectile(world.sprites.getTho(), 
					 x, y, 23, world));
		 }
	 }
	 
	 /**
	  * Damage is world.random.nextInt(10) plus the player's attack power. Example: attack 20, roll
	  * 5 and justHit give 50; bonusType above 0 makes 40; with 30 HP left it is capped to 30 and
	  * remainingHp becomes 0.
	  */
	 private void takeHit()
	 {
		 // A hit enemy no longer waits for the player to come close when it is idle.
		 approaching = false;
		 int damage = world.random.nextInt(10) + world.player.getAttackPower();
		 if (justHit)
		 {
			 justHit = false;
			 damage *= 2;
		 }
		 if (bonusType > 0)
		 {
			 damage -= 10;
		 }
		 if (damage > remainingHp)
		 {
			 damage = remainingHp;
		 }
		 // No damage number is shown and no HP is taken when damage is zero or less.
		 if (damage > 0)
		 {
			 // The number starts 30 px below the top of the body sprite.
			 damageNumbers.addElement(new FloatingNumber(x, y - sprite.getHeight() + 30, damage, world));
			 remainingHp -= damage;
		 }
	 }

	 /**
	  * Steps in order: hit checks, pending decision, frame sequence, animation, per-state
	  * behaviour, hit sprite placement. The final setPosition runs even once the actor is
	  * destroyed.
	  */
	 public final void update(int offsetX, int offsetY)
	 {
		 if (!isDestroyed())
		 {
			 // Knockback, lying down and defeat cannot be interrupted by new hits.
			 if (state != 6 && !defeated && state != 5)
			 {
				 // The hit sprite only shows while the player attacks within 70 px in x and 15 px
				 // in y, and only from the side the player faces.
				 if (world.player.attackStage > 0 && x > world.player.x - 70 && x < world.player.x + 70 && 
						 y > world.player.y - 15 && y < world.player.y + 15)
				 {
					 // Attack step 5 on player frame 3 knocks the enemy back in place of a hit stun.
					 if (world.player.attackStage == 5 && world.player.sprite.getFrame() == 3)
					 {
						 // Only the facing changes here; takeHit is not called, so this knockback
						 // deals no damage.
						 state = 5;
						 if (world.player.x > x)
						 {
							 facing = 0;
						 }
						 else
						 {
							 facing = 1;
						 }
					 }
					 else if (world.player.facing == 1 && x > world.player.x)
					 {
						 // The enemy is stunned only when it stands in front of the player, on the
						 // side the player faces.
						 state = 4;
						 needsDecision = false;
						 ++animCounter;
						 if (animCounter > 5)
						 {
							 animCounter = 0;
							 hitSprite.nextFrame();
						 }
						 // The final placement of the hit sprite is made at the end of update.
						 if (world.player.x > x)
						 {
							 hitSprite.setTransform(Sprite.TRANS_MIRROR);
							 hitSprite.setPosition(x + offsetX, 
								y - sprite.getHeight() / 2 - hitSprite.getHeight() / 2 + offsetY);
						 }
						 else
						 {
							 hitSprite.setTransform(Sprite.TRANS_NONE);
						 }
						 hitSprite.setVisible(true);
					 }
					 else if (world.player.facing == 0 && x < world.player.x)
					 {
						 state = 4;
						 needsDecision = false;
						 ++animCounter;
						 if (animCounter > 5)
						 {
							 animCounter = 0;
							 hitSprite.nextFrame();
						 }
						 if (world.player.x > x)
						 {
							 hitSprite.setTransform(Sprite.TRANS_MIRROR);
							 hitSprite.setPosition(x + offsetX, 
								y - sprite.getHeight() / 2 - hitSprite.getHeight() / 2 + offsetY);
						 }
						 else
						 {
							 hitSprite.setTransform(Sprite.TRANS_NONE);
						 }
						 hitSprite.setVisible(true);
					 }
				 }
				 // Keeps the hit sprite visible for as long as the state stays 4.
				 if (state != 4)
				 {
					 hitSprite.setVisible(false);
				 }
				 // x + viewOffsetX is the screen x, so only enemies within 50 px of the visible
				 // area are tested.
				 if (x + world.viewOffsetX > -50 && x + world.viewOffsetX < world.screenWidth + 50 && 
					state != 6 && state != 5)
				 {
					 // Player attacks
					 if (world.player.projectileSprite.isVisible() && x > (world.player.getProjectileX() - 30) && 
						 x < (world.player.getProjectileX() + 30) && y > (world.player.getProjectileY() - 30) && 
						 y < (world.player.getProjectileY() + 30))
					 {
						 // Facing is copied from the player, so the arc goes the way the
						 // projectile travels.
						 justHit = true;
						 state = 5;
						 facing = world.player.facing;
						 takeHit();
					 }
					 // These checks do not exclude the projectile test above, so one update can
					 // call takeHit twice.
					 if (world.player.actionType == 2)
					 {
						 if (x > (world.player.x - 70) && x < (world.player.x + 70) && y > (world.player.y - 70) && 
							 y < (world.player.y + 70) && world.player.sprite.getFrame() == 4)
						 {
							 state = 5;
							 justHit = true;
							 takeHit();
						 }
					 }
					 else if (world.player.attacking && world.player.actionType == 4)
					 {
						 // This attack lands only on player frame 6 and only within 70 px in x and
						 // 30 px in y.
						 if (world.player.sprite.getFrame() == 6 && !defeated)
						 {
							 if (x < world.player.x + 70 && x > world.player.x - 70 && y < world.player.y + 30 && 
								 y > world.player.y - 30)
							 {						
								 state = 5;
								 justHit = true;
								 takeHit();
								 if (x < world.player.x)
								 {
									 facing = 0; 
								 }
								 else
								 {
									 facing = 1;
								 }
							 }
						 }
					 }
					 else if (world.player.getSkillStrike() == 1 && 
						x + world.viewOffsetX > -50 && x + world.viewOffsetX < world.screenWidth + 50)
					 {
						 // A skill strike hits every enemy that passes the screen test, whatever
						 // its distance from the player.
						 state = 5;
						 justHit = true;
						 takeHit();
					 }
				 }
			 }
	         
	         if (needsDecision)
	         {
				 // From idle, kind 2 stays idle when nextInt(20) < 5 (5 of 20), other kinds when
				 // it is above 10 (9 of 20); skipped forces a walk on the next decision.
				 if (state == 0)
				 {
					 if (kind == 2)
					 {
					     if (rng.nextInt(20) < 5 && !skipped)
					     {
					    	 state = 0;
					    	 skipped = true;
					     }
					     else
					     {
					    	 skipped = false;
						     state = 1;
						     // While the player is attacking, targets stay as they were.
						     if (!world.player.attacking)
						     {
							     targetX = world.player.x;
							     targetY = world.player.y;
						     }
					     }
					 }
					 else
					 {
						 if (rng.nextInt(20) > 10 && !skipped)
						 {
							 state = 0;
							 skipped = true;
						 }
						 else
						 {
							 skipped = false;
							 state = 1;
				             if (!world.player.attacking)
				             {
				                 targetX = world.player.x;
				                 targetY = world.player.y;
				             }
						 }
					 }
					 needsDecision = false;
				 }
				 else if (state == 1)
				 {
					 if (kind == 2)
					 {
					     // Kind 2 throws when nextInt(20) > 2 (17 of 20) and the player's state is
					     // not 6; otherwise it walks to a random spot up to 199 px to one side of
					     // the player.
					     if (rng.nextInt(20) > 2 && world.player.state != 6)
					     {
					    	 state = 3;
					     }
					     else
					     {
					    	 state = 2;
					    	 if (rng.nextInt(20) > 10)
					    	 {
					    		 if (!world.player.attacking)
					    		 {
						    		 // nextInt needs maxY greater than minY, or it throws.
						    		 targetX = world.player.x + world.random.nextInt(200);
						             targetY = 
						            	world.player.minY + 
						            	world.random.nextInt(
						            	world.player.maxY - world.player.minY);
					    		 }
					    	 }
					    	 else
					    	 {
					    		 if (!world.player.attacking)
					    		 {
						    		 targetX = world.player.x - world.random.nextInt(200);
						             targetY = 
						            	world.player.minY + 
						            	world.random.nextInt(
						            	world.player.maxY - world.player.minY);
					    		 }
					    	 }
					     }
					 }
					 else if (kind == 1)
					 {
						 // Kind 1 throws only 9 times in 20; the sidestep target is chosen as for
						 // kind 2.
						 if(rng.nextInt(20) > 10 && world.player.state != 6)
						 {
							 state = 3;
						 }
						 else
						 {
							 state = 2;
							 if (rng.nextInt(20) > 10)
					    	 {
					    		 if (!world.player.attacking)
					    		 {
						    		 targetX = world.player.x + world.random.nextInt(200);
						             targetY = 
						            	world.player.minY + 
						            	world.random.nextInt(
						            	world.player.maxY - world.player.minY);
					    		 }
					    	 }
					    	 else
					    	 {
					    		 if (!world.player.attacking)
					    		 {
						    		 targetX = world.player.x - world.random.nextInt(200);
						             targetY = 
						            	world.player.minY + 
						            	world.random.nextInt(
						            	world.player.maxY - world.player.minY);
					    		 }
					    	 }
						 }
					 }
					 needsDecision = false;
				 }
				 else if (state == 3)
				 {
					 // After a throw kind 2 idles 15 times in 30 and kind 1 10 times in 30;
					 // otherwise it moves 150 px to one side of the player.
					 if (kind == 2)
					 {
					     if (rng.nextInt(30) < 15)
					     {
					    	 state = 0;
					     }
					     else
					     {
					    	 state = 2;
					         // nextInt() can be negative; an odd negative value gives -1, so this
					         // test splits on even versus odd.
					         if (rng.nextInt() % 2 == 0)
					         {
					        	 if (!world.player.attacking)
					        	 {
					        		 targetX = world.player.x + 150;
					                 targetY = world.player.y;
					        	 }
					         }
					         else
					         {
					        	 if (!world.player.attacking)
					        	 {
						        	 targetX = world.player.x - 150;
						        	 targetY = world.player.y;
					        	 }
					         }
					     }
					 }
					 else if (kind == 1)
					 {
					     if (rng.nextInt(30) < 10)
					     {
					    	 state = 0;
					     }
					     else
					     {
					    	 state = 2;
					    	 if (rng.nextInt() % 2 == 0)
					         {
					        	 if (!world.player.attacking)
					        	 {
					        		 targetX = world.player.x + 150;
					                 targetY = world.player.y;
					        	 }
					         }
					         else
					         {
					        	 if (!world.player.attacking)
					        	 {
						        	 targetX = world.player.x - 150;
						        	 targetY = world.player.y;
					        	 }
					         }
					     }
					 }
					 needsDecision = false;
				 }
				 else if (state == 2)
				 {
					 // After a sidestep it idles 9 times in 20, otherwise it walks back to the
					 // player.
					 if (rng.nextInt(20) > 10)
					 {
						 state = 0;
					 }
					 else
					 {
						 state = 1;
			             if (!world.player.attacking)
			             {
			                 targetX = world.player.x;
			                 targetY = world.player.y;
			             }
					 }
					 needsDecision = false;
				 }
				 else if (state == 4)
				 {
					 if (rng.nextInt(20) > 20)
					 {
						 state = 0;
					 }
					 else
					 {
						 // Sets up a retreat: 100 px away from the player in x and a random y in
						 // the player's band.
						 state = 2;
				         if (!world.player.attacking)
				         {
				        	 targetY =
				        		world.player.minY + 
				        		world.random.nextInt(
				        		world.player.maxY - world.player.minY);
				        	 if (world.player.x > x)
				        	 {
				        		 targetX = x - 100;
				        	 }
				        	 else
				        	 {
				        		 targetX = x + 100;
				        	 }
				         }
					 }
					 needsDecision = false;
				 }
			 }
	         
	         // Sequences change only when the state's array differs from currentFrames, so the
	         // walk cycle carries over between states 1 and 2.
	         if (state == 0 && currentFrames != idleFrames)
	         {
	        	 sprite.setFrameSequence(idleFrames);
	        	 currentFrames = idleFrames;
	        	 frameTicks = 0;
	         }
	         else if ((state == 1 || state == 2) && currentFrames != walkFrames)
	         {
	        	 sprite.setFrameSequence(walkFrames);
	        	 currentFrames = walkFrames;
	        	 frameTicks = 0;
	         }
	         else if ((state == 1 || state == 2) && currentFrames == walkFrames)
	         {
	         }
	         else if (state == 3 && currentFrames != throwFrames)
	         {
	        	 sprite.setFrameSequence(throwFrames);
	        	 currentFrames = throwFrames;
	        	 frameTicks = 0;
	         }
	         else if (state == 4 && currentFrames != hitFrames)
	         {
	        	 sprite.setFrameSequence(hitFrames);
	        	 frameTicks = 0;
	        	 currentFrames = hitFrames;
	         }
	         else if (state == 5 && currentFrames != knockbackFrames)
	         {
	        	 sprite.setFrameSequence(knockbackFrames);
	        	 frameTicks = 0;
	        	 currentFrames = knockbackFrames;
	         }
	         else if (state == 6 && currentFrames != downFrames)
	         {
	        	 sprite.setFrameSequence(downFrames);
	        	 currentFrames = downFrames;
	        	 frameTicks = 0;
	         }
	         else if (state == 7)
	         {
	        	 // The dead sheet is set again on each update in state 7, with 56x64 frames;
	        	 // currentFrames is left unchanged.
	        	 try
				{
					sprite.setImage(world.sprites.getBuihit(), 56, 64);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
	         }
	         // Facing 0 draws the sheet as is and 1 mirrors it; movement sets 0 when going left
	         // and 1 when going right.
	         if (facing == 0)
	         {		 
	            sprite.setTransform(Sprite.TRANS_NONE);
	         }
	         else
	         {
	            sprite.setTransform(Sprite.TRANS_MIRROR);
	         }
	         // Because frameTicks is reset to 0 and then incremented, frames advance every 4th
	         // update in state 7, every 3rd in state 3 and every 8th otherwise.
	         if (state == 7)
	         {
		         if (frameTicks > 3)
		         {
		            frameTicks = 0;
		            sprite.nextFrame();
		         }
	         }
	         else if (state == 3)
	         {
	        	 if (frameTicks > 2)
	        	 {
	        		 frameTicks = 0;
	        		 sprite.nextFrame();
	        	 }
	         }
	         else if (frameTicks > 7) 
	         {
	            frameTicks = 0;
	            sprite.nextFrame();
	         }
	         frameTicks++;
	         // State 2 only moves while the player's actionType is 0.
	         if (state == 1 || (state == 2 && 
	        		 world.player.actionType == 0))
	         {
	        	 // Enemies with bonusType 1 to 9 do not walk toward the player in state 1; they
	        	 // only turn to face the target and adjust y.
	        	 if (bonusType > 0 && bonusType < 10 && state == 1)
	        	 {
	        		 arrivedX = true;
	        		 if (x > targetX)
	        		 {
	        			 facing = 0;
	        		 }
	        		 else
	        		 {
	        			 facing = 1;
	        		 }
	        	 }
	        	 else 
	        	 {
		            // The stop window is uneven: with targetX 100, x 150 moves left, x 75 moves
		            // right, and any x from 80 to 140 counts as arrived.
		            if (x > (targetX + 40))
		            {
		               x -= speed;
		               facing = 0;
		            }
		            else if (x < (targetX - 20))
		            {
		               x += speed;
		               facing = 1;
		            }
		            else
		            {
		      	       	arrivedX = true;
		            }
	        	 }
	
				 if (y > (targetY + 5) )
				 {
				    // Upward moves stop at screenHeight minus the tile layer height plus 40; past
				    // that line the target is pulled to the current y so the leg can end.
				    if (y > (world.screenHeight - world.tileLayer.getHeight() + 40))
				    {
				       y -= (speed / 2);
				    }
				    else
				    {
				       targetY = y;
				    }
				 }
				 else if (y < (targetY - 5))
				 {
				    y += (speed / 2);
				 }
				 else
				 {
				    arrivedY = true;
				 }
				 // Both axes must have arrived before a leg ends; the flags are then cleared for
				 // the next leg.
				 if (arrivedX && arrivedY)
				 {
				    arrivedX = false;
				    arrivedY = false;
				    if (state == 2 && toggle)
				    {
					       toggle = false;
					       if (world.random.nextInt(20) > 10)
					       {
						        targetY = y;
						        if (world.player.x > x)
						        {
						           // Mirrors the enemy across the player's x: with x 100 and the
						           // player at 160 the new target is 220, so the enemy walks past
						           // the player.
						           targetX = x + 2 * (world.player.x - x);
						        }
						        else
						        {
						           targetX = x - 2 * (x - world.player.x);
						        }
					       }
					       state = 2;
				    }
				    else
				    {
				       // State 1 arrivals and second state 2 arrivals hand control back to the
				       // decision block.
				       toggle = true;
				       needsDecision = true;
				    }
				 }
	         }
	         else if (state == 0)
	         {
	        	 if (approaching)
	        	 {
	        		 // Example: with screenWidth 240 the enemy wakes when it is less than 100 px
	        		 // from the player.
	        		 if (Math.abs(x - world.player.x) < world.screenWidth / 2 - 20)
	        		 {
	        			 approaching = false;
	        			 needsDecision = true;
	        		 }
	        	 }
	        	 else
	        	 {
		        	 // After waking, an idle enemy asks for a decision every 6th update.
		        	 ++stateTicks;
		        	 if (stateTicks > 5)
		        	 {
		        		 stateTicks = 0;
		        		 needsDecision = true;
		        	 }
	        	 }
	         }
	         else if (state == 3)
	         {
	        	 ++stateTicks;
	        	 // Frame 3 is the release frame; it stays current for up to 3 updates, and the
	        	 // spawn and hit checks run on each of them.
	        	 if (sprite.getFrame() == 3)
	        	 {
		        		 if (bonusType > 0)
		        		 {
			        		 if (bonusType == 1)
			        		 {
			        			 world.mapRenderer.actors.addElement(new Bullet(world.sprites.getEffCa(), 4, 
			        				x, y - sprite.getHeight() + 15, facing, element, world));
			        		 }
			        		 else if (bonusType == 2)
			        		 {
			        			 world.mapRenderer.actors.addElement(new Bullet(world.sprites.getEffGa(), 4, 
			        					x, y - sprite.getHeight() + 20, facing, element, world));
			        		 }
			        		 else if (bonusType == 3)
			        		 {
			        			 world.mapRenderer.actors.addElement(new Bullet(world.sprites.getEffTrau(), 7, 
					        		x - sprite.getWidth() / 2, y, facing, element, 
					        		bonusType, world));
			        		 }
			        		 else if (bonusType == 4)
			        		 {
			        			 world.mapRenderer.actors.addElement(new Bullet(world.sprites.getEffHeo(), 4, 
			        					 x, y, facing, element, bonusType, world));
			        		 }
			        		 else if (bonusType == 5)
			        		 {
			        			 world.mapRenderer.actors.addElement(new Bullet(world.sprites.getEffTegiac(), 6, 
				        				x, y, facing, element, bonusType, world));
			        		 }
			        		 else if (bonusType == 6)
			        		 {
			        			world.mapRenderer.actors.addElement(new Bullet(world.sprites.getEffDe(), 3, 
				        				x, y - 30, facing, element, bonusType, world));
			        		 }
			        		 else if (bonusType == 10)
			        		 {
			        			 // Type 10 spawns no bullet; it shows the player's dust sprite.
			        			 world.player.dustSprite.setVisible(true);
			        		 }
			        		 else if (bonusType == 11)
			        		 {
			        			
			        		 }
			        		 else if (bonusType == 7)
							 {
								 world.mapRenderer.actors.addElement(new Bullet(world.sprites.getEffRan(), 3,
										 x, y - 30, facing, element, bonusType, world));
							 }
		        		 }
	        			 // The blow reaches up to 70 px in front of the enemy on the side it faces
	        			 // and 20 px up or down.
	        			 if (facing == 1)
	    	        	 {
	    	        		 if (x <= world.player.x && x > world.player.x - 70 && 
	    	        			 y > world.player.y - 20 && y < world.player.y + 20)
	    	        			 {
	    	        				 world.player.takeHit(element, 1, 1.0, x);
	    	        				 if (bonusType == 11)
		    	        			 {
		    	        				 // Type 11 also lowers the player's speed to 2 on contact.
		    	        				 world.player.speed = 2;
		    	        			 }
	    	        			 }
	    	        	 }
	    	        	 else
	    	        	 {
	    	        		 if (x >= world.player.x && x < world.player.x + 70 && 
	    	        			 y > world.player.y - 20 && y < world.player.y + 20)
	    	        			 {
	    	        				 world.player.takeHit(element, 1, 1.0, x);
	    	        				 if (bonusType == 11)
		    	        			 {
		    	        				 world.player.speed = 2;
		    	        			 }
	    	        			 }
	    	        	 }
	        	 }
	        	 // The next decision waits until frame 3 is current and more than 6 updates have
	        	 // passed in the throw.
	        	 if (sprite.getFrame() == 3 && stateTicks > 6)
	        	 {
	        		 stateTicks = 0;
	        		 needsDecision = true;
	        		 
	        	 }
	         }
	         else if (state == 4)
	         {
				 // Each new attackStage value counts as one hit; the field is cleared when the step
				 // returns to 0, so the same step is not counted twice.
				 if (world.player.attackStage > 0 && lastAttackStage != world.player.attackStage)
				 {		 			 
		 			 lastAttackStage = world.player.attackStage;
					 takeHit();	
				 }
				 if (world.player.attackStage == 0)
				 {
					 lastAttackStage = 0;
				 }
				 // Every 4th update the stunned enemy is pushed 5 px away from the player and then
				 // asked for a decision, or sent to state 7 once HP is gone.
				 ++stateTicks;
				 if (stateTicks > 3)
				 {
					 if (world.player.x > x)
					 {
						 x -= 5;
					 }
					 else
					 {
						 x += 5;
					 }
					 stateTicks = 0;
					 if (remainingHp > 0)
					 {
					     needsDecision = true;
					 }
					 else
					 {
						 state = 7;
					 }
				 }	 
	         }
	         else if (state == 5) 
	         {
	        	 // The arc flies in the facing set by the attack: 1 moves right and -1 moves left.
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
	        	 // The origin is captured once per bounce; landing sets startY back to 0 so the
	        	 // second bounce starts where the first ended.
	        	 if (startY == 0)
	        	 {
	        		 startY = y;
	        		 startX = x;
	        	 }
	             jumpTime += (3 * direction);
	             int displacementX = jumpTime;
	             int projectileAngle = 60;
	             int initialPositionX = startX;
	             int initialPositionY = startY;
	             double gravity = -9.8;
	             // Height follows a projectile curve at 60 degrees. Example, first bounce with
	             // direction 1: at jumpTime 25 it is (int)(-9.8·625/289 + 1.732·25) = (int)(-21.2
	             // + 43.3) = 22 px above the origin.
	             int displacementY = (int)((gravity * displacementX * displacementX / (2 * jumpSpeed * jumpSpeed * 
	            	 (Math.cos(Math.toRadians(projectileAngle)))))
	                 + (direction * Math.tan(Math.toRadians(projectileAngle)) * displacementX));
	             int actualX = initialPositionX + displacementX;
	             arcY = initialPositionY - displacementY;
	             x = actualX;
	             y = arcY;
	             // Continuing that example, jumpTime 49 still gives 3 px, while 52 gives
	             // (int)(-1.6) = -1, so the first bounce lands 52 px from its origin after 17
	             // updates.
	             if (arcY > initialPositionY - 3)
	             {
	        		 startY = 0;
	            	 jumpTime = 1;
	            	 // The second bounce, with speed 10, is lower and shorter; after it the enemy
	            	 // lies down and the arc fields are reset for the next knockback.
	            	 if (secondBounce)
	            	 {
	            		 secondBounce = false;
	            		 state = 6;
	            		 jumpSpeed = 17;
	            		 direction = -2;
	            	 }
	            	 else
	            	 {
	            		 secondBounce = true;
	            		 jumpSpeed = 10;
	            	 }
	             }
	         }
	         else if (state == 6)
	         {
	        	 ++stateTicks;
	        	 // The threshold is re-rolled each update, so the wait is random but more than 10
	        	 // updates.
	        	 if (stateTicks > (world.random.nextInt(20) + 10))
	        	 {
	        		 stateTicks = 0;
	        		 // With HP left, it stays down when nextInt(20) < 5; otherwise it gets up and
	        		 // retreats, or moves to state 7 when HP is 0.
	        		 if (rng.nextInt(20) < 5 && remainingHp > 0)
	        		 {
	        			 state = 6;
	        		 }
	        		 else if (rng.nextInt(20) < 20)
	        		 {
	        			 if (remainingHp > 0)
	        			 {
		        			 stateTicks = 0;
		        			 state = 2;
		        			 if (rng.nextInt() % 2 == 0)
		        			 {
		        				 if (!world.player.attacking)
		        				 {
			        				 // This y is measured up from screenHeight, not from the
			        				 // player's minY.
			        				 targetY =
			        					world.screenHeight - 
			        					world.random.nextInt(
			        					world.player.maxY - world.player.minY);
			        				 if (world.player.x > x)
		        						 targetX = x - 100;
		        					 else
		        						 targetX = x + 100;
		        				 }
		        			 }
		        			 else
		        			 {
		        				 if (!world.player.attacking)
		        				 {
			        				 targetY =
				        					world.screenHeight - 
				        					world.random.nextInt(
				        					world.player.maxY - world.player.minY);
			        				 targetX = 100;
			        				 if (world.player.x > x)
		        						 targetX = x - 100;
		        					 else
		        						 targetX = x + 100;
		        				 }
		        			 }
		        			 // Marks the actor as not destroyed again when it gets up.
		        			 setDestroyed(false);
	        			 }
	        			 else
	        			 {
	        				 state = 7;
	        			 }
	        		 }
	        		 needsDecision = false;
	        	 }
	         }
	         else if (state == 7)
	         {
	        	 // On the first update in state 7 defeated is still false, so the drop code can
	        	 // run only from the second update on.
	        	 if (defeated)
	        	 {
	        		 // The body is hidden on dead frame 4; this block runs on each update while
	        		 // frame 4 is current.
	        		 if (sprite.getFrame() == 4)
			         {
			        	 sprite.setVisible(false);     	 
			        	 try 
			        	 {
							 // A map listed as a drop map gives an equipment drop; its marker is
							 // set to -10 so that the same marker does not match again.
							 if (world.mapNumber == world.player.getFirstDropMap() ||
								 world.mapNumber == world.player.getSecondDropMap())
				        	 {
								 if (world.mapNumber == world.player.getFirstDropMap())
								 {
									 world.player.setFirstDropMap(-10);
								 }
								 else
								 {
									 world.player.setSecondDropMap(-10);
								 }
								 // nextInt(100) > 20 picks the first item tier 79 times in 100;
								 // otherwise the second tier is used.
								 if (world.random.nextInt(100) > 20)
								 {
									 // Each test draws a new number, so the odds are not even: the
									 // first item has 100 in 500 and the second 0.8 × 200/500 =
									 // 32%.
									 if (world.random.nextInt(500) < 100)
									 {
										 dropItem("giay1");
									 }
									 else if (world.random.nextInt(500) < 200)
									 {
										 dropItem("mu1");
									 }
									 else if (world.random.nextInt(500) < 300)
									 {
										 dropItem("ao1");
									 }
									 else if (world.random.nextInt(500) < 400)
									 {
										 dropItem("gangtay1");
									 }
									 else if (world.random.nextInt(500) < 500)
									 {
										 dropItem("nhan1");
									 }
								 }
								 else
								 {
									 if (world.random.nextInt(500) < 100)
									 {
										 dropItem("giay2");
									 }
									 else if (world.random.nextInt(500) < 200)
									 {
										 dropItem("mu2");
									 }
									 else if (world.random.nextInt(500) < 300)
									 {
										 dropItem("ao2");
									 }
									 else if (world.random.nextInt(500) < 400)
									 {
										 dropItem("gangtay2");
									 }
									 else if (world.random.nextInt(500) < 500)
									 {
										 dropItem("nhan2");
									 }
								 }
				        	 }
							 else
							 {
								 // Other maps drop the element item tied to mapElement 1 to 5 one
								 // time in 10; a second 10% draw decides the mana item.
								 if (world.random.nextInt(100) < 10)
								 {
									 if (world.mapElement == 1)
									 {
										 dropItem("itho");
									 }
									 else if (world.mapElement == 2)
									 {
										 dropItem("ithuy");
									 }
									 else if (world.mapElement == 3)
									 {
										 dropItem("ikim");
									 }
									 else if (world.mapElement == 4)
									 {
										 dropItem("imoc");
									 }
									 else if (world.mapElement == 5)
									 {
										 dropItem("ihoa");
									 }
								 }
								 else if (world.random.nextInt(100) < 10)
								 {
									 dropItem("imana");
								 }
							 }
						} 
			        	catch (IOException e)
						{
			        		e.printStackTrace();
						}
			         }
	        	 }
	        	 // Setting this after the drop check is what delays the drop code by one update
	        	 // and blocks further hit checks.
	        	 defeated = true;
	         }
	         // The hit sprite is put on the player's side of the enemy.
	         if (world.player.x > x)
			 {
				 // The hit sprite overlaps the body by 20 px on the side nearest the player.
				 hitSprite.setPosition(x + offsetX - hitSprite.getWidth() + 20, 
					y - sprite.getHeight() / 2 - hitSprite.getHeight() / 2 + offsetY);
			 }
			 else
			 {
				 hitSprite.setPosition(x + offsetX - 20, 
					y - sprite.getHeight() / 2 - hitSprite.getHeight() / 2 + offsetY);
			 }
		 }	
	     // x is the horizontal centre and y the foot line of the body sprite, which is anchored at
	     // its bottom centre.
	     sprite.setPosition(x + offsetX - sprite.getWidth() / 2, y - sprite.getHeight() + offsetY);
	 }
}
