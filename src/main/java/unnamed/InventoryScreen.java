/*
 * Runs an in-game menu with five states: a four-row main menu, a character stats panel, an
 * inventory of six equipment slots plus a 21-slot bag, a pannable world map, and a shop whose
 * purchase requests go out through SmsSender. The value of menuState picks both what paint draws
 * and which branch each key handler takes, and confirming a main menu row copies menuRow (1 to 4)
 * into menuState. The bag and the equipment are int arrays of item ids in which -1 marks an empty
 * slot. Ids 0 to 17 are equipment and 18 to 23 are stackable potions whose counts live on
 * game.player, so a potion keeps at most one bag entry and loses it once its count reaches zero. A
 * single cursor field serves the inventory, map and shop, and every public key handler ends by
 * rebuilding HUD strings and pruning empty potion slots.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import game.GameScreen;

public final class InventoryScreen {
  /**
   * Graphics supplied at construction; paintShop draws through this instead of the Graphics passed
   * to paint.
   */
  private Graphics canvasGraphics;
  GameScreen game;
  /**
   * Scratch array holding the encoded form of the last string given to BitmapFont; it is
   * reassigned before every text draw, so its initial 200 bytes are replaced on the first paint.
   */
  public byte[] buffer = new byte[200];
  /**
   * Top-left corner of the panel image, centred on screen; every panel coordinate is relative to
   * this and offsetY.
   */
  private int offsetX;
  private int offsetY;

  /**
   * Only index 0 (panel title) and indices 8 to 12 (labels of the five element rows) are drawn by
   * paint.
   */
  private String[] statLabels = new String[]{"Kiều Phong", "Chỉ số", "Level", "HP50000", "MP", "EXP", " Tấn công ", "Phòng thủ", "Kim", "Mộc", "Thủy", "Hỏa", "Thổ", "Kháng"};
  private String[] bagTitle;
  private Sprite heroSprite;
  /**
   * Panel-relative position of the selection frame for each cursor value: entries 0 to 5 are the
   * 2x3 equipment grid and 6 to 26 the 3x7 bag grid, so the inventory cursor must stay between 0
   * and 26.
   */
  private int[] slotX;
  private int[] slotY;
  private int animCounter;
  private int currentMarker;
  /**
   * Position of the text banner drifting left across the world map, one pixel per frame.
   */
  private int scrollX;
  private int scrollY;
  private int frameCounter;
  private int[] markerX;
  private int[] markerY;
  /**
   * World map pan offset, changed by 4 pixels per painted frame while a direction key is held.
   */
  private int panX;
  private int panY;
  private int spriteTick;
  private int bobOffset;
  /**
   * Highlighted main menu row, 1 to 4; it becomes menuState when confirmed.
   */
  private int menuRow;
  /**
   * 0 main menu, 1 stats, 2 inventory, 3 world map, 4 shop.
   */
  private int menuState;
  /**
   * Written by setPendingItemId and consumed by addPendingItem.
   */
  private int pendingItemId;
  private int cursor;
  private String tempText;
  /**
   * Six equipped item ids by panel position; index 5 is the weapon slot, which starts holding item
   * 15 and is never emptied by equipOrSortItem.
   */
  private int[] equipSlots;
  /**
   * 21 item ids mirroring the 3x7 bag grid row by row; -1 means empty.
   */
  private int[] bagSlots;
  /**
   * Pixels the description text has scrolled up; it wraps to 0 after 150, and navigation resets it
   * to 40 in the shop and 0 in the inventory.
   */
  private int textScroll;
  private int highlightCol;
  private int highlightY;
  private int arrowOffset;
  /**
   * True while the shop shows its confirm and cancel labels; exit keys are ignored while it is
   * set.
   */
  private boolean confirmPending;
  /**
   * Indexed by item id 0 to 23; in the shop the cursor indexes it directly.
   */
  public String[] itemDescriptions;
  private String message;
  /**
   * 0 or 1; the shop grid shows item ids starting at secondPage * 21.
   */
  private int secondPage;
  public SmsSender sender;

  /**
   * Returns the id in the weapon slot; equipOrSortItem passes it to loadAttackImages whenever a
   * weapon is equipped.
   */
  public final int getWeaponType() {
    System.out.println("------------ type Kiem " + this.equipSlots[5]);
    return this.equipSlots[5];
  }

  /**
   * Needs game.sprites ready, since it measures panelImage and the dung sheet. The bag array is
   * allocated before clearBag runs, as clearBag walks its length.
   */
  public InventoryScreen(Graphics graphics, GameScreen gameScreen) {
    this.itemDescriptions = new String[]{"Giầy : Hàn du siêu pháp \nPhòng thủ : +1 \nHài được làm từ vải thô, phòng ngự binh thường.   ", 
    		"Giầy : Hài phong uyển \nPhòng thủ : +3 \nHài được làm từ lụa và bông tinh chế.  ", 
    		"Giầy : Hài vạn dặm \nPhòng thủ : +5 \nHài được làm từ vải bông mêm. Chất lượng cao.   ", 
    		"Mũ : Mão thần bảo pháp \nPhòng thủ : +1 \nMão được làm từ lụa và bông tinh chế.   ", 
    		"Mũ : Mão thần điêu pháp \nPhòng thủ : +3 \nKhí tím vây quanh có mang sức mạnh thần bí cho người mặc.  ", 
    		"Mũ : Thiên trúc vũ mão \nPhòng thủ : +5 \nChiêc mão thần kì hiếm thấy trên thế giới.  ", 
    		"Gang tay : Thánh quan địa thạch \nPhòng thủ : +1 \nHộ thủ được làm từ vải thô, phòng ngự binh thường.  ", 
    		"Gang tay : Mộng long hộ uyên \nPhòng thủ : +3 \nHộ thủ giáng ma, thêu lụa tinh tế.", 
    		"Gang tay : Nguyệt vũ uyên \nPhòng thủ : +5 \nSử dụng loại vải cao cấp được sản xuất vùng Kim Lăng để tinh chế. ", 
    		"Nhẫn : Phục yêu giới chỉ \nPhòng thủ : +1 \nNhẫn được gia công rất sơ sài , rất phổ thông.   ", 
    		"Nhẫn : Tử không huyền chỉ \nPhòng thủ : +3 \nNhẫn được gia công từ vải thường , bên trên có khảm Bảo Thạch   ", 
    		"Nhẫn : Bạch kim viên chỉ \nPhòng thủ : +5 \nNhẫn được làm từ Thanh Tùng Thạch Thương, thường thấy người giầu có dùng   ", 
    		"Áo : Hộ y thánh pháp \nPhòng thủ : +1 \nÁo được làm từ lụa và bông tinh chế   ", 
    		"Áo : Long phi giáp \nPhòng thủ : +3 \nBố y được làm vải thô, phòng ngự binh thường   ", 
    		"Áo : Long vũ pháp \nPhòng thủ : +5 \nCó đính phách hồn của mẫu thân hoàng đế, lấp lánh tinh quang   ", 
    		"Kiếm : Tả thanh kiếm \nTấn công : +10 \nLưỡi dao xanh lạnh như nước.   ", 
    		"Kiếm : Độc hành kiếm \nTấn công : +20 \nBàn cổ khai sáng thời hoang sơ, tinh hoa vạn vật mà thành.   ", 
    		"Kiếm : Đoạn tuyệt kiếm \nTấn công : +30 \nĐao hợp vô song , ẩn chứa đại bí mật của thần tiên.   ", 
    		"Công lực : +60 \nHồi phục 100 công lực tác dụng tức thời ", 
    		"Sinh lực hệ kim : +200 \nHồi phục 200 sinh lực kim tác dụng tức thời", 
    		"Sinh lực hệ mộc : +200 \nHồi phục 200 sinh lực mộc tác dụng tức thời", 
    		"Sinh lực hệ thủy : +200 \nHồi phục 200 sinh lực thủy tác dụng tức thời", 
    		"Sinh lực hệ hỏa : +200 \nHồi phục 200 sinh lực hỏa tác dụng tức thời", 
    		"Sinh lực hệ thổ : +200 \nHồi phục 200 sinh lực thổ tác dụng tức thời"
    		};
    this.canvasGraphics = graphics;
    this.game = gameScreen;
    this.bagSlots = new int[21];
    this.bagTitle = new String[1];
    this.bagTitle[0] = "Túi Đồ";
    this.clearBag();
    // The first six pairs are the equipment cells 34 pixels apart; the rest follow the bag grid
    // drawn at 15 + col * 23 and 141 + row * 23.
    this.slotX = new int[]{13, 47, 82, 13, 47, 82, 15, 38, 61, 84, 107, 130, 153, 15, 38, 61, 84, 107, 130, 153, 15, 38, 61, 84, 107, 130, 153};
    this.slotY = new int[]{35, 35, 35, 69, 69, 69, 141, 141, 141, 141, 141, 141, 141, 164, 164, 164, 164, 164, 164, 164, 187, 187, 187, 187, 187, 187, 187};
    this.animCounter = 0;
    this.currentMarker = 0;
    this.frameCounter = 0;
    // These are 25 map points, indexed by currentMarker in paintWorldMap.
    this.markerX = new int[]{27, 102, 86, 20, 62, 86, 135, 150, 90, 115, 178, 221, 219, 158, 183, 154, 208, 213, 146, 182, 26, 78, 78, 22, 42};
    this.markerY = new int[]{107, 129, 173, 158, 141, 9, 11, 65, 59, 31, 89, 123, 157, 156, 136, 214, 215, 256, 257, 231, 204, 212, 248, 259, 230};
    this.spriteTick = 0;
    this.bobOffset = 0;
    this.panX = this.panY = 0;
    this.menuRow = 1;
    this.menuState = 0;
    this.cursor = 0;
    this.tempText = "";
    // The weapon slot starts with item 15 equipped; the other five are empty.
    this.equipSlots = new int[]{-1, -1, -1, -1, -1, 15};
    this.textScroll = 0;
    this.highlightCol = 0;
    this.highlightY = 0;
    this.arrowOffset = 0;
    this.confirmPending = false;
    this.message = "";
    this.secondPage = 0;
    sender = new SmsSender(this);
    // Centres the panel; for example a 240-pixel-wide screen and a 200-pixel-wide panel give
    // offsetX 20.
    this.offsetX = (this.game.screenWidth - this.game.sprites.panelImage().getWidth()) / 2;
    this.offsetY = (this.game.screenHeight - this.game.sprites.panelImage().getHeight()) / 2;
    // Each frame is an eighth of the image width wide and 59 pixels high, mirrored horizontally.
    this.heroSprite = new Sprite(this.game.sprites.dung, this.game.sprites.dung.getWidth() / 8, 59);
    this.heroSprite.setTransform(Sprite.TRANS_MIRROR);
    // Puts the sprite's horizontal centre at panel x 140 and its bottom edge at panel y 95.
    this.heroSprite.setPosition(this.offsetX + 140 - this.heroSprite.getWidth() / 2, this.offsetY + 95 - this.heroSprite.getHeight());
  }

  /**
   * Potion ids 18 to 23 first raise their counter, even when the bag turns out to be full. A
   * potion already in the bag then returns without taking a new slot; any other id goes to the
   * first empty slot, and is dropped silently when there is none. Adding 19 while 19 is already in
   * the bag only raises kimPotions.
   */
  public final void addToBag(int itemId) {
	  switch (itemId) {
      case 18:
    	  game.player.energyPotions++;
        break;
      case 19:
    	  game.player.kimPotions++;
        break;
      case 20:
    	  game.player.mocPotions++;
        break;
      case 21:
    	  game.player.thuyPotions++;
    	  break;
      case 22:
    	  game.player.hoaPotions++;
    	  break;
      case 23:
    	  game.player.thoPotions++;
    	  break;
      default:
	  }
	  // Rebuilt after the counter changes so the HUD shows the new potion count.
	  game.buildHudStrings();
	  // Stackable consumables (18-23) keep a single bag slot.
	  if (itemId > 17 && itemId < 24) {
	      for (int i = 0; i < this.bagSlots.length; ++i) {
	         if (this.bagSlots[i] == itemId) {
	            return;
	         }
	      }
	  }

	  // Equipment ids are never merged, so two copies of the same item take two slots.
	  for (int i = 0; i < this.bagSlots.length; ++i) {
	      if (this.bagSlots[i] < 0) {
	         this.bagSlots[i] = itemId;
	         return;
	      }
      
	  }
  }

  /**
   * Clears the bag slot of every consumable whose count is zero or below. It runs after every key
   * handler.
   */
  public final void removeEmptyBuffs() {
      // Each check clears every slot holding that id, so duplicate entries of one potion are
      // removed as well.
      if (this.game.player.energyPotions <= 0) {
         for (int i = 0; i < this.bagSlots.length; ++i) {
            if (this.bagSlots[i] == 18) {
               this.bagSlots[i] = -1;
            }
         }

      }
      if (this.game.player.kimPotions <= 0) {
         for (int i = 0; i < this.bagSlots.length; ++i) {
            if (this.bagSlots[i] == 19) {
               this.bagSlots[i] = -1;
            }
         }

      }
      if (this.game.player.mocPotions <= 0) {
         for (int i = 0; i < this.bagSlots.length; ++i) {
            if (this.bagSlots[i] == 20) {
               this.bagSlots[i] = -1;
            }
         }

      }
      if (this.game.player.thuyPotions <= 0) {
         for (int i = 0; i < this.bagSlots.length; ++i) {
            if (this.bagSlots[i] == 21) {
               this.bagSlots[i] = -1;
            }
         }

      }
      if (this.game.player.hoaPotions <= 0) {
              for (int i = 0; i < this.bagSlots.length; ++i) {
                 if (this.bagSlots[i] == 22) {
                    this.bagSlots[i] = -1;
                 }
              }
      }
      if (this.game.player.thoPotions <= 0) {
          for (int i = 0; i < this.bagSlots.length; ++i) {
             if (this.bagSlots[i] == 23) {
                this.bagSlots[i] = -1;
             }
          }
      }
  }

  /**
   * Marks all 21 slots with -1, the empty marker the other methods test for.
   */
  private void clearBag() {
      for (int i = 0; i < this.bagSlots.length; ++i) {
         this.bagSlots[i] = -1;
      }
  }

  /**
   * Called once per frame. It advances the hero animation and draws the panel chosen by menuState;
   * the world map state also reads keys and pans inside this call.
   */
  public final void paint(Graphics g) {
      ++this.spriteTick;
      // The hero sprite advances on every third call. Frames 0 to 8 map to a bob offset of 0, 1,
      // 2, 3, 4, 4, 3, 2, 1, which paintInventory adds to the avatar's y.
      if (this.spriteTick > 2) {
         this.heroSprite.nextFrame();
         if (this.heroSprite.getFrame() < 5) {
            this.bobOffset = this.heroSprite.getFrame();
         } else if (this.heroSprite.getFrame() == 5) {
            this.bobOffset = 4;
         } else if (this.heroSprite.getFrame() == 6) {
            this.bobOffset = 3;
         } else if (this.heroSprite.getFrame() == 7) {
            this.bobOffset = 2;
         } else if (this.heroSprite.getFrame() == 8) {
            this.bobOffset = 1;
         }

         this.spriteTick = 0;
      }

      if (this.menuState == 0) {
         // arrowOffset cycles 0 to 4 and shifts the two arrows toward each other, with a 70 ms pause
         // per step.
         if (this.arrowOffset < 5) {
            // arrowOffset always stays between 0 and 4 here, so this test always passes and every
            // main menu frame sleeps.
            pauseFrame();
            ++this.arrowOffset;
            if (this.arrowOffset == 5) {
               this.arrowOffset = 0;
            }
         }

         // Four rows 45 pixels apart. Row i uses the 22-pixel strip of getFontListMenu at y = i *
         // 22.
         for (int i = 0; i < 4; ++i) {
            // Row boxes are centred; the label text sits 12 pixels right of and 8 pixels below
            // each box corner.
            g.drawImage(this.game.sprites.getKhungListMenu(), this.game.screenWidth / 2 - 62, this.game.screenHeight / 2 - 96 + i * 45, 0);
            g.drawRegion(this.game.sprites.getFontListMenu(), 0, i * 22, 100, 22, 0, this.game.screenWidth / 2 - 50, this.game.screenHeight / 2 - 88 + i * 45, 0);
         }

         // Left arrow on the highlighted row; menuRow 3 puts it at screenHeight / 2 - 85 + 90.
         g.drawRegion(this.game.sprites.getSlectedMenu(), 0, 0, 16, 19, 0, this.game.screenWidth / 2 - 80 + this.arrowOffset, this.game.screenHeight / 2 - 85 + (this.menuRow - 1) * 45, 0);
         // Transform 2 is Sprite.TRANS_MIRROR, so the right arrow is the left one flipped to face
         // inward.
         g.drawRegion(this.game.sprites.getSlectedMenu(), 0, 0, 16, 19, 2, this.game.screenWidth / 2 + 65 - this.arrowOffset, this.game.screenHeight / 2 - 85 + (this.menuRow - 1) * 45, 0);
      } else if (this.menuState == 1) {
         g.drawImage(this.game.sprites.panelImage(), this.offsetX, this.offsetY, 0);
         g.drawImage(this.game.sprites.getKhung2(), this.offsetX + 10, this.offsetY + 32, 0);
         g.drawImage(this.game.sprites.getKhung15(), this.offsetX + 9, this.offsetY + 96, 0);
         g.drawImage(this.game.sprites.slotFrame(), this.offsetX + 11, this.offsetY + 205, 0);
         g.drawRegion(this.game.sprites.coinIcon(), 32, 0, 16, 16, 0, this.offsetX + 14, this.offsetY + 208, 0);

         this.buffer = BitmapFont.encodeText(this.statLabels[0]);
         BitmapFont.drawText(g, this.offsetX + 16, this.offsetY + 4, this.buffer, 0, -1, 0, this.statLabels[0].length());
         
         this.tempText = "Level : " + this.game.player.getLevel();
         this.buffer = BitmapFont.encodeText(tempText);
         BitmapFont.drawText(g, this.offsetX + 82, this.offsetY + 20, this.buffer, 0, -1, 0, tempText.length());
         
         this.buffer = BitmapFont.encodeText("Hệ :");
         BitmapFont.drawText(g, this.offsetX + 82, this.offsetY + 40, this.buffer, 0, -1, 0, 4);
         // Passes 4 as the count, the same as for the four characters of "Hệ :".
         this.buffer = BitmapFont.encodeText("MP :" + 10000);
         BitmapFont.drawText(g, this.offsetX + 82, this.offsetY + 67, this.buffer, 0, -1, 0, 4);
         // Energy is shown out of 100 and centred at panel x 145.
         this.tempText = game.player.energy + "" + "/100";
         this.buffer = BitmapFont.encodeText(this.tempText);
         BitmapFont.drawTextCentered(g, this.offsetX + 145, this.offsetY + 64, this.buffer, 0, -16766474, 0, this.tempText.length());
         g.setColor(-16766474);
         // Energy is scaled to a 68-pixel bar, so energy 50 gives a width of 34.
         g.fillRect(this.offsetX + 110, this.offsetY + 79, (int)((game.player.energy / 100.0D) * 68.0D), 3);
     	// Difficulty 1 to 5 selects a badge from getSelectHe; any other value draws none.
     	if (game.playerElement==1)
    	{
    		// Each element badge is a region of the same sheet row at y 24, with its own x offset
    		// and width.
    		g.drawRegion(game.sprites.getSelectHe(), 0, 24, 34, 20, 0, this.offsetX + 110, this.offsetY + 40, 0);
    	}
    	else if (game.playerElement==2)
    	{
    		g.drawRegion(game.sprites.getSelectHe(), 39, 24, 30, 20, 0, this.offsetX + 110, this.offsetY + 40, 0);
    	}
    	else if (game.playerElement==3)
    	{
    		g.drawRegion(game.sprites.getSelectHe(), 71, 24, 30, 20, 0, this.offsetX + 110, this.offsetY + 40, 0);
    	}
    	else if (game.playerElement==4)
    	{
    		g.drawRegion(game.sprites.getSelectHe(), 108, 24, 34, 20, 0, this.offsetX + 110, this.offsetY + 40, 0);
    	}
    	else if (game.playerElement==5)
    	{
    		g.drawRegion(game.sprites.getSelectHe(), 140, 24, 34, 20, 0, this.offsetX + 110, this.offsetY + 40, 0);
    	}
         
         // Five labels 22 pixels apart, starting at panel y 99.
         for (int i = 0; i < 5; ++i) {
             this.buffer = BitmapFont.encodeText(this.statLabels[i + 8]);
             BitmapFont.drawText(g, this.offsetX + 20, this.offsetY + 99 + i * 22, this.buffer, 0, -1, 0, this.statLabels[i + 8].length());
         }

       this.tempText = this.game.player.healthKim + "";
       this.buffer = BitmapFont.encodeText(tempText + "/" + this.game.player.maxHealth);
       // The count is the digits of the current health plus 5, which covers "/" and up to four
       // digits of the maximum; healthKim 350 and maxHealth 1000 give "350/1000" and a count of 8.
       BitmapFont.drawTextCentered(g, this.offsetX + 110, this.offsetY + 95, this.buffer, 0, -920783, 0, this.tempText.length() + 5);
       g.setColor(-920783);
       // Five element bars 22 pixels apart, each up to 115 pixels wide and coloured to match its
       // text.
       g.fillRect(this.offsetX + 54, this.offsetY + 110, (int) ((game.player.healthKim / this.game.player.maxHealth) * 115), 3);
       g.setColor(-11836690);
       g.fillRect(this.offsetX + 54, this.offsetY + 132, (int) ((game.player.healthMoc / this.game.player.maxHealth) * 115), 3);
       g.setColor(-16766474);
       g.fillRect(this.offsetX + 54, this.offsetY + 154, (int) ((game.player.healthThuy / game.player.maxHealth) * 115), 3);
       g.setColor(-65536);
       g.fillRect(this.offsetX + 54, this.offsetY + 176, (int) ((game.player.healthHoa / this.game.player.maxHealth) * 115), 3);
       g.setColor(-8489446);
       g.fillRect(this.offsetX + 54, this.offsetY + 198, (int) ((game.player.healthTho / this.game.player.maxHealth) * 115), 3);

       this.tempText = this.game.player.healthMoc + "";
       this.buffer = BitmapFont.encodeText(this.tempText + "/" + this.game.player.maxHealth);
       BitmapFont.drawTextCentered(g, this.offsetX + 110, this.offsetY + 117, this.buffer, 0, -11836690, 0, this.tempText.length() + 5);

       this.tempText = this.game.player.healthThuy + "";
       this.buffer = BitmapFont.encodeText(this.tempText + "/" + this.game.player.maxHealth);
       BitmapFont.drawTextCentered(g, this.offsetX + 110, this.offsetY + 139, this.buffer, 0, -16766474, 0, this.tempText.length() + 5);

       this.tempText = this.game.player.healthHoa + "";
       this.buffer = BitmapFont.encodeText(this.tempText + "/" + this.game.player.maxHealth);
       BitmapFont.drawTextCentered(g, this.offsetX + 110, this.offsetY + 161, this.buffer, 0, -65536, 0, this.tempText.length() + 5);
       
       this.tempText = this.game.player.healthTho + "";
       this.buffer = BitmapFont.encodeText(this.tempText + "/" + this.game.player.maxHealth);
       BitmapFont.drawTextCentered(g, this.offsetX + 110, this.offsetY + 183, this.buffer, 0, -8489446, 0, this.tempText.length() + 5);

      } else if (this.menuState == 2) {
         this.paintInventory(g);
      } else if (this.menuState == 3) {
         this.paintWorldMap(g);
      } else if (this.menuState == 4) {
         this.paintShop();
      }

   }

   /**
    * Polls key states directly, so panning happens while a key is held instead of once per press.
    * The bits are GameCanvas UP, DOWN, LEFT and RIGHT, checked in that order, so only one
    * direction applies per frame.
    */
   private void paintWorldMap(Graphics g) {
      try {
         int keyStates = this.game.getKeyStates();
         System.out.println("--- Input menu");
         if ((keyStates & 2) != 0) {
            this.panY += 4;
         } else if ((keyStates & 64) != 0) {
            this.panY -= 4;
         } else if ((keyStates & 4) != 0) {
            this.panX += 4;
         } else if ((keyStates & 32) != 0) {
            this.panX -= 4;
         }
      } catch (Exception e) {
          e.printStackTrace();
      }

      try {
         int i;
         // Tiles the 96x64 background; the <= bounds add one more tile per axis, so a 240-wide
         // screen draws columns 0 to 2 and covers 288 pixels.
         for (int row = 0; row <= this.game.screenHeight / 64; ++row) {
            for (i = 0; i <= this.game.screenWidth / 96; ++i) {
               g.drawImage(this.game.sprites.getBgMap(), i * 96, row << 6, 0);
            }
         }

         // Five region images at fixed offsets that all move with the pan.
         g.drawImage(this.game.sprites.getMapKim(), this.panX + 76, this.panY, 0);
         g.drawImage(this.game.sprites.getMapTho(), this.panX + 8, this.panY + 88, 0);
         g.drawImage(this.game.sprites.getMapHoa(), this.panX + 16, this.panY + 200, 0);
         g.drawImage(this.game.sprites.getMapMoc(), this.panX + 135, this.panY + 195, 0);
         g.drawImage(this.game.sprites.getMapThuy(), this.panX + 152, this.panY + 79, 0);
         // The cloud sheet holds five 100x55 strips stacked vertically, each drawn at its own
         // fixed spot.
         g.drawRegion(this.game.sprites.cloudImage(), 0, 0, 100, 55, 0, this.panX + 153, this.panY + 130, 0);
         g.drawRegion(this.game.sprites.cloudImage(), 0, 55, 100, 55, 0, this.panX + 100, this.panY + 37, 0);
         g.drawRegion(this.game.sprites.cloudImage(), 0, 110, 100, 55, 0, this.panX + 150, this.panY + 230, 0);
         g.drawRegion(this.game.sprites.cloudImage(), 0, 165, 100, 55, 0, this.panX + 44, this.panY + 138, 0);
         g.drawRegion(this.game.sprites.cloudImage(), 0, 220, 100, 55, 0, this.panX + 29, this.panY + 267, 0);
         i = 0;

         // Draws every marker in its plain frame, then on the final pass runs the per-frame work
         // once and leaves the loop.
         while (true) {
            if (i >= this.markerX.length) {
               // This index runs 0 to 24. Map 1 to 5 selects point 0 and map 125 selects
               // point 24, so mapNumber must stay within 1 to 125.
               this.currentMarker = (this.game.mapNumber - 1) / 5;

               // A 20 ms pause per map frame, on top of the frame rate set elsewhere.
               Thread.sleep(20L);

               // frameCounter resets after 11 frames, so animCounter rises once every 11 frames.
               ++this.frameCounter;
               if (this.frameCounter > 10) {
                  ++this.animCounter;
                  this.frameCounter = 0;
               }

               // When animCounter is even the highlight frame at sheet x 11 covers the current
               // marker and the counter resets to 0. The marker therefore shows highlighted for 11
               // frames, then plain for 11 frames.
               if (this.animCounter % 2 == 0) {
                  g.drawRegion(this.game.sprites.getDiadiemMap(), 11, 0, 11, 21, 0, this.panX + this.markerX[this.currentMarker], this.panY + this.markerY[this.currentMarker], 0);
                  this.animCounter = 0;
               }

               // Once the banner is more than 100 pixels past the left edge it re-enters at the
               // right edge at a random y from 0 to screenHeight - 51; nextInt needs screenHeight
               // above 50.
               if (this.scrollX < -100) {
                  this.scrollX = this.game.screenWidth;
                  this.scrollY = this.game.random.nextInt(this.game.screenHeight - 50);
               }

               --this.scrollX;
               g.drawImage(this.game.sprites.getTextMap(), this.scrollX, this.scrollY, 0);
               break;
            }
            g.drawRegion(this.game.sprites.getDiadiemMap(), 0, 0, 11, 21, 0, this.panX + this.markerX[i], this.panY + this.markerY[i], 0);
            ++i;
         }
      } catch (InterruptedException e) {
         // Interrupted while pausing: the rest of this frame is skipped.
      }

   }

   /**
    * Blocks the calling thread for 70 ms; an interrupt is only printed and the pause ends early.
    */
   private static void pauseFrame() {
      try {
         Thread.sleep(70L);
      } catch (InterruptedException e) {
          e.printStackTrace();
      }

   }

   /**
    * The cursor picks the action. On an equipment slot other than the weapon, the item moves to
    * the first empty bag slot; if the bag is full it stays equipped, and an empty slot moves -1,
    * changing nothing. On a bag item with id 17 or below, it swaps with whatever fills its
    * equipment slot. On an empty bag slot, the bag is compacted.
    */
   private void equipOrSortItem() {
      if (this.cursor < 6) {
         if (this.cursor != 5) {
            for (int i = 0; i < this.bagSlots.length; ++i) {
               if (this.bagSlots[i] < 0) {
                  this.bagSlots[i] = this.equipSlots[this.cursor];
                  this.equipSlots[this.cursor] = -1;
                  break;
               }
            }
         }
      } else if (this.bagSlots[this.cursor - 6] >= 0) {
         // Maps the item's id range to its equipment slot.
         int equipIndex = 0;
         // Bag id 7 gives index 2; if slot 2 already holds 6, the swap below leaves 7 equipped and
         // 6 in the bag. Potion ids match no range, keep index 0, and the <= 17 test then skips
         // them.
         if (this.bagSlots[this.cursor - 6] >= 0 && this.bagSlots[this.cursor - 6] <= 2) {
            equipIndex = 3;
         } else if (this.bagSlots[this.cursor - 6] >= 3 && this.bagSlots[this.cursor - 6] <= 5) {
            equipIndex = 0;
         } else if (this.bagSlots[this.cursor - 6] >= 6 && this.bagSlots[this.cursor - 6] <= 8) {
            equipIndex = 2;
         } else if (this.bagSlots[this.cursor - 6] >= 9 && this.bagSlots[this.cursor - 6] <= 11) {
            equipIndex = 4;
         } else if (this.bagSlots[this.cursor - 6] >= 12 && this.bagSlots[this.cursor - 6] <= 14) {
            equipIndex = 1;
         } else if (this.bagSlots[this.cursor - 6] >= 15 && this.bagSlots[this.cursor - 6] <= 17) {
        	 equipIndex = 5;
         } 

         if (this.bagSlots[this.cursor - 6] <= 17) {
            if (this.equipSlots[equipIndex] < 0) {
               this.equipSlots[equipIndex] = this.bagSlots[this.cursor - 6];
               this.bagSlots[this.cursor - 6] = -1;
            } else {
               int previous = this.equipSlots[equipIndex];
               this.equipSlots[equipIndex] = this.bagSlots[this.cursor - 6];
               this.bagSlots[this.cursor - 6] = previous;
            }

            // Only a weapon change reloads the attack images.
            if (equipIndex == 5)
           	 game.player.loadAttackImages(getWeaponType());
         }

      } else {
         // Empty slot selected: compact the bag by moving items forward.
         for (int i = 0; i < this.bagSlots.length; ++i) {
            // Each empty slot pulls in the next later item: [-1, 4, -1, 9] becomes [4, 9, -1, -1],
            // and the original order of the items is kept.
            if (this.bagSlots[i] < 0) {
               for (int j = i; j < this.bagSlots.length; ++j) {
                  if (this.bagSlots[j] >= 0) {
                     this.bagSlots[i] = this.bagSlots[j];
                     this.bagSlots[j] = -1;
                     break;
                  }
               }
            }
         }
      }

   }

   /**
    * Reads exactly 21 ints in slot order, so it must match the order in which they were written.
    * An IOException propagates and leaves the earlier slots already overwritten.
    */
   public final void readBag(DataInputStream stream) throws IOException{
      for (int i = 0; i < this.bagSlots.length; ++i) {
         this.bagSlots[i] = stream.readInt();
      }

      System.out.println("Read Item Bag");
   }

   /**
    * Reads six ints in slot order, with the same partial-overwrite behaviour on failure as
    * readBag.
    */
   public final void readEquip(DataInputStream stream) throws IOException{

      for (int i = 0; i < this.equipSlots.length; ++i) {
          this.equipSlots[i] = stream.readInt();
       }
      System.out.println("Read Item Cary");

   }

   /**
    * Returns the live array, so a caller's writes change the bag itself.
    */
   public final int[] getBag() {
      return this.bagSlots;
   }

   public final int[] getEquip() {
      return this.equipSlots;
   }

   /**
    * Shop key handling while not confirming. 221/202 moves back a row of 7 when the cursor is
    * above 6; 222/208 moves forward 7 below 17, otherwise jumps to the last item (23); 223/204 and
    * 224/206 step by one within 0 to 23. 225/205 arms the purchase, or reports a full bag.
    */
   private void handleShopKey(int key) {
      // Clears any earlier error so it shows only until the next key.
      this.message = "";
      if (key != 221 && key != 202) {
         if (key != 222 && key != 208) {
            if (key != 223 && key != 204) {
               if (key != 224 && key != 206) {
                  if (key == 225 || key == 205) {
                	  if (this.confirmPending) {
                         this.saveGame();
                      } else{
                          if (this.isBagFull()) {
                              this.message = "Túi đồ đã đầy !.";
                              System.out.println("-- : " + message);
                          } else {
                          this.confirmPending = true;
                          }
                      }
                  }
               } else {
            	  this.textScroll = 40;
                  if (this.cursor < this.itemDescriptions.length - 1) {
                     ++this.cursor;
                  }
               }
            } else {
            	this.textScroll = 40;
               if (this.cursor > 0) {
                  --this.cursor;
               }
            }
         } else {
        	this.textScroll = 40;
            // Cursor 10 becomes 17, and cursor 17 or more becomes 23.
            if (this.cursor < 17) {
               this.cursor += 7;
            } else {
               this.cursor = this.itemDescriptions.length - 1;
            }
         }
      } else {
         this.textScroll = 40;
         if (this.cursor > 6) {
            this.cursor -= 7;
         }
      }

      // Cursor 21 to 23 shows the second page, where ids 21 to 23 sit at grid positions 0 to 2.
      if (this.cursor > 20) {
         this.secondPage = 1;
      } else {
         this.secondPage = 0;
      }

      this.game.buildHudStrings();
   }

   /**
    * Soft-key handling: command 0 confirms, 1 discards in the inventory or cancels in the shop,
    * and -1 leaves to the main menu unless a purchase is being confirmed.
    */
   public final void handleSoftKey(int command) {
      if (this.menuState != 0 && this.menuState != 1) {
         if (this.menuState == 2) {
        	 if (command == 0) {
        		 equipOrSortItem();
        		 this.game.player.recalcDefenseBonus();
        	 } else if (command == 1 && this.cursor > 5) {
        		   if (this.bagSlots[this.cursor - 6] == 18) {
        			   this.game.player.energyPotions = 0;
        		   } else  if (this.bagSlots[this.cursor - 6] == 19) {
        			   this.game.player.kimPotions = 0;
        		   } else  if (this.bagSlots[this.cursor - 6] == 20) {
        			   System.out.println("--- Xoa lo moc" + this.game.player.healthMoc);
        			   this.game.player.mocPotions = 0;
        			   System.out.println("--- Xoa lo moc" + this.game.player.healthMoc);
        		   }else  if (this.bagSlots[this.cursor - 6] == 21) {
        			   this.game.player.thuyPotions = 0;
        		   }   else  if (this.bagSlots[this.cursor - 6] == 22) {
        			   this.game.player.hoaPotions = 0;
        		   } else  if (this.bagSlots[this.cursor - 6] == 23) {
        			   this.game.player.thoPotions = 0;
        		   }
        		   this.bagSlots[this.cursor - 6] = -1;
        	 }
         } else if (this.menuState == 4) {
            // The first command 0 arms the confirmation, or shows the full-bag message. While
            // armed, 1 cancels and 0 sends the request and disarms.
            if (!this.confirmPending) {
               if (command == 0) {
                   if (this.confirmPending) {
                       this.saveGame();
                    } else{
                        if (this.isBagFull()) {
                            this.message = "Túi đồ đã đầy !.";
                            System.out.println("-- : " + message);
                        } else {
                        this.confirmPending = true;
                        }
                    }
               }
            } else if (command == 1) {
               this.confirmPending = false;
            } else if (command == 0) {
               this.saveGame();
               this.confirmPending = false;
            }
         }
      }

      // Clears shopOpen, drops the map images and calls the game's own saveGame, which is a
      // different method from this class's private saveGame, then returns to the main menu.
      if (command == -1 && !this.confirmPending) {
         this.game.shopOpen = false;
         this.clearMapImages();
         this.game.saveGame();
         this.menuState = 0;
      } else if (command == 0 && this.menuState == 0) {
         this.menuState = this.menuRow;
         this.cursor = 0;
      }
      this.game.buildHudStrings();
      this.removeEmptyBuffs();
   }

   /**
    * Direction 2 and 8 move the main menu row or the grid vertically, while 4 and 6 step the
    * cursor by one.
    */
   public final void handleNavKey(int direction) {
      if (this.menuState == 0) {
         if (direction == 2 && this.menuState == 0) {
            if (this.menuRow > 1) {
               --this.menuRow;
            }
         } else if (direction == 8 && this.menuState == 0 && this.menuRow < 4) {
            ++this.menuRow;
         }
      } else if (this.menuState == 2) {
         if (direction == 2) {
            // Moving up from the first bag row (6 to 12) goes to equipment slot 5; a later bag row
            // moves up 7 and the bottom equipment row moves up 3.
            if (this.cursor > 2) {
               if (this.cursor < 6) {
                  this.cursor -= 3;
               } else if (this.cursor < 13) {
                  this.cursor = 5;
               } else {
                  this.cursor -= 7;
               }
            }
         } else if (direction == 8) {
            // Moving down from the bottom equipment row (3 to 5) goes to bag slot 6; in the bag
            // the cursor moves 7 while below 20, so 19 becomes 26 and 20 stays put.
            if (this.cursor < 3) {
               this.cursor += 3;
            } else if (this.cursor < 6) {
               this.cursor = 6;
            } else if (this.cursor < 20) {
               this.cursor += 7;
            }
         } else if (direction == 4) {
            if (this.cursor > 0) {
               --this.cursor;
            }
         } else if (direction == 6 && this.cursor < this.slotX.length - 1) {
            ++this.cursor;
         }
      } else if (this.menuState == 4) {
         if (direction == 2) {
            this.textScroll = 40;
            if (this.cursor > 6) {
               this.cursor -= 7;
            }
         } else if (direction == 4) {
             this.textScroll = 40;
            if (this.cursor > 0) {
               --this.cursor;
            }
         } else if (direction == 6) {
             this.textScroll = 40;
            if (this.cursor < this.itemDescriptions.length - 1) {
               ++this.cursor;
            }
         } else if (direction == 8) {
             this.textScroll = 40;
            if (this.cursor < 17) {
               this.cursor += 7;
            }
         }

         if (this.cursor > 20) {
            this.secondPage = 1;
         } else {
            this.secondPage = 0;
         }
      }

      this.game.buildHudStrings();
      this.removeEmptyBuffs();
   }

   /**
    * Raw key-code handling, mirroring handleNavKey and handleSoftKey. -202 discards in the
    * inventory or cancels a shop confirmation, and -201 leaves to the main menu.
    */
   public final void handleKeyPress(int key) {
      if (this.menuState != 0 && this.menuState != 1) {
         if (this.menuState == 2) {
            this.textScroll = 0;
            if (key != 221 && key != 202) {
               if (key != 222 && key != 208) {
                  if (key != 223 && key != 204) {
                     if (key != 224 && key != 206) {
                        if (key != 225 && key != 205) {
                           if (key == -202 && this.cursor > 5) {
                        	   if (this.bagSlots[this.cursor - 6] == 18) {
                        		   this.game.player.energyPotions = 0;
                        	   } else  if (this.bagSlots[this.cursor - 6] == 19) {
                        		   this.game.player.kimPotions = 0;
                        	   } else  if (this.bagSlots[this.cursor - 6] == 20) {
                        		   System.out.println("--- Xoa lo moc" + this.game.player.healthMoc);
                        		   this.game.player.mocPotions = 0;
                        		   System.out.println("--- Xoa lo moc" + this.game.player.healthMoc);
                        	   }else  if (this.bagSlots[this.cursor - 6] == 21) {
                        		   this.game.player.thuyPotions = 0;
                        	   }  else  if (this.bagSlots[this.cursor - 6] == 22) {
                        		   this.game.player.hoaPotions = 0;
                        	   } else  if (this.bagSlots[this.cursor - 6] == 23) {
                        		   this.game.player.thoPotions = 0;
                        	   }
                              this.bagSlots[this.cursor - 6] = -1;
                           }
                        } else {
                           this.equipOrSortItem();
                        }
                     } else if (this.cursor < this.slotX.length - 1) {
                        ++this.cursor;
                     }
                  } else if (this.cursor > 0) {
                     --this.cursor;
                  }
               } else if (this.cursor < 3) {
                  this.cursor += 3;
               } else if (this.cursor < 6) {
                  this.cursor = 6;
               } else if (this.cursor < 20) {
                  this.cursor += 7;
               }
            } else if (this.cursor > 2) {
               if (this.cursor < 6) {
                  this.cursor -= 3;
               } else if (this.cursor < 13) {
                  this.cursor = 5;
               } else {
                  this.cursor -= 7;
               }
            }

            if (this.cursor > 21) {
               this.secondPage = 1;
            } else {
               this.secondPage = 0;
            }

            // Recomputed after every inventory key, since 225/205 may have changed the equipment.
            this.game.player.recalcDefenseBonus();
         } else if (this.menuState == 3) {
            this.textScroll = 0;
            if (key == 221 || key == 202) {
               if (this.cursor > 4) {
                  this.cursor -= 5;
               }
            } else if (key == 222 || key == 208) {
               if (this.cursor < 5) {
                  this.cursor += 5;
               }
            } else if (key == 223 || key == 204) {
               if (this.cursor > 0) {
                  --this.cursor;
               }
            } else if ((key == 224 || key == 206) && this.cursor < 9) {
               ++this.cursor;
            }
         } else if (this.menuState == 4) {
            if (!this.confirmPending) {
               this.handleShopKey(key);
            } else if (key == -202) {
               this.confirmPending = false;
            } else if (key == 225 || key == 205) {
                  saveGame();
                  this.confirmPending = false;
            }
         }
      }

      // Unlike handleSoftKey, this exit also resets the cursor and the shop page.
      if (key == -201 && !this.confirmPending) {
         this.game.shopOpen = false;
         this.clearMapImages();
         this.game.saveGame();
         this.cursor = 0;
         this.secondPage = 0;
         this.menuState = 0;
      } else if ((key == 221 || key == 202) && this.menuState == 0) {
         if (this.menuRow > 1) {
            --this.menuRow;
         }
      } else if ((key == 222 || key == 208) && this.menuState == 0) {
         if (this.menuRow < 4) {
            ++this.menuRow;
         }
      } else if ((key == 225 || key == 205) && this.menuState == 0) {
         this.menuState = this.menuRow;
         this.cursor = 0;
      }

      this.game.buildHudStrings();
      this.removeEmptyBuffs();
   }

   /**
    * Drops the nine map image references when the menu is left; nothing in this class reloads
    * them.
    */
   private void clearMapImages() {
      this.game.sprites.mapKim = null;
      this.game.sprites.mapMoc = null;
      this.game.sprites.mapThuy = null;
      this.game.sprites.mapHoa = null;
      this.game.sprites.mapTho = null;
      this.game.sprites.textMap = null;
      this.game.sprites.diadiemMap = null;
      this.game.sprites.mayMap = null;
      this.game.sprites.bgMap = null;
   }

   /**
    * Ignores its argument and always selects bag cell 19.
    */
   public final void selectLastSlot(int slot) {
      this.cursor = 19;
   }

   /**
    * Tests for exactly -1, the marker clearBag and the removal paths write.
    */
   private boolean isBagFull() {
      for (int i = 0; i < this.bagSlots.length; ++i) {
         if (this.bagSlots[i] == -1) {
            return false;
         }
      }

      return true;
   }

   /**
    * Ignores its argument and enters the shop state without resetting the cursor, confirmPending
    * or message.
    */
   public final void openShop(int index) {
      this.menuState = 4;
   }

   /**
    * A 3x7 grid showing ids secondPage * 21 onward, each icon a 22-pixel row of the item sheet at
    * id * 22. On page 1 only positions 0 to 2 (ids 21 to 23) get an icon.
    */
   private void paintShop() {
      this.canvasGraphics.drawImage(this.game.sprites.panelImage(), this.offsetX, this.offsetY, 0);
      this.canvasGraphics.drawImage(this.game.sprites.listBgImage(), this.offsetX + 8, this.offsetY + 137, 0);
      this.canvasGraphics.drawImage(this.game.sprites.listBgImage(), this.offsetX + 8, this.offsetY + 40, 0);
      this.canvasGraphics.drawImage(this.game.sprites.slotFrame(), this.offsetX + 11, this.offsetY + 205, 0);
      this.canvasGraphics.drawRegion(this.game.sprites.coinIcon(), 32, 0, 16, 16, 0, this.offsetX + 14, this.offsetY + 208, 0);
      this.buffer = BitmapFont.encodeText("Cửa hàng");
      BitmapFont.drawText(this.canvasGraphics, this.offsetX + 30, this.offsetY + 4, this.buffer, 0, -1, 0, 8);
      for (int row = 0; row < 3; ++row) {
         for (int col = 0; col < 7; ++col) {
            this.canvasGraphics.drawImage(this.game.sprites.slotFrame(), this.offsetX + 15 + col * 23, this.offsetY + 141 + row * 23, 0);
            if (this.secondPage * 21 + (col + row * 7) < this.itemDescriptions.length) {
               this.canvasGraphics.drawRegion(this.game.sprites.getItemGame(), 0, (this.secondPage * 21 + col + row * 7) * 22, 22, 22, 0, this.offsetX + 15 + col * 23, this.offsetY + 141 + row * 23, 0);
            }
         }
      }

      // Cursor 21 to 27 reuses the top row to match the second page; cursor 22 puts the highlight
      // at column 1, y 141.
      if (this.cursor < 7) {
         this.highlightY = 141;
         this.highlightCol = this.cursor;
      } else if (this.cursor < 14) {
         this.highlightY = 164;
         this.highlightCol = this.cursor - 7;
      } else if (this.cursor < 21) {
         this.highlightY = 187;
         this.highlightCol = this.cursor - 14;
      } else if (this.cursor < 28) {
         this.highlightY = 141;
         this.highlightCol = this.cursor - 21;
      }

      this.canvasGraphics.drawImage(this.game.sprites.getKhungSelect(), this.offsetX + 15 + this.highlightCol * 23, this.offsetY + this.highlightY, 0);
      // The clip covers panel y 42 to 111. Text starts at y 120 - textScroll, so the reset value
      // 40 puts it at y 80, and it rises one pixel per frame until it wraps.
      this.canvasGraphics.setClip(this.offsetX + 8, this.offsetY + 42, 175, 70);

		this.tempText = this.itemDescriptions[this.cursor];
	    this.buffer = BitmapFont.encodeText(tempText);
	    BitmapFont.drawTextWrapped(this.canvasGraphics, this.offsetX + 12, this.offsetY + 120 - this.textScroll, this.buffer, 0, -1, 0, tempText.length(), 164);
		this.textScroll++;
	    if (textScroll > 150)
	    	textScroll = 0;
	    // Restores the full-screen clip so later drawing is not cut off.
	    this.canvasGraphics.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
      
      // The soft-key labels follow confirmPending: confirm and cancel while armed, otherwise buy.
      if (this.confirmPending) {
         this.tempText = "Xác Nhận";
         this.buffer = BitmapFont.encodeText(tempText);
         BitmapFont.drawTextCentered(this.canvasGraphics, this.game.screenWidth / 2, this.game.screenHeight - 20, this.buffer, -16777216, -1, 0, this.tempText.length());
         this.tempText = "Hủy";
         this.buffer = BitmapFont.encodeText(tempText);
         BitmapFont.drawTextCentered(this.canvasGraphics, this.game.screenWidth - 20, this.game.screenHeight - 20, this.buffer, -16777216, -1, 0, this.tempText.length());
      } else {
         this.tempText = "Mua";
         this.buffer = BitmapFont.encodeText(tempText);
         BitmapFont.drawTextCentered(this.canvasGraphics, this.game.screenWidth / 2, this.game.screenHeight - 20, this.buffer, -16777216, -1, 0, this.tempText.length());
      }

      // Shown in red under the grid; the text is empty unless a full bag blocked a purchase.
      this.buffer = BitmapFont.encodeText(this.message);
      BitmapFont.drawTextCentered(this.canvasGraphics, this.offsetX + 97, this.offsetY + 115, this.buffer, 0, -65536, 0, this.message.length());
   }

   /**
    * Draws the equipment grid with the animated hero, the bag grid with potion counts, soft-key
    * labels for the selected slot and that item's scrolling description.
    */
   private void paintInventory(Graphics g) {
      g.drawImage(this.game.sprites.panelImage(), this.offsetX, this.offsetY, 0);
      this.buffer = BitmapFont.encodeText(this.bagTitle[0]);
      BitmapFont.drawText(g, this.offsetX + 30, this.offsetY + 4, this.buffer, 0, -1, 0, this.bagTitle[0].length());
      g.drawImage(this.game.sprites.getKhung7(), this.offsetX + 8, this.offsetY + 99, 0);
      g.drawImage(this.game.sprites.listBgImage(), this.offsetX + 8, this.offsetY + 137, 0);
      g.drawImage(this.game.sprites.slotBgImage(), this.offsetX + 10, this.offsetY + 32, 0);
      g.drawImage(this.game.sprites.slotBgImage(), this.offsetX + 44, this.offsetY + 32, 0);
      g.drawImage(this.game.sprites.slotBgImage(), this.offsetX + 78, this.offsetY + 32, 0);
      g.drawImage(this.game.sprites.slotBgImage(), this.offsetX + 10, this.offsetY + 66, 0);
      g.drawImage(this.game.sprites.slotBgImage(), this.offsetX + 44, this.offsetY + 66, 0);
      g.drawImage(this.game.sprites.slotBgImage(), this.offsetX + 78, this.offsetY + 66, 0);
      // Drawn before the hero so the hero covers it, and offset by bobOffset so the weapon bobs
      // with the animation.
      g.drawRegion(this.game.player.weaponImage, 0, 0, 19, 60, 0, this.heroSprite.getX() + 35, this.heroSprite.getY() - 10 + this.bobOffset, 0);
      this.heroSprite.paint(g);

      int i;
      int j;
      for (i = 0; i < 3; ++i) {
         for (j = 0; j < 7; ++j) {
            g.drawImage(this.game.sprites.slotFrame(), this.offsetX + 15 + j * 23, this.offsetY + 141 + i * 23, 0);
         }
      }

      g.drawImage(this.game.sprites.getKhungSelect(), this.slotX[this.cursor] + this.offsetX, this.slotY[this.cursor] + this.offsetY, 0);
      g.drawImage(this.game.sprites.slotFrame(), this.offsetX + 11, this.offsetY + 205, 0);
      g.drawRegion(this.game.sprites.coinIcon(), 32, 0, 16, 16, 0, this.offsetX + 14, this.offsetY + 208, 0);
      i = 0;

      // j takes 32 and 66 and x takes 0, 34 and 68, so i walks 0 to 5 row by row: slots 0 to 2
      // top, 3 to 5 bottom, with the weapon slot bottom right.
      for (j = 32; j < 67; j += 34) {
         for (int x = 0; x < 78; x += 34) {
            if (this.equipSlots[i] >= 0) {
               g.drawRegion(this.game.sprites.getItemGame(), 0, this.equipSlots[i] * 22, 22, 22, 0, this.offsetX + 13 + x, this.offsetY + 3 + j, 0);
            }

            ++i;
         }
      }

      i = 0;
      // Bag index i equals row * 7 + col, the same order as slotX and slotY from entry 6.
      for (j = 0; j < 3; ++j) {
         for (int col = 0; col < 7; ++col) {
            if (this.bagSlots[i] >= 0) {
               g.drawRegion(this.game.sprites.getItemGame(), 0, this.bagSlots[i] * 22, 22, 22, 0, this.offsetX + 15 + col * 23, this.offsetY + 141 + j * 23, 0);
               // Potions show their current count over the icon.
               if (this.bagSlots[i] >= 18 && this.bagSlots[i] <= 23) {
            	   if (this.bagSlots[i] == 18) {
    		    	      this.tempText = game.player.energyPotions + "";
    		    	 }else if (this.bagSlots[i] == 19) {
    		    	      this.tempText = game.player.kimPotions + "";
    		    	 } else if (this.bagSlots[i] == 20) {
    		    	      this.tempText = game.player.mocPotions + "";
    		    	 } else if (this.bagSlots[i] == 21) {
    		    	      this.tempText = game.player.thuyPotions + "";
    		    	 } else if (this.bagSlots[i] == 22) {
    		    	      this.tempText = game.player.hoaPotions + "";
    		    	 } else if (this.bagSlots[i] == 23) {
    		    	      this.tempText = game.player.thoPotions + "";
    		    	 }
            	   this.buffer = BitmapFont.encodeText(tempText);
                   BitmapFont.drawTextCentered(g, this.offsetX + 30 + col * 23, this.offsetY + 145 + j * 23, this.buffer, -16777216, -1, 0, this.tempText.length());
               }
            }

            ++i;
         }
      }

      // A bag item offers "use" only for equipment ids below 18, and "discard" for any item. An
      // empty bag slot offers sorting, and a filled equipment slot other than the weapon offers
      // unequipping.
      if (this.cursor > 5) {
         if (this.bagSlots[this.cursor - 6] >= 0) {
            if (this.bagSlots[this.cursor - 6] < 18) {
            	this.tempText = "Dùng";
                this.buffer = BitmapFont.encodeText(tempText);
                BitmapFont.drawTextCentered(g, this.game.screenWidth / 2, this.game.screenHeight - 20, this.buffer, -16777216, -1, 0, this.tempText.length());
            }         
            this.tempText = "Bỏ đồ";
            this.buffer = BitmapFont.encodeText(tempText);
            BitmapFont.drawTextCentered(g, this.game.screenWidth - 20, this.game.screenHeight - 20, this.buffer, -16777216, -1, 0, this.tempText.length());
         } else {
        	 this.tempText = "Sắp xếp";
             this.buffer = BitmapFont.encodeText(tempText);
             BitmapFont.drawTextCentered(g, this.game.screenWidth / 2, this.game.screenHeight - 20, this.buffer, -16777216, -1, 0, this.tempText.length());
         }
      } else if (this.equipSlots[this.cursor] >= 0 && this.cursor != 5) {
    	  this.tempText = "Tháo";
          this.buffer = BitmapFont.encodeText(tempText);
          BitmapFont.drawTextCentered(g, this.game.screenWidth / 2, this.game.screenHeight - 20, this.buffer, -16777216, -1, 0, this.tempText.length());
      }
      
      // The strip spans panel y 99 to 133 and text starts at y 135, so at textScroll 0 it sits
      // just below the strip and comes into view as it rises.
      g.setClip(this.offsetX + 8, this.offsetY + 99, 172, 35);
      if (this.cursor > 5) {
          if (this.bagSlots[this.cursor - 6] >= 0) {
			this.tempText = this.itemDescriptions[this.bagSlots[this.cursor - 6]];
		    this.buffer = BitmapFont.encodeText(tempText);
		    BitmapFont.drawTextWrapped(g, this.offsetX + 12, this.offsetY + 135 - this.textScroll, this.buffer, 0, -1, 0, tempText.length(), 164);
          } 
      } else {
	        if (this.equipSlots[this.cursor] >= 0) {
				this.tempText = this.itemDescriptions[this.equipSlots[this.cursor]];
			    this.buffer = BitmapFont.encodeText(tempText);
			    BitmapFont.drawTextWrapped(g, this.offsetX + 12, this.offsetY + 135 - this.textScroll, this.buffer, 0, -1, 0, tempText.length(), 164);
	        }
      }
	    this.textScroll++;
	    if (textScroll > 150)
	    	textScroll = 0;
      g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
   }

   /**
    * Sends the purchase request by SMS to Strings.getWord(5) with body text 3 + cursor +
    * text 4; cursor 7 gives text3 + "7" + text4. Nothing is sent if either text is null, and an
    * IOException is only printed.
    */
   private void saveGame() {
       try {
           // Sending changes neither the bag nor any potion count.
           if (Strings.getEntry(3) != null && Strings.getEntry(4) != null) {
               sender.send(Strings.getWord(5) + "", Strings.getEntry(3)  + cursor + Strings.getEntry(4), 0);
           }
        } catch (IOException e) {
            e.printStackTrace();
        }   
   }

	/**
	 * Package-level setter for pendingItemId; returns the id it stored.
	 */
	static int setPendingItemId(InventoryScreen screen, int itemId)  {
		screen.pendingItemId = itemId;
		return itemId;
	}
	
	/**
	 * Package-level read of the shared cursor, which in the shop is the id of the selected item.
	 */
	static int getCursor(InventoryScreen inv) {
		return inv.cursor;
	}

	/**
	 * A potion already in the bag only raises its count. Otherwise the first empty slot gets the
	 * id and a potion's count rises; a full bag changes nothing, not even the count, unlike
	 * addToBag. No HUD rebuild happens here. Pending 20 with no 20 in the bag and slot 3 the first
	 * empty gives mocPotions + 1 and slot 3 set to 20.
	 */
	static void addPendingItem(InventoryScreen inv)  {
		if (inv.pendingItemId >= 18 && inv.pendingItemId <=  23) {
		      for (int i = 0; i < inv.bagSlots.length; ++i) {
		         if (inv.bagSlots[i] == inv.pendingItemId) {
		        	if (inv.pendingItemId == 18) {
		        		inv.game.player.energyPotions++;
		        	} else if (inv.pendingItemId == 19) {
		        		inv.game.player.kimPotions++;
		            } else if (inv.pendingItemId == 20) {
		            	inv.game.player.mocPotions++;
		            } else if (inv.pendingItemId == 21) {
		                inv.game.player.thuyPotions++;
		         	} else if (inv.pendingItemId == 22) {
		         		inv.game.player.hoaPotions++;
		         	} else if (inv.pendingItemId == 23) {
		         		inv.game.player.thoPotions++;
		         	}
		            return;
		         }
		      }
		  }

		  for (int i = 0; i < inv.bagSlots.length; ++i) {
		      if (inv.bagSlots[i] < 0) {
		        	 
		        	 if (inv.pendingItemId == 18) {
		         		inv.game.player.energyPotions++;
		         	} else if (inv.pendingItemId == 19) {
		         		inv.game.player.kimPotions++;
		             } else if (inv.pendingItemId == 20) {
		             	inv.game.player.mocPotions++;
		             } else if (inv.pendingItemId == 21) {
		                 inv.game.player.thuyPotions++;
		          	} else if (inv.pendingItemId == 22) {
		          		inv.game.player.hoaPotions++;
		          	} else if (inv.pendingItemId == 23) {
		          		inv.game.player.thoPotions++;
		          	}
		         inv.bagSlots[i] = inv.pendingItemId;
		         return;
		      }
		  }
	}

}
