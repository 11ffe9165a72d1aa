/*
 * Builds the whole scene for game.mapNumber in a single call to open. It derives the region and
 * the map's place within it, picks that element's image set, and fills the far, middle and near
 * layers along with scrolling hinders and particles. Last, it bounds and places the player and
 * adds it to the actors. Every layer's extent comes from one map width: the far layer covers a
 * third of it and the middle layer half, each plus one screen. GameScreen's sprites, mapRenderer
 * and player must already be set.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Dung map so GameScreen.mapNumber (1..125) vao GameScene vua tao. Moi vung 25 map: Tho 1-25, Kim
 * 26-50, Thuy 51-75, Moc 76-100, Hoa 101-125; map thu 25 cua vung la map boss, rong dung mot man
 * hinh. Bo anh nen theo he cua vung (nenMap1 Kim, 2 Moc, 3 Thuy, 4 Hoa, 5 Tho), vat can (hinder)
 * theo ten he. Danh sach actor khong bi xoa: Cutscene va StageSelectMenu them boss truoc khi goi.
 */
public final class MapSelectScreen {
   private GameScreen game;

   public MapSelectScreen(GameScreen game) {
      this.game = game;
   }

   public final void open() throws IOException {
      ImageCache c = this.game.sprites;
      GameScene scene = this.game.mapRenderer;
      // Example: map 30 gives region (29 / 25) % 5 = 1 and local 29 % 25 + 1 = 5, so element 1;
      // the % 5 folds any number above 125 back onto the first regions.
      int region = (this.game.mapNumber - 1) / 25 % 5;
      int local = (this.game.mapNumber - 1) % 25 + 1;
      // He cua vung: 1 Kim, 2 Moc, 3 Thuy, 4 Hoa, 5 Tho.
      this.game.mapElement = new int[]{5, 1, 3, 2, 4}[region];
      Image ground;
      Image[] sky;
      Image[] props;
      Image[] hinders;
      switch (this.game.mapElement) {
      case 1:
         ground = c.getNenMap1();
         sky = new Image[]{c.getTroi6Map1(), c.getTroi2Map1()};
         props = new Image[]{c.getNha2Map1(), c.getNha3Map1(), c.getNha4Map1()};
         hinders = new Image[]{c.getHinderKim1(), c.getHinderKim2(), c.getHinderKim2Part1()};
         break;
      case 2:
         ground = c.getNenMap2();
         sky = new Image[]{c.getSkyMap2()};
         props = new Image[]{c.getThapMap2(), c.getDa1Map2(), c.getDa2Map2(), c.getDa3Map2(), c.getDa4Map2()};
         hinders = new Image[]{c.getHinderMoc1(), c.getHinderMoc3(), c.getHinderMoc4()};
         break;
      case 3:
         ground = c.getNenMap3();
         sky = new Image[]{c.getTroi1Map3(), c.getTroi3Map3()};
         props = new Image[]{c.getDa1Map3(), c.getDa2Map3(), c.getDa4Map3()};
         hinders = new Image[]{c.getHinderThuy2(), c.getHinderThuy2Part1(), c.getHinderThuy2Part2()};
         break;
      case 4:
         ground = c.getNenMap4();
         sky = new Image[]{c.getSkyMap4()};
         props = new Image[]{c.getThap1Map4(), c.getSungMap4(), c.getThap2Map4()};
         hinders = new Image[]{c.getHinderHoa1Part1(), c.getHinderHoa1Part2(), c.getHinderHoa2(), c.getHinderHoa2Part1()};
         break;
      default:
         ground = c.getNenMap5();
         sky = new Image[]{c.getSkyMap5(), c.getTroi1Map5(), c.getTroi2Map5()};
         props = new Image[]{c.getNha1Map5(), c.getDa1Map5(), c.getDa2Map5()};
         hinders = new Image[]{c.getHinderDa1(), c.getHinderDa2()};
      }

      // Map boss rong mot man hinh; cac map khac rong 2, 3 hoac 4 man hinh theo so map.
      int width = local == 25 ? this.game.screenWidth : this.game.screenWidth * (2 + local % 3);
      // The ground image must be taller than 50 pixels for minY = groundY + 40 to stay below maxY
      // = screenHeight - 10.
      int groundY = this.game.screenHeight - ground.getHeight();
      // Lop xa: anh troi dau tien lat kin phan tren, cac anh con lai la may troi phia truoc.
      for (int i = 1; i < sky.length; ++i) {
         // Each further sky image starts 120 pixels after the previous one, repeats every 240 and
         // sits 20 pixels lower; with a single sky image no clouds are added.
         for (int x = (i - 1) * 120; x < width / 3 + this.game.screenWidth; x += 240) {
            this.add(scene.farLayer, sky[i], x, 10 + 20 * (i - 1));
         }
      }

      // Appended after the clouds, and LayerManager.append puts a layer furthest back, so this
      // tiled sky is painted behind them; it reaches 10 pixels below the ground's top.
      scene.farLayer.append(this.tiles(sky[0], width / 3 + this.game.screenWidth, groundY + 10, 0));
      // Lop giua: nha, thap, da dung tren mep dat, troi theo nua toc do camera.
      for (int i = 0; i * 130 < width / 2 + this.game.screenWidth; ++i) {
         Image prop = props[(i + local) % props.length];
         this.add(scene.midLayer, prop, 20 + i * 130, groundY + 10 - prop.getHeight());
      }

      // Lop gan la mat dat; Player2, Enemy va Boss do dai di lai tu chieu cao cua no.
      this.game.tileLayer = this.tiles(ground, width + this.game.screenWidth, ground.getHeight(), groundY);
      scene.nearLayer.append(this.game.tileLayer);
      // Vat can dung o mep sau cua dai di lai, cach nhau 220 px.
      for (int x = 160; x < width - 60; x += 220) {
         // Example with width 960: hinders stand at 160, 380, 600 and 820, since 1040 is not below
         // 900, and x / 220 + local picks their images in turn.
         Image hinder = hinders[(x / 220 + local) % hinders.length];
         scene.scrollers.addElement(new ScrollingSprite(hinder, x - hinder.getWidth() / 2, groundY + 30 - hinder.getHeight(), 0));
      }

      for (int i = 0; i < 6; ++i) {
         // The first argument cycles with the element: 1 and 4 give 2, 2 and 5 give 3, and 3 gives
         // 1.
         scene.overlays.addElement(new Particle(1 + this.game.mapElement % 3, this.game));
      }

      // Bien phai, dai di lai (minY < maxY) va cho dung dau map.
      this.game.player.maxX = width;
      this.game.player.minY = groundY + 40;
      this.game.player.maxY = this.game.screenHeight - 10;
      this.game.player.x = 20;
      this.game.player.y = (this.game.player.minY + this.game.player.maxY) / 2;
      this.game.viewOffsetX = 0;
      scene.actors.addElement(this.game.player);
   }

   private void add(LayerManager layer, Image image, int x, int y) {
      Sprite sprite = new Sprite(image);
      sprite.setPosition(x, y);
      layer.append(sprite);
   }

   // Mot o bang ca anh, lat ngang cho du rong va doc cho du cao.
   private TiledLayer tiles(Image image, int width, int height, int y) {
      // Columns round down plus one and rows round up, so the layer covers at least the requested
      // size; example: width 560 with 100-pixel tiles gives 6 columns, and height 250 gives 3
      // rows.
      TiledLayer layer = new TiledLayer(width / image.getWidth() + 1, (height - 1) / image.getHeight() + 1, image, image.getWidth(), image.getHeight());
      // Each cell is the image's full size, so tile index 1 is the whole image; 0 would leave
      // cells empty.
      layer.fillCells(0, 0, layer.getColumns(), layer.getRows(), 1);
      layer.setPosition(0, y);
      return layer;
   }
}
