/*
 * Runs the game on a MIDP GameCanvas. The run method is the frame loop: each frame it moves a
 * map-reload sequence along while inGame is set, steps a stage-driven transition, paints the one
 * screen chosen by a chain of boolean flags, and sleeps out the rest of frameMillis. Touch and key
 * callbacks send input to the first open screen in a fixed priority order, so the same flags
 * decide both what is drawn and who gets input. frameCounter is shared by the reload and the
 * transition. Images and the stat table are read from resources with the same byte decode, and the
 * stats go straight into the player.
 */
package game;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BitmapFont;
import unnamed.EnemySpawner;
import unnamed.ExitDialog;
import unnamed.InventoryScreen;
import unnamed.MenuScreen;
import unnamed.StageSelectMenu;
import unnamed.Strings;

/**
 * Holds every screen object and the flags that choose between them. Most fields are public so
 * those screens can read and flip them, which makes the flag values the contract between this
 * class and the rest of the game.
 */
public final class GameScreen extends GameCanvas implements Runnable {
   private Midlet midlet;
   public Graphics graphics;
   /**
    * Target frame length in milliseconds. run sleeps only the part of it the frame did not use,
    * and puts it back to 40 at the end of a reload and on every play frame.
    */
   public int frameMillis;
   public ImageCache sprites;
   /**
    * screenWidth and screenHeight are clamped in the constructor to at most 600 by 320. All
    * drawing uses these, and run paints the strip right of screenWidth white, so a wider display
    * shows a blank margin.
    */
   public int screenWidth;
   public int screenHeight;
   public GameScene mapRenderer;
   private MapSelectScreen mapSelectScreen;
   /**
    * Camera offsets passed to mapRenderer.render; the auto-scroll code in run changes viewOffsetX
    * as the player moves.
    */
   public int viewOffsetX;
   /**
    * Set once to screenHeight - 320, so it is zero or negative: a 240 px tall screen gives -80,
    * which shifts the 320 px map up to show its lower part.
    */
   public int viewOffsetY;
   public TiledLayer tileLayer;
   public Player2 player;
   /**
    * Counts frames for two things: the reload sequence while inGame is set and the transition
    * while transitionActive is set. Each resets it to 0 after frame 24.
    */
   private int frameCounter;
   private int scrollSpeed;
   /**
    * Starts at 26 and goes up by one each time the player crosses the right edge of a cleared map.
    */
   public int mapNumber;
   /**
    * While set, run performs the reload steps and draws the loading animation instead of the game;
    * startGame and the map-advance check set it, and frame 25 of the reload clears it.
    */
   public boolean inGame;
   public boolean introPlaying;
   public boolean titleMenuOpen;
   private boolean soundMenuOpen;
   /**
    * Values 1 to 5 choose which health field feeds the HP bar, which potion counter is shown and
    * which element dialog stage 4 opens. 0, the start value, selects none of them.
    */
   public int mapElement;
   public int playerElement;
   /**
    * All five win flags start true and are cleared together by resetProgress.
    */
   public boolean kimWon;
   public boolean mocWon;
   public boolean thuyWon;
   public boolean hoaWon;
   public boolean thoWon;
   public boolean shopOpen;
   public boolean dialogOpen;
   public InventoryScreen shopScreen;
   public Random random;
   private boolean toggleFlag;
   /**
    * Five slots, of which startGame clears only indexes 0 to 3.
    */
   private Sprite[] spriteSlots;
   /**
    * Scratch buffer: every text draw first puts the BitmapFont encoding of its string here, so its
    * contents only hold for the draw that follows.
    */
   public byte[] textBytes;
   public StoryScreen dialogBox;
   private Cutscene intro;
   public boolean stageSelectOpen;
   public SaveManager saveStore;
   public boolean transitionActive;
   private boolean prologueScrolling;
   /**
    * Chooses what opens when a transition finishes: 1 the story scroll, 2 the title menu, 3 the
    * first story dialog, 4 an element dialog, 5 the stage select. Stages 1 to 3 move on to the
    * next value; 4 and 5 keep theirs.
    */
   public int stage;
   /**
    * Pixels the story text has scrolled up. It grows by 2 each frame and starts a transition when
    * it reaches exactly 600; 600 is even and the step is 2, so the equality is met.
    */
   private int prologueScroll;
   private boolean talkActive;
   public boolean actorsFrozen;
   /**
    * pressX and pressY hold the last touch-down point; swipes and drags are measured from it.
    */
   private int pressX;
   private int pressY;
   private int dragX;
   private int dragY;
   /**
    * Direction code from touch: 2 up, 4 left, 6 right, 8 down, 0 none. pointerDragged sets it;
    * keyPressed and handleSwipe clear it.
    */
   private int moveDirection;
   private EnemySpawner enemySpawner;
   /**
    * Must be true, together with no live enemies, before the map advances; run clears it when the
    * advance happens.
    */
   public boolean pendingAdvance;
   public int killQuota;
   /**
    * Set to 0 when a reload finishes.
    */
   public int killCount;
   private MenuScreen titleMenu;
   private StageSelectMenu stageSelectMenu;
   /**
    * When true, the camera follows the player during play; it starts true.
    */
   private boolean autoScroll;
   private Image truDenImage;
   private Image deDenImage;
   private Image truXanhImage;
   /**
    * animFrame cycles 0 to 3 and animTick makes it step once every two frames, so each 48 px cell
    * of the loading animation stays up for two frames.
    */
   private int animFrame;
   private int animTick;
   private ExitDialog exitDialog;
   public boolean exitDialogOpen;
   /**
    * HUD counter strings, all "x0" at first. run draws these cached values, so buildHudStrings
    * must be called after potion counts change before the HUD shows the new numbers.
    */
   private String energyPotionText;
   private String kimPotionText;
   private String mocPotionText;
   private String thuyPotionText;
   private String hoaPotionText;
   private String thoPotionText;
   private MenuController soundMenu;
   private MidiPlayer introMusic;
   private MidiPlayer battleMusic;
   /**
    * Volume step; players get volume * 25, so the default 2 gives 50 and 4 gives 100. A value of 0
    * or below pauses the battle music.
    */
   private int volume;
   /**
    * Taken from the sixth and any later lines of the stat table; with more lines the last one
    * wins.
    */
   private int bossHealth;
   public boolean skillDialogOpen;
   public int accountId;
   /**
    * Width of the animated yes/no box. drawDialog adds 20 a frame while it is under 170, so from 0
    * it grows through 0, 20, ..., 160 and reaches 180 on the ninth call; the text shows from the
    * tenth.
    */
   private int dialogWidth;
   /**
    * Goes up by one on each map advance while it is not negative. Once it is above 1, a reload
    * raises the register prompt.
    */
   private int score;
   /**
    * While true, frameCounter stops counting, so the reload sequence holds at frame 4 until the
    * prompt is answered.
    */
   private boolean registerPrompt;
   /**
    * Must be 0 before the map can advance.
    */
   public int enemyCount;
   private String prologueText;

