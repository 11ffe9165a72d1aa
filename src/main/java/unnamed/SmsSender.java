/*
 * Sends one SMS on a new thread. Only if open and send finish without an IOException does it grant
 * what the kind stands for and save. The item and skill values are read on the calling thread;
 * grant runs later on the sending thread.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import game.GameScreen;

/**
 * Sends the SMS of the shop (kind 0), of a skill unlock (kind 1) and of the trial registration
 * (kind 2) on a thread of its own, off the key thread. Only when the send succeeds does it grant
 * what the kind means and save the game; a failed send grants nothing.
 */
public final class SmsSender
{
    /**
     * Gives the cursor, the pending item and the GameScreen that grant changes.
     */
    private InventoryScreen inv;

    public SmsSender(InventoryScreen inv)
    {
        this.inv = inv;
    }

    //Gui tin nhan
    public void send(final String number, final String text, final int kind) throws IOException
    {
        // The item and the skill are taken now, so moving the cursor during the send changes nothing.
        final int item = InventoryScreen.getCursor(inv);
        final int skill = inv.game.accountId;
        new Thread()
        {
            public void run()
            {
                try
                {
                    // The finally closes the connection whether or not the send throws.
                    MessageConnection conn = (MessageConnection) Connector.open("sms://" + number);
                    try
                    {
                        TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
                        msg.setPayloadText(text);
                        conn.send(msg);
                    }
                    finally
                    {
                        conn.close();
                    }
                }
                catch (IOException e)
                {
                    // Returning here skips grant, so a failed send gives nothing and saves
                    // nothing.
                    e.printStackTrace();
                    return;
                }
                grant(kind, item, skill);
            }
        }.start();
    }

    //Tin nhan da gui: cap vat pham, ky nang hoac dang ky, roi luu game
    private void grant(int kind, int item, int skill)
    {
        GameScreen game = inv.game;
        if (kind == 0)
        {
            // The item read at send time becomes the pending one before it is added.
            InventoryScreen.setPendingItemId(inv, item);
            InventoryScreen.addPendingItem(inv);
        }
        else if (kind == 1)
        {
            // Values 9, 10 and 11 unlock skills three, two and one; any other value unlocks
            // nothing, yet the game is still saved.
            if (skill == 9)
                game.player.setSkillThreeReady(true);
            else if (skill == 10)
                game.player.setSkillTwoReady(true);
            else if (skill == 11)
                game.player.setSkillOneReady(true);
        }
        else if (kind == 2)
        {
            // A negative score is never raised again and never reaches the trial check (score > 1).
            game.setScore(-1);
            game.clearRegisterPrompt(false);
        }
        // Runs for every kind, even one outside 0..2.
        game.saveGame();
    }
}
