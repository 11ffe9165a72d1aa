package game;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BitmapFont;

/**
 * Dialogue box that opens at the bottom of the screen. It shows one line of /data/<sceneName> at a
 * time, with the speaker's portrait above the box.
 */
public final class StoryScreen {

    private int barHeight = 80;

    private int screenWidth = 0;

    private GameScreen state;

    public Image overlayImage;

    private int fillWidth = 0;

    private int fillHeight = 10;

    private int stepSize;

    private Image icon;

    private int iconX = 0;

    private int iconOffset = 0;

    private String type = "";

    private int tickCount = 0;

    private String currentLine = "";

    private Vector lines;

    private boolean firstLoad = true;

    private String sceneName;

    private int waitTicks = 0;

    private byte[] textBytes = new byte[50];

    private int textLength;

    public StoryScreen(GameScreen screenManager) {
        state = screenManager;
        screenWidth = state.screenWidth;
        lines = new Vector();
        // The width grows stepSize times faster than the height so both finish at about the same
        // time. At 240 px wide, stepSize is 3: width gains 30 px per frame and is full after 8
        // frames, while height reaches 80 after 7.
        stepSize = screenWidth / barHeight;

        int[] argbData = new int[barHeight * screenWidth];
        for (int row = 0; row < barHeight; row++) {
            for (int col = 0; col < screenWidth; col++) {
                // ARGB with alpha 0xAA. Because createRGBImage is called with processAlpha true,
                // the box stays partly see-through.
                argbData[row * screenWidth + col] = 0xAA162121;
            }
        }
        overlayImage = Image.createRGBImage(argbData, screenWidth, barHeight, true);
    }

