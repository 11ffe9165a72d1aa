/*
 * A small animated sprite starts at a random point, then rises at a random speed of 1 to 3 and
 * sways left and right. update() moves it each tick and hides it above the top, and reset() puts
 * it back, visible, at the bottom edge.
 */
package game;

import javax.microedition.lcdui.game.Sprite;

public final class Particle {
   private int x;
   private int y;
   public Sprite sprite;
   private int frameTimer = 0;
   private int frameDelay;
   private GameScreen screen;
   private int speed = 0;
   private int direction = 0;

   public Particle(int type, GameScreen screen) {
      this.x = screen.random.nextInt(screen.screenWidth);
      this.y = screen.random.nextInt(screen.screenHeight);
      this.screen = screen;
      this.frameDelay = screen.random.nextInt(30) + 10;
      // Type must be 1, 2 or 3, and each image holds three equal-width frames. Any other type
      // leaves sprite null, so the next lines throw.
      if (type == 1) {
         this.sprite = new Sprite(screen.sprites.getEffectGame1(), screen.sprites.getEffectGame1().getWidth() / 3, screen.sprites.getEffectGame1().getHeight());
      } else if (type == 2) {
         this.sprite = new Sprite(screen.sprites.getEffectGame2(), screen.sprites.getEffectGame2().getWidth() / 3, screen.sprites.getEffectGame2().getHeight());
      } else if (type == 3) {
         this.sprite = new Sprite(screen.sprites.getEffectGame3(), screen.sprites.getEffectGame3().getWidth() / 3, screen.sprites.getEffectGame3().getHeight());
      }

      this.speed = screen.random.nextInt(3) + 1;
      this.sprite.setFrameSequence(new int[]{0, 1, 2, 1});
      this.sprite.setFrame(screen.random.nextInt(4));
   }

   public final void reset() {
      this.sprite.setVisible(true);
      this.x = this.screen.random.nextInt(this.screen.screenWidth);
      this.y = this.screen.screenHeight;
      this.speed = this.screen.random.nextInt(3) + 1;
   }

   public final void update() {
      if (this.sprite.getY() < -10) {
         this.sprite.setVisible(false);
      }

      ++this.frameTimer;
      if (this.frameTimer % 6 == 0) {
         this.sprite.nextFrame();
      }

      // With frameDelay 10, the timer climbs to 11, then the sway steps none, left, right and the
      // timer restarts at 0. Moves happen at timer 2, 4, 6, 8, 10 and 0, so six steps every eleven
      // ticks.
      if (this.frameTimer > this.frameDelay) {
         ++this.direction;
         this.frameTimer = 0;
         if (this.direction > 2) {
            this.direction = 0;
         }
      }

      if (this.frameTimer % 2 == 0) {
         this.y -= this.speed;
         if (this.direction == 1) {
            --this.x;
         } else if (this.direction == 2) {
            ++this.x;
         }
      }

      this.sprite.setPosition(this.x, this.y);
   }
}
