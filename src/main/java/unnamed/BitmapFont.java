/*
 * encodeText turns a String into one byte per character, and drawText then draws those bytes glyph
 * by glyph. For each glyph, drawText copies the used rows from the shared font atlas into a
 * scratch array and paints it with drawRGB. Run with a null Graphics, the same loop only measures.
 * drawTextWrapped uses that measurement to decide whether each blank-led segment fits on the
 * current line, and drawTextCentered uses it to shift the start left by half the width. Each
 * drawing entry point loads the atlas first if it is still null, so no setup call is needed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Bitmap font renderer for byte text made by encodeText. Glyph pixels come from the "fonts.pipo"
 * resource, which is loaded on first draw. The scratch buffers are static and shared by every
 * call, so two threads drawing at once would overwrite each other's pixels.
 */
public class BitmapFont {

	/**
	 * Read straight by offset from its first byte; shared by all calls after the first load.
	 */
	private static byte[] fontData = null;
	/**
	 * The position in this array is the glyph number. encodeText stores it as (index - 127) in a
	 * byte. glyphRowStarts, glyphHeights and glyphWidths use the same index and must keep the same
	 * length (234). Space is not in the table.
	 */
	private static final char[] charset = {
		'a', '\u1ea4', '\u1ec3', 'l', '\u01a1', '\u00da',
		'2', ':', '\u1eef', '\u00e1', '\u1ea6', '\u00ca',
		'L', '\u1edb', '\u00d9', '3', ';', '\u1eee',
		'\u00e0', '\u1eac', '\u1ebe', 'm', '\u1edd', '\u1ee4',
		'4', '{', '\u00f5', '\u1ea1', '\u1ea8', '\u1ec0',
		'M', '\u1ee3', '\u1ee6', '5', '}', '\u00d5',
		'\u1ea3', 'b', '\u1ec6', 'n', '\u1edf', '\u01b0',
		'6', '[', '\u1ed7', 'A', 'B', '\u1ec2',
		'N', '\u01a0', '\u1ee9', '7', ']', '\u1ed6',
		'\u00c1', 'c', 'f', 'o', '\u1eda', '\u1eeb',
		'8', '<', '\u1ee1', '\u00c0', 'C', 'F',
		'\u00f3', '\u1edc', '\u1ef1', '9', '>', '\u1ee0',
		'\u1ea0', 'd', 'g', '\u00f2', '\u1ee2', '\u1eed',
		'!', ',', '\u0129', '\u1ea2', 'D', 'G',
		'\u1ecd', '\u1ede', '\u01af', '@', '.', '\u0128',
		'\u0103', '\u0111', 'h', '\u1ecf', 'p', '\u1ee8',
		'#', '|', '\u1ef5', '\u1eaf', '\u0110', 'H',
		'O', 'P', '\u1eea', '$', '\\', '\u00fd',
		'\u1eb1', 'e', 'i', '\u00d3', 'q', '\u1ef0',
		'%', '`', '\u1ef3', '\u1eb7', '\u00e9', '\u00ed',
		'\u00d2', 'Q', '\u1eec', '^', '~', '\u1ef7',
		'\u1eb3', '\u00e8', '\u00ec', '\u1ecc', 'r', 'v',
		'&', '\u00e3', '\u1ef9', '\u0102', '\u1eb9', '\u1ecb',
		'\u1ece', 'R', 'V', '*', '\u00c3', '\u1ef4',
		'\u1eae', '\u1ebb', '\u1ec9', '\u00f4', 's', 'w',
		'(', '\u1eb5', '\u00dd', '\u1eb0', 'E', 'I',
		'\u1ed1', 'S', 'W', ')', '\u1eb4', '\u1ef2',
		'\u1eb6', '\u00c9', '\u00cd', '\u1ed3', 't', 'x',
		'-', '\u1eab', '\u1ef6', '\u1eb2', '\u00c8', '\u00cc',
		'\u1ed9', 'T', 'X', '_', '\u1eaa', '\u1ef8',
		'\u00e2', '\u1eb8', '\u1eca', '\u1ed5', 'u', 'y',
		'+', '\u1ebd', '\u00c8', '\u1ea5', '\u1eba', '\u1ec8',
		'\u00d4', '\u00fa', 'Y', '=', '\u1ebc', '\u00c8',
		'\u1ea7', '\u00ea', 'j', '\u1ed0', '\u00f9', 'z',
		'\'', '\u1ec5', '\u00c8', '\u1ead', '\u1ebf', 'J',
		'\u1ed2', '\u1ee5', 'Z', '"', '\u1ec4', '\u00c8',
		'\u1ea9', '\u1ec1', 'k', '\u1ed8', '\u1ee7', '0',
		'?', '\u0169', '\u00c8', '\u00c2', '\u1ec7', 'K',
		'\u1ed4', 'U', '1', '/', '\u0168', '\u00c8'
	};
	/**
	 * First used row inside the glyph's 17-row atlas cell. Rows above it are neither copied nor
	 * drawn.
	 */
	private static final int[] glyphRowStarts = {
		7, 2, 2, 5, 6, 2, 5, 6, 4, 4, 2, 2, 5, 4, 2, 5,
		6, 2, 4, 2, 2, 7, 4, 5, 5, 3, 4, 7, 0, 2, 5, 6,
		1, 5, 3, 2, 3, 5, 2, 7, 3, 6, 5, 4, 2, 5, 5, 0,
		5, 4, 4, 5, 4, 0, 2, 7, 5, 7, 2, 4, 5, 6, 4, 2,
		5, 5, 4, 2, 6, 5, 6, 2, 5, 5, 7, 4, 4, 3, 5, 12,
		4, 1, 5, 5, 7, 1, 4, 16, 11, 2, 4, 4, 5, 3, 7, 2,
		3, 3, 7, 2, 5, 5, 5, 5, 2, 4, 3, 4, 2, 7, 5, 2,
		7, 4, 3, 3, 4, 4, 4, 4, 2, 4, 1, 7, 9, 3, 2, 4,
		4, 5, 7, 7, 2, 4, 4, 2, 7, 5, 1, 5, 5, 7, 2, 5,
		0, 3, 3, 4, 7, 7, 5, 2, 2, 0, 5, 5, 4, 5, 5, 5,
		0, 2, 2, 2, 2, 4, 5, 7, 10, 2, 1, 0, 2, 2, 4, 5,
		5, 12, 0, 2, 4, 5, 5, 2, 7, 7, 7, 4, 100, 4, 1, 1,
		2, 4, 5, 6, 2, 100, 4, 4, 5, 2, 4, 7, 0, 2, 100, 4,
		4, 5, 2, 7, 5, 0, 0, 100, 2, 4, 5, 2, 3, 5, 5, 4,
		100, 2, 4, 5, 0, 5, 5, 3, 2, 100
	};
	/**
	 * 16x16 row-major pattern drawn for glyph 87. A 1 picks color2, a 2 picks color1, and anything
	 * else is transparent.
	 */
	private static final int[] glyphFlags = {
		0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 1, 1, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0,
		0, 0, 0, 1, 2, 2, 1, 1, 1, 1, 1, 2, 2, 1, 0, 0,
		0, 0, 1, 2, 1, 1, 0, 1, 1, 1, 0, 1, 1, 2, 1, 0,
		0, 1, 2, 1, 0, 1, 1, 2, 2, 2, 1, 2, 1, 2, 2, 1,
		0, 1, 2, 1, 1, 2, 2, 1, 1, 1, 2, 2, 1, 1, 2, 1,
		1, 2, 1, 0, 1, 2, 1, 0, 0, 0, 1, 2, 1, 1, 2, 1,
		1, 2, 1, 1, 2, 1, 0, 0, 0, 1, 2, 1, 0, 1, 2, 1,
		1, 2, 1, 1, 2, 1, 0, 0, 0, 1, 2, 1, 0, 1, 2, 1,
		1, 2, 1, 1, 2, 1, 0, 0, 0, 1, 2, 1, 1, 2, 1, 0,
		1, 2, 1, 0, 1, 2, 1, 1, 1, 2, 2, 1, 1, 2, 1, 0,
		0, 1, 2, 1, 0, 1, 2, 2, 2, 1, 2, 2, 2, 1, 1, 0,
		0, 1, 2, 1, 1, 0, 1, 1, 1, 0, 1, 1, 1, 1, 2, 1,
		0, 0, 1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 0,
		0, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0,
		0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0
	};
	/**
	 * Scratch for glyph 87 only: 16 rows of 16, rewritten in full before each drawRGB.
	 */
	private static int[] pixelBuffer = new int[256];
	/**
	 * Rows copied per glyph, counted from its row start; glyphPixels has 17 rows of 11, so for any
	 * drawn glyph the row start plus its height must stay within 17.
	 */
	private static final int[] glyphHeights = {
		8, 13, 13, 10, 9, 13, 10, 10, 11, 11, 13, 13,
		10, 11, 13, 10, 11, 13, 11, 15, 13, 8, 11,
		12, 10, 14, 11, 10, 15, 13, 10, 11, 14, 10,
		14, 13, 12, 10, 15, 8, 12, 9, 10, 13, 13, 10,
		10, 15, 10, 11, 11, 10, 13, 15, 13, 8, 10, 8,
		13, 11, 10, 7, 11, 13, 10, 10, 11, 13, 11, 10,
		7, 13, 12, 10, 10, 11, 13, 12, 10, 5, 11, 14,
		10, 10, 10, 14, 11, -99, 4, 13, 11, 11, 10,
		12, 10, 13, 13, 14, 10, 13, 10, 10, 10, 10,
		13, 12, 12, 13, 13, 8, 10, 13, 10, 13, 12,
		4, 13, 13, 11, 11, 13, 11, 14, 8, 4, 14,
		13, 11, 11, 12, 8, 8, 13, 11, 13, 13, 10,
		12, 14, 10, 10, 7, 13, 12, 15, 12, 12, 11,
		8, 8, 11, 13, 13, 15, 10, 10, 11, 10, 10,
		11, 15, 13, 15, 13, 13, 11, 10, 8, 3, 13,
		14, 15, 13, 13, 13, 10, 10, 3, 15, 13, 11,
		12, 12, 13, 8, 10, 7, 11, -99, 11, 14, 14,
		13, 11, 10, 7, 13, -99, 11, 11, 12, 13, 11,
		8, 5, 13, -99, 13, 11, 10, 13, 10, 10, 5, 15,
		-99, 13, 11, 10, 15, 12, 10, 10, 11, -99, 13,
		13, 10, 15, 10, 10, 12, 13, -99
	};
	/**
	 * Columns copied per glyph and also its advance; atlas glyphs must fit in 11 columns, while
	 * entry 87 (16) only sets that glyph's advance.
	 */
	private static final int[] glyphWidths = {
		7, 8, 8, 4, 8, 8, 7, 3, 9, 7, 8, 7, 7, 8, 8, 7,
		3, 9, 7, 8, 8, 10, 8, 8, 8, 5, 8, 7, 8, 7, 11, 8,
		8, 7, 5, 8, 7, 8, 7, 8, 8, 9, 7, 4, 8, 8, 8, 8,
		9, 8, 9, 7, 4, 8, 8, 6, 6, 8, 8, 9, 7, 8, 8, 8,
		8, 7, 8, 8, 9, 7, 8, 8, 8, 8, 8, 8, 8, 9, 4, 4,
		6, 8, 8, 8, 8, 8, 9, 16, 4, 6, 7, 9, 8, 8, 8, 9,
		10, 3, 8, 7, 9, 8, 8, 8, 9, 7, 7, 7, 7, 7, 4, 8,
		8, 9, 11, 4, 7, 7, 7, 4, 8, 8, 9, 7, 10, 7, 7, 7,
		4, 8, 6, 7, 11, 7, 7, 8, 7, 4, 8, 8, 8, 7, 8, 8,
		8, 7, 4, 8, 6, 10, 5, 8, 8, 8, 7, 4, 8, 8, 10, 5,
		8, 8, 8, 7, 4, 8, 5, 7, 7, 7, 8, 8, 7, 4, 8, 8,
		8, 8, 8, 8, 7, 7, 4, 8, 8, 7, 7, 7, 1, 8, 7, 4,
		8, 8, 8, 8, 7, 1, 7, 7, 5, 8, 8, 7, 3, 7, 1, 7,
		8, 6, 8, 8, 9, 5, 7, 1, 8, 7, 7, 8, 8, 7, 6, 8,
		1, 8, 7, 8, 8, 8, 6, 7, 8, 1
	};
	/**
	 * 234, also used as the code for a character not found, so glyph indexes run 0 to 233 and 234
	 * means a blank.
	 */
	private static final int charsetLength = charset.length;
	/**
	 * One atlas cell, 11 wide by 17 tall (187). Only the current glyph's rows and columns are
	 * rewritten and then read by drawRGB.
	 */
	private static int[] glyphPixels = new int[187];
	/**
	 * Cached Class whose getResourceAsStream opens the font resource.
	 */
	private static Class ownerClass;

