/*
 * Loads the game's images from classpath resources through the screen's loadImage method and keeps
 * each one in its own field, so later calls reuse the same Image object. Most images are fetched
 * lazily: a getter checks its field for null, loads from a fixed path on the first call, and
 * returns the stored reference after that. Three images are loaded in the constructor instead. A
 * private helper shifts the red, green and blue channels of a loaded image. Each tinted getter
 * stores that shifted copy in the same field its plain getter uses, so whichever of the two runs
 * first decides the image every later caller gets.
 */
package game;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    /**
     * Each field here stays null until its getter first runs. After that it holds the loaded image
     * for the life of this cache, because no code in this class sets a field back to null.
     */
    private Image khungHM, hp, mana, khungSkill, iconSkill;
    /**
     * The Map1 pieces are all read from /image/bg/ by their own getters, so drawing one piece
     * never loads the others.
     */
    private Image nenMap1, nha3Map1, troi6Map1, troi2Map1, nha4Map1, nha2Map1;
    private Image nenMap3, troi1Map3, troi3Map3, da1Map3, da2Map3, da4Map3;
    private Image nenMap4, skyMap4, thap1Map4, thap2Map4, sungMap4;
    private Image nenMap2, skyMap2, thapMap2, da1Map2, da2Map2, da3Map2, da4Map2;
    /**
     * These four are public. Reading effectSkill2Part0 or effectSkill2Part1 directly gives null
     * until getEffectSkill2Part0 or getEffectSkill2Part1 has run. flyEffect and effectSkill3 are
     * set in the constructor and have no getter in this class.
     */
    public Image effectSkill2Part0, effectSkill2Part1, flyEffect, effectSkill3;
    private Image hitBot, number, number2, buihit;
    /**
     * khung1, khung6, item, khungItem and khungItem3 are returned by getters that do not follow
     * the field names: panelImage, listBgImage, coinIcon, slotFrame and slotBgImage.
     */
    private Image khung1, khung2, khung15, khung6, khung7, item, itemGame, khungItem,
            khungItem3, khungSelect;
    /**
     * effectBossThuy and effbossThuy are separate fields. They are loaded from different resource
     * names, EffectBossThuy.ahk and effbossThuy.ahk.
     */
    private Image effectBossThuy, effbossThuy, effSkillMoc2, effSkillKim1,
            bossThuy, bossHoa, bossMoc, bossKim, bossTho, effBossTho, effBossMoc;
    private Image skyMap5, troi1Map5, troi2Map5, nha1Map5, nenMap5, da1Map5, da2Map5;
    /**
     * cho, like the public ca, cuu, trau, nhen, ran and ga below, is written by both a plain
     * getter and a tinted getter. The first of the pair to run fixes its content.
     */
    private Image effectItem, tegiac, cho, skill2Actor, nameAvatar, khungListMenu,
            slectedMenu, fontListMenu, fonttextMap;
    /**
     * Hinder images come from /image/hinder/. A PartN field maps to a file with an _N suffix; for
     * example, hinderHoa1Part2 loads hinderHoa1_2.ahk.
     */
    private Image effectGame1, effectGame2, effectGame3,
            hinderDa1, hinderDa2,
            hinderHoa1Part1, hinderHoa1Part2, hinderKim1, hinderThuy2,
            hinderMoc1, hinderHoa2, hinderHoa2Part1, hinderKim2, hinderKim2Part1,
            hinderThuy2Part1, hinderThuy2Part2, hinderMoc3, hinderMoc4;
    private Image khungMenu1, nameGame, textMenu, selectHe, khungSelect2;
    private Image menuHeader;
    private Image effCa, effGa, effTrau, effHeo, effTegiac, effDe, effCho, effRan;
    /**
     * The numbered variants 1 to 3 of each piece are separate files under /image/item/. Each is
     * loaded only when its own getter runs.
     */
    private Image ao1, ao2, ao3, giay1, giay2, giay3, baotay1, baotay2, baotay3,
            nhan1, nhan2, nhan3, mu1, mu2, mu3, kim, moc, thuy, hoa, tho;
    private Image loa;
    private Image luuAnh;
    /**
     * These are public, so callers can read them without the getter. Such a read returns null
     * until the matching getter has run. For the animal sheets, either the plain or the tinted
     * getter fills the field.
     */
    public Image skillHoa2, skillThuy2, skillTho1, skillTho2,
            skillMoc1, skillMoc2, skillKim1, skillKim2, skillThuy, skillHoa1, ca, cuu, de,
            trau, nhen, heo, ran, ga;
    public Image skill1Actor;
    /**
     * These are also public. The avatars load from /image/bot/ and the map images from
     * /image/menu/, each on its getter's first call.
     */
    public Image avatarActor, avatarGiaLang, avatarKim, avatarMoc, avatarThuy, avatarHoa, avatarTho,
            mapKim, mapMoc, mapThuy, mapHoa, mapTho;
    /**
     * Also public and filled lazily from /image/menu/, by getTextMap, getDiadiemMap, cloudImage
     * (for mayMap) and getBgMap.
     */
    public Image textMap, diadiemMap, mayMap, bgMap;
    /**
     * Every load in this class goes through this screen. If a null screen is passed, the
     * constructor's first load throws, so no cache is created.
     */
    private GameScreen screen;
    /**
     * Private, so getEffectSkill1 is the only way other classes reach this image.
     */
    private Image effectSkill1;
    /**
     * Public and loaded eagerly, so it is never null once construction has finished.
     */
    public Image dung;

    public ImageCache(GameScreen screen) {
        this.screen = screen;
        // These three images have no lazy getter in this class, so they are loaded here and read
        // through their public fields. If loadImage throws for any of them, constructing the cache
        // fails.
        dung = screen.loadImage("/image/actor/dung.ahk");
        flyEffect = screen.loadImage("/image/actor/effectSkill2Fly.ahk");
        effectSkill3 = screen.loadImage("/image/actor/EffectSkill3.ahk");
    }

    // Shifts each colour channel by the given amount, clamped to 0..255; alpha is kept.
    private static Image adjustColor(Image image, int r, int g, int b) {
        // One int per pixel. getRGB with a scan length equal to the width packs each row directly
        // after the previous one, so pixel (x, y) sits at index y * width + x.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int red;
        int green;
        int blue;
        for (int i = 0; i < pixels.length; i++) {
            // Alpha stays in its top byte instead of being shifted down, so it can be added back
            // unchanged. For an opaque pixel this int is negative. That does no harm, because the
            // later additions only touch the lower 24 bits.
            int a = pixels[i] & 0xFF000000;
            // The signed shift copies the sign bit into the high bits. The 0xff mask removes them,
            // leaving 0..255 for each channel.
            int oldRed = (pixels[i] >> 0x10) & 0xff;
            int oldGreen = (pixels[i] >> 0x8) & 0xff;
            int oldBlue = pixels[i] & 0xff;
            // The shifts can push a channel out of 0..255 in either direction. For example, old
            // blue 0x30 (48) minus 69 gives -21.
            red = oldRed + r;
            green = oldGreen + g;
            blue = oldBlue + b;
            // Each channel is clamped on its own, so one that overflows cannot carry into its
            // neighbour when the pixel is put back together. The order of the three checks does
            // not change the result.
            if (red > 255) {
                red = 255;
            } else if (red < 0) {
                red = 0;
            }
            if (blue > 255) {
                blue = 255;
            } else if (blue < 0) {
                blue = 0;
            }
            if (green > 255) {
                green = 255;
            } else if (green < 0) {
                green = 0;
            }
            // Worked example with shifts (73, 12, -69). 0xFF102030 becomes red 16+73=89, green
            // 32+12=44, and blue 48-69=-21, clamped to 0, giving 0xFF592C00. Addition acts like OR
            // here because the four bytes never overlap after clamping.
            pixels[i] = a + (red << 0x10) + (green << 0x8) + blue;
        }
        // processAlpha is true, so the kept alpha byte survives in the new image. The source image
        // passed in is not modified.
        return Image.createRGBImage(pixels, image.getWidth(), image.getHeight(), true);
    }

    /**
     * This is the lazy pattern used throughout the class. The first call loads the image and
     * stores it; later calls return the stored reference without calling the screen again.
     * skill1Actor is public, so it can also be read or replaced directly.
     */
    public final Image getSkill1Actor() {
        if (skill1Actor == null) {
            skill1Actor = screen.loadImage("/image/actor/skill1Actor.ahk");
        }
        return skill1Actor;
    }

    /**
     * Item images live under /image/item/. mu1, mu2 and mu3 each have their own field, so loading
     * one never loads another.
     */
    public final Image getMu1() {
        if (mu1 == null) {
            mu1 = screen.loadImage("/image/item/mu1.ahk");
        }
        return mu1;
    }

    /**
     * The field is named loa while the getter adds a Menu suffix. The resource is read from
     * /image/menu/.
     */
    public final Image getLoaMenu() {
        if (loa == null) {
            loa = screen.loadImage("/image/menu/loa.ahk");
        }
        return loa;
    }

    public final Image getGiay1() {
        if (giay1 == null) {
            giay1 = screen.loadImage("/image/item/giay1.ahk");
        }
        return giay1;
    }

    public final Image getGiay2() {
        if (giay2 == null) {
            giay2 = screen.loadImage("/image/item/giay2.ahk");
        }
        return giay2;
    }

    public final Image getGiay3() {
        if (giay3 == null) {
            giay3 = screen.loadImage("/image/item/giay3.ahk");
        }
        return giay3;
    }

    public final Image getMu2() {
        if (mu2 == null) {
            mu2 = screen.loadImage("/image/item/mu2.ahk");
        }
        return mu2;
    }

    public final Image getMu3() {
        if (mu3 == null) {
            mu3 = screen.loadImage("/image/item/mu3.ahk");
        }
        return mu3;
    }

    public final Image getNhan1() {
        if (nhan1 == null) {
            nhan1 = screen.loadImage("/image/item/nhan1.ahk");
        }
        return nhan1;
    }

    public final Image getNhan2() {
        if (nhan2 == null) {
            nhan2 = screen.loadImage("/image/item/nhan2.ahk");
        }
        return nhan2;
    }

    public final Image getNhan3() {
        if (nhan3 == null) {
            nhan3 = screen.loadImage("/image/item/nhan3.ahk");
        }
        return nhan3;
    }

    public final Image getBaotay1() {
        if (baotay1 == null) {
            baotay1 = screen.loadImage("/image/item/baotay1.ahk");
        }
        return baotay1;
    }

    public final Image getBaotay2() {
        if (baotay2 == null) {
            baotay2 = screen.loadImage("/image/item/baotay2.ahk");
        }
        return baotay2;
    }

    public final Image getBaotay3() {
        if (baotay3 == null) {
            baotay3 = screen.loadImage("/image/item/baotay3.ahk");
        }
        return baotay3;
    }

    public final Image getKim() {
        if (kim == null) {
            kim = screen.loadImage("/image/item/kim.ahk");
        }
        return kim;
    }

    public final Image getMoc() {
        if (moc == null) {
            moc = screen.loadImage("/image/item/moc.ahk");
        }
        return moc;
    }

    /**
     * Reads /image/item/mana.ahk into the mana field. getManaInfo reads /image/info/mana.ahk into
     * a separate field, so the two getters return different images.
     */
    public final Image getMana() {
        if (mana == null) {
            mana = screen.loadImage("/image/item/mana.ahk");
        }
        return mana;
    }

    public final Image getThuy() {
        if (thuy == null) {
            thuy = screen.loadImage("/image/item/thuy.ahk");
        }
        return thuy;
    }

    public final Image getHoa() {
        if (hoa == null) {
            hoa = screen.loadImage("/image/item/hoa.ahk");
        }
        return hoa;
    }

    public final Image getTho() {
        if (tho == null) {
            tho = screen.loadImage("/image/item/tho.ahk");
        }
        return tho;
    }

    public final Image getAo1() {
        if (ao1 == null) {
            ao1 = screen.loadImage("/image/item/ao1.ahk");
        }
        return ao1;
    }

    public final Image getAo2() {
        if (ao2 == null) {
            ao2 = screen.loadImage("/image/item/ao2.ahk");
        }
        return ao2;
    }

    public final Image getAo3() {
        if (ao3 == null) {
            ao3 = screen.loadImage("/image/item/ao3.ahk");
        }
        return ao3;
    }

    /**
     * Each hinder image, including each PartN, has its own field and its own load. Requesting one
     * never pulls in a related part.
     */
    public final Image getHinderDa1() {
        if (hinderDa1 == null) {
            hinderDa1 = screen.loadImage("/image/hinder/hinderDa1.ahk");
        }
        return hinderDa1;
    }

    public final Image getHinderDa2() {
        if (hinderDa2 == null) {
            hinderDa2 = screen.loadImage("/image/hinder/hinderDa2.ahk");
        }
        return hinderDa2;
    }

    /**
     * The first call for either part loads only that part. A caller drawing both parts calls both
     * getters.
     */
    public final Image getHinderHoa1Part1() {
        if (hinderHoa1Part1 == null) {
            hinderHoa1Part1 = screen.loadImage("/image/hinder/hinderHoa1_1.ahk");
        }
        return hinderHoa1Part1;
    }

    public final Image getHinderHoa1Part2() {
        if (hinderHoa1Part2 == null) {
            hinderHoa1Part2 = screen.loadImage("/image/hinder/hinderHoa1_2.ahk");
        }
        return hinderHoa1Part2;
    }

    public final Image getHinderKim1() {
        if (hinderKim1 == null) {
            hinderKim1 = screen.loadImage("/image/hinder/hinderKim1.ahk");
        }
        return hinderKim1;
    }

    public final Image getHinderKim2() {
        if (hinderKim2 == null) {
            hinderKim2 = screen.loadImage("/image/hinder/hinderKim2.ahk");
        }
        return hinderKim2;
    }

    public final Image getHinderKim2Part1() {
        if (hinderKim2Part1 == null) {
            hinderKim2Part1 = screen.loadImage("/image/hinder/hinderKim2_1.ahk");
        }
        return hinderKim2Part1;
    }

    public final Image getHinderThuy2Part1() {
        if (hinderThuy2Part1 == null) {
            hinderThuy2Part1 = screen.loadImage("/image/hinder/hinderThuy2_1.ahk");
        }
        return hinderThuy2Part1;
    }

    public final Image getHinderMoc3() {
        if (hinderMoc3 == null) {
            hinderMoc3 = screen.loadImage("/image/hinder/hinderMoc3.ahk");
        }
        return hinderMoc3;
    }

    public final Image getHinderMoc4() {
        if (hinderMoc4 == null) {
            hinderMoc4 = screen.loadImage("/image/hinder/hinderMoc4.ahk");
        }
        return hinderMoc4;
    }

    public final Image getHinderThuy2Part2() {
        if (hinderThuy2Part2 == null) {
            hinderThuy2Part2 = screen.loadImage("/image/hinder/hinderThuy2_2.ahk");
        }
        return hinderThuy2Part2;
    }

    public final Image getHinderMoc1() {
        if (hinderMoc1 == null) {
            hinderMoc1 = screen.loadImage("/image/hinder/hinderMoc1.ahk");
        }
        return hinderMoc1;
    }

    public final Image getHinderThuy2() {
        if (hinderThuy2 == null) {
            hinderThuy2 = screen.loadImage("/image/hinder/hinderThuy2.ahk");
        }
        return hinderThuy2;
    }

    public final Image getHinderHoa2() {
        if (hinderHoa2 == null) {
            hinderHoa2 = screen.loadImage("/image/hinder/hinderHoa2.ahk");
        }
        return hinderHoa2;
    }

    public final Image getHinderHoa2Part1() {
        if (hinderHoa2Part1 == null) {
            hinderHoa2Part1 = screen.loadImage("/image/hinder/hinderHoa2_1.ahk");
        }
        return hinderHoa2Part1;
    }

    public final Image getKhungSkill() {
        if (khungSkill == null) {
            khungSkill = screen.loadImage("/image/info/khungSkill.ahk");
        }
        return khungSkill;
    }

    public final Image getTextMenu() {
        if (textMenu == null) {
            textMenu = screen.loadImage("/image/menu/textMenu.ahk");
        }
        return textMenu;
    }

    public final Image getSelectHe() {
        if (selectHe == null) {
            selectHe = screen.loadImage("/image/menu/selectHe.ahk");
        }
        return selectHe;
    }

    public final Image getKhungMenu1() {
        if (khungMenu1 == null) {
            khungMenu1 = screen.loadImage("/image/menu/khungMenu1.ahk");
        }
        return khungMenu1;
    }

    /**
     * Loaded from /image/bot/ rather than /image/menu/, unlike the surrounding menu images.
     */
    public final Image getNameGame() {
        if (nameGame == null) {
            nameGame = screen.loadImage("/image/bot/nameGame.ahk");
        }
        return nameGame;
    }

    public final Image getMenuHeaderImage() {
        if (menuHeader == null) {
            menuHeader = screen.loadImage("/image/menu/menuHeader.ahk");
        }
        return menuHeader;
    }

    /**
     * The eff animal images are separate files from the sheets returned by getCa and similar
     * getters. No tint is ever applied to them.
     */
    public final Image getEffCa() {
        if (effCa == null) {
            effCa = screen.loadImage("/image/bot/effCa.ahk");
        }
        return effCa;
    }

    public final Image getEffGa() {
        if (effGa == null) {
            effGa = screen.loadImage("/image/bot/effGa.ahk");
        }
        return effGa;
    }

    public final Image getEffTrau() {
        if (effTrau == null) {
            effTrau = screen.loadImage("/image/bot/effTrau.ahk");
        }
        return effTrau;
    }

    public final Image getEffHeo() {
        if (effHeo == null) {
            effHeo = screen.loadImage("/image/bot/effHeo.ahk");
        }
        return effHeo;
    }

    public final Image getEffTegiac() {
        if (effTegiac == null) {
            effTegiac = screen.loadImage("/image/bot/effTegiac.ahk");
        }
        return effTegiac;
    }

    public final Image getEffDe() {
        if (effDe == null) {
            effDe = screen.loadImage("/image/bot/effDe.ahk");
        }
        return effDe;
    }

    public final Image getEffCho() {
        if (effCho == null) {
            effCho = screen.loadImage("/image/bot/effCho.ahk");
        }
        return effCho;
    }

    public final Image getEffRan() {
        if (effRan == null) {
            effRan = screen.loadImage("/image/bot/effRan.ahk");
        }
        return effRan;
    }

    public final Image getIconSkill() {
        if (iconSkill == null) {
            iconSkill = screen.loadImage("/image/menu/iconSkill.ahk");
        }
        return iconSkill;
    }

    public final Image getItemGame() {
        if (itemGame == null) {
            itemGame = screen.loadImage("/image/menu/itemGame.ahk");
        }
        return itemGame;
    }

    /**
     * The resource name starts with a capital L. Classpath lookups match names exactly, so the
     * file must keep that casing even though the field is lower case.
     */
    public final Image getLuuAnh() {
        if (luuAnh == null) {
            luuAnh = screen.loadImage("/image/actor/LuuAnh.ahk");
        }
        return luuAnh;
    }

    public final Image getSkill2Actor() {
        if (skill2Actor == null) {
            skill2Actor = screen.loadImage("/image/actor/Skill2.ahk");
        }
        return skill2Actor;
    }

    /**
     * The Part0 and Part1 getters map to the EffectSkill2.0 and EffectSkill2.1 file names and are
     * cached separately.
     */
    public final Image getEffectSkill2Part1() {
        if (effectSkill2Part1 == null) {
            effectSkill2Part1 = screen.loadImage("/image/actor/EffectSkill2.1.ahk");
        }
        return effectSkill2Part1;
    }

    public final Image getAvatarMoc() {
        if (avatarMoc == null) {
            avatarMoc = screen.loadImage("/image/bot/avatarMoc.ahk");
        }
        return avatarMoc;
    }

    public final Image getAvatarTho() {
        if (avatarTho == null) {
            avatarTho = screen.loadImage("/image/bot/avatarTho.ahk");
        }
        return avatarTho;
    }

    public final Image getNameAvatar() {
        if (nameAvatar == null) {
            nameAvatar = screen.loadImage("/image/bot/nameAvatar.ahk");
        }
        return nameAvatar;
    }

    public final Image getAvatarHoa() {
        if (avatarHoa == null) {
            avatarHoa = screen.loadImage("/image/bot/avatarHoa.ahk");
        }
        return avatarHoa;
    }

    public final Image getAvatarThuy() {
        if (avatarThuy == null) {
            avatarThuy = screen.loadImage("/image/bot/avatarThuy.ahk");
        }
        return avatarThuy;
    }

    public final Image getAvatarKim() {
        if (avatarKim == null) {
            avatarKim = screen.loadImage("/image/bot/avatarKim.ahk");
        }
        return avatarKim;
    }

    public final Image getAvatarActor() {
        if (avatarActor == null) {
            avatarActor = screen.loadImage("/image/bot/avatarActor.ahk");
        }
        return avatarActor;
    }

    public final Image getAvatarGiaLang() {
        if (avatarGiaLang == null) {
            avatarGiaLang = screen.loadImage("/image/bot/avatarGiaLang.ahk");
        }
        return avatarGiaLang;
    }

    public final Image getEffectSkill1() {
        if (effectSkill1 == null) {
            effectSkill1 = screen.loadImage("/image/actor/effectSkill1.ahk");
        }
        return effectSkill1;
    }

    /**
     * This field is public, so code that reads it before this getter has run sees null.
     */
    public final Image getEffectSkill2Part0() {
        if (effectSkill2Part0 == null) {
            effectSkill2Part0 = screen.loadImage("/image/actor/EffectSkill2.0.ahk");
        }
        return effectSkill2Part0;
    }

    public final Image getKhungListMenu() {
        if (khungListMenu == null) {
            khungListMenu = screen.loadImage("/image/menu/khungListMenu.ahk");
        }
        return khungListMenu;
    }

    public final Image getSlectedMenu() {
        if (slectedMenu == null) {
            slectedMenu = screen.loadImage("/image/menu/slectedMenu.ahk");
        }
        return slectedMenu;
    }

    public final Image getFontListMenu() {
        if (fontListMenu == null) {
            fontListMenu = screen.loadImage("/image/menu/fontListMenu.ahk");
        }
        return fontListMenu;
    }

    public final Image getFonttextMap() {
        if (fonttextMap == null) {
            fonttextMap = screen.loadImage("/image/menu/fonttextMap.ahk");
        }
        return fonttextMap;
    }

    public final Image getKhungSelect() {
        if (khungSelect == null) {
            khungSelect = screen.loadImage("/image/menu/khungSelect.ahk");
        }
        return khungSelect;
    }

    public final Image getKhungSelect2() {
        if (khungSelect2 == null) {
            khungSelect2 = screen.loadImage("/image/menu/khungSelect2.ahk");
        }
        return khungSelect2;
    }

    /**
     * Returns the khung1 image; callers find it under this name, not under a getKhung1 getter.
     */
    public final Image panelImage() {
        if (khung1 == null) {
            khung1 = screen.loadImage("/image/menu/khung1.ahk");
        }
        return khung1;
    }

    public final Image getKhung2() {
        if (khung2 == null) {
            khung2 = screen.loadImage("/image/menu/khung2.ahk");
        }
        return khung2;
    }

    public final Image getKhung15() {
        if (khung15 == null) {
            khung15 = screen.loadImage("/image/menu/khung15.ahk");
        }
        return khung15;
    }

    /**
     * Fills and returns the khung6 field.
     */
    public final Image listBgImage() {
        if (khung6 == null) {
            khung6 = screen.loadImage("/image/menu/khung6.ahk");
        }
        return khung6;
    }

    public final Image getKhung7() {
        if (khung7 == null) {
            khung7 = screen.loadImage("/image/menu/khung7.ahk");
        }
        return khung7;
    }

    /**
     * Fills and returns the item field from /image/menu/item.ahk.
     */
    public final Image coinIcon() {
        if (item == null) {
            item = screen.loadImage("/image/menu/item.ahk");
        }
        return item;
    }

    /**
     * Fills and returns the khungItem field.
     */
    public final Image slotFrame() {
        if (khungItem == null) {
            khungItem = screen.loadImage("/image/menu/khungItem.ahk");
        }
        return khungItem;
    }

    /**
     * Fills the khungItem3 field from the resource khungiItem3.ahk.
     */
    public final Image slotBgImage() {
        if (khungItem3 == null) {
            khungItem3 = screen.loadImage("/image/menu/khungiItem3.ahk");
        }
        return khungItem3;
    }

    public final Image getNenMap4() {
        if (nenMap4 == null) {
            nenMap4 = screen.loadImage("/image/bg/nenMap4.ahk");
        }
        return nenMap4;
    }

    public final Image getMapThuy() {
        if (mapThuy == null) {
            mapThuy = screen.loadImage("/image/menu/mapThuy.ahk");
        }
        return mapThuy;
    }

    public final Image getMapKim() {
        if (mapKim == null) {
            mapKim = screen.loadImage("/image/menu/mapKim.ahk");
        }
        return mapKim;
    }

    public final Image getTextMap() {
        if (textMap == null) {
            textMap = screen.loadImage("/image/menu/textMap.ahk");
        }
        return textMap;
    }

    /**
     * Fills and returns the public mayMap field.
     */
    public final Image cloudImage() {
        if (mayMap == null) {
            mayMap = screen.loadImage("/image/menu/mayMap.ahk");
        }
        return mayMap;
    }

    public final Image getDiadiemMap() {
        if (diadiemMap == null) {
            diadiemMap = screen.loadImage("/image/menu/diadiemMap.ahk");
        }
        return diadiemMap;
    }

    public final Image getBgMap() {
        if (bgMap == null) {
            bgMap = screen.loadImage("/image/menu/bgMap.ahk");
        }
        return bgMap;
    }

    public final Image getMapHoa() {
        if (mapHoa == null) {
            mapHoa = screen.loadImage("/image/menu/mapHoa.ahk");
        }
        return mapHoa;
    }

    public final Image getMapMoc() {
        if (mapMoc == null) {
            mapMoc = screen.loadImage("/image/menu/mapMoc.ahk");
        }
        return mapMoc;
    }

    public final Image getMapTho() {
        if (mapTho == null) {
            mapTho = screen.loadImage("/image/menu/mapTho.ahk");
        }
        return mapTho;
    }

    /**
     * The effectGame images are overlays read from /image/bg/, each loaded on its own first
     * request.
     */
    public final Image getEffectGame1() {
        if (effectGame1 == null) {
            effectGame1 = screen.loadImage("/image/bg/effectGame1.ahk");
        }
        return effectGame1;
    }

    public final Image getEffectGame3() {
        if (effectGame3 == null) {
            effectGame3 = screen.loadImage("/image/bg/effectGame3.ahk");
        }
        return effectGame3;
    }

    public final Image getEffectGame2() {
        if (effectGame2 == null) {
            effectGame2 = screen.loadImage("/image/bg/effectGame2.ahk");
        }
        return effectGame2;
    }

    public final Image getSkyMap4() {
        if (skyMap4 == null) {
            skyMap4 = screen.loadImage("/image/bg/skyMap4.ahk");
        }
        return skyMap4;
    }

    public final Image getThap1Map4() {
        if (thap1Map4 == null) {
            thap1Map4 = screen.loadImage("/image/bg/thap1Map4.ahk");
        }
        return thap1Map4;
    }

    public final Image getSungMap4() {
        if (sungMap4 == null) {
            sungMap4 = screen.loadImage("/image/bg/sungMap4.ahk");
        }
        return sungMap4;
    }

    public final Image getThap2Map4() {
        if (thap2Map4 == null) {
            thap2Map4 = screen.loadImage("/image/bg/thap2Map4.ahk");
        }
        return thap2Map4;
    }

    public final Image getDa1Map3() {
        if (da1Map3 == null) {
            da1Map3 = screen.loadImage("/image/bg/da1Map3.ahk");
        }
        return da1Map3;
    }

    public final Image getDa2Map3() {
        if (da2Map3 == null) {
            da2Map3 = screen.loadImage("/image/bg/da2Map3.ahk");
        }
        return da2Map3;
    }

    public final Image getDa4Map3() {
        if (da4Map3 == null) {
            da4Map3 = screen.loadImage("/image/bg/da4Map3.ahk");
        }
        return da4Map3;
    }

    public final Image getNenMap3() {
        if (nenMap3 == null) {
            nenMap3 = screen.loadImage("/image/bg/nenMap3.ahk");
        }
        return nenMap3;
    }

    public final Image getTroi1Map3() {
        if (troi1Map3 == null) {
            troi1Map3 = screen.loadImage("/image/bg/troi1Map3.ahk");
        }
        return troi1Map3;
    }

    public final Image getTroi3Map3() {
        if (troi3Map3 == null) {
            troi3Map3 = screen.loadImage("/image/bg/troi3Map3.ahk");
        }
        return troi3Map3;
    }

    public final Image getNenMap2() {
        if (nenMap2 == null) {
            nenMap2 = screen.loadImage("/image/bg/nenMap2.ahk");
        }
        return nenMap2;
    }

    public final Image getDa1Map2() {
        if (da1Map2 == null) {
            da1Map2 = screen.loadImage("/image/bg/da1Map2.ahk");
        }
        return da1Map2;
    }

    public final Image getDa2Map2() {
        if (da2Map2 == null) {
            da2Map2 = screen.loadImage("/image/bg/da2Map2.ahk");
        }
        return da2Map2;
    }

    public final Image getDa3Map2() {
        if (da3Map2 == null) {
            da3Map2 = screen.loadImage("/image/bg/da3Map2.ahk");
        }
        return da3Map2;
    }

    public final Image getDa4Map2() {
        if (da4Map2 == null) {
            da4Map2 = screen.loadImage("/image/bg/da4Map2.ahk");
        }
        return da4Map2;
    }

    public final Image getThapMap2() {
        if (thapMap2 == null) {
            thapMap2 = screen.loadImage("/image/bg/thapMap2.ahk");
        }
        return thapMap2;
    }

    public final Image getSkyMap2() {
        if (skyMap2 == null) {
            skyMap2 = screen.loadImage("/image/bg/skyMap2.ahk");
        }
        return skyMap2;
    }

    public final Image getHitBot() {
        if (hitBot == null) {
            hitBot = screen.loadImage("/image/bot/hitBot.ahk");
        }
        return hitBot;
    }

    public final Image getBossThuy() {
        if (bossThuy == null) {
            bossThuy = screen.loadImage("/image/bot/bossThuy.ahk");
        }
        return bossThuy;
    }

    public final Image getEffBossTho() {
        if (effBossTho == null) {
            effBossTho = screen.loadImage("/image/bot/effBossTho.ahk");
        }
        return effBossTho;
    }

    public final Image getBossMoc() {
        if (bossMoc == null) {
            bossMoc = screen.loadImage("/image/bot/bossMoc.ahk");
        }
        return bossMoc;
    }

    public final Image getBossKim() {
        if (bossKim == null) {
            bossKim = screen.loadImage("/image/bot/bossKim.ahk");
        }
        return bossKim;
    }

    public final Image getBossHoa() {
        if (bossHoa == null) {
            bossHoa = screen.loadImage("/image/bot/bossHoa.ahk");
        }
        return bossHoa;
    }

    public final Image getBossTho() {
        if (bossTho == null) {
            bossTho = screen.loadImage("/image/bot/bossTho.ahk");
        }
        return bossTho;
    }

    /**
     * Differs from getEffbossThuy in the field and in the resource name's casing. The two fields
     * stay independent and load different files.
     */
    public final Image getEffectBossThuy() {
        if (effectBossThuy == null) {
            effectBossThuy = screen.loadImage("/image/bot/EffectBossThuy.ahk");
        }
        return effectBossThuy;
    }

    public final Image getEffbossThuy() {
        if (effbossThuy == null) {
            effbossThuy = screen.loadImage("/image/bot/effbossThuy.ahk");
        }
        return effbossThuy;
    }

    public final Image getSkillThuy() {
        if (skillThuy == null) {
            skillThuy = screen.loadImage("/image/bot/skillThuy.ahk");
        }
        return skillThuy;
    }

    public final Image getSkillThuy2() {
        if (skillThuy2 == null) {
            skillThuy2 = screen.loadImage("/image/bot/skillThuy2.ahk");
        }
        return skillThuy2;
    }

    public final Image getSkillTho1() {
        if (skillTho1 == null) {
            skillTho1 = screen.loadImage("/image/bot/skillTho1.ahk");
        }
        return skillTho1;
    }

    public final Image getSkillTho2() {
        if (skillTho2 == null) {
            skillTho2 = screen.loadImage("/image/bot/skillTho2.ahk");
        }
        return skillTho2;
    }

    public final Image getSkillMoc1() {
        if (skillMoc1 == null) {
            skillMoc1 = screen.loadImage("/image/bot/skillMoc1.ahk");
        }
        return skillMoc1;
    }

    public final Image getSkillMoc2() {
        if (skillMoc2 == null) {
            skillMoc2 = screen.loadImage("/image/bot/skillMoc2.ahk");
        }
        return skillMoc2;
    }

    public final Image getEffSkillMoc2() {
        if (effSkillMoc2 == null) {
            effSkillMoc2 = screen.loadImage("/image/bot/effSkillMoc2.ahk");
        }
        return effSkillMoc2;
    }

    public final Image getEffSkillKim1() {
        if (effSkillKim1 == null) {
            effSkillKim1 = screen.loadImage("/image/bot/effSkillKim1.ahk");
        }
        return effSkillKim1;
    }

    public final Image getSkillHoa1() {
        if (skillHoa1 == null) {
            skillHoa1 = screen.loadImage("/image/bot/skillHoa1.ahk");
        }
        return skillHoa1;
    }

    public final Image getSkillKim1() {
        if (skillKim1 == null) {
            skillKim1 = screen.loadImage("/image/bot/skillKim1.ahk");
        }
        return skillKim1;
    }

    public final Image getSkyMap5() {
        if (skyMap5 == null) {
            skyMap5 = screen.loadImage("/image/bg/skyMap5.ahk");
        }
        return skyMap5;
    }

    public final Image getNha1Map5() {
        if (nha1Map5 == null) {
            nha1Map5 = screen.loadImage("/image/bg/nha1Map5.ahk");
        }
        return nha1Map5;
    }

    public final Image getNenMap5() {
        if (nenMap5 == null) {
            nenMap5 = screen.loadImage("/image/bg/nenMap5.ahk");
        }
        return nenMap5;
    }

    public final Image getTroi1Map5() {
        if (troi1Map5 == null) {
            troi1Map5 = screen.loadImage("/image/bg/troi1Map5.ahk");
        }
        return troi1Map5;
    }

    public final Image getDa1Map5() {
        if (da1Map5 == null) {
            da1Map5 = screen.loadImage("/image/bg/da1Map5.ahk");
        }
        return da1Map5;
    }

    public final Image getDa2Map5() {
        if (da2Map5 == null) {
            da2Map5 = screen.loadImage("/image/bg/da2Map5.ahk");
        }
        return da2Map5;
    }

    public final Image getTroi2Map5() {
        if (troi2Map5 == null) {
            troi2Map5 = screen.loadImage("/image/bg/troi2Map5.ahk");
        }
        return troi2Map5;
    }

    public final Image getSkillKim2() {
        if (skillKim2 == null) {
            skillKim2 = screen.loadImage("/image/bot/skillKim2.ahk");
        }
        return skillKim2;
    }

    public final Image getSkillHoa2() {
        if (skillHoa2 == null) {
            skillHoa2 = screen.loadImage("/image/bot/skillHoa2.ahk");
        }
        return skillHoa2;
    }

    public final Image getEffBossMoc() {
        if (effBossMoc == null) {
            effBossMoc = screen.loadImage("/image/bot/effBossMoc.ahk");
        }
        return effBossMoc;
    }

    /**
     * number and number2 are separate images. Calling one getter does not load the other.
     */
    public final Image getNumber2() {
        if (number2 == null) {
            number2 = screen.loadImage("/image/bot/number2.ahk");
        }
        return number2;
    }

    public final Image getNumber() {
        if (number == null) {
            number = screen.loadImage("/image/bot/number.ahk");
        }
        return number;
    }

    /**
     * Returns whatever nhen already holds. That may be the tinted sheet if getTintedNhen ran
     * first. The untinted file is loaded only while the field is still null.
     */
    public final Image getNhen() {
        if (nhen == null) {
            nhen = screen.loadImage("/image/bot/nhen.ahk");
        }
        return nhen;
    }

    /**
     * The tint applied comes from the constants 73, 12 and -69 in the call, which adjustColor adds
     * to red, green and blue. If getNhen ran first, the field already holds the untinted sheet,
     * and it is returned without tinting.
     */
    public final Image getTintedNhen(int r, int b, int g) {
        if (nhen == null) {
            nhen = adjustColor(screen.loadImage("/image/bot/nhen.ahk"), 73, 12, -69);
        }
        return nhen;
    }

    /**
     * Shifts red by 32, green by -23 and blue by -206. Any blue of 206 or less ends at 0; for
     * example, a blue of 200 gives -6, which is clamped to 0.
     */
    public final Image getTintedTrau(int r, int b, int g) {
        if (trau == null) {
            trau = adjustColor(screen.loadImage("/image/bot/trau.ahk"), 32, -23, -206);
        }
        return trau;
    }

    /**
     * If getTintedTrau filled the field first, this returns the tinted sheet rather than the file
     * as stored.
     */
    public final Image getTrau() {
        if (trau == null) {
            trau = screen.loadImage("/image/bot/trau.ahk");
        }
        return trau;
    }

    /**
     * Shares the ga field with getTintedGa. The first of the two to run decides which version is
     * cached.
     */
    public final Image getGa() {
        if (ga == null) {
            ga = screen.loadImage("/image/bot/ga.ahk");
        }
        return ga;
    }

    /**
     * Shifts red by 54, green by -10 and blue by -101. A green of 5 becomes -5 and is clamped to
     * 0; a red of 220 becomes 274 and is clamped to 255.
     */
    public final Image getTintedGa(int r, int b, int g) {
        if (ga == null) {
            ga = adjustColor(screen.loadImage("/image/bot/ga.ahk"), 54, -10, -101);
        }
        return ga;
    }

    /**
     * Shifts red by -51, green by 27 and blue by -69. A red of 40 becomes -11, which is clamped to
     * 0.
     */
    public final Image getTintedCa(int r, int b, int g) {
        if (ca == null) {
            ca = adjustColor(screen.loadImage("/image/bot/ca.ahk"), -51, 27, -69);
        }
        return ca;
    }

    /**
     * Shares the ca field with getTintedCa, so a tinted sheet cached earlier is returned
     * unchanged.
     */
    public final Image getCa() {
        if (ca == null) {
            ca = screen.loadImage("/image/bot/ca.ahk");
        }
        return ca;
    }

    /**
     * heo has no tinted getter in this class, so this returns the file as loaded unless the public
     * field was replaced.
     */
    public final Image getHeo() {
        if (heo == null) {
            heo = screen.loadImage("/image/bot/heo.ahk");
        }
        return heo;
    }

    /**
     * Shifts red by 4, green by 59 and blue by -105. A green of 220 becomes 279, which is clamped
     * to 255.
     */
    public final Image getTintedCho(int r, int b, int g) {
        if (cho == null) {
            cho = adjustColor(screen.loadImage("/image/bot/cho.ahk"), 4, 59, -105);
        }
        return cho;
    }

    /**
     * Shares the cho field with getTintedCho; the first call of either fixes the cached version.
     */
    public final Image getCho() {
        if (cho == null) {
            cho = screen.loadImage("/image/bot/cho.ahk");
        }
        return cho;
    }

    /**
     * A blue shift of -256 is larger than the whole channel range, so every pixel's blue becomes
     * 0. Even 255 minus 256 gives -1, which is clamped to 0.
     */
    public final Image getTintedCuu(int r, int b, int g) {
        if (cuu == null) {
            cuu = adjustColor(screen.loadImage("/image/bot/cuu.ahk"), -64, 4, -256);
        }
        return cuu;
    }

    /**
     * Shares the cuu field with getTintedCuu, so after a tinted load this returns the sheet with
     * blue removed.
     */
    public final Image getCuu() {
        if (cuu == null) {
            cuu = screen.loadImage("/image/bot/cuu.ahk");
        }
        return cuu;
    }

    /**
     * de has no tinted getter in this class. The image comes straight from the file unless the
     * public field was replaced.
     */
    public final Image getDe() {
        if (de == null) {
            de = screen.loadImage("/image/bot/de.ahk");
        }
        return de;
    }

    /**
     * tegiac is private and has no tinted getter, so this getter is its only source.
     */
    public final Image getTegiac() {
        if (tegiac == null) {
            tegiac = screen.loadImage("/image/bot/tegiac.ahk");
        }
        return tegiac;
    }

    /**
     * Shifts red by -51, green by 9 and blue by -142. A blue of 150 becomes 8, and a blue of 100
     * becomes -42, which is clamped to 0.
     */
    public final Image getTintedRan(int r, int b, int g) {
        if (ran == null) {
            ran = adjustColor(screen.loadImage("/image/bot/ran.ahk"), -51, 9, -142);
        }
        return ran;
    }

    /**
     * Shares the ran field with getTintedRan; whichever runs first decides the cached sheet.
     */
    public final Image getRan() {
        if (ran == null) {
            ran = screen.loadImage("/image/bot/ran.ahk");
        }
        return ran;
    }

    public final Image getBuihit() {
        if (buihit == null) {
            buihit = screen.loadImage("/image/bot/buihit.ahk");
        }
        return buihit;
    }

    /**
     * The info images, including khungHM, hp and manaInfo, are read from /image/info/.
     */
    public final Image getKhungHM() {
        if (khungHM == null) {
            khungHM = screen.loadImage("/image/info/khungHM.ahk");
        }
        return khungHM;
    }

    public final Image getNha4Map1() {
        if (nha4Map1 == null) {
            nha4Map1 = screen.loadImage("/image/bg/nha4Map1.ahk");
        }
        return nha4Map1;
    }

    public final Image getNha2Map1() {
        if (nha2Map1 == null) {
            nha2Map1 = screen.loadImage("/image/bg/nha2Map1.ahk");
        }
        return nha2Map1;
    }

    public final Image getHp() {
        if (hp == null) {
            hp = screen.loadImage("/image/info/hp.ahk");
        }
        return hp;
    }

    /**
     * Reads the info version of the mana image, which is independent of the item version returned
     * by getMana.
     */
    public final Image getManaInfo() {
        if (manaInfo == null) {
            manaInfo = screen.loadImage("/image/info/mana.ahk");
        }
        return manaInfo;
    }
    /**
     * Declared after the getter that uses it. In Java the position of a field among the members
     * has no effect on access from methods.
     */
    private Image manaInfo;

    public final Image getEffectItem() {
        if (effectItem == null) {
            effectItem = screen.loadImage("/image/bot/effectItem.ahk");
        }
        return effectItem;
    }

    /**
     * Loads the resource nen_Map1.ahk, whose name contains an underscore that the field name
     * lacks.
     */
    public final Image getNenMap1() {
        if (nenMap1 == null) {
            nenMap1 = screen.loadImage("/image/bg/nen_Map1.ahk");
        }
        return nenMap1;
    }

    public final Image getTroi6Map1() {
        if (troi6Map1 == null) {
            troi6Map1 = screen.loadImage("/image/bg/troi6Map1.ahk");
        }
        return troi6Map1;
    }

    /**
     * Loads the resource nha3Ma1.ahk into the nha3Map1 field.
     */
    public final Image getNha3Map1() {
        if (nha3Map1 == null) {
            nha3Map1 = screen.loadImage("/image/bg/nha3Ma1.ahk");
        }
        return nha3Map1;
    }

    /**
     * This is the last Map1 piece. Like the others, it is loaded only on its first request and
     * then reused.
     */
    public final Image getTroi2Map1() {
        if (troi2Map1 == null) {
            troi2Map1 = screen.loadImage("/image/bg/troi2Map1.ahk");
        }
        return troi2Map1;
    }
}
