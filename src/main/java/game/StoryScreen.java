/*
 * Runs a dialogue scene. startScene marks the game as in dialogue and, for the intro and
 * region-select scenes, rebuilds the image cache and map renderer; paint then loads the scene's
 * text on its first call, grows a translucent bar from the bottom centre, slides in the speaker's
 * portrait and draws the current line. advance moves to the next line on a key press or after a
 * timeout, and when the lines run out it clears the dialogue flags and starts that scene's
 * follow-up. Each line begins with a two-character speaker code that picks the portrait and the
 * side it enters from.
 */
package game;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BitmapFont;

public final class StoryScreen {

    /**
     * Full height in pixels of the text bar and of overlayImage.
     */
    private int barHeight = 80;

    private int screenWidth = 0;

    private GameScreen screen;

    public Image overlayImage;

    /**
     * Current animated size of the bar; fillWidth equal to screenWidth marks it fully open, which
     * gates the portrait, the text and advance.
     */
    private int fillWidth = 0;

    private int fillHeight = 10;

    /**
     * Width gained per pixel of height, using integer division: with a 240 px screen, 240 / 80 =
     * 3, so the width grows 30 px for each 10 px of height.
     */
    private int stepSize;

    private Image portrait;

    private int portraitX = 0;

    /**
     * Pixels of the portrait already slid onto the screen, capped at the portrait width.
     */
    private int portraitOffset = 0;

    private String speaker = "";

    private int tickCount = 0;

    private String currentLine = "";

    private Vector lines;

    /**
     * True until loadText succeeds; startScene and the final advance set it again so the next
     * paint reloads the text.
     */
    private boolean firstLoad = true;

    private String sceneName;

    /**
     * Counts paint calls since the last advance that took effect; from the 81st call, tick calls
     * advance on every frame, and the call takes effect as soon as the bar is fully open.
     */
    private int waitTicks = 0;

    /**
     * Holds the current line as encoded by BitmapFont.encodeText; textLength is the line's
     * character count, speaker code included.
     */
    private byte[] textBytes = new byte[50];

    private int textLength;

    public StoryScreen(GameScreen screenManager) {
        screen = screenManager;
        screenWidth = screen.screenWidth;
        lines = new Vector();
        stepSize = screenWidth / barHeight;

        // Every pixel gets the same ARGB value with a partly transparent alpha byte, and
        // createRGBImage keeps the alpha because processAlpha is true.
        int[] argbData = new int[barHeight * screenWidth];
        for (int row = 0; row < barHeight; row++) {
            for (int col = 0; col < screenWidth; col++) {
                argbData[row * screenWidth + col] = 0xAA162121;
            }
        }
        overlayImage = Image.createRGBImage(argbData, screenWidth, barHeight, true);
    }

