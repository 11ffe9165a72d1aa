/*
 * A Canvas whose paint draws nothing; its constructor ignores the key mapper it receives.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BlankCanvas extends Canvas
{
    public BlankCanvas(KeyMapper softKeyMapper)
    {
        super();
    }
    
    protected final void paint(Graphics g)
    {
    }
}
