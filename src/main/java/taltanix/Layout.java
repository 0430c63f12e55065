/*
 * Fixed buffer dimensions and the small system font shared by all drawing code; lineHeight comes
 * from that font, and tile and row heights elsewhere are built from it.
 */
package taltanix;

import javax.microedition.lcdui.Font;

/**
 * The size and font of GameCanvas's 128x160 drawing buffer. margins are top, bottom, left and
 * right, the space showMessage leaves between a panel's frame and its text.
 */
public class Layout
{
	static int width = 128;
	static int height = 160;
	static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static int lineHeight = font.getHeight();
	static int[] margins = {8, 8, 8, 8};
}
