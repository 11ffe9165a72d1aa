package game;

/**
 * The references are final but the array contents are not, so any holder of this object can change
 * the shared values. Arrays of the same length sit together in groups of six, five, four and two
 * entries.
 */
public final class FrameData {
   public final int[] xOffsetsA = new int[]{33, 32, 32, 34, 33, 35};
   public final int[] frameIndicesB = new int[]{69, 70, 71, 72, 73, 72, 71, 70};
   public final int[] frameIndicesC = new int[]{66, 67, 68, 67, 66, 65};
   public final int[] frameHeightsD = new int[]{9, 8, 8, 11, 10, 12};
   public final int[] frameIndicesE = new int[]{66, 67, 68, 67, 66, 65};
   public final int[] spriteOffsetsF = new int[]{6, 0, 44, 114, 183};
   public final int[] spriteOffsetsG = new int[]{0, 29, 0, 0, 0};
   public final int[] spriteOffsetsH = new int[]{30, 44, 63, 68, 65};
   public final int[] spriteOffsetsI = new int[]{26, 38, 66, 67, 67};
   public final int[] spriteOffsetsJ = new int[]{0, 36, 83, 122};
   public final int[] spriteOffsetsK = new int[]{3, 0, 14, 8};
   public final int[] spriteOffsetsL = new int[]{32, 47, 36, 26};
   public final int[] spriteOffsetsM = new int[]{98, 109, 95, 101};
   public final int[] spriteOffsetsN = new int[]{0, 40};
   /**
    * new int[2] holds two zeros.
    */
   public final int[] spriteOffsetsO = new int[2];
   public final int[] spriteOffsetsP = new int[]{40, 40};
   public final int[] spriteOffsetsQ = new int[]{74, 74};

   public FrameData() {
   }
}