   public GameScreen(Midlet midlet) {
      // Passing false keeps key events coming to keyPressed; game-action polling through
      // getKeyStates still works as well.
      super(false);
      this.frameMillis = 40;
      this.sprites = null;
      this.screenWidth = 0;
      this.screenHeight = 0;
      this.viewOffsetX = 0;
      this.viewOffsetY = 0;
      this.frameCounter = 0;
      this.scrollSpeed = 0;
      this.mapNumber = 26;
      this.inGame = false;
      this.introPlaying = false;
      this.titleMenuOpen = false;
      this.soundMenuOpen = true;
      this.mapElement = 0;
      this.playerElement = 3;
      this.kimWon = true;
      this.mocWon = true;
      this.thuyWon = true;
      this.hoaWon = true;
      this.thoWon = true;
      this.shopOpen = false;
      this.dialogOpen = false;
      this.toggleFlag = false;
      this.spriteSlots = new Sprite[5];
      this.textBytes = new byte[5];
      this.stageSelectOpen = false;
      this.transitionActive = false;
      this.prologueScrolling = false;
      this.stage = 1;
      this.prologueScroll = 0;
      this.actorsFrozen = false;
      this.moveDirection = 0;
      this.pendingAdvance = false;
      this.killQuota = 0;
      this.killCount = 0;
      this.autoScroll = true;
      this.animFrame = 0;
      this.animTick = 0;
      this.exitDialogOpen = false;
      this.energyPotionText = "x0";
      this.kimPotionText = "x0";
      this.mocPotionText = "x0";
      this.thuyPotionText = "x0";
      this.hoaPotionText = "x0";
      this.thoPotionText = "x0";
      this.volume = 2;
      this.bossHealth = 0;
      this.skillDialogOpen = false;
      this.accountId = 0;
      this.dialogWidth = 0;
      this.score = 0;
      this.registerPrompt = false;
      this.enemyCount = 0;
      this.prologueText = "M\u1ed9t cu\u1ed9c chi\u1ebfn phi th\u1eddi gian, phi kh\u00f4ng gian v\u00e0 phi n\u0103ng h\u00f3a k\u00e9o d\u00e0i su\u1ed1t h\u00e0ng ngh\u00ecn n\u0103m \u00e1nh s\u00e1ng. \n \n Khi \u0111\u00f3 lo\u00e0i ng\u01b0\u1eddi ch\u01b0a xu\u1ea5t hi\u1ec7n, ch\u1ec9 c\u00f3 5 thi\u00ean h\u00e0 t\u1ed3n t\u1ea1i s\u1ef1 s\u1ed1ng v\u1edbi 5 lo\u1ea1i n\u0103ng l\u01b0\u1ee3ng si\u00eau nhi\u00ean Kim, M\u1ed9c, Th\u1ee7y, H\u1ecfa, Th\u1ed5 do n\u0103m v\u1ecb th\u1ea7n th\u1ed1ng l\u0129nh Kim Thi\u00ean, M\u1ed9c  So\u00e1i, Th\u1ee7y Linh, H\u1ecfa V\u01b0\u01a1ng v\u00e0 Th\u1ed5 Th\u1ea7n.  \n \n L\u1ebd ng\u1eabu nhi\u00ean, M\u1ed9c kh\u1eafc Th\u1ed5, Th\u1ed5 kh\u1eafc Th\u1ee7y, Th\u1ee7y kh\u1eafc H\u1ecfa, H\u1ecfa kh\u1eafc Kim, Kim kh\u1eafc M\u1ed9c n\u00ean m\u1ed7i thi\u00ean h\u00e0 m\u1ed9t ph\u01b0\u01a1ng,  kh\u00f4ng ai \u0111\u1ee5ng ch\u1ea1m \u0111\u1ebfn ai. \n\n  Cho \u0111\u1ebfn 1 ng\u00e0y, c\u1ea3 5 thi\u00ean h\u00e0 b\u1ea5t ng\u1edd di chuy\u1ec3n t\u1ea1o th\u00e0nh 1 ng\u00f4i sao n\u0103m c\u00e1nh.  \n\n D\u00f9 c\u00f3 s\u1edf h\u1eefu nh\u1eefng quy\u1ec1n n\u0103ng si\u00eau nhi\u00ean \u0111\u1ebfn \u0111\u00e2u th\u00ec c\u00e1c th\u1ea7n c\u0169ng kh\u00f4ng th\u1ec3 n\u00e0o ng\u0103n c\u1ea3n \u0111c vi\u1ec7c c\u00e1c thi\u00ean h\u00e0 \u0111ang d\u1ea7n h\u1ee3p nh\u1ea5t th\u00e0nh m\u1ed9t.  \n\n C\u00f3 1 th\u1ee9 qu\u00e1i v\u1eadt kh\u00f4ng gian n\u00e0o \u0111ang h\u00fat ch\u00fang l\u1ea1i ??? Ma n\u1eef v\u01b0\u01a1ng Thanh Chu K\u00ec B\u1ea1ch Huy\u1ec1n ,  \u0111\u00e3 nh\u00ecn th\u1ea5y s\u1ef1 t\u1eadn di\u1ec7t c\u1ee7a c\u00e1c thi\u00ean h\u00e0 n\u00e0y khi b\u1ecb kh\u00f4ng gian chi\u1ec1u th\u1ee9  5 nu\u1ed1t ch\u1eedng nh\u01b0ng l\u1ea1i m\u1edf ra 1 thi\u00ean h\u00e0 m\u1edbi t\u1ed3n t\u1ea1i \u0111\u1ea7y \u0111\u1ee7 5 y\u1ebfu t\u1ed1 Kim M\u1ed9c Th\u1ee7y H\u1ecfa Th\u1ed5, n\u01a1i  c\u00f3 nh\u1eefng quy\u1ec1n n\u0103ng v\u00f4 song mang t\u00ean Th\u00e1i D\u01b0\u01a1ng v\u00e0  \u0111\u1ecbnh m\u1ec7nh \u0111\u00e3 an b\u00e0i cho k\u1ebb n\u00e0o mang trong m\u00ecnh s\u1ee9c m\u1ea1nh c\u1ee7a ng\u0169 h\u00e0nh, ph\u00e1 gi\u1ea3i m\u1ecdi t\u01b0\u01a1ng sinh t\u01b0\u01a1ng kh\u1eafc, n\u1eafm tr\u1ecdn thi\u00ean h\u00e0 n\u00e0y trong tay. K\u00e9 \u0111\u00f3 s\u1ebd l\u00e0 D\u01b0\u01a1ng Th\u1ea7n! V\u00e0\u2026\u2026  \n \n cu\u1ed9c chi\u1ebfn nh\u1eefng v\u1ecb th\u1ea7n b\u1eaft \u0111\u1ea7u v\u00e0 \u0111i \u0111\u1ebfn h\u1ed3i k\u1ebft th\u00fac khi h\u1ecd \u0111\u1eb7t ch\u00e2n l\u00ean Th\u00e1i D\u01b0\u01a1ng, m\u1ed7i k\u1ebb  1 v\u00f9ng v\u00e0 kh\u00f4ng ng\u1eebng ti\u00eau di\u1ec7t nh\u1eefng con ng\u01b0\u1eddi to\u00e0n n\u0103ng tr\u00ean thi\u00ean h\u00e0 n\u00e0y. \n D\u01b0\u01a1ng Th\u1ea7n coi khinh nh\u1eefng k\u1ebb x\u00e2m ph\u1ea1m thi\u00ean h\u00e0 m\u00ecnh n\u00ean ng\u00e0i cho con trai c\u1ee7a m\u00ecnh \u00c1 D\u01b0\u01a1ng th\u00e2u t\u00f3m Kim M\u1ed9c Th\u1ee7y H\u1ecfa Th\u1ed5, nu\u00f4i d\u01b0\u1ee1ng quy\u1ec1n n\u0103ng v\u00f4 song.";
      this.midlet = midlet;
      // Full-screen mode is set before getGraphics, getWidth and getHeight are read, so they
      // describe the whole display.
      this.setFullScreenMode(true);
      this.mapRenderer = new GameScene(this);
      this.graphics = this.getGraphics();
      this.sprites = new ImageCache(this);
      this.screenHeight = this.getHeight();
      this.screenWidth = this.getWidth();
      this.player = new Player2(this);
      // A 640 by 360 display ends up as 600 by 320 here; later code draws only inside this area.
      if (this.screenWidth > 600) {
         this.screenWidth = 600;
      }

      if (this.screenHeight > 320) {
         this.screenHeight = 320;
      }

      // screenHeight is at most 320 by now, so this offset is never positive.
      this.viewOffsetY = this.screenHeight - 320;
      this.random = new Random();
      this.shopScreen = new InventoryScreen(this.graphics, this);
      // The shop screen must exist before this, because the attack images follow its weapon type.
      // run repeats this after each reload.
      this.player.loadAttackImages(this.shopScreen.getWeaponType());
      this.mapSelectScreen = new MapSelectScreen(this);
      this.dialogBox = new StoryScreen(this);
      this.intro = new Cutscene(this);
      this.saveStore = new SaveManager();
      // The remaining screen objects take this canvas and read its public fields, so graphics,
      // sizes, player and shopScreen have to be set first.
      this.enemySpawner = new EnemySpawner(this);
      this.exitDialog = new ExitDialog(this);
      this.titleMenu = new MenuScreen(this);
      this.soundMenu = new MenuController(this);
      // The launch sound screen (mode 0) starts at the current volume.
      this.soundMenu.open(0);
      this.stageSelectMenu = new StageSelectMenu(this);
      // The three strips drawn by the loading animation in run, each a row of 48 px wide frames.
      this.truDenImage = this.loadImage("/image/menu/truDen.ahk");
      this.deDenImage = this.loadImage("/image/menu/deDen.ahk");
      this.truXanhImage = this.loadImage("/image/menu/truXanh.ahk");
      // Needs player to exist, because it writes the stat table straight into the player's fields.
      this.loadScoreData();
   }

