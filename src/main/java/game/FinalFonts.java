/*
 * Holds the menu's bitmap fonts as shared static fields. loadFonts stores each of the eight images
 * in ImageSet under its path. initFonts then reads those images back by the same paths and builds
 * a CustomFont from each, so loadFonts must run first. Every font is fixed-width: each glyph gets
 * the font's own width.
 */
package game;

import java.io.IOException;

import utils.CustomFont;
import utils.ImageSet;

/**
 * Menu fonts: one image per font, one glyph cell per template character.
 */
final public class FinalFonts {

	/** Every character the texts, nicks and scores use, in the order of the glyph cells. */
	public static final String TEMPLATE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,:;!?'-+/()%&\""
			+ "\u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b"
			+ "\u00c0\u00c2\u00c8\u00c9\u00ca\u00cc\u00ce\u00d2\u00d4\u00d9\u00db\u00c7\u00c1\u00cd\u00d1\u00da\u00dc\u00cf\u00cb\u00b0\u00ba\u00bf\u00a1";

	/** Glyph cells in one line of a font image. */
	public static final int CHARS_IN_LINE = 16;

	/**
	 * Each path is both the resource that is loaded and the key ImageSet stores the image under,
	 * and createFont looks the image up by this same string.
	 */
	public static final String img_big = "/gameFonts/big.png";
	public static final String img_medium = "/gameFonts/medium.png";
	public static final String img_medium_shadow = "/gameFonts/medium_shadow.png";
	public static final String img_medium2 = "/gameFonts/medium2.png";
	public static final String img_medium2_shadow = "/gameFonts/medium2_shadow.png";
	public static final String img_small = "/gameFonts/small.png";
	public static final String img_small_shadow = "/gameFonts/small_shadow.png";
	public static final String img_smallest = "/gameFonts/smallest.png";

	/**
	 * Null until initFonts runs.
	 */
	public static CustomFont bigCustomFont;
	public static CustomFont mediumCustomFont;
	public static CustomFont mediumShadowCustomFont;
	public static CustomFont medium2CustomFont;
	public static CustomFont medium2ShadowCustomFont;
	public static CustomFont smallCustomFont;
	public static CustomFont smallShadowCustomFont;
	public static CustomFont smallestCustomFont;

	/**
	 * Passes on the IOException from ImageSet, and a failure leaves the images after it
	 * unregistered.
	 */
	public static void loadFonts() throws IOException {
		ImageSet.addMenuFontImageToMap(img_big);
		ImageSet.addMenuFontImageToMap(img_medium);
		ImageSet.addMenuFontImageToMap(img_medium_shadow);
		ImageSet.addMenuFontImageToMap(img_medium2);
		ImageSet.addMenuFontImageToMap(img_medium2_shadow);
		ImageSet.addMenuFontImageToMap(img_small);
		ImageSet.addMenuFontImageToMap(img_small_shadow);
		ImageSet.addMenuFontImageToMap(img_smallest);
	}

	/**
	 * Each call rebuilds every font from the images registered by loadFonts and replaces the
	 * previous fonts.
	 */
	public static void initFonts() {
		bigCustomFont = createFont(img_big);
		mediumCustomFont = createFont(img_medium);
		mediumShadowCustomFont = createFont(img_medium_shadow);
		medium2CustomFont = createFont(img_medium2);
		medium2ShadowCustomFont = createFont(img_medium2_shadow);
		smallCustomFont = createFont(img_small);
		smallShadowCustomFont = createFont(img_small_shadow);
		smallestCustomFont = createFont(img_smallest);
	}

	/** Every glyph is as wide as its cell. */
	private static CustomFont createFont(String path) {
		CustomFont font = CustomFont.getFont(ImageSet.getMenuFontImage(path), TEMPLATE, CHARS_IN_LINE, IsoRace.cfg_lang);
		// Holds one size per template character, 83 in all, and each gets font.width, which must
		// be at most 127 to keep its value after the byte cast.
		byte[] characterSizes = new byte[TEMPLATE.length()];
		for (int i = 0; i < characterSizes.length; i++) {
			characterSizes[i] = (byte) font.width;
		}
		font.setCharacterSizes(characterSizes);
		return font;
	}
}
