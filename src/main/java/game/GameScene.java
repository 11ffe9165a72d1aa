package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws one frame of the play field: three parallax layers, the scrolling props, depth-sorted
 * actors, the go-to arrow and overlay particles. It also recounts type-1 actors into screen.enemyCount.
 */
public final class GameScene {

    public LayerManager nearLayer;

    public LayerManager midLayer;

    public LayerManager farLayer;

    private GameScreen screen;

    public Vector scrollers = new Vector();

    public Vector overlays = new Vector();

    public Vector actors = new Vector();

    private ScrollingSprite currentScroller;

    private Actor currentActor;

    private int shakeTick = 0;

    public int fadeMode = 0;

    private boolean shakeOn = false;

    private int gcTick = 0;

    private Particle currentOverlay;

    private Sprite goToIndicator;
    private int indicatorTick = 0;

    public GameScene(GameScreen screenManager) {
        nearLayer = new LayerManager();
        midLayer = new LayerManager();
        farLayer = new LayerManager();
        screen = screenManager;
            goToIndicator = new Sprite(screenManager.loadImage("/image/info/goTo.ahk"), 30, 15);
            goToIndicator.setFrameSequence(new int[] { 0, 1, 2, 3, 2, 1 });
            // Sits against the right edge and is centred vertically. With 30 px frames the x is
            // screenWidth - 25.
            goToIndicator.setPosition(screenManager.screenWidth - 10 - (goToIndicator.getWidth() / 2),
                    (screenManager.screenHeight / 2) - (goToIndicator.getHeight() / 2));
    }

    /**
     * Paint order sets what covers what. Layers go back to front, then the scrollers, the fade
     * fill, the actors, the arrow and finally the overlays on top.
     */
    public final void render(Graphics g, int offsetX, int offsetY) {
        gcTick++;
        // gcTick is always 1 at this test, so System.gc() runs on every frame.
        if (gcTick > 0) {
            gcTick = 0;
            System.gc();
        }
        int i, j;

        if (screen.player.screenShaking) {
            shakeTick++;
            // The shake flips every third frame and moves the view down 2 px while on. The offset
            // returns to 0 as soon as the shake ends.
            if (shakeTick > 2) {
                shakeTick = 0;
                if (shakeOn) {
                    shakeOn = false;
                } else {
                    shakeOn = true;
                }
            }
            if (shakeOn) {
                screen.viewOffsetY = 2;
            } else {
                screen.viewOffsetY = 0;
            }
        } else {
            screen.viewOffsetY = 0;
        }

        // Parallax: the far layer moves at a third of the camera offset and the mid layer at half.
        // For offsetX -90 that is -30 and -45. The far layer is also drawn 10 px higher.
        farLayer.paint(g, offsetX / 3, offsetY - 10);
        midLayer.paint(g, offsetX / 2, offsetY);
        nearLayer.paint(g, offsetX, offsetY);

        for (i = 0; i < scrollers.size(); i++) {
            currentScroller = (ScrollingSprite) scrollers.elementAt(i);
            currentScroller.paint(g, offsetX, offsetY);
        }

        if (!screen.shopOpen) {
            Actor m1, m2;
            int n = actors.size();
            // Exchange sort on y, ascending, so actors lower on screen paint later and overlap
            // those above them. This is O(n²) and is skipped while the shop is open.
            for (i = 0; i < n; i++) {
                for (j = i + 1; j < n; j++) {
                    m1 = (Actor) actors.elementAt(i);
                    m2 = (Actor) actors.elementAt(j);
                    if (m1.y > m2.y) {
                        actors.setElementAt(m1, j);
                        actors.setElementAt(m2, i);
                    }
                }
            }
        }

        // The fade fill covers the layers but is drawn before the actors, so the actors stay
        // visible over white or black.
        if (fadeMode == 1) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, screen.screenWidth, screen.screenHeight);
        } else if (fadeMode == 2) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screen.screenWidth, screen.screenHeight);
        }

        int n = actors.size();

        for (i = 0; i < n; i++) {
            currentActor = (Actor) actors.elementAt(i);

            // While any dialog, in-game menu, shop or hit state is active, actors are frozen but still
            // drawn.
            if (!screen.shopOpen && !screen.actorsFrozen && !screen.player.isShopPromptShown() && !screen.exitDialogOpen
                    && !screen.skillDialogOpen) {
                currentActor.update(offsetX, offsetY);
            }

            currentActor.render(g, offsetX, offsetY);
        }

        // enemyCount is rebuilt each frame from the actor list. It still counts an actor that is being
        // removed in this pass.
        screen.enemyCount = 0;
        for (i = 0; i < actors.size(); i++) {
            currentActor = (Actor) actors.elementAt(i);
            if (currentActor.getType() == 1) {
                screen.enemyCount++;
            }
            if (!currentActor.sprite.isVisible()) {
                actors.removeElement(currentActor);
                i--;

                int type = currentActor.getType();

                if (type == 1) {
                    System.out.println("--- : " + screen.killCount + "   -   " + screen.pendingAdvance + "   -   "
                            + screen.killQuota);
                    screen.killCount++;
                    screen.player.checkLevelUp();
                    // Once killQuota type-1 actors have vanished, the go-to arrow is armed and the
                    // counter starts over. With killQuota 5, the fifth removal sets
                    // pendingAdvance.
                    if (screen.killCount >= screen.killQuota) {
                        screen.pendingAdvance = true;
                        screen.killCount = 0;
                    }
                }
            }
        }

        if (screen.pendingAdvance) {
            indicatorTick++;
            // The arrow steps one frame every third paint. Its sequence 0,1,2,3,2,1 makes it pulse
            // back and forth.
            if (indicatorTick > 2) {
                goToIndicator.nextFrame();
                indicatorTick = 0;
            }
            goToIndicator.paint(g);
        }

        for (i = 0; i < overlays.size(); i++) {
            currentOverlay = (Particle) overlays.elementAt(i);
            // Overlays are never removed. One that becomes invisible, even during this frame's
            // update, is reset for reuse.
            if (currentOverlay.sprite.isVisible()) {
                currentOverlay.update();
                currentOverlay.sprite.paint(g);
            }
            if (!currentOverlay.sprite.isVisible()) {
                currentOverlay.reset();
            }
        }

    }
}
