/*
 * Picks the handset's soft-key, clear-key and extra-key codes once, when the class loads, and
 * turns raw key codes into the game's own codes. Field initializers create the canvas used to ask
 * for key names and detect the maker before the constructor body runs, so each find method can
 * branch on the platform string. Each find method returns a fixed code for that maker or tests key
 * names for words such as SOFT, LEFT or CLEAR. mapKeyCode compares incoming codes against these
 * stored codes.
 */
package game;

import javax.microedition.lcdui.Canvas;

public final class KeyMapper {
   private static final KeyMapper instance = new KeyMapper();
   /**
    * This class only uses it to ask the platform for key names and game actions.
    */
   private final Canvas keyCanvas = new BlankCanvas(this);
   /**
    * Set by a field initializer, which runs before the constructor body, so the find methods
    * called there already see the detected maker.
    */
   private final String platform = detectPlatform();
   private int leftSoftKey;
   private int rightSoftKey;
   /**
    * Zero in middleSoftKey, clearKey or extraKey means no such key. mapKeyCode checks the stored
    * codes in the order left, right, clear, extra, middle, so the first field equal to a code
    * wins.
    */
   private int middleSoftKey;
   private int clearKey;
   private int extraKey;

   private KeyMapper() {
      System.out.println("FlatForm Name:" + this.platform);
      this.leftSoftKey = this.findLeftSoftKey();
      getPlatformModel();
      System.out.println("SOFTKEY_LEFT: " + this.leftSoftKey);
      this.rightSoftKey = this.findRightSoftKey();
      this.middleSoftKey = this.findMiddleSoftKey();
      this.clearKey = this.findClearKey();
      this.extraKey = this.findExtraKey();
   }

