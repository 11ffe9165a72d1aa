/*
 * Lets the player pick one of five stages, 0..4, over a live preview of the chosen stage. Each
 * change of selection through moveSelection or handleKey calls enterStage. That call rebuilds the
 * game's image cache and scene, loads the stage's map, adds its boss and sets the intro text.
 * render shows the map and text only once frames has passed 15, 16 calls after a change.
 * prepareStage commits a stage not yet won by setting the player's element, skills and drop maps
 * and switching the game to stage 4.
 */
package unnamed;

import game.GameScene;
import game.GameScreen;
import game.ImageCache;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageSelectMenu {
    private GameScreen game;
    /**
     * Left edge of a layout 240 px wide centred on screen; on a 176 px screen it is -32, so its
     * edges fall off-screen.
     */
    private int panelX;
    private int offsetY;
    private int selected = 0;
    /**
     * Calls since the last change; render stops counting at 16, and handleKey ignores keys until
     * it passes 10.
     */
    private int frames = 0;
    /**
     * Intro text set by enterStage; empty until the first call.
     */
    private String regionText = "";

    public StageSelectMenu(GameScreen game) {
        this.game = game;
        this.panelX = game.screenWidth / 2 - 120;
        this.offsetY = 0;
    }

    public final void render(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);

        // Whenever the player's x becomes positive, it is put back to -100 and the view shifted to
        // -40.
        if (this.game.player.x > 0) {
            this.game.player.x = -100;
            this.game.viewOffsetX = -40;
        }

        // The map preview and intro text only appear after a short delay
        if (this.frames > 15) {
            this.game.mapRenderer.render(g, this.game.viewOffsetX, this.game.viewOffsetY);
        } else {
            this.frames++;
        }

        // The top 152 px are blanked over the map, so the preview shows only below; the title,
        // border and text all sit in this band.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.game.screenWidth, 152);
        g.fillRect(0, 0 + this.offsetY, this.game.screenWidth, 10);

        int i;
        // Top and bottom rows of 13 tiles (i << 4 is i*16) span panelX+22 to panelX+229 at y 64
        // and 131; the side columns of 4 tiles cover y 64 to 127.
        for (i = 0; i < 13; i++) {
            g.drawRegion(this.game.sprites.getKhungMenu1(), 16, 0, 16, 16, 2, this.panelX + 22 + (i << 4), 64, 0);
        }
        for (i = 0; i < 13; i++) {
            g.drawRegion(this.game.sprites.getKhungMenu1(), 16, 0, 16, 16, 2, this.panelX + 22 + (i << 4), 131, 0);
        }
        for (i = 0; i < 4; i++) {
            g.drawRegion(this.game.sprites.getKhungMenu1(), 32, 0, 16, 16, 0, this.panelX + 6, 64 + (i << 4), 0);
        }
        for (i = 0; i < 4; i++) {
            g.drawRegion(this.game.sprites.getKhungMenu1(), 32, 0, 16, 16, 2, this.panelX + 220, 64 + (i << 4), 0);
        }

        g.drawImage(this.game.sprites.getSelectHe(), this.panelX + 32, 10, 0);

        // The marker moves 35 px per stage: for stage 2 its parts land at panelX+100 (rotated
        // 180°, y 8) and panelX+110 (y 28).
        drawImageAt(this.game.sprites.getKhungSelect2(), 30 + this.selected * 35, 8, 3, g);
        drawImageAt(this.game.sprites.getKhungSelect2(), 40 + this.selected * 35, 28, 0, g);

        // Corners are drawn after the edges so they cover the end tiles; transforms 0, 2 (mirror),
        // 6 (rotate 270°) and 3 (rotate 180°) turn one tile to each corner.
        g.drawRegion(this.game.sprites.getKhungMenu1(), 0, 0, 16, 16, 0, this.panelX + 6, 64, 0);
        g.drawRegion(this.game.sprites.getKhungMenu1(), 0, 0, 16, 16, 2, this.panelX + 220, 64, 0);
        g.drawRegion(this.game.sprites.getKhungMenu1(), 0, 0, 16, 16, 6, this.panelX + 6, 120, 0);
        g.drawRegion(this.game.sprites.getKhungMenu1(), 0, 0, 16, 16, 3, this.panelX + 220, 120, 0);

        // Re-encoded every call into game.shopScreen.buffer. Screens under 180 px wrap across the
        // full width from x 0; wider ones wrap in a 200 px column at panelX+20.
        if (this.frames > 15) {
            String intro = this.regionText;
            this.game.shopScreen.buffer = BitmapFont.encodeText(intro);
            if (this.game.screenWidth < 180) {
                BitmapFont.drawTextWrapped(g, 0, 70, this.game.shopScreen.buffer, 0, -1, 0, this.regionText.length(), this.game.screenWidth);
            } else {
                BitmapFont.drawTextWrapped(g, this.panelX + 20, 70, this.game.shopScreen.buffer, 0, -1, 0, intro.length(), 200);
            }
        }
    }

    /**
     * The old scene, image cache and tile layer are dropped first. The new ImageCache is built
     * before the attack images and the new GameScene, and each boss image below comes from it. An
     * exception is printed and stops the rebuild where it happened.
     */
    public final void enterStage() {
        try {
            System.out.println("-- Select He");
            this.game.mapRenderer = null;
            this.game.sprites = null;
            this.game.tileLayer = null;
            this.game.viewOffsetX = 0;
            this.game.sprites = new ImageCache(this.game);
            this.game.player.loadAttackImages(15);
            this.game.mapRenderer = new GameScene(this.game);

            // Stages map to 49, 76, 75, 125 and 25 in order. Stage 0 always adds its boss; stages
            // 1 to 4 add theirs only while their won flag is false. A won stage gets the victory
            // text.
            if (this.selected == 0) {
                this.game.mapNumber = 49;
                this.game.selectMap();
                this.game.player.maxX = this.game.screenWidth;
                this.game.mapRenderer.actors.addElement(new Boss(this.game.sprites.getBossKim(), 45, 63, 200, this.game.screenHeight - 50, "", this.game));
                if (this.game.kimWon) {
                    this.regionText = "Chiến thắng ! Bạn hãy chinh phục cửa ải tiếp theo.";
                } else {
                    this.regionText = "Một Thái Bạch lạnh lùng, sắc  bén cai trị Kim Tinh. ";
                }
            } else if (this.selected == 1) {
                this.game.mapNumber = 76;
                this.game.selectMap();
                this.game.player.maxX = this.game.screenWidth;
                if (this.game.mocWon) {
                    this.regionText = "Chiến thắng ! Bạn hãy chinh phục cửa ải tiếp theo.";
                } else {
                    this.game.mapRenderer.actors.addElement(new Boss(this.game.sprites.getBossMoc(), 85, 93, 200, this.game.screenHeight - 50, "", this.game));
                    this.regionText = "Một Tuế Tinh đơn độc ẩn mình nơi Mộc giới hoang vu, kì bí.";
                }
            } else if (this.selected == 2) {
                this.game.mapNumber = 75;
                this.game.selectMap();
                this.game.player.maxX = this.game.screenWidth;
                if (this.game.thuyWon) {
                    this.regionText = "Chiến thắng ! Bạn hãy chinh phục cửa ải tiếp theo.";
                } else {
                    this.game.mapRenderer.actors.addElement(new Boss(this.game.sprites.getBossThuy(), 40, 65, 200, this.game.screenHeight - 50, "", this.game));
                    this.regionText = "Một Thủy Tinh dữ dội, băng giá bao bọc tuyệt thế giai nhân Thần Tinh. ";
                }
            } else if (this.selected == 3) {
                this.game.mapNumber = 125;
                this.game.player.maxX = this.game.screenWidth;
                this.game.selectMap();
                if (this.game.hoaWon) {
                    this.regionText = "Chiến thắng ! Bạn hãy chinh phục cửa ải tiếp theo.";
                } else {
                    this.game.mapRenderer.actors.addElement(new Boss(this.game.sprites.getBossHoa(), 75, 75, 200, this.game.screenHeight - 50, "", this.game));
                    this.regionText = "Một Huỳnh Tinh sốc nổi, can trường, bốc đồng thống lãnh chốn Hỏa sơn.";
                }
            } else if (this.selected == 4) {
                this.game.mapNumber = 25;
                this.game.player.maxX = this.game.screenWidth;
                this.game.selectMap();
                if (this.game.thoWon) {
                    this.regionText = "Chiến thắng ! Bạn hãy chinh phục cửa ải tiếp theo.";
                } else {
                    // This boss starts at a random x in 0..screenWidth-21; nextInt throws if
                    // screenWidth is 20 or less, which the catch below takes.
                    this.game.mapRenderer.actors.addElement(new Boss(this.game.sprites.getBossTho(), 35, 63, this.game.random.nextInt(this.game.screenWidth - 20), this.game.screenHeight - 50, "", this.game));
                    this.regionText = "Thổ Tinh âm u, ghê rợn. Đề phòng Trấn Tinh nham hiểm, xảo quyệt!";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Direction 6 goes to the previous stage and 4 to the next, clamped to 0..4; only a real
     * change resets frames and reloads the preview.
     */
    public final void moveSelection(int direction) {
        if (direction == 6) {
            if (this.selected > 0) {
                this.selected--;
                this.frames = 0;
                enterStage();
            }
        } else if (direction == 4 && this.selected < 4) {
            this.selected++;
            this.frames = 0;
            enterStage();
        }
    }

    /**
     * Keys count only once frames passes 10, which limits how often enterStage reloads. 223 or 204
     * go back a stage, 224 or 206 forward, and 225 or 205 call prepareStage.
     */
    public final void handleKey(int keyCode) {
        if (this.frames > 10) {
            if (keyCode != 223 && keyCode != 204) {
                if (keyCode == 224 || keyCode == 206) {
                    if (this.selected < 4) {
                        this.selected++;
                        this.frames = 0;
                        enterStage();
                    }
                } else if (keyCode == 225 || keyCode == 205) {
                    prepareStage();
                }
            } else if (this.selected > 0) {
                this.selected--;
                this.frames = 0;
                enterStage();
            }
        }
    }

    /**
     * For stage k not yet won, sets its start map, two drop maps from a 25-map range,
     * playerElement k+1, an element name and skills {2k, 2k+1, -1, -1}. A won stage returns with
     * nothing changed.
     */
    public final void prepareStage() {
        Runtime.getRuntime().gc();
        if (this.selected == 2 && !this.game.thuyWon) {
            this.game.mapNumber = 51;
            // Each drop map is a random map of the region, 51..75 here; the two are drawn
            // separately, so they may be the same map.
            this.game.player.setFirstDropMap(this.game.random.nextInt(25) + 51);
            this.game.player.setSecondDropMap(this.game.random.nextInt(25) + 51);
            this.game.playerElement = 3;
            this.game.player.setElement("thủy");
            this.game.player.setSkills(new int[]{4, 5, -1, -1});
        } else if (this.selected == 1 && !this.game.mocWon) {
            this.game.mapNumber = 76;
            // Stage 1 drop maps are 76..100.
            this.game.player.setFirstDropMap(this.game.random.nextInt(25) + 76);
            this.game.player.setSecondDropMap(this.game.random.nextInt(25) + 76);
            this.game.playerElement = 2;
            this.game.player.setElement("mọc");
            this.game.player.setSkills(new int[]{2, 3, -1, -1});
        } else if (this.selected == 3 && !this.game.hoaWon) {
            this.game.mapNumber = 101;
            // Stage 3 drop maps are 101..125.
            this.game.player.setFirstDropMap(this.game.random.nextInt(25) + 101);
            this.game.player.setSecondDropMap(this.game.random.nextInt(25) + 101);
            this.game.playerElement = 4;
            this.game.player.setElement("hoả");
            this.game.player.setSkills(new int[]{6, 7, -1, -1});
        } else if (this.selected == 4 && !this.game.thoWon) {
            this.game.mapNumber = 1;
            // With no base, these drop maps are 0..24.
            this.game.player.setFirstDropMap(this.game.random.nextInt(25));
            this.game.player.setSecondDropMap(this.game.random.nextInt(25));
            this.game.playerElement = 5;
            this.game.player.setElement("thổ");
            this.game.player.setSkills(new int[]{8, 9, -1, -1});
        } else if (this.selected != 0 || this.game.kimWon) {
            return;
        } else {
            // Stage 0 starts at map 26 with drop maps 26..50.
            this.game.mapNumber = 26;
            this.game.playerElement = 1;
            this.game.player.setFirstDropMap(this.game.random.nextInt(25) + 26);
            this.game.player.setSecondDropMap(this.game.random.nextInt(25) + 26);
            this.game.player.setElement("kim");
            this.game.player.setSkills(new int[]{0, 1, -1, -1});
        }
        // Common start for every set-up stage: stage 4, with the player visible but parked at x
        // -1000 and a frame length (frameMillis) of 150 ms.
        this.game.transitionActive = true;
        this.game.stage = 4;
        this.game.stageSelectOpen = false;
        this.game.player.sprite.setVisible(true);
        this.game.player.sprite.setPosition(-1000, 0);
        this.game.frameMillis = 150;
        this.game.player.y = this.game.screenHeight - 20;
        System.out.println(new StringBuffer().append("--------------- gia tri indexSelect : ").append(this.selected).toString());
    }

    /**
     * Draws the whole image with the given transform, shifted right by panelX; y is used as given.
     */
    private void drawImageAt(Image image, int x, int y, int transform, Graphics g) {
        g.drawRegion(
            image,
            0,
            0,
            image.getWidth(),
            image.getHeight(),
            transform,
            this.panelX + x,
            y + 0,
            0
        );
    }
}