    public final void paint(Graphics g) {
        try {
            // Intro and region-select scenes draw the map behind the dialogue, shifted 100 px
            // left.
            if (sceneName.equals("1") || sceneName.equals("selectkim") || sceneName.equals("selectmoc")
                    || sceneName.equals("selectthuy") || sceneName.equals("selecthoa") || sceneName.equals("selecttho")) {
                screen.mapRenderer.render(g, -100, 0);
            }

            // The text is loaded on the first paint after startScene, once sceneName is set.
            if (firstLoad) {
                loadText(sceneName);
            }

            // With a 240 px screen, the height goes 20, 30, ... up to 80 while the width goes 30,
            // 60, ... up to 240, so both are full after eight frames; only then does
            // portraitOffset start growing.
            fillHeight += 10;
            if (fillHeight > barHeight) {
                fillHeight = barHeight;
            }
            fillWidth += 10 * stepSize;
            if (fillWidth > screenWidth) {
                fillWidth = screenWidth;
                portraitOffset += 10;
                if (portraitOffset >= portrait.getWidth()) {
                    portraitOffset = portrait.getWidth();
                }
            }

            // tick may call advance, which closes the bar again before the drawing below, so a new
            // line starts from a zero-width bar.
            tick();

            // AC slides in unflipped from the left edge; every other speaker is mirrored and
            // slides in from the right, its left edge at screenWidth minus portraitOffset.
            if (fillWidth == screenWidth) {
                if (speaker.equals("AC")) {
                    portraitX = -portrait.getWidth();
                    g.drawRegion(portrait, 0, 0, portrait.getWidth(), portrait.getHeight(), Sprite.TRANS_NONE, portraitX + portraitOffset,
                            screen.screenHeight - barHeight - portrait.getHeight(), 0);
                } else {
                    portraitX = screenWidth;
                    g.drawRegion(portrait, 0, 0, portrait.getWidth(), portrait.getHeight(), Sprite.TRANS_MIRROR, portraitX - portraitOffset,
                            screen.screenHeight - barHeight - portrait.getHeight(), 0);
                }
            }

            // Only the top fillHeight rows and the left fillWidth columns of the overlay are
            // copied, centred horizontally and resting on the bottom edge.
            g.drawRegion(overlayImage, 0, 0, fillWidth, fillHeight, Sprite.TRANS_NONE,
                    screen.screenWidth / 2 - fillWidth / 2, screen.screenHeight - fillHeight, 0);

            if (fillWidth == screenWidth) {
                BitmapFont.drawTextWrapped(g, 5, screen.screenHeight - barHeight + 5, textBytes, 0,
                        -1, 2, textLength - 2, screenWidth - 10);
            }

            // Four 2 px strips draw the top, bottom, left and right borders at the bar's current
            // size.
            g.setColor(0xFFF5D93D);
            g.fillRect(screen.screenWidth / 2 - fillWidth / 2, screen.screenHeight - fillHeight, fillWidth, 2);
            g.fillRect(screen.screenWidth / 2 - fillWidth / 2, screen.screenHeight - 2, fillWidth, 2);
            g.fillRect(screen.screenWidth / 2 - fillWidth / 2, screen.screenHeight - fillHeight, 2, fillHeight);
            g.fillRect(screen.screenWidth / 2 + fillWidth / 2 - 2, screen.screenHeight - fillHeight, 2, fillHeight);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadText(String path) {
        try {
            // The scene name is a resource path under /data/ with no extension. If the resource is
            // missing, the null stream makes the reader throw, the exception is printed, and
            // firstLoad stays true, so the next paint tries again.
            Reader isr = new InputStreamReader(getClass().getResourceAsStream(new StringBuffer("/data/").append(path).toString()),
                    "UTF-8");
            StringBuffer sb = new StringBuffer();
            char[] buf = new char[1024];
            int bytesRead;
            while ((bytesRead = isr.read(buf, 0, buf.length)) != -1) {
                sb.append(buf, 0, bytesRead);
            }
            String dialogRawData = sb.toString();
            isr.close();

            String currentLineBuffer = "";
            // Lines are split on '\n' only: text after the last newline is never added, so a scene
            // file must end with a newline, and a '\r' before a '\n' stays in the line.
            for (int i = 0; i < dialogRawData.length(); ++i) {
                if (dialogRawData.charAt(i) == '\n') {
                    lines.addElement(currentLineBuffer);
                    currentLineBuffer = "";
                } else if (dialogRawData.charAt(i) == '|') {
                    // '|' is replaced by the player's element name
                    currentLineBuffer = (new StringBuffer(String.valueOf(currentLineBuffer))).append(screen.player.getElementName())
                            .toString();
                } else {
                    currentLineBuffer = (new StringBuffer(String.valueOf(currentLineBuffer))).append(dialogRawData.charAt(i)).toString();
                }
            }

            // The first line is shown at once and removed from the queue, so lines holds only the
            // lines still to come; an empty file throws here and the exception is printed.
            currentLine = lines.elementAt(0).toString();
            textBytes = BitmapFont.encodeText(currentLine);
            textLength = currentLine.length();
            speaker = currentLine.substring(0, 2);
            lines.removeElementAt(0);
            speaker = currentLine.substring(0, 2);
            firstLoad = false;
            loadPortrait();
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadPortrait() {
        // Every cached portrait is released first, so only the current speaker's image is kept. An
        // unrecognised code keeps the previous portrait.
        screen.sprites.avatarActor = null;
        screen.sprites.avatarKim = null;
        screen.sprites.avatarMoc = null;
        screen.sprites.avatarThuy = null;
        screen.sprites.avatarHoa = null;
        screen.sprites.avatarTho = null;
        screen.sprites.avatarGiaLang = null;
        if (speaker.equals("AC")) {
            portrait = screen.sprites.getAvatarActor();
        } else if (speaker.equals("KI")) {
            portrait = screen.sprites.getAvatarKim();
        } else if (speaker.equals("MO")) {
            portrait = screen.sprites.getAvatarMoc();
        } else if (speaker.equals("TH")) {
            portrait = screen.sprites.getAvatarThuy();
        } else if (speaker.equals("HO")) {
            portrait = screen.sprites.getAvatarHoa();
        } else if (speaker.equals("TO")) {
            portrait = screen.sprites.getAvatarTho();
        } else if (speaker.equals("GI")) {
            portrait = screen.sprites.getAvatarGiaLang();
        }
    }

    /**
     * Setting dialogOpen and actorsFrozen freezes actor updates in GameScene until the last line is
     * dismissed.
     */
    public final void startScene(String sceneName) {
        screen.dialogOpen = true;
        screen.player.sprite.setImage(screen.sprites.dung, 35, screen.sprites.dung.getHeight());
        screen.player.tick = 0;
        this.sceneName = sceneName;
        screen.actorsFrozen = true;
        firstLoad = true;

        // The old cache, renderer and tile layer are dropped before the new ones are built, so the
        // old objects can be collected during the rebuild; viewOffsetX is set back to 0.
        if (this.sceneName.equals("1") || this.sceneName.equals("selectkim") || this.sceneName.equals("selectmoc")
                || this.sceneName.equals("selectthuy") || this.sceneName.equals("selecthoa") || this.sceneName.equals("selecttho")) {
                screen.mapRenderer = null;
                screen.sprites = null;
                screen.tileLayer = null;
                screen.sprites = new ImageCache(screen);
                screen.viewOffsetX = 0;
                screen.player.loadAttackImages(15);
                screen.mapRenderer = new GameScene(screen);
                if (this.sceneName.equals("1")) {
                    // Only the intro scene forces map 73 before selectMap; the select scenes keep
                    // the current mapNumber.
                    screen.mapNumber = 73;
                }
                screen.selectMap();
                screen.player.maxX = screen.screenWidth;
        }
    }

    public final void advance(int key) {
        // Keys and the timeout do nothing until the bar is fully open, so a line cannot be passed
        // while it is still animating.
        if (fillWidth == screenWidth) {
            waitTicks = 0;
            // this key skips the remaining lines
            if (key == -202) {
                lines.removeAllElements();
            }
            if (lines.size() > 0) {
                currentLine = "";
                currentLine = lines.elementAt(0).toString();
                textBytes = BitmapFont.encodeText(currentLine);
                textLength = currentLine.length();
                lines.removeElementAt(0);
                speaker = currentLine.substring(0, 2);
                loadPortrait();
            } else {
                // With no lines left the dialogue ends, dialogOpen and actorsFrozen are cleared so
                // GameScene updates actors again, and the follow-up depends on sceneName.
                screen.dialogOpen = false;
                screen.actorsFrozen = false;
                firstLoad = true;
                currentLine = "";
                portrait = null;

                if (sceneName.equals("1")) {
                    screen.transitionActive = true;
                } else if (sceneName.equals("selectkim") || sceneName.equals("selectmoc") || sceneName.equals("selectthuy")
                        || sceneName.equals("selecthoa") || sceneName.equals("selecttho")) {
                    // Finishing a region-select scene drops the rebuilt objects again before
                    // startGame runs.
                    screen.mapRenderer = null;
                    screen.sprites = null;
                    screen.tileLayer = null;
                    screen.startGame();
                } else if (sceneName.equals("die")) {
                    screen.inGame = true;
                } else if (sceneName.substring(0, 5).equals("check")) {
                    screen.pendingAdvance = true;
                } else if (sceneName.equals("bossdie")) {
                    screen.stage = 5;
                    screen.transitionActive = true;
                } else if (sceneName.equals("endgame")) {
                    screen.stage = 2;
                    screen.transitionActive = true;
                    // Finishing the ending scene also deletes the saved game through clearSave.
                    screen.saveStore.clearSave();
                }
            }
            System.gc();
            tickCount++;

            // Resetting the bar and the portrait slide makes every new line animate open again.
            fillHeight = 10;
            fillWidth = 0;
            portraitOffset = 0;
        }
    }

    private void tick() {
        waitTicks++;
        if (waitTicks > 80) {
            advance(0);
        }
    }
}
