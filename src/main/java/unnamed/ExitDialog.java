/*
 * Shows a three-row in-game menu and the save and exit prompts it opens, drawing one animation
 * step per render call. The state, option, message and closing fields are shared by drawing and
 * input: onKeyPressed or onSelect picks the state and message, and drawDialog grows the box, shows
 * the text and, once an answer is given, counts calls before handing control back. A confirmed
 * save ends in the list state, a confirmed exit calls game.quit(true), and cancelling or closing
 * the list clears game.exitDialogOpen.
 */
package unnamed;

import game.GameScreen;
import javax.microedition.lcdui.Graphics;

/**
 * In-game menu with options 1..3. State 0 is the list, 1 the save prompt and 3 the exit prompt;
 * option 2 hands off to the sound menu in mode 2.
 */
public final class ExitDialog {
    private GameScreen game;
    /**
     * Nudge for the two selection arrows; render steps it 1, 2, 3, 4, 0, so it stays in 0..4.
     */
    private int arrowOffset = 0;
    /**
     * Highlighted row, kept in 1..3; choosing a row copies it into state.
     */
    private int option = 1;
    private int state = 0;
    private int maxWidth = 170;
    private int boxHeight = 40;
    /**
     * Current box width; every way out of a prompt, and every switch to a result message, resets
     * it to 0, so each message replays the growing box.
     */
    private int boxWidth = 0;
    private String saveQuestion = "Bạn muốn lưu trò chơi ?";
    private String exitQuestion = "Bạn muốn thoát trò chơi ?";
    private String message;
    /**
     * Counts drawDialog calls while closing; the call that takes it above 20 ends the dialog.
     */
    private int timer = 0;
    /**
     * Set when a prompt is confirmed; until the countdown ends, both input methods return at once.
     */
    private boolean closing = false;

    public ExitDialog(GameScreen game) {
        this.game = game;
        this.message = this.saveQuestion;
    }

    public final void render(Graphics g) {
        int i;
        if (this.state == 0) {
            if (this.arrowOffset < 5) {
                this.arrowOffset++;
                if (this.arrowOffset == 5) {
                    this.arrowOffset = 0;
                }
            }
            // Three framed rows 45 px apart; row i shows the 22 px strip i of the font image, so
            // the labels come from that image.
            for (i = 0; i < 3; i++) {
                g.drawImage(this.game.sprites.getKhungListMenu(), this.game.screenWidth / 2 - 62, this.game.screenHeight / 2 - 70 + i * 45, 0);
                g.drawRegion(this.game.sprites.getFonttextMap(), 0, i * 22, 100, 22, 0, this.game.screenWidth / 2 - 50, this.game.screenHeight / 2 - 62 + i * 45, 0);
            }
            // Both arrows sit on row option-1, the right one mirrored by transform 2; they move
            // toward each other by arrowOffset. With option 3 they are at y = screenHeight/2 + 31.
            g.drawRegion(this.game.sprites.getSlectedMenu(), 0, 0, 16, 19, 0, this.game.screenWidth / 2 - 80 + this.arrowOffset, this.game.screenHeight / 2 - 59 + (this.option - 1) * 45, 0);
            g.drawRegion(this.game.sprites.getSlectedMenu(), 0, 0, 16, 19, 2, this.game.screenWidth / 2 + 65 - this.arrowOffset, this.game.screenHeight / 2 - 59 + (this.option - 1) * 45, 0);
        } else if (this.state == 1) {
            drawDialog(g);
        } else if (this.state == 3) {
            drawDialog(g);
        }
    }

    private void drawDialog(Graphics g) {
        // The box restarts at 0 and is full width on the 10th call, so a result message shows on
        // calls 10 to 20 and the 21st call closes the dialog.
        if (this.closing) {
            this.timer++;
            if (this.timer > 20) {
                this.timer = 0;
                this.game.exitDialogOpen = false;
                this.boxWidth = 0;
                this.closing = false;
                // A save ends in the list with the save question restored; an exit quits and
                // leaves state at 3.
                if (this.state == 1) {
                    this.message = this.saveQuestion;
                    this.state = 0;
                } else if (this.state == 3) {
                    this.game.quit(true);
                }
            }
        }

        g.setColor(255, 255, 0);
        g.fillRect(this.game.screenWidth / 2 - this.boxWidth / 2, this.game.screenHeight / 2 - this.boxHeight / 2 - 2, this.boxWidth, 2);
        g.fillRect(this.game.screenWidth / 2 - this.boxWidth / 2, this.game.screenHeight / 2 + this.boxHeight / 2, this.boxWidth, 2);
        g.fillRect(this.game.screenWidth / 2 - this.boxWidth / 2 - 2, this.game.screenHeight / 2 - this.boxHeight / 2, 2, this.boxHeight);
        g.fillRect(this.game.screenWidth / 2 - this.boxWidth / 2 + this.boxWidth, this.game.screenHeight / 2 - this.boxHeight / 2, 2, this.boxHeight);
        // boxWidth steps 0, 20, …, 180, so the last width is 180, not 170. dialogBox.overlayImage must be
        // at least 180 by 40 px, since drawRegion rejects a region outside the image.
        g.drawRegion(this.game.dialogBox.overlayImage, 0, 0, this.boxWidth, this.boxHeight, 0, this.game.screenWidth / 2 - this.boxWidth / 2, this.game.screenHeight / 2 - this.boxHeight / 2, 0);

        // The box grows each frame until it reaches full width, then the text is shown
        if (this.boxWidth < this.maxWidth) {
            this.boxWidth += 20;
        } else {
            // Text waits for full width. Each encodeText call here overwrites game.textBytes, so
            // each draw must follow its own encode.
            this.game.textBytes = BitmapFont.encodeText(this.message);
            BitmapFont.drawTextCentered(g, this.game.screenWidth / 2, this.game.screenHeight / 2 - 9, this.game.textBytes, 0, -1, 0, this.message.length());
            // The two answer labels, bottom-left and bottom-right, show only while a question
            // waits; 2 and 5 are their character counts.
            if (!this.closing) {
                this.game.textBytes = BitmapFont.encodeText("Có");
                BitmapFont.drawText(g, 0, this.game.screenHeight - 20, this.game.textBytes, 0, -1, 0, 2);
                this.game.textBytes = BitmapFont.encodeText("Không");
                BitmapFont.drawText(g, this.game.screenWidth - 40, this.game.screenHeight - 20, this.game.textBytes, 0, -1, 0, 5);
            }
        }
    }