	/**
	 * Assumes available() reports the whole resource and that a single read fills the buffer.
	 */
	private static final void loadFontData() {
		// The Class is cached, so the lookup runs only once.
		InputStream stream = (ownerClass != null ? ownerClass
				: (ownerClass = loadClass("unnamed.BitmapFont")))
				.getResourceAsStream("fonts.pipo");
		try {
			// If available() throws, fontData stays null and the next draw retries the load; if
			// read() throws, the zero-filled array stays, so every glyph draws transparent but
			// still advances.
			fontData = new byte[stream.available()];
			stream.read(fontData);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Runtime.getRuntime().gc();
	}

	/**
	 * A null Graphics draws nothing. Returns the advance of the last line only.
	 */
	private static int measureText(byte[] text, int color1, int color2,
			int start, int length) {
		// The advance depends on color1's alpha, so measuring with a different color1 than the
		// draw uses changes the width by one pixel per glyph.
		return drawText(null, 0, 0, text, color1, color2, start, length);
	}

	/**
	 * Returns the width of the last line, measured from x, after any 127 line break.
	 */
	public static final int drawText(Graphics graphics, int x, int y,
			byte[] text, int color1, int color2, int start, int length) {
		// Offset of the next glyph from x on the current line; each newline byte resets it to 0.
		int width = 0;
		// start + length must not pass text.length; a length of 0 draws nothing and returns 0.
		int end = start + length;

		if (fontData == null) {
			loadFontData();
		}

		// Every byte is visited; a 127 byte starts a new line instead of drawing.
		for (int index = start; index < end; index++) {
			if (text[index] != 127) {
				int prevWidth = width;
				byte raw = text[index];
				int localColor2 = color2;
				int localColor1 = color1;
				int localY = y;
				int drawX = x + width;

				int glyph = raw;
				// Undoes the -127 offset: byte -127 gives glyph 0, and byte 107 gives glyph 234,
				// which is charsetLength (not in the charset).
				glyph += 127;
				// MicroEmulator's drawRGB ignores the clip and throws outside the screen, so a
				// glyph that is not wholly inside the clip, vertically or horizontally, is skipped.
				int glyphWidth = glyph == 87 ? 16 : glyph == charsetLength ? 0 : glyphWidths[glyph];
				// Only the drawing is dropped for a clipped glyph, and the test uses the full
				// 17-pixel cell height even for shorter glyphs; the advance is still added below,
				// so later glyphs keep their places.
				Graphics target = graphics == null || localY < graphics.getClipY()
						|| localY + 17 > graphics.getClipY() + graphics.getClipHeight()
						|| drawX < graphics.getClipX()
						|| drawX + glyphWidth > graphics.getClipX() + graphics.getClipWidth() ? null : graphics;
				// Characters missing from the charset, including space, advance 3 pixels.
				int step = 3;

				// characters missing from the charset are encoded as charsetLength and only advance
				if (glyph != charsetLength) {
					// Glyph 87 is drawn from glyphFlags at 16x16 instead of from the atlas.
					if (glyph != 87) {
						int rowEnd = glyphHeights[glyph] + glyphRowStarts[glyph];
						// The atlas has 9 cells per row, each 11 wide and 17 tall, with a row
						// stride of 99 bytes. For glyph 10 with row start 2: 1*11 + 1*1683 + 2*99
						// = 1892.
						int dataOffset = glyph % 9 * 11 + glyph / 9 * 9 * 11 * 17
								+ glyphRowStarts[glyph] * 9 * 11;

						if (target != null) {
							// Each pixel goes to the same row and column it has in the atlas cell,
							// so drawRGB reads it back starting at rowStart * 11.
							for (int row = glyphRowStarts[glyph]; row < rowEnd; row++) {
								for (int col = 0; col < glyphWidths[glyph]; col++) {
									// Any value other than 1 or 2 becomes 0, which drawRGB with
									// processAlpha shows as transparent.
									switch (fontData[dataOffset + col]) {
									case 1:
										glyphPixels[row * 11 + col] = localColor1;
										break;
									case 2:
										glyphPixels[row * 11 + col] = localColor2;
										break;
									default:
										glyphPixels[row * 11 + col] = 0;
										break;
									}
								}
								// One atlas row down: 9 cells of 11 bytes.
								dataOffset += 99;
							}
						}

						if (target != null) {
							// The offset skips to the first used row. Scan length 11 matches the
							// glyphPixels row width.
							target.drawRGB(glyphPixels,
									glyphRowStarts[glyph] * 11, 11, drawX,
									localY + glyphRowStarts[glyph],
									glyphWidths[glyph],
									glyphHeights[glyph], true);
						}
					} else if (target != null) {
						// Glyph 87 is rebuilt from glyphFlags at a fixed 16 by 16 on every draw.
						for (int row = 0; row < 16; row++) {
							for (int col = 0; col < 16; col++) {
								switch (glyphFlags[(row << 4) + col]) {
								case 1:
									pixelBuffer[(row << 4) + col] = localColor2;
									break;
								case 2:
									pixelBuffer[(row << 4) + col] = localColor1;
									break;
								default:
									pixelBuffer[(row << 4) + col] = 0;
									break;
								}
							}
						}

						target.drawRGB(pixelBuffer, 0, 16, drawX, localY, 16, 16, true);
					}

					// If color1 has zero alpha, glyphs advance one pixel less than their width.
					if ((localColor1 & 0xFF000000) == 0) {
						// Example: glyph 0 is 7 wide, so it advances 7 with an opaque color1 and 6
						// with color1 0, the value drawTextWrapped passes.
						step = glyphWidths[glyph] - 1;
					} else {
						step = glyphWidths[glyph];
					}
				}

				width = prevWidth + step;
			} else {
				// A 127 byte returns to x and moves down 17 pixels, the cell height.
				width = 0;
				y += 17;
			}
		}
		return width;
	}

	/**
	 * Wraps at separators: the byte charsetLength - 127 (space or any character not in the
	 * charset) and the newline byte 127. Each segment runs from its leading separator up to the
	 * character before the next one, so the separator draws as a 3-pixel gap. Segments use color1
	 * 0 and color2 -1. Returns the width of the last line.
	 */
	public static final int drawTextWrapped(Graphics graphics, int x, int y,
			byte[] text, int color1, int color2, int start, int length, int maxWidth) {
		// Pixels used so far on the current output line, measured from x.
		int width = 0;
		// lastBreak is the last index already handled. Starting at start - 1 makes the first
		// segment begin at start.
		int lastBreak = start - 1;
		int end = start + length;

		if (fontData == null) {
			loadFontData();
		}

		for (int index = start; index < end; index++) {
			// 107 (234 - 127) is the encoded blank and 127 the encoded newline.
			if (text[index] == charsetLength - 127 || text[index] == 127) {
				int lineStart = lastBreak + 1;
				// The current separator is left to open the next segment.
				lastBreak = index - 1;
				int lineWidth;
				// A segment that opens its line is drawn there even when it is wider than maxWidth.
				if ((lineWidth = measureText(text, 0, -1, lineStart, lastBreak
						- lineStart + 1))
						+ width <= maxWidth || width == 0) {
					drawText(graphics, x + width, y, text, 0, -1, lineStart,
							lastBreak - lineStart + 1);
					width += lineWidth;
				} else {
					y += 17;
					// On a wrap, the leading separator is dropped so the new line starts flush at
					// x.
					lineStart++;
					drawText(graphics, x, y, text, 0, -1, lineStart, lastBreak
							- lineStart + 1);
					width = lineWidth;
				}
				// A newline, after a segment that fitted or one that wrapped, starts the next line.
				if (text[index] == 127) {
					width = 0;
					y += 17;
					// Skips the newline byte so the next segment does not begin with it.
					lastBreak++;
				}
			}
		}

		// Draws the tail after the last separator. If the text ends in a space separator,
		// lastBreak is end - 2 and nothing is left.
		if (lastBreak != end - 2 || text[end - 1] != charsetLength - 127) {
			int lineStart = lastBreak + 1;
			int lineEnd = end - 1;
			int lineWidth;
			if ((lineWidth = measureText(text, 0, -1, lineStart, lineEnd
					- lineStart + 1))
					+ width <= maxWidth || width == 0) {
				drawText(graphics, x + width, y, text, 0, -1, lineStart,
						lineEnd - lineStart + 1);
				width += lineWidth;
			} else {
				y += 17;
				lineStart++;
				drawText(graphics, x, y, text, 0, -1, lineStart, lineEnd
						- lineStart + 1);
				width = lineWidth;
			}
		}

		return width;
	}

	/**
	 * Output has one byte per char. Newline (10) becomes 127, and characters not in the charset
	 * become charsetLength - 127, which draws as a 3-pixel gap and is a wrap point.
	 */
	public static final byte[] encodeText(String s) {
		int length;
		// Same length as s, so byte i always encodes s.charAt(i) and offsets can be shared between
		// the String and its bytes.
		byte[] bytes = new byte[length = s.length()];
		for (int i = 0; i < length; i++) {
			if (s.charAt(i) != 10) {
				int index = i;
				char ch = s.charAt(i);
				int k;
				// Linear scan over 234 entries per character; a character listed more than once
				// takes its first position, and one not listed leaves k = charsetLength.
				for (k = 0; k < charsetLength && ch != charset[k]; k++) {
					// find the index of ch in charset
				}
				// Example: 'a' at position 0 becomes -127; an unlisted character becomes 107.
				bytes[index] = (byte) (k - 127);
			} else {
				bytes[i] = 127;
			}
		}
		return bytes;
	}

	public static final int drawTextCentered(Graphics graphics, int x, int y,
			byte[] text, int color1, int color2, int start, int length) {
		// Centers on x using the width measureText returns, which covers only the last line.
		return drawText(graphics, x - measureText(text, color1, color2, start, length) / 2,
				y, text, color1, color2, start, length);
	}

	private static Class loadClass(String className) {
		try {
			// Turns the checked exception into an Error, so callers need no catch.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
