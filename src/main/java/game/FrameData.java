package game;

/**
 * The references are final but the array contents are not, so any holder of this object can change
 * the shared values. Player2 reads the weapon overlay's offsets per frame (idle, and running to
 * either side) and the source regions (x, y, width, height) it cuts from the two skill-2 effect
 * images and from LuuAnh.
 */
public final class FrameData {
   public final int[] runWeaponXRight = new int[]{33, 32, 32, 34, 33, 35};
   public final int[] idleWeaponY = new int[]{69, 70, 71, 72, 73, 72, 71, 70};
   public final int[] runWeaponYRight = new int[]{66, 67, 68, 67, 66, 65};
   public final int[] runWeaponXLeft = new int[]{9, 8, 8, 11, 10, 12};
   public final int[] runWeaponYLeft = new int[]{66, 67, 68, 67, 66, 65};
   public final int[] skill2Part0X = new int[]{6, 0, 44, 114, 183};
   public final int[] skill2Part0Y = new int[]{0, 29, 0, 0, 0};
   public final int[] skill2Part0Width = new int[]{30, 44, 63, 68, 65};
   public final int[] skill2Part0Height = new int[]{26, 38, 66, 67, 67};
   public final int[] skill2Part1X = new int[]{0, 36, 83, 122};
   public final int[] skill2Part1Y = new int[]{3, 0, 14, 8};
   public final int[] skill2Part1Width = new int[]{32, 47, 36, 26};
   public final int[] skill2Part1Height = new int[]{98, 109, 95, 101};
   public final int[] luuAnhX = new int[]{0, 40};
   /**
    * new int[2] holds two zeros.
    */
   public final int[] luuAnhY = new int[2];
   public final int[] luuAnhWidth = new int[]{40, 40};
   public final int[] luuAnhHeight = new int[]{74, 74};

   public FrameData() {
   }
}