    /**
     * In the list, command 0 opens the highlighted option and 1 closes the dialog. In a prompt the
     * command becomes the result: -1 confirms, 1 cancels, anything else is ignored.
     */
    public final void onSelect(int command) {
        if (this.state == 0) {
            if (command == 0) {
                // Option 2 opens the sound menu in mode 2 and leaves this dialog in the list state.
                this.state = this.option;
                this.message = this.state == 3 ? this.exitQuestion : this.saveQuestion;
                if (this.state == 2) {
                    this.game.getSoundMenu().open(2);
                    this.state = 0;
                }
            } else if (command == 1) {
                this.game.exitDialogOpen = false;
                this.state = 0;
            }
        } else if (this.closing) {
            // Like keys, selections are ignored while a result message counts down.
            return;
        } else if (this.state == 1) {
            onSaveResult(command);
        } else if (this.state == 2) {
            return;
        } else if (this.state == 3) {
            onExitResult(command);
        }
    }

    /**
     * Direction 2 moves up a row and 8 down, clamped to 1..3; other values do nothing.
     */
    public final void changeOption(int direction) {
        if (direction == 2) {
            if (this.option > 1) {
                this.option--;
            }
        } else if (direction == 8 && this.option < 3) {
            this.option++;
        }
    }

    /**
     * Result -1 saves at once and starts the countdown that ends in game.quit(true); result 1
     * closes without saving.
     */
    private void onExitResult(int result) {
        if (result == -1) {
            this.message = "Trò chơi đang thoát .";
            this.game.saveGame();
            this.closing = true;
            this.timer = 0;
            this.boxWidth = 0;
        } else if (result == 1) {
            this.game.exitDialogOpen = false;
            this.boxWidth = 0;
            this.state = 0;
        }
    }

    /**
     * As onExitResult, but the countdown ends back in the list.
     */
    private void onSaveResult(int result) {
        if (result == -1) {
            this.game.saveGame();
            this.message = "Trò chơi đã được lưu.";
            this.boxWidth = 0;
            this.closing = true;
            this.timer = 0;
        } else if (result == 1) {
            this.game.exitDialogOpen = false;
            this.boxWidth = 0;
            this.state = 0;
        }
    }

    /**
     * In the list, keys 221 or 202 move up, 222 or 208 move down, -202 closes and 225 opens the
     * highlighted row. In a prompt, -201 confirms (result -1) and -202 cancels (result 1).
     */
    public final void onKeyPressed(int keyCode) {
        if (this.state == 0) {
            if (this.state == 0) {
                if (keyCode == 221 || keyCode == 202) {
                    if (this.option > 1) {
                        this.option--;
                    }
                } else if (keyCode == 222 || keyCode == 208) {
                    if (this.option < 3) {
                        this.option++;
                    }
                } else if (keyCode == -202) {
                    this.game.exitDialogOpen = false;
                    this.state = 0;
                } else if (keyCode == 225) {
                    this.state = this.option;
                    if (this.state == 2) {
                        this.game.getSoundMenu().open(2);
                        this.state = 0;
                    }
                }
            }
            // Runs after the key is applied, so opening row 1 or 3 sets that prompt's text;
            // otherwise the message is left as is.
            if (this.state == 1) {
                this.message = this.saveQuestion;
            } else if (this.state == 3) {
                this.message = this.exitQuestion;
            }
        } else if (this.closing) {
            // Keys are ignored while a result message counts down, so the game is saved only once
            // per prompt.
            return;
        } else if (this.state == 1) {
            if (keyCode == -201) {
                onSaveResult(-1);
            } else if (keyCode == -202) {
                onSaveResult(1);
            }
        } else if (this.state == 2) {
            return;
        } else if (this.state == 3) {
            if (keyCode == -201) {
                onExitResult(-1);
            } else if (keyCode == -202) {
                onExitResult(1);
            }
        }
    }
}
