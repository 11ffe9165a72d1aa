package game;


import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;

public final class MenuController {
   private GameScreen screen;
   /**
    * Crop width of the menu image for each volume step. Its length of five limits level to
    * 0..4.
    */
   private int[] levelWidths = new int[]{34, 38, 42, 48, 55};
   private int level = 0;
   /**
    * Level the menu opened with, or the last one chosen with the cursor. Restoring it undoes the
    * drop to 0 caused by command 1 or key -202.
    */
   private int savedLevel = 0;
   private int mode = 0;

   public MenuController(GameScreen screen) {
      this.screen = screen;
   }

   public final void open(int mode) {
      this.screen.setSoundMenuOpen(true);
      // The current volume becomes the cursor, so getVolume() must return 0..4 to index
      // levelWidths.
      this.savedLevel = this.level = this.screen.getVolume();
      this.mode = mode;
   }

   public final void paint(Graphics graphics) {
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, this.screen.screenWidth, this.screen.screenHeight);
         // The cropped image is centred, e.g. width 240 and step 4 give x = 120 - 55/2 = 93.
         graphics.drawRegion(this.screen.sprites.getLoaMenu(), 0, 0, this.levelWidths[this.level], 64, 0, this.screen.screenWidth / 2 - this.levelWidths[this.level] / 2, this.screen.screenHeight / 2 - 31, 0);
         this.screen.textBytes = BitmapFont.encodeText("Bậ" + "t");
         BitmapFont.drawText(graphics, 10, this.screen.screenHeight - 20, this.screen.textBytes, 0, -1, 0, 3);
         this.screen.textBytes = BitmapFont.encodeText("Tắ" + "t");
         BitmapFont.drawText(graphics, this.screen.screenWidth - 25, this.screen.screenHeight - 20, this.screen.textBytes, 0, -1, 0, 3);

   }

   /**
    * -1 restores the saved level, 0 runs the mode action and 1 sets the level to 0. Volume is
    * re-applied for every command value.
    */
   public final void handleCommand(int command) {
      if (command == -1) {
         this.level = this.savedLevel;
      } else if (command == 0) {
         this.runMode();
      } else if (command == 1) {
         this.level = 0;
      }

      this.screen.setVolume(this.level);
   }

   /**
    * Direction 4 moves down a level and 6 moves up, both clamped to 0..4.
    */
   public final void moveCursor(int direction) {
      if (direction == 4) {
         if (this.level > 0) {
            --this.level;
            this.savedLevel = this.level;
         }
      } else if (direction == 6 && this.level < this.levelWidths.length - 1) {
         ++this.level;
         this.savedLevel = this.level;
      }

      this.screen.setVolume(this.level);
   }

   /**
    * Mode comes from open(): 0 closes and plays intro music, 1 only closes the menu, and 2 also
    * closes the title menu.
    */
   private void runMode() {
      if (this.mode == 0) {
         this.screen.closeSoundMenu(false);
         this.screen.introPlaying = true;
         this.screen.playIntroMusic();
      } else if (this.mode == 1) {
         this.screen.setSoundMenuOpen(false);
      } else if (this.mode == 2) {
         this.screen.titleMenuOpen = false;
         this.screen.closeSoundMenu(false);
      }

   }

   /**
    * Codes are mapKeyCode results. 225/205 confirm, -202 sets 0, -201 restores, 223/204 step down
    * and 224/206 step up.
    */
   public final void keyPressed(int key) {
      if (key == 225 || key == 205) {
         this.runMode();
         this.screen.setVolume(this.level);
      } else if (key == -202) {
         this.level = 0;
         this.screen.setVolume(this.level);
      } else if (key == -201) {
         this.level = this.savedLevel;
         this.screen.setVolume(this.level);
      } else {
         if (key == 223 || key == 204) {
            if (this.level > 0) {
               --this.level;
               this.savedLevel = this.level;
               this.screen.setVolume(this.level);
               return;
            }
         }

         if (key == 224 || key == 206) {
            if (this.level < this.levelWidths.length - 1) {
               ++this.level;
               this.savedLevel = this.level;
               this.screen.setVolume(this.level);
            }
         }
      }

   }
}