    public final void paint(Graphics g) {
        try {
            // Intro and character-select scenes draw the map behind the dialogue, shifted 100 px
            // left.
            if (sceneName.equals("1") || sceneName.equals("selectkim") || sceneName.equals("selectmoc")
                    || sceneName.equals("selectthuy") || sceneName.equals("selecthoa") || sceneName.equals("selecttho")) {
                state.mapRenderer.render(g, -100, 0);
            }

            // Text is loaded lazily on the first paint after startScene, which sets firstLoad.
            if (firstLoad) {
                loadText(sceneName);
            }

            fillHeight += 10;
            if (fillHeight > barHeight) {
                fillHeight = barHeight;
            }
            fillWidth += 10 * stepSize;
            // Only after the box reaches full width does the portrait slide in, 10 px per frame.
            // It stops once it is fully exposed.
            if (fillWidth > screenWidth) {
                fillWidth = screenWidth;
                iconOffset += 10;
                if (iconOffset >= icon.getWidth()) {
                    iconOffset = icon.getWidth();
                }
            }

            // tick may call advance, which collapses the box to zero width. The rest of this paint
            // then draws the collapsed box.
            tick();

            if (fillWidth == screenWidth) {
                if (type.equals("AC")) {
                    // An "AC" speaker enters from the left. Every other speaker is mirrored and
                    // enters from the right.
                    iconX = -icon.getWidth();
                    g.drawRegion(icon, 0, 0, icon.getWidth(), icon.getHeight(), Sprite.TRANS_NONE, iconX + iconOffset,
                            state.screenHeight - barHeight - icon.getHeight(), 0);
                } else {
                    iconX = screenWidth;
                    g.drawRegion(icon, 0, 0, icon.getWidth(), icon.getHeight(), Sprite.TRANS_MIRROR, iconX - iconOffset,
                            state.screenHeight - barHeight - icon.getHeight(), 0);
                }
            }

            g.drawRegion(overlayImage, 0, 0, fillWidth, fillHeight, Sprite.TRANS_NONE,
                    state.screenWidth / 2 - fillWidth / 2, state.screenHeight - fillHeight, 0);

            if (fillWidth == screenWidth) {
                // Text starts at index 2 so the two-letter speaker code is not shown.
                BitmapFont.drawTextWrapped(g, 5, state.screenHeight - barHeight + 5, textBytes, 0,
                        -1, 2, textLength - 2, screenWidth - 10);
            }

            // 2 px frame on all four sides of the current box size.
            g.setColor(0xFFF5D93D);
            g.fillRect(state.screenWidth / 2 - fillWidth / 2, state.screenHeight - fillHeight, fillWidth, 2);
            g.fillRect(state.screenWidth / 2 - fillWidth / 2, state.screenHeight - 2, fillWidth, 2);
            g.fillRect(state.screenWidth / 2 - fillWidth / 2, state.screenHeight - fillHeight, 2, fillHeight);
            g.fillRect(state.screenWidth / 2 + fillWidth / 2 - 2, state.screenHeight - fillHeight, 2, fillHeight);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each line must start with a two-letter speaker code. A line is stored only when its '\n' is
     * reached, so text after the final newline is dropped.
     */
    private void loadText(String path) {
        try {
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

            String raw = dialogRawData;
            String currentLineBuffer = "";
            for (int i = 0; i < raw.length(); ++i) {
                if (raw.charAt(i) == '\n') {
                    lines.addElement(currentLineBuffer);
                    currentLineBuffer = "";
                } else if (raw.charAt(i) == '|') {
                    // '|' is replaced by the player's name
                    currentLineBuffer = (new StringBuffer(String.valueOf(currentLineBuffer))).append(state.player.getElementName())
                            .toString();
                } else {
                    currentLineBuffer = (new StringBuffer(String.valueOf(currentLineBuffer))).append(raw.charAt(i)).toString();
                }
            }

            // An empty file throws here. The exception is caught, and because firstLoad stays true
            // the load is retried on every paint.
            currentLine = lines.elementAt(0).toString();
            textBytes = BitmapFont.encodeText(currentLine);
            textLength = currentLine.length();
            type = currentLine.substring(0, 2);
            lines.removeElementAt(0);
            type = currentLine.substring(0, 2);
            firstLoad = false;
            loadIcon();
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadIcon() {
        // Every cached portrait is released first, so only the current speaker's image is kept. An
        // unrecognised code keeps the previous icon.
        state.sprites.avatarActor = null;
        state.sprites.avatarKim = null;
        state.sprites.avatarMoc = null;
        state.sprites.avatarThuy = null;
        state.sprites.avatarHoa = null;
        state.sprites.avatarTho = null;
        state.sprites.avatarGiaLang = null;
        if (type.equals("AC")) {
            icon = state.sprites.getAvatarActor();
        } else if (type.equals("KI")) {
            icon = state.sprites.getAvatarKim();
        } else if (type.equals("MO")) {
            icon = state.sprites.getAvatarMoc();
        } else if (type.equals("TH")) {
            icon = state.sprites.getAvatarThuy();
        } else if (type.equals("HO")) {
            icon = state.sprites.getAvatarHoa();
        } else if (type.equals("TO")) {
            icon = state.sprites.getAvatarTho();
        } else if (type.equals("GI")) {
            icon = state.sprites.getAvatarGiaLang();
        }
    }

    /**
     * Setting dialogOpen and actorsFrozen freezes actor updates in GameScene until the last line is
     * dismissed.
     */
    public final void startScene(String sceneName) {
        state.dialogOpen = true;
        state.player.sprite.setImage(state.sprites.dung, 35, state.sprites.dung.getHeight());
        state.player.tick = 0;
        this.sceneName = sceneName;
        state.actorsFrozen = true;
        firstLoad = true;

        if (this.sceneName.equals("1") || this.sceneName.equals("selectkim") || this.sceneName.equals("selectmoc")
                || this.sceneName.equals("selectthuy") || this.sceneName.equals("selecthoa") || this.sceneName.equals("selecttho")) {
            // The old map, image cache and tiles are dropped before their replacements are built,
            // so the old ones can be collected first.
                state.mapRenderer = null;
                state.sprites = null;
                state.tileLayer = null;
                state.sprites = new ImageCache(state);
                state.viewOffsetX = 0;
                state.player.loadAttackImages(15);
                state.mapRenderer = new GameScene(state);
                if (this.sceneName.equals("1")) {
                    state.mapNumber = 73;
                }
                state.selectMap();
                state.player.maxX = state.screenWidth;
        }
    }

    /**
     * Input is ignored until the box is fully open. Each accepted call shows the next line or,
     * with none left, ends the scene.
     */
    public final void advance(int key) {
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
                type = currentLine.substring(0, 2);
                loadIcon();
            } else {
                state.dialogOpen = false;
                state.actorsFrozen = false;
                firstLoad = true;
                currentLine = "";
                icon = null;

                if (sceneName.equals("1")) {
                    state.transitionActive = true;
                } else if (sceneName.equals("selectkim") || sceneName.equals("selectmoc") || sceneName.equals("selectthuy")
                        || sceneName.equals("selecthoa") || sceneName.equals("selecttho")) {
                    state.mapRenderer = null;
                    state.sprites = null;
                    state.tileLayer = null;
                    state.startGame();
                } else if (sceneName.equals("die")) {
                    state.inGame = true;
                } else if (sceneName.substring(0, 5).equals("check")) {
                    state.pendingAdvance = true;
                } else if (sceneName.equals("bossdie")) {
                    state.stage = 5;
                    state.transitionActive = true;
                } else if (sceneName.equals("endgame")) {
                    state.stage = 2;
                    state.transitionActive = true;
                    // Finishing the game erases the saved record.
                    state.saveStore.clearSave();
                }
            }
            System.gc();
            tickCount++;

            // The box closes so the next line opens with the same animation.
            fillHeight = 10;
            fillWidth = 0;
            iconOffset = 0;
        }
    }

    /**
     * A line advances by itself after about 80 frames without input. The count includes the frames
     * spent opening the box.
     */
    private void tick() {
        waitTicks++;
        if (waitTicks > 80) {
            advance(0);
        }
    }
}