   /**
    * A missing platform property makes indexOf throw, and the catch swallows it. That case, and a
    * property naming neither Nokia nor SonyEricsson, fall through to the class probes.
    */
   private static String detectPlatform() {
      try {
         String property;
         if ((property = System.getProperty("microedition.platform")).indexOf("Nokia") != -1) {
            return "nokia";
         } else if (property.indexOf("SonyEricsson") != -1) {
            return "SE";
         }
      } catch (Throwable e) {
      }

      // Probe vendor-specific classes to identify the handset maker
      try {
         // The first class that loads decides, in the order Samsung, four Motorola classes,
         // Siemens, then four LG classes. Any Throwable moves on to the next probe, and NA results
         // when none load.
         Class.forName("com.samsung.util.Vibration");
         return "samsung";
      } catch (Throwable e) {
         try {
            Class.forName("com.motorola.multimedia.Vibrator");
            return "motorola";
         } catch (Throwable e1) {
            try {
               Class.forName("com.motorola.graphics.j3d.Effect3D");
               return "motorola";
            } catch (Throwable e2) {
               try {
                  Class.forName("com.motorola.multimedia.Lighting");
                  return "motorola";
               } catch (Throwable e3) {
                  try {
                     Class.forName("com.motorola.multimedia.FunLight");
                     return "motorola";
                  } catch (Throwable e4) {
                     try {
                        Class.forName("com.siemens.mp.io.File");
                        return "siemens";
                     } catch (Throwable e5) {
                        try {
                           Class.forName("mmpp.media.MediaPlayer");
                           return "LG";
                        } catch (Throwable e6) {
                           try {
                              Class.forName("mmpp.phone.Phone");
                              return "LG";
                           } catch (Throwable e7) {
                              try {
                                 Class.forName("mmpp.lang.MathFP");
                                 return "LG";
                              } catch (Throwable e8) {
                                 try {
                                    Class.forName("mmpp.media.BackLight");
                                    return "LG";
                                 } catch (Throwable e9) {
                                    return "NA";
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Siemens gets -1, Motorola is resolved by key names, and every other maker or any error gives
    * -6.
    */
   private int findLeftSoftKey() {
      try {
         if (this.platform.equals("motorola")) {
            // Names start empty, so a code the canvas rejects with IllegalArgumentException fails
            // every test below. A null name throws from toUpperCase past these handlers, and the
            // outer catch returns -6.
            String nameMinus21 = "";

            try {
               nameMinus21 = this.keyCanvas.getKeyName(-21).toUpperCase();
            } catch (IllegalArgumentException e) {
            }

            String name21 = "";

            try {
               name21 = this.keyCanvas.getKeyName(21).toUpperCase();
            } catch (IllegalArgumentException e) {
            }

            String nameMinus20 = "";

            try {
               nameMinus20 = this.keyCanvas.getKeyName(-20).toUpperCase();
            } catch (IllegalArgumentException e) {
            }

            // SOFT with 1 is preferred over SOFT with LEFT, each group tried on -21, 21, then -20,
            // and -21 is the fallback. For example, if 21 is named SOFT1 and -21 is named LEFT
            // SOFT, the result is 21.
            if (nameMinus21.indexOf("SOFT") >= 0 && nameMinus21.indexOf("1") >= 0) {
               return -21;
            } else if (name21.indexOf("SOFT") >= 0 && name21.indexOf("1") >= 0) {
               return 21;
            } else if (nameMinus20.indexOf("SOFT") >= 0 && nameMinus20.indexOf("1") >= 0) {
               return -20;
            } else if (nameMinus21.indexOf("SOFT") >= 0 && nameMinus21.indexOf("LEFT") >= 0) {
               return -21;
            } else if (name21.indexOf("SOFT") >= 0 && name21.indexOf("LEFT") >= 0) {
               return 21;
            } else {
               return nameMinus20.indexOf("SOFT") >= 0 && nameMinus20.indexOf("LEFT") >= 0 ? -20 : -21;
            }
         } else if (this.platform.equals("nokia")) {
            return -6;
         } else if (this.platform.equals("samsung")) {
            return -6;
         } else if (this.platform.equals("siemens")) {
            return -1;
         } else if (this.platform.equals("SE")) {
            return -6;
         } else if (this.platform.equals("NA")) {
            return -6;
         } else {
            return -6;
         }
      } catch (Throwable e) {
         return -6;
      }
   }

   /**
    * The default is -7, which is also returned on any error. Only the Motorola and Siemens name
    * tests can pick another code.
    */
   private int findRightSoftKey() {
      try {
         if (this.platform.equals("motorola")) {
            String name21 = "";

            try {
               name21 = this.keyCanvas.getKeyName(21).toUpperCase();
            } catch (IllegalArgumentException e) {
            }

            String nameMinus22 = "";

            try {
               nameMinus22 = this.keyCanvas.getKeyName(-22).toUpperCase();
            } catch (IllegalArgumentException e) {
            }

            String name22 = "";

            try {
               name22 = this.keyCanvas.getKeyName(22).toUpperCase();
            } catch (IllegalArgumentException e) {
            }

            // SOFT with 2 is tested before SOFT with RIGHT, and -7 is used when no name matches.
            if (nameMinus22.indexOf("SOFT") >= 0 && nameMinus22.indexOf("2") >= 0) {
               return -22;
            } else if (name21.indexOf("SOFT") >= 0 && name21.indexOf("2") >= 0) {
               return -22;
            } else if (name22.indexOf("SOFT") >= 0 && name22.indexOf("2") >= 0) {
               return 22;
            } else if (nameMinus22.indexOf("SOFT") >= 0 && nameMinus22.indexOf("RIGHT") >= 0) {
               return -21;
            } else if (name21.indexOf("SOFT") >= 0 && name21.indexOf("RIGHT") >= 0) {
               return 22;
            } else {
               return name22.indexOf("SOFT") >= 0 && name22.indexOf("RIGHT") >= 0 ? -22 : -7;
            }
         } else if (this.platform.equals("nokia")) {
            return -7;
         } else if (this.platform.equals("samsung")) {
            return -7;
         } else {
            if (this.platform.equals("siemens")) {
               String keyName;
               // For Siemens, -4 is chosen when its name holds SOFT together with 4 or RIGHT.
               // Otherwise control falls out to the -7 below.
               if ((keyName = this.keyCanvas.getKeyName(-4).toUpperCase()).indexOf("SOFT") >= 0) {
                  if (keyName.indexOf("4") >= 0) {
                     return -4;
                  }

                  if (keyName.indexOf("RIGHT") >= 0) {
                     return -4;
                  }
               }
            } else if (this.platform.equals("SE")) {
               return -7;
            } else if (this.platform.equals("NA")) {
               for(int keyCode = -125; keyCode <= 125; keyCode++) {
                  if (keyCode == 0) {
                     keyCode++;
                  }

                  String keyName;
                  if ((keyName = this.keyCanvas.getKeyName(keyCode).toUpperCase()).indexOf("SOFT") >= 0 && (keyName.indexOf("2") >= 0 || keyName.indexOf("4") >= 0 || keyName.indexOf("RIGHT") >= 0)) {
                     return -7;
                  }
               }
            }

            return -7;
         }
      } catch (Throwable e) {
         return -7;
      }
   }

   /**
    * Motorola keeps -23, and Nokia keeps -5, only when the platform names that code as a soft key.
    * SE always gets -10, and everything else gets 0.
    */
   private int findMiddleSoftKey() {
      try {
         if (this.platform.equals("motorola")) {
            if (this.keyCanvas.getKeyName(-23).toUpperCase().indexOf("SOFT") >= 0) {
               return -23;
            } else {
               return 0;
            }
         } else if (this.platform.equals("nokia")) {
            return this.keyCanvas.getKeyName(-5).toUpperCase().indexOf("SOFT") >= 0 ? -5 : 0;
         } else if (!this.platform.equals("samsung") && !this.platform.equals("siemens") && this.platform.equals("SE")) {
            return -10;
         } else {
            return 0;
         }
      } catch (Throwable e) {
         return 0;
      }
   }

   /**
    * Nokia and SE always end with -8, and Samsung gets -8 only when key -8 is named CLEAR.
    * Motorola and the rest get 0, while an error such as a null name gives -8.
    */
   private int findClearKey() {
      try {
         if (this.platform.equals("motorola")) {
            return 0;
         } else {
            if (this.platform.equals("nokia")) {
               if (this.keyCanvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0) {
                  return -8;
               }

               return -8;
            }

            if (this.platform.equals("samsung")) {
               if (this.keyCanvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0) {
                  return -8;
               }

               return 0;
            }

            if (!this.platform.equals("siemens") && this.platform.equals("SE")) {
               if (this.keyCanvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0) {
                  return -8;
               }

               if (this.keyCanvas.getKeyName(-8).toUpperCase().indexOf("C") >= 0) {
                  return -8;
               }

               return -8;
            }

            return 0;
         }
      } catch (Throwable e) {
         return -8;
      }
   }

   /**
    * Only SE gets an extra key, -11; every other maker and any error give 0.
    */
   private int findExtraKey() {
      try {
         if (!this.platform.equals("motorola") && !this.platform.equals("nokia") && !this.platform.equals("samsung") && !this.platform.equals("siemens") && this.platform.equals("SE")) {
            return -11;
         } else {
            return 0;
         }
      } catch (Throwable e) {
         return 0;
      }
   }

   // Translates a device key code into the game's own key constants
   public final int mapKeyCode(int keyCode) {
      // Digit keys 48 to 57 ('0' to '9') become 200 to 209, and '#' (35) and '*' (42) become 211
      // and 212. For example, the 5 key (53) gives 205, which MenuController treats like fire.
      switch(keyCode) {
      case 35:
         return 211;
      case 42:
         return 212;
      case 48:
         return 200;
      case 49:
         return 201;
      case 50:
         return 202;
      case 51:
         return 203;
      case 52:
         return 204;
      case 53:
         return 205;
      case 54:
         return 206;
      case 55:
         return 207;
      case 56:
         return 208;
      case 57:
         return 209;
      default:
         if (keyCode == this.leftSoftKey) {
            return -201;
         } else if (keyCode == this.rightSoftKey) {
            return -202;
         } else if (keyCode == this.clearKey) {
            return -204;
         } else if (keyCode == this.extraKey) {
            return -205;
         } else if (keyCode == this.middleSoftKey) {
            return -203;
         } else if (keyCode == -50) {
            return -207;
         } else {
            // Other codes go through the canvas game action: UP 1 gives 221, DOWN 6 gives 222,
            // LEFT 2 gives 223, RIGHT 5 gives 224 and FIRE 8 gives 225. Anything else, or a
            // rejected code, gives 254, and MenuController lowers the volume on 223.
            int gameAction;
            try {
               if ((gameAction = this.keyCanvas.getGameAction(keyCode)) == 1) {
                  return 221;
               }
            } catch (IllegalArgumentException e) {
               return 254;
            }

            if (gameAction == 6) {
               return 222;
            } else if (gameAction == 2) {
               return 223;
            } else if (gameAction == 5) {
               return 224;
            } else {
               return gameAction == 8 ? 225 : 254;
            }
         }
      }
   }

   /**
    * Returns the single instance built at class load; nothing is created lazily.
    */
   public static KeyMapper getInstance() {
      return instance;
   }

   /**
    * For Nokia and SE the whole platform string is returned. Otherwise it returns a non-empty
    * device.model, else NA, and a missing property also yields NA.
    */
   private static String getPlatformModel() {
      try {
         String platformName;
         if ((platformName = System.getProperty("microedition.platform")).indexOf("Nokia") != -1) {
            return platformName;
         } else if (platformName.indexOf("SonyEricsson") != -1) {
            return platformName;
         } else {
            try {
               String model;
               if ((model = System.getProperty("device.model")) != null && !model.equals("")) {
                  return model;
               } else {
                  return "NA";
               }
            } catch (Throwable e) {
               return "NA";
            }
         }
      } catch (Throwable e) {
         return "NA";
      }
   }
}
