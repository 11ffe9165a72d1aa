/*
 * Wraps one MIDI resource in a media player that is realized and stopped at construction, then
 * started, paused and resumed on request.
 */
package game;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {
   private Player player;
   private VolumeControl volumeControl;
   /**
    * Starts at 1 even though the constructor stops the player, so resume() does nothing until
    * pause() has run. The first start must come from playLooped().
    */
   private int playing = 1;

   public MidiPlayer(String resourcePath) {
      try {
         // On an IOException or MediaException the error is printed and the fields may stay null;
         // the play methods skip a null player.
         this.player = Manager.createPlayer(this.getClass().getResourceAsStream(resourcePath), "audio/midi");
         this.player.realize();
         this.player.stop();
         this.volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
      } catch (IOException e) {
         e.printStackTrace();
      } catch (MediaException e) {
         e.printStackTrace();
      }
   }

   public final void setVolume(int level) {
      this.volumeControl.setLevel(level);
   }

   public final void playLooped(int loopCount) {
      if (this.player != null) {
         try {
            // Only -1, which loops forever, is passed to setLoopCount. Any other count keeps the
            // player's current loop count.
            if (loopCount == -1) {
               this.player.setLoopCount(loopCount);
            }

            this.player.start();
         } catch (MediaException e) {
            e.printStackTrace();
         }
      }

   }

   public final void resume() {
      if (this.player != null) {
         try {
            if (this.playing == 0) {
               this.player.start();
               this.playing = 1;
               System.out.println("---------------------------- " + this.playing);
            }
         } catch (MediaException e) {
            e.printStackTrace();
         }
      }

   }

   public final void pause() {
      if (this.player != null) {
         try {
            if (this.playing == 1) {
               this.player.stop();
               this.playing = 0;
            }
         } catch (MediaException e) {
            e.printStackTrace();
         }
      }

   }
}
