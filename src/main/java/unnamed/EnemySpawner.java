/*
 * Brings enemies onto the map being played, once per play frame. A new GameScene reference marks a
 * new map. That resets the counters, sets the kill quota from the map's place in its region and,
 * on an unbeaten 25th map, adds the boss. Otherwise, while nothing pauses play, each call may add
 * one enemy chosen from the tables.
 */
package unnamed;

import game.GameScene;
import game.GameScreen;
import game.ImageCache;
import javax.microedition.lcdui.Image;

/**
 * Dua quai vao map dang choi, goi moi khung hinh luc choi tu do. Moi vung hai con vat (bonus cua
 * Enemy: 1..7 ban dan, 10 doc, 11 lam cham, 0 chi danh gan); tu map 13 cua vung dung anh doi mau.
 * Anh quai la dai 15 o ngang. Map thu 25 cua vung la map boss: chi co boss, khong co quai.
 */
public final class EnemySpawner {

    // Con vat: 0 nhen, 1 trau, 2 ga, 3 ca, 4 heo, 5 cho, 6 cuu, 7 de, 8 tegiac, 9 ran.
    private static final int[] BONUS = { 11, 3, 2, 1, 4, 10, 0, 6, 5, 7 };
    // Hai con vat cua moi vung, theo thu tu so map: Tho, Kim, Thuy, Moc, Hoa.
    private static final int[][] ANIMALS = { { 6, 1 }, { 2, 0 }, { 3, 9 }, { 7, 4 }, { 5, 8 } };
    private static final String[] BOSS = { "tho", "kim", "thuy", "moc", "hoa" };

    private GameScreen game;
    private GameScene scene;
    /**
     * Region 0..4 and map 1..25 within it: map 26 gives region 1, local 1, and map 50 gives region
     * 1, local 25.
     */
    private int region;
    private int local;
    private int spawned;
    private int delay;

    public EnemySpawner(GameScreen game) {
        this.game = game;
    }

    public final void spawnEnemies() {
        if (this.game.mapRenderer != this.scene) {
            // Map moi: GameScene duoc tao lai moi lan nap map.
            this.scene = this.game.mapRenderer;
            this.region = (this.game.mapNumber - 1) / 25 % 5;
            this.local = (this.game.mapNumber - 1) % 25 + 1;
            this.spawned = 0;
            this.delay = 0;
            this.game.pendingAdvance = false;
            // So quai phai giet: 3 o map dau vung, tang dan toi 9.
            this.game.killQuota = 3 + this.local / 4;
            // With spawned at the quota, the spawn branch stays shut for the whole map; once the
            // region's win flag is set, map 25 spawns like any other.
            if (this.local == 25 && !this.bossBeaten()) {
                this.spawned = this.game.killQuota;
                this.addBoss();
            }
        }
        // This comes after the new-map setup, so a map loaded under a dialog still gets its boss
        // at once.
        if (this.game.shopOpen || this.game.exitDialogOpen || this.game.dialogOpen || this.game.actorsFrozen
                || this.game.skillDialogOpen || this.game.player.isShopPromptShown()) {
            return;
        }
        // Moi giay toi da mot con, cung luc 2 den 4 con, den khi du so quai cua map.
        if (++this.delay > 25 && this.spawned < this.game.killQuota && this.game.enemyCount < 2 + this.local / 10) {
            this.delay = 0;
            this.spawned++;
            int animal = ANIMALS[this.region][this.game.random.nextInt(2)];
            Image sheet = this.sheet(animal, this.local > 12);
            // Kind 2 comes with chance local in 25: 1 in 25 on map 1, 24 in 25 on map 24.
            int kind = this.game.random.nextInt(25) < this.local ? 2 : 1;
            // Frame width is a fifteenth of the sheet; the fifth argument is 115 on map 1 and
            // grows by 15 per map; y is drawn from minY up to below maxY.
            this.scene.actors.addElement(new Enemy(sheet, sheet.getWidth() / 15, sheet.getHeight(),
                    this.game.mapElement, 100 + 15 * this.local, this.spawnX(),
                    this.game.player.minY + this.game.random.nextInt(this.game.player.maxY - this.game.player.minY),
                    this.game, kind, BONUS[animal]));
        }
    }

    // Ngoai man hinh ben phai neu con cho, khong thi ben trai; quai dung yen toi khi nguoi choi lai gan.
    private int spawnX() {
        // The first try lies half a screen to a full screen right of the player: x 20 on a
        // 320-wide screen gives 180..339.
        int x = this.game.player.x + this.game.screenWidth / 2 + this.game.random.nextInt(this.game.screenWidth / 2);
        if (x > this.game.player.maxX - 30) {
            x = this.game.player.x - this.game.screenWidth / 2 - this.game.random.nextInt(this.game.screenWidth / 2);
        }
        // A left try below 30, e.g. -219..-60 for player x 100, falls back to anywhere from 30 up
        // to below maxX - 30, possibly on screen.
        if (x < 30) {
            x = 30 + this.game.random.nextInt(this.game.player.maxX - 60);
        }
        return x;
    }

    private boolean bossBeaten() {
        switch (this.region) {
        case 0:
            return this.game.thoWon;
        case 1:
            return this.game.kimWon;
        case 2:
            return this.game.thuyWon;
        case 3:
            return this.game.mocWon;
        default:
            return this.game.hoaWon;
        }
    }

    private void addBoss() {
        ImageCache c = this.game.sprites;
        Image[] images = { c.getBossTho(), c.getBossKim(), c.getBossThuy(), c.getBossMoc(), c.getBossHoa() };
        int[] w = { 35, 45, 40, 85, 75 };
        int[] h = { 63, 63, 65, 93, 75 };
        // The boss starts two thirds across the screen and 50 pixels above its bottom.
        this.scene.actors.addElement(new Boss(images[this.region], w[this.region], h[this.region],
                this.game.screenWidth * 2 / 3, this.game.screenHeight - 50, BOSS[this.region], this.game));
    }

    // Anh thuong va anh doi mau cua mot con dung chung mot o nho, nen moi map chi dung mot loai.
    private Image sheet(int animal, boolean tinted) {
        ImageCache c = this.game.sprites;
        switch (animal) {
        case 0:
            return tinted ? c.getTintedNhen(0, 0, 0) : c.getNhen();
        case 1:
            return tinted ? c.getTintedTrau(0, 0, 0) : c.getTrau();
        case 2:
            return tinted ? c.getTintedGa(0, 0, 0) : c.getGa();
        case 3:
            return tinted ? c.getTintedCa(0, 0, 0) : c.getCa();
        // Heo, de and tegiac have no tinted sheet, so they look the same on every map.
        case 4:
            return c.getHeo();
        case 5:
            return tinted ? c.getTintedCho(0, 0, 0) : c.getCho();
        case 6:
            return tinted ? c.getTintedCuu(0, 0, 0) : c.getCuu();
        case 7:
            return c.getDe();
        case 8:
            return c.getTegiac();
        default:
            return tinted ? c.getTintedRan(0, 0, 0) : c.getRan();
        }
    }
}
