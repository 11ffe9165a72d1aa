/*
 * The first startApp shows an IntroCanvas and runs it on its own thread; pauseApp does nothing and
 * destroyApp only reports the MIDlet destroyed.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The game's start class: shows the intro animation, which then creates the game screen.
 */
public final class Midlet extends MIDlet {
   public static GameScreen gameScreen;
   public Display display;
   public IntroCanvas introCanvas;

   protected void startApp() {
      // startApp runs again after a pause, so the null check keeps a resume from building a second
      // intro.
      if (this.display == null) {
         this.display = Display.getDisplay(this);
         this.introCanvas = new IntroCanvas(this);
         this.display.setCurrent(this.introCanvas);
         new Thread(this.introCanvas).start();
      }
   }

   protected void pauseApp() {
   }

   public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
      this.notifyDestroyed();
   }
}