   /**
    * Shuts the MIDlet down through destroyApp(true); the boolean argument is not read, and a
    * MIDletStateChangeException is only printed.
    */
   public final void quit(boolean unused) {
      try {
         this.midlet.destroyApp(true);
      } catch (MIDletStateChangeException e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads a resource through the MIDlet's class, undoes the byte encoding and builds an Image
    * from the result. The buffer is sized from available() and filled by one read call.
    */
   public final Image loadImage(String path) {
      try {
         InputStream in;
         // getResourceAsStream returns null for a missing path; the NullPointerException this
         // causes is caught below and passed up unchanged.
         byte[] data = new byte[(in = this.midlet.getClass().getResourceAsStream(path)).available()];
         in.read(data);
         in.close();

         // Resources are stored inverted, with every third byte shifted by 14.
         int i;
         // XOR with -1 flips all eight bits, so 0x0F becomes 0xF0; this must run before the second
         // pass, which works on the flipped values.
         for(i = 0; i < data.length; ++i) {
            data[i] = (byte)(data[i] ^ -1);
         }

         // Touches indexes 0, 3, 6 and so on; the byte cast wraps, so (byte)(5 - 14) is -9.
         for(i = 0; i < data.length; i += 3) {
            data[i] = (byte)(data[i] - 14);
         }

         // The decoded bytes must be in an image format the platform can decode, or createImage
         // throws and the error goes to the caller.
         return Image.createImage(data, 0, data.length);
      } catch (Throwable thrown) {
         // rethrow passes any Throwable, including checked ones, out of this method as it is;
         // writing throw in front lets the method end without a return.
         throw rethrow(thrown);
      }
   }

   /**
    * Pauses or resumes the battle music by the current step and then sets both players to volume *
    * 25. Each player is skipped when it has not been created yet.
    */
   private void applyVolume() {
      if (this.battleMusic != null) {
         if (this.volume <= 0) {
            this.battleMusic.pause();
         } else {
            this.battleMusic.resume();
            System.out.println("------------------start Sound");
         }

         // Called even at volume 0, so a paused track also ends up at level 0.
         this.battleMusic.setVolume(this.volume * 25);
      }

      if (this.introMusic != null) {
         this.introMusic.setVolume(this.volume * 25);
      }

   }

   /**
    * Builds a new intro player on each call and then sets it to the current volume.
    */
   public final void playIntroMusic() {
      this.introMusic = new MidiPlayer("/game/1.mid");
      this.introMusic.playLooped(1);
      this.introMusic.setVolume(this.volume * 25);
   }

   /**
    * Clears the five win flags, sets every bag slot to -1 and every equip slot to -1 except the
    * last, which gets 15; an equip array of four ends up as -1, -1, -1, 15.
    */
   public final void resetProgress() {
      this.kimWon = this.mocWon = this.thuyWon = this.hoaWon = this.thoWon = false;

      for(int i = 0; i < this.shopScreen.getBag().length; ++i) {
         this.shopScreen.getBag()[i] = -1;
      }

      for(int i = 0; i < this.shopScreen.getEquip().length; ++i) {
         this.shopScreen.getEquip()[i] = -1;
         if (i == this.shopScreen.getEquip().length - 1) {
            this.shopScreen.getEquip()[i] = 15;
         }
      }

   }

   /**
    * Stores the step and applies it to any music already playing.
    */
   public final void setVolume(int volume) {
      this.volume = volume;
      this.applyVolume();
   }

   public final int getVolume() {
      return this.volume;
   }

   public final int getScore() {
      return this.score;
   }

   /**
    * Clears the register prompt; the argument is not read.
    */
   public final void clearRegisterPrompt(boolean unused) {
      this.registerPrompt = false;
   }

   public final void setScore(int score) {
      this.score = score;
   }

   public final MenuController getSoundMenu() {
      return this.soundMenu;
   }

   /**
    * Stops the story scroll from being drawn; the argument is not read.
    */
   public final void clearPrologue(boolean unused) {
      this.prologueScrolling = false;
   }

   public final void closeSoundMenu(boolean unused) {
      this.soundMenuOpen = false;
   }

   public final void setSoundMenuOpen(boolean open) {
      this.soundMenuOpen = open;
   }

   /**
    * Reads the stat table resource, undoes the same byte encoding as loadImage, and feeds one
    * integer per line into the player and bossHealth. Only text that ends in a newline is parsed,
    * so anything after the last newline is ignored.
    */
   public final void loadScoreData() {
      try {
         InputStream in;
         byte[] data = new byte[(in = this.getClass().getResourceAsStream("/score/default.data")).available()];
         in.read(data);
         in.close();

         int i;
         for(i = 0; i < data.length; ++i) {
            data[i] = (byte)(data[i] ^ -1);
         }

         for(i = 0; i < data.length; i += 3) {
            data[i] = (byte)(data[i] - 14);
         }

         // Builds the string with the platform's default character set; the table holds only
         // digits and whitespace.
         String text = new String(data);
         int lineIndex = 0;
         String line = "";

         // One number per line: base health, attack, range, regen, energy gain, boss health.
         for(int pos = 0; pos < text.length(); ++pos) {
            if (text.charAt(pos) == '\n') {
               // trim removes a carriage return or spaces around the number. A line that is not a
               // number throws NumberFormatException, which the IOException handler below does not
               // catch.
               int value = Integer.parseInt(line.trim());
               switch(lineIndex) {
               case 0:
                  this.player.hoaPotions = this.player.energyPotions = this.player.mocPotions = this.player.thoPotions = this.player.thuyPotions = this.player.kimPotions = 0;
                  this.player.healthTho = this.player.healthThuy = this.player.healthHoa = this.player.healthMoc = this.player.healthKim = value;
                  // Energy starts at a tenth of health: a base health of 1000 gives 1000 for each
                  // element's health field and 100 energy.
                  this.player.energy = value / 10;
                  break;
               case 1:
                  this.player.setBaseAttack(value);
                  break;
               case 2:
                  this.player.setIncomingDamage(value);
                  break;
               case 3:
                  this.player.setRegenRate(value);
                  break;
               case 4:
                  this.player.setEnergyGain(value);
                  break;
               // Every line after the fifth lands here, so the last of them sets bossHealth.
               default:
                  this.bossHealth = value;
               }

               ++lineIndex;
               System.out.println("---" + line);
               line = "";
            } else {
               // Builds the current line one character at a time until the next newline.
               line = line + text.charAt(pos);
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final int getBossHealth() {
      return this.bossHealth;
   }

   /**
    * Rebuilds the cached HUD strings from the player's potion counts; for example 3 energy potions
    * gives "x3".
    */
   public final void buildHudStrings() {
      this.energyPotionText = "x" + this.player.energyPotions;
      this.kimPotionText = "x" + this.player.kimPotions;
      this.mocPotionText = "x" + this.player.mocPotions;
      this.thuyPotionText = "x" + this.player.thuyPotions;
      this.hoaPotionText = "x" + this.player.hoaPotions;
      this.thoPotionText = "x" + this.player.thoPotions;
   }

   /**
    * Hands the whole canvas to the save store, which reads the state it needs from the public
    * fields.
    */
   public final void saveGame() {
      this.saveStore.saveGame(this);
      System.out.println("--- Game da duoc luu");
   }

   /**
    * Stores the touch point for later swipe and drag checks, then treats three 30 px tall strips
    * along the bottom edge as buttons: left 60 px is command -1, right 60 px is 1, and the 60 px
    * centred strip is 0. On a 240 by 320 screen the middle one is x 91 to 149, y 291 to 319.
    */
   protected final void pointerPressed(int x, int y) {
      this.pressX = x;
      this.pressY = y;
      System.out.println("" + x + "," + y);
      if (x > 0 && x < 60 && y < this.screenHeight && y > this.screenHeight - 30) {
         System.out.println("Ban da nhan phim trai");
         this.handlePress(-1);
      } else if (x > this.screenWidth - 60 && x < this.screenWidth && y < this.screenHeight && y > this.screenHeight - 30) {
         this.handlePress(1);
         System.out.println("Ban da nhan phim phai");
      } else if (x > this.screenWidth / 2 - 30 && x < this.screenWidth / 2 + 30 && y < this.screenHeight && y > this.screenHeight - 30) {
         this.handlePress(0);
         System.out.println("Ban da nhan phim giua");
      }

   }

   /**
    * Read by the player's code to steer from a touch drag.
    */
   public final int getMoveDirection() {
      return this.moveDirection;
   }

   /**
    * Sends a swipe direction (2, 4, 6 or 8) to the first open screen, in the same priority order
    * the painter uses. It first resets the drag point to the press point and clears moveDirection,
    * so a swipe does not leave a drag direction behind.
    */
   private void handleSwipe(int direction) {
      this.dragX = this.pressX;
      this.dragY = this.pressY;
      this.moveDirection = 0;
      if (this.inGame) {
         // swipes are ignored while a level is loading
      } else if (this.stageSelectOpen) {
         // Stage select comes before shop, sound, exit and title screens, so only it sees the
         // swipe while it is open.
         this.stageSelectMenu.moveSelection(direction);
      } else if (this.shopOpen) {
         this.shopScreen.handleNavKey(direction);
      } else if (this.soundMenuOpen) {
         this.soundMenu.moveCursor(direction);
      } else if (this.exitDialogOpen) {
         this.exitDialog.changeOption(direction);
      } else if (this.titleMenuOpen) {
         this.titleMenu.moveCursor(direction);
      } else {
         // With no overlay open, the swipe moves the player.
         this.player.moveAction(direction);
      }

   }

   /**
    * Opens the map select screen; an IOException from it is only printed.
    */
   public final void selectMap() {
      System.out.println("SelectMap");

      try {
         this.mapSelectScreen.open();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Starts a reload by setting inGame and releasing the scene, image cache and tile layer. run
    * does not use those while inGame is set, and it rebuilds them at frame 3.
    */
   public final void startGame() {
      System.out.println("StartGame");
      this.inGame = true;
      this.talkActive = false;
      this.stageSelectOpen = false;
      this.sprites = null;
      this.mapRenderer = null;
      this.tileLayer = null;

      // Only the first four sprite slots are cleared here.
      for(int i = 0; i < 4; ++i) {
         this.spriteSlots[i] = null;
      }

   }

   /**
    * One iteration per frame, forever. An exception in a frame is printed and the loop goes on;
    * flushGraphics comes after the catch, so whatever was drawn still reaches the screen.
    */
   public final void run() {
      while(true) {
         try {
            // Clears the whole canvas, including the part outside the clamped area.
            this.graphics.setColor(255, 255, 255);
            this.graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            long frameStart = System.currentTimeMillis();
            if (!this.introPlaying && !this.stageSelectOpen) {
               // Advancing to the next map needs the player within 20 px of the map's right edge,
               // no enemy alive (enemyCount 0) and pendingAdvance set. The flag is cleared at once, so one
               // crossing advances only once.
               if (!this.inGame && !this.stageSelectOpen && this.player.x > this.player.maxX - 20 && !this.inGame && this.enemyCount == 0 && this.pendingAdvance) {
                  // Clearing the flag right away means one crossing moves to only one next map.
                  this.pendingAdvance = false;
                  ++this.mapNumber;
                  // Puts the player back near the left edge of the new map.
                  this.player.x = 10;
                  if (this.score >= 0) {
                     ++this.score;
                  }

                  // The reload starts only when the image cache exists, so a crossing while the
                  // cache is being rebuilt moves mapNumber without starting another reload.
                  if (this.sprites != null) {
                     this.inGame = true;
                  }
               }

               // Reload steps by frame: 2 drops the scene and images and runs gc, 3 rebuilds them,
               // 4 may raise the register prompt, 18 opens map select, and 25 finishes. At 40 ms a
               // frame, that is about one second when no prompt holds it.
               if (this.inGame) {
                  if (!this.registerPrompt) {
                     ++this.frameCounter;
                  }

                  if (this.frameCounter == 2) {
                     this.sprites = null;
                     this.mapRenderer = null;
                     this.tileLayer = null;
                     // gc runs after the old scene and images are released and one frame before
                     // new ones are made, so the old ones can be freed before the new ones take
                     // memory.
                     Runtime.getRuntime().gc();
                  }

                  if (this.frameCounter == 3) {
                     // Same rebuild order as the constructor: scene, image cache, then attack
                     // images by the shop's weapon type, then the defence bonus.
                     this.mapRenderer = new GameScene(this);
                     this.player.screenShaking = false;
                     this.sprites = new ImageCache(this);
                     this.player.loadAttackImages(this.shopScreen.getWeaponType());
                     this.player.recalcDefenseBonus();
                  }

                  // score goes up once per map advance, so the second advance (score 2) is the
                  // first to raise the prompt.
                  if (this.frameCounter == 4 && this.score > 1) {
                     this.registerPrompt = true;
                  }

                  if (this.frameCounter == 18) {
                     // Opens map select partway through the reload, so it is ready before inGame
                     // clears at frame 25.
                     this.selectMap();
                  }

                  if (this.frameCounter > 24) {
                     // The player's state is reset and the loop returns to normal play on the next
                     // frame.
                     this.killCount = 0;
                     this.player.resetState();
                     this.frameCounter = 0;
                     this.inGame = false;
                     this.frameMillis = 40;
                  }
               }
            }

            // A transition shows the loading animation for 24 frames and then opens the screen for
            // the current stage. All overlay flags are cleared first, so only the chosen screen is
            // open afterward.
            if (this.transitionActive) {
               ++this.frameCounter;
               if (this.frameCounter > 24) {
                  this.frameCounter = 0;
                  this.introPlaying = false;
                  this.stageSelectOpen = false;
                  this.prologueScrolling = false;
                  this.player.screenShaking = false;
                  this.transitionActive = false;
                  // Stage 1 starts the story scroll and moves to 2; stage 2 opens the title menu
                  // and moves to 3; stage 3 starts scene "1" and jumps to 5.
                  if (this.stage == 1) {
                     this.prologueScrolling = true;
                     this.stage = 2;
                  } else if (this.stage == 2) {
                     this.titleMenuOpen = true;
                     this.stage = 3;
                  } else if (this.stage == 3) {
                     this.talkActive = true;
                     this.dialogBox.startScene("1");
                     this.dialogOpen = true;
                     this.stage = 5;
                  } else if (this.stage == 4) {
                     this.talkActive = true;
                     // mapElement must be 1 to 5 to pick a scene. Any other value opens the
                     // dialog without starting one.
                     if (this.mapElement == 1) {
                        // Each element has its own named scene; the dialog flag is set below
                        // whichever scene was chosen.
                        this.dialogBox.startScene("selectkim");
                     } else if (this.mapElement == 2) {
                        this.dialogBox.startScene("selectmoc");
                     } else if (this.mapElement == 3) {
                        this.dialogBox.startScene("selectthuy");
                     } else if (this.mapElement == 4) {
                        this.dialogBox.startScene("selecthoa");
                     } else if (this.mapElement == 5) {
                        this.dialogBox.startScene("selecttho");
                     }

                     this.dialogOpen = true;
                  } else if (this.stage == 5) {
                     // Stage 5 stays 5, so every later transition opens the stage select again.
                     this.stageSelectOpen = true;
                     this.stageSelectMenu.enterStage();
                  }
               }
            }

            // Paint priority: stage select, sound menu, title menu, intro, story scroll, talk,
            // then the game. Reload and transition frames skip all of these and draw the loading
            // animation.
            Graphics g;
            if (!this.inGame && !this.transitionActive) {
               if (this.stageSelectOpen) {
                  this.stageSelectMenu.render(this.graphics);
               } else if (this.soundMenuOpen) {
                  this.soundMenu.paint(this.graphics);
               } else if (this.titleMenuOpen) {
                  this.titleMenu.paint(this.graphics);
               } else if (this.introPlaying) {
                  this.intro.render(this.graphics);
               } else if (this.prologueScrolling) {
                  g = this.graphics;
                  // The scroll runs only while this branch is painted, so it pauses while any
                  // screen above it in the chain is open.
                  this.prologueScroll += 2;
                  if (this.prologueScroll == 600) {
                     this.transitionActive = true;
                  }

                  g.setColor(0, 0, 0);
                  g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                  g.setColor(-665283);
                  g.fillRect(23, 23, this.screenWidth - 46, this.screenHeight - 46);
                  g.setColor(-16777216);
                  g.fillRect(25, 25, this.screenWidth - 50, this.screenHeight - 50);
                  // Clips to the area inside the borders, so text that has scrolled above y 25 is
                  // hidden; the clip is restored to the full area after drawing.
                  g.setClip(0, 25, this.screenWidth, this.screenHeight - 50);
                  this.textBytes = BitmapFont.encodeText(this.prologueText);
                  // The text starts at y 42 and moves up 2 px a frame; the width limit of
                  // screenWidth - 50 is where the wrap happens.
                  BitmapFont.drawTextWrapped(g, 25, 42 - this.prologueScroll, this.textBytes, 0, -1, 0, this.prologueText.length(), this.screenWidth - 50);
                  g.setClip(0, 0, this.screenWidth, this.screenHeight);
               } else if (this.talkActive) {
                  g = this.graphics;
                  g.setColor(0, 0, 0);
                  g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                  this.dialogBox.paint(g);
               } else {
                  // Play frame: enemies are spawned and the map is drawn before the HUD, so the
                  // HUD is painted on top.
                  this.enemySpawner.spawnEnemies();
                  this.mapRenderer.render(this.graphics, this.viewOffsetX, this.viewOffsetY);
                  if (!this.shopOpen && !this.player.isShopPromptShown()) {
                     g = this.graphics;
                     g.drawImage(this.sprites.getKhungHM(), 0, 0, 0);
                     // Energy bar up to 75 px wide: energy 50 gives 50 / 100.0 * 75 = 37.5, cut to
                     // 37 px.
                     g.drawRegion(this.sprites.getManaInfo(), 0, 0, (int)(this.player.energy / 100.0D * 75.0D), 5, 0, 50, 19, 0);
                     // The HP bar reads the health field that matches mapElement: 1 to 5
                     // map to healthKim, healthMoc, healthThuy, healthHoa and healthTho. Any
                     // other value draws no bar.
                     if (this.mapElement == 1) {
                        // The bar width is health divided by maxHealth and scaled to 75 px, drawn
                        // from the HP image at (50, 9).
                        g.drawRegion(this.sprites.getHp(), 0, 0, (int)(this.player.healthKim / this.player.maxHealth * 75.0D), 5, 0, 50, 9, 0);
                     } else if (this.mapElement == 2) {
                        g.drawRegion(this.sprites.getHp(), 0, 0, (int)(this.player.healthMoc / this.player.maxHealth * 75.0D), 5, 0, 50, 9, 0);
                     } else if (this.mapElement == 3) {
                        g.drawRegion(this.sprites.getHp(), 0, 0, (int)(this.player.healthThuy / this.player.maxHealth * 75.0D), 5, 0, 50, 9, 0);
                     } else if (this.mapElement == 4) {
                        g.drawRegion(this.sprites.getHp(), 0, 0, (int)(this.player.healthHoa / this.player.maxHealth * 75.0D), 5, 0, 50, 9, 0);
                     } else if (this.mapElement == 5) {
                        g.drawRegion(this.sprites.getHp(), 0, 0, (int)(this.player.healthTho / this.player.maxHealth * 75.0D), 5, 0, 50, 9, 0);
                     }

                     // The energy potion count is always shown; its icon is the 22 px cell at y
                     // 396 of the item strip.
                     this.textBytes = BitmapFont.encodeText(this.energyPotionText);
                     BitmapFont.drawText(g, 70, 35, this.textBytes, -16777216, -1, 0, this.energyPotionText.length());
                     g.drawRegion(this.sprites.getItemGame(), 0, 396, 22, 22, 0, 50, 30, 0);
                     // The second counter shows a different element's potion per map: 1 shows tho,
                     // 2 thuy, 3 kim, 4 moc, 5 hoa. Their icons are 22 px cells at y 506, 462,
                     // 418, 440 and 484, that is rows 23, 21, 19, 20 and 22 of the strip.
                     if (this.mapElement == 1) {
                        g.drawRegion(this.sprites.getItemGame(), 0, 506, 22, 22, 0, 85, 30, 0);
                        this.textBytes = BitmapFont.encodeText(this.thoPotionText);
                        BitmapFont.drawText(g, 105, 35, this.textBytes, -16777216, -1, 0, this.thoPotionText.length());
                     } else if (this.mapElement == 2) {
                        g.drawRegion(this.sprites.getItemGame(), 0, 462, 22, 22, 0, 85, 30, 0);
                        this.textBytes = BitmapFont.encodeText(this.thuyPotionText);
                        BitmapFont.drawText(g, 105, 35, this.textBytes, -16777216, -1, 0, this.thuyPotionText.length());
                     } else if (this.mapElement == 3) {
                        g.drawRegion(this.sprites.getItemGame(), 0, 418, 22, 22, 0, 85, 30, 0);
                        this.textBytes = BitmapFont.encodeText(this.kimPotionText);
                        BitmapFont.drawText(g, 105, 35, this.textBytes, -16777216, -1, 0, this.kimPotionText.length());
                     } else if (this.mapElement == 4) {
                        g.drawRegion(this.sprites.getItemGame(), 0, 440, 22, 22, 0, 85, 30, 0);
                        this.textBytes = BitmapFont.encodeText(this.mocPotionText);
                        BitmapFont.drawText(g, 105, 35, this.textBytes, -16777216, -1, 0, this.mocPotionText.length());
                     } else if (this.mapElement == 5) {
                        g.drawRegion(this.sprites.getItemGame(), 0, 484, 22, 22, 0, 85, 30, 0);
                        this.textBytes = BitmapFont.encodeText(this.hoaPotionText);
                        BitmapFont.drawText(g, 105, 35, this.textBytes, -16777216, -1, 0, this.hoaPotionText.length());
                     }

                     // The skill bar is centred 3 px above the bottom. Six 22 px icons go 31 px
                     // apart from its left edge; the last three are drawn only when the player
                     // reports them ready.
                     if (!this.skillDialogOpen) {
                        g.drawImage(this.sprites.getKhungSkill(), this.screenWidth / 2 - this.sprites.getKhungSkill().getWidth() / 2, this.screenHeight - this.sprites.getKhungSkill().getHeight() - 3, 0);
                        g.drawRegion(this.sprites.getIconSkill(), 0, 220, 22, 22, 0, this.screenWidth / 2 - this.sprites.getKhungSkill().getWidth() / 2, this.screenHeight - this.sprites.getKhungSkill().getHeight() - 1, 0);
                        g.drawRegion(this.sprites.getIconSkill(), 0, 242, 22, 22, 0, this.screenWidth / 2 - this.sprites.getKhungSkill().getWidth() / 2 + 31, this.screenHeight - this.sprites.getKhungSkill().getHeight() - 1, 0);
                        g.drawRegion(this.sprites.getIconSkill(), 0, 200, 22, 22, 0, this.screenWidth / 2 - this.sprites.getKhungSkill().getWidth() / 2 + 62, this.screenHeight - this.sprites.getKhungSkill().getHeight() - 1, 0);
                        if (this.player.isSkillThreeReady()) {
                           g.drawRegion(this.sprites.getIconSkill(), 0, 88, 22, 22, 0, this.screenWidth / 2 - this.sprites.getKhungSkill().getWidth() / 2 + 93, this.screenHeight - this.sprites.getKhungSkill().getHeight() - 1, 0);
                        }

                        if (this.player.isSkillOneReady()) {
                           g.drawRegion(this.sprites.getIconSkill(), 0, 0, 22, 22, 0, this.screenWidth / 2 - this.sprites.getKhungSkill().getWidth() / 2 + 124, this.screenHeight - this.sprites.getKhungSkill().getHeight() - 1, 0);
                        }

                        if (this.player.isSkillTwoReady()) {
                           g.drawRegion(this.sprites.getIconSkill(), 0, 44, 22, 22, 0, this.screenWidth / 2 - this.sprites.getKhungSkill().getWidth() / 2 + 155, this.screenHeight - this.sprites.getKhungSkill().getHeight() - 1, 0);
                        }
                     }
                  }

                  // The shop prompt is a black band across the middle with a red message, plus a
                  // confirm label near the bottom centre, which matches the middle touch button.
                  if (this.player.isShopPromptShown()) {
                     g = this.graphics;
                     g.setColor(0, 0, 0);
                     g.fillRect(0, this.screenHeight / 2 - 15, this.screenWidth, 30);
                     g.setColor(255, 0, 0);
                     String message = "Vào cửa hàng !";
                     this.textBytes = BitmapFont.encodeText(message);
                     BitmapFont.drawTextCentered(g, this.screenWidth / 2, this.screenHeight / 2 - 17, this.textBytes, 0, -65536, 0, message.length());
                     this.textBytes = BitmapFont.encodeText("Đồng ý");
                     BitmapFont.drawTextCentered(g, this.screenWidth / 2, this.screenHeight - 20, this.textBytes, 0, -65536, 0, 6);
                  }

                  // Overlay priority: shop, exit dialog, then, when no shop prompt is shown, story
                  // dialog and skill dialog. Only when none are open does the player move and the
                  // camera scroll.
                  if (this.shopOpen) {
                     this.shopScreen.paint(this.graphics);
                  } else if (this.exitDialogOpen) {
                     this.exitDialog.render(this.graphics);
                  } else if (!this.player.isShopPromptShown()) {
                     if (this.dialogOpen) {
                        this.dialogBox.paint(this.graphics);
                     } else if (this.skillDialogOpen) {
                        this.drawDialog("Bạn muốn mở kỹ năng này ?");
                     } else {
                        this.frameMillis = 40;
                        // Game actions are polled here each frame, on top of keyPressed, so held
                        // keys keep moving the player.
                        int keyStates = this.getKeyStates();
                        if (!this.shopOpen && !this.player.isShopPromptShown()) {
                           this.player.updateMovement(keyStates);
                        }

                        // Battle music is created on the first free play frame; applyVolume then
                        // pauses it right away if the volume is 0.
                        if (this.battleMusic == null) {
                           this.battleMusic = new MidiPlayer("/game/2.mid");
                           this.battleMusic.playLooped(-1);
                           this.applyVolume();
                        }

                        if (this.autoScroll) {
                           this.scrollSpeed = Math.abs(this.player.x + this.viewOffsetX);
                           // Farther than 30 px from the screen centre the camera moves
                           // speed px a frame; nearer than that it moves 1 px.
                           if (Math.abs(this.player.x + this.viewOffsetX - this.screenWidth / 2) > 30) {
                              // scrollSpeed is the camera step used below this frame.
                              this.scrollSpeed = this.player.speed;
                           } else if (Math.abs(this.player.x + this.viewOffsetX - this.screenWidth / 2) <= 30) {
                              this.scrollSpeed = 1;
                           }

                           // The view scrolls back left only while viewOffsetX is below -(2 *
                           // speed) - 20. With speed 5 that means below -30.
                           if (this.player.x + this.viewOffsetX < this.screenWidth / 2 - 10) {
                              // The player is left of the centre dead zone; the x range from
                              // centre - 10 to centre + 20 scrolls nothing.
                              if (this.viewOffsetX < -(this.player.speed << 1) - 20) {
                                 this.viewOffsetX += this.scrollSpeed;
                              }
                           } else if (this.player.x + this.viewOffsetX > this.screenWidth / 2 + 20 && -this.viewOffsetX + this.screenWidth < this.player.maxX) {
                              // Scrolls right only while the view's right edge (-viewOffsetX +
                              // screenWidth) is short of maxX: with width 240 and maxX 1000, it
                              // stops once viewOffsetX reaches -760 or lower.
                              this.viewOffsetX -= this.scrollSpeed;
                           }
                        }
                     }
                  }
               }
            } else {
               // Loading animation on black, shown during reloads and transitions.
               g = this.graphics;
               g.setColor(0, 0, 0);
               g.fillRect(0, 0, this.screenWidth, this.screenHeight);
               ++this.animTick;
               if (this.animTick > 1) {
                  ++this.animFrame;
                  this.animTick = 0;
                  if (this.animFrame > 3) {
                     this.animFrame = 0;
                  }
               }

               // Cell animFrame * 48 of each strip: the 76 px tall top part at screenHeight - 150
               // and the 64 px base at screenHeight - 70.
               g.drawRegion(this.truDenImage, this.animFrame * 48, 0, 48, 76, 0, this.screenWidth / 2 - 24, this.screenHeight - 150, 0);
               g.drawRegion(this.deDenImage, this.animFrame * 48, 0, 48, 64, 0, this.screenWidth / 2 - 24, this.screenHeight - 70, 0);
               // A fill piece grows from the bottom as frameCounter rises, 3 px a frame: at
               // frameCounter 10 it takes source rows 46 to 75 and draws them 30 px tall at
               // screenHeight - 150 + 46, and at 24 it is 72 of 76 px.
               g.drawRegion(this.truXanhImage, this.animFrame * 48, 76 - this.frameCounter * 3, 48, this.frameCounter * 3, 0, this.screenWidth / 2 - 24, this.screenHeight - 150 + 76 - this.frameCounter * 3, 0);
               // The prompt is drawn over the animation while the reload holds at frame 4.
               if (this.registerPrompt) {
                  this.drawDialog("Bản dùng thử , đăng ký chơi tiếp ?");
               }
            }

            this.graphics.setColor(255, 255, 255);
            // Paints the area right of the clamped width white, so nothing from earlier frames
            // shows there.
            this.graphics.fillRect(this.screenWidth, 0, this.getWidth() - this.screenWidth, this.getHeight());
            this.graphics.setColor(255, 0, 0);
            // Sleep for the rest of the frame time, the story scroll's frames too.
            long elapsed = System.currentTimeMillis() - frameStart;
            // frameMillis is the frame length in milliseconds; 40 ms gives about 25 frames a
            // second, so the story scroll's 300 frames last about 12 seconds.
            if (this.frameMillis > elapsed) {
               // With a 40 ms target and a 15 ms frame, this sleeps 25 ms; a frame over 40 ms
               // skips the sleep.
               Thread.sleep(this.frameMillis - elapsed);

               this.graphics.setColor(255, 0, 0);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         // Only the clamped area is pushed to the display.
         this.flushGraphics(0, 0, this.screenWidth, this.screenHeight);
      }
   }

   /**
    * Draws a yes/no box centred on screen: a 2 px yellow frame around a dialogWidth by 40 area cut
    * from the story screen's overlay image. The box grows for several frames before the message
    * and the left and right labels appear; the labels sit over the left and right touch buttons.
    */
   private void drawDialog(String message) {
      this.graphics.setColor(255, 255, 0);
      this.graphics.fillRect(this.screenWidth / 2 - this.dialogWidth / 2, this.screenHeight / 2 - 20 - 2, this.dialogWidth, 2);
      this.graphics.fillRect(this.screenWidth / 2 - this.dialogWidth / 2, this.screenHeight / 2 + 20, this.dialogWidth, 2);
      this.graphics.fillRect(this.screenWidth / 2 - this.dialogWidth / 2 - 2, this.screenHeight / 2 - 20, 2, 40);
      this.graphics.fillRect(this.screenWidth / 2 - this.dialogWidth / 2 + this.dialogWidth, this.screenHeight / 2 - 20, 2, 40);
      // The source region is dialogWidth wide, so the overlay image must be at least 180 px wide
      // and 40 px tall for the final box.
      this.graphics.drawRegion(this.dialogBox.overlayImage, 0, 0, this.dialogWidth, 40, 0, this.screenWidth / 2 - this.dialogWidth / 2, this.screenHeight / 2 - 20, 0);
      if (this.dialogWidth < 170) {
         this.dialogWidth += 20;
      } else {
         this.textBytes = BitmapFont.encodeText(message);
         BitmapFont.drawTextCentered(this.graphics, this.screenWidth / 2, this.screenHeight / 2 - 9, this.textBytes, 0, -1, 0, message.length());
         this.textBytes = BitmapFont.encodeText("Không");
         // The length arguments 5 and 2 equal the label strings' lengths.
         BitmapFont.drawText(this.graphics, 0, this.screenHeight - 20, this.textBytes, 0, -1, 0, 5);
         this.textBytes = BitmapFont.encodeText("Có");
         BitmapFont.drawText(this.graphics, this.screenWidth - 20, this.screenHeight - 20, this.textBytes, 0, -1, 0, 2);
      }

   }

   /**
    * A release more than 30 px from the press point counts as a swipe. Horizontal is checked
    * first, so a move of +40 x and +40 y is Right (6), not Down.
    */
   protected final void pointerReleased(int x, int y) {
      if (x > this.pressX + 30) {
         System.out.println("Right");
         this.handleSwipe(6);
      } else if (x < this.pressX - 30) {
         System.out.println("Left");
         this.handleSwipe(4);
      } else if (y > this.pressY + 30) {
         System.out.println("Down");
         this.handleSwipe(8);
      } else if (y < this.pressY - 30) {
         System.out.println("Up");
         this.handleSwipe(2);
      }

   }

   /**
    * Sets moveDirection from how far the finger is from the press point, with a 10 px threshold.
    * Vertical is checked after horizontal and wins: a drag of +15 x and +15 y gives 8. Drags
    * within 20 px of any screen edge clear the direction.
    */
   protected final void pointerDragged(int x, int y) {
      this.dragX = x;
      this.dragY = y;
      this.moveDirection = 0;
      if (x <= this.screenWidth - 20 && x >= 20 && y >= 20 && y <= this.screenHeight - 20) {
         if (this.dragX - 10 > this.pressX) {
            System.out.println("Right");
            this.moveDirection = 6;
         } else if (this.dragX + 10 < this.pressX) {
            System.out.println("Left");
            this.moveDirection = 4;
         }

         if (this.dragY - 10 > this.pressY) {
            System.out.println("down");
            this.moveDirection = 8;
         } else if (this.dragY + 10 < this.pressY) {
            System.out.println("up");
            this.moveDirection = 2;
         }
      } else {
         this.moveDirection = 0;
      }

   }

   /**
    * Handles the bottom touch buttons (-1 left, 0 middle, 1 right) by sending them to the first
    * open screen, in a fixed order that starts with the reload's register prompt.
    */
   private void handlePress(int command) {
      if (this.inGame) {
         if (this.registerPrompt) {
            // Right confirms the register prompt and sends the request.
            if (command == 1) {
               System.out.println("Da nhan dang ky");
               this.registerPrompt = false;

               try {
                  this.submitRegistration();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            } else if (command == -1) {
               // Left refuses: score goes to 0, the save store is deleted, and a stage-2
               // transition leads back to the title menu.
               this.inGame = false;
               this.registerPrompt = false;
               this.score = 0;
               this.stage = 2;
               this.transitionActive = true;
               this.saveStore.deleteStore();
            }
         }

      } else if (this.stageSelectOpen) {
         // Only the middle button acts in stage select; the side buttons are ignored.
         if (command == 0) {
            this.stageSelectMenu.prepareStage();
         }

      } else if (this.introPlaying) {
         // Any button skips the intro once stopBgm allows it.
         this.stopBgm();
      } else if (this.soundMenuOpen) {
         this.soundMenu.handleCommand(command);
      } else if (this.talkActive) {
         // Touch always passes 1 to the talk handler, whatever button was pressed.
         this.handleTalkKey(1);
      } else if (this.prologueScrolling) {
         // Any button ends the story scroll by starting the next transition.
         this.transitionActive = true;
      } else if (this.titleMenuOpen) {
         if (command == 0) {
            this.titleMenu.activateSelected();
         }

      } else if (this.skillDialogOpen) {
         // Right closes the skill dialog and sends the request; left only closes it; the middle
         // button does nothing.
         if (command != 1) {
            if (command == -1) {
               this.skillDialogOpen = false;
            }
         } else {
            this.skillDialogOpen = false;

            try {
               this.sendRegistration();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      } else if (this.dialogOpen) {
            // Touch always passes 1 to the dialog, whatever button was pressed.
            this.dialogBox.advance(1);

      } else if (this.player.isShopPromptShown()) {
         // Left opens the shop as it stands; the middle button also calls openShop(4) and selects
         // slot 19.
         if (command == -1) {
            this.shopOpen = true;
            this.player.hideShopPrompt(false);
         } else if (command == 0) {
            this.shopOpen = true;
            this.player.hideShopPrompt(false);
            this.shopScreen.openShop(4);
            this.shopScreen.selectLastSlot(19);
         }

      } else if (this.shopOpen) {
         // With the shop open, the command goes to its soft-key handler.
         this.shopScreen.handleSoftKey(command);
      } else if (this.exitDialogOpen) {
         this.exitDialog.onSelect(command);
      } else if (!this.inGame) {
         // Command 1 toggles toggleFlag and exitDialogOpen, and command -1 opens the shop, in both
         // cases after the player has handled the command.
         if (command == 1) {
            // This is a plain boolean flip between false and true.
            if (this.toggleFlag) {
               this.toggleFlag = false;
            } else {
               this.toggleFlag = true;
            }
         }

         // The player handles every command here, before the shop or exit dialog opens.
         this.player.attackAction(command);
         if (command == -1) {
            this.shopOpen = true;
         } else if (command == 1) {
            if (this.exitDialogOpen) {
               this.exitDialogOpen = false;
            } else {
               this.exitDialogOpen = true;
            }
         }

      }
   }

   /**
    * Maps the raw code with KeyMapper and routes it like handlePress, with -202 in place of
    * command 1 and -201 in place of -1. The player's action handler gets the raw code on every
    * press, before any routing. The order differs from touch: exit dialog comes before intro and
    * talk, and skill dialog before story scroll.
    */
   protected final void keyPressed(int keyCode) {
      int key = KeyMapper.getInstance().mapKeyCode(keyCode);
      this.moveDirection = 0;
      this.player.handleActionKey(keyCode);
      if (this.inGame) {
         if (this.registerPrompt) {
            // Same confirm and refuse handling as the touch prompt in handlePress.
            if (key == -202) {
               System.out.println("Da nhan dang ky");
               this.registerPrompt = false;

               try {
                  this.submitRegistration();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            } else if (key == -201) {
               this.inGame = false;
               this.registerPrompt = false;
               this.score = 0;
               this.stage = 2;
               this.transitionActive = true;
               this.saveStore.deleteStore();
            }
         }

      } else if (this.stageSelectOpen) {
            // Stage select gets every mapped key, not just confirm.
            this.stageSelectMenu.handleKey(key);

      } else if (this.soundMenuOpen) {
         // The sound menu is checked before the title menu, so the launch sound screen takes keys
         // first.
         this.soundMenu.keyPressed(key);
      } else if (this.titleMenuOpen) {
         this.titleMenu.handleKey(key);
      } else if (this.exitDialogOpen) {
         this.exitDialog.onKeyPressed(key);
      } else if (this.introPlaying) {
         this.stopBgm();
      } else if (this.talkActive) {
         // Talk gets the mapped key; touch always sends 1 here.
         this.handleTalkKey(key);
      } else if (this.skillDialogOpen) {
         if (key != -202) {
            if (key == -201) {
               this.skillDialogOpen = false;
            }
         } else {
            try {
               this.skillDialogOpen = false;
               this.sendRegistration();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      } else if (this.prologueScrolling) {
         this.transitionActive = true;
      } else if (this.dialogOpen) {
            // Here the dialog gets the real key, where touch always sends 1.
            this.dialogBox.advance(key);

      } else if (this.player.isShopPromptShown()) {
         if (key == -201) {
            this.shopOpen = true;
            this.player.hideShopPrompt(false);
         } else if (key == 225 || key == 205) {
            this.shopOpen = true;
            this.player.hideShopPrompt(false);
            this.shopScreen.openShop(4);
            this.shopScreen.selectLastSlot(19);
         }

      } else if (this.shopOpen) {
            // With the shop open, every key goes to its key handler.
            this.shopScreen.handleKeyPress(key);

      } else {
         // Play-time keys: -202 toggles the exit dialog before the player sees the key, and -201
         // opens the shop after.
         if (!this.inGame) {
            if (key == -202) {
               if (this.exitDialogOpen) {
                  this.exitDialogOpen = false;
               } else {
                  this.exitDialogOpen = true;
               }
            }

               this.player.handleKeyPress(key);

            if (key == -201) {
               this.shopOpen = true;
            }
         }

      }
   }

   /**
    * With no dialog open, a key moves the stage machine on by starting a transition; otherwise the
    * key goes to the dialog.
    */
   private void handleTalkKey(int key) {
      if (!this.dialogOpen) {
         this.transitionActive = true;
      } else {
            this.dialogBox.advance(key);

      }
   }

   /**
    * Ends the intro only once the cutscene is past stage 1 and its music is still held; it pauses
    * the music, drops the player and starts the next transition. A second call does nothing,
    * because introMusic is then null.
    */
   public final void stopBgm() {
      if (this.intro.getStage() > 1 && this.introMusic != null) {
         this.introMusic.pause();
         this.transitionActive = true;
         this.introMusic = null;
      }

   }

   /**
    * Sends only when entries 0 and 1 exist. The body is entry 0, then accountId, then entry 1; the
    * last argument, 1, passes through to the sender as given.
    */
   private void sendRegistration() throws IOException {
      if (Strings.getEntry(0) != null && Strings.getEntry(1) != null) {
         this.shopScreen.sender.send(Strings.getWord(5) + "", Strings.getEntry(0) + this.accountId + Strings.getEntry(1), 1);
      }

   }

   /**
    * Sends entry 2 with word 7 and tag 2 when the entry exists; if not, it does the same reset as
    * refusing the prompt, back to the title menu with the save deleted.
    */
   private void submitRegistration() throws IOException {
      if (Strings.getEntry(2) != null && Strings.getEntry(2) != null) {
         this.shopScreen.sender.send(Strings.getWord(7) + "", Strings.getEntry(2), 2);
      } else {
         this.inGame = false;
         this.registerPrompt = false;
         this.score = 0;
         this.stage = 2;
         this.transitionActive = true;
         this.saveStore.deleteStore();
      }
   }

   // Lets a checked exception pass through a method that does not declare it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site, so no throws clause is needed; the
      // cast is erased at run time, so the original throwable is what gets thrown.
      throw (T) thrown;
   }
}
