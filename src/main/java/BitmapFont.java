import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text renderer that employs bitmap fonts.<br><br>
 * 
 * Glyph metrics are kept for character codes 0 through 255. Each palette
 * given to the font produces a separately colored copy of the font image.
 */

public final class BitmapFont extends Renderable {

    private Image[] glyphImages;        // Array of font images with different palettes

    private final int lineHeight;       // The height of each glyph
    private final int[][] glyphMetrics; // The metrics of each glyph ({x offset, advance, row})

    private int[][] palettes;
    private int currentPalette;

    /**
     * Loads a bitmap font from the classpath and provides a rendering engine.
     * 
     * @param fontPath Name of bitmap font resource.
     *
     * @param palettes An array of palettes which create different color schemes,
     * or null to use the colors of the font image.
     *
     * @throws IOException If the font resource cannot be found.
     */
    private BitmapFont(String fontPath, int[][] palettes) throws IOException {
        InputStream inputStream = null;

        byte[] fileData = null;
        int dataSize = 0;

        if ((inputStream = (getClass().getResourceAsStream(fontPath))) == null) {
            throw new IOException();
        }

        // Read to the end: available() and a single read may give only a part of the file
        ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
        try { for (int b; (b = inputStream.read()) != -1; ) fileBytes.write(b); } catch (IOException e) { e.printStackTrace(); }
        fileData = fileBytes.toByteArray();
        dataSize = fileData.length;

        if (inputStream != null) try { inputStream.close(); }
            catch (IOException e) { e.printStackTrace(); }

        //
        // Font Data
        //

        this.lineHeight = fileData[0];
        int i = 1;

        this.glyphMetrics = new int[256][];

        // Glyph records of four bytes each run until the PNG signature
        while ((fileData[i] & 0xff) != 0x89 || (fileData[i + 1] & 0xff) != 0x50 || (fileData[i + 2] & 0xff) != 0x4E || (fileData[i + 3] & 0xff) != 0x47) {
            // Each record is four bytes: character code, x offset into the sheet, advance width
            // and row. A repeated code overwrites the earlier record.
            this.glyphMetrics[fileData[i] & 0xff] = new int[3];
            this.glyphMetrics[fileData[i] & 0xff][0] = (fileData[i + 1] & 0xff);
            this.glyphMetrics[fileData[i] & 0xff][1] = (fileData[i + 2] & 0xff);
            this.glyphMetrics[fileData[i] & 0xff][2] = (fileData[i + 3] & 0xff);
            i += 4;
        }

        // Everything from the signature onward is the PNG image itself.
        byte[] png = new byte[dataSize - i];
        System.arraycopy(fileData, i, png, 0, dataSize - i);

        if (palettes != null) {
            this.glyphImages = new Image[palettes.length];
            this.palettes = palettes;

            // Create a font image for each palette
            for (int j = 0; j < glyphImages.length; ++j) {
                // Every palette edits the same png array, so each call compares against the colors
                // the previous call wrote.
                this.glyphImages[j] = decodeImage(png, palettes[j]);
            }
        }
        else {
            // Load a png into the font
            this.glyphImages = new Image[1];
            // Without palettes there is a single image, which the default currentPalette of 0
            // selects.
            this.glyphImages[0] = Image.createImage(png, 0, png.length);
        }
    }

    public static BitmapFont create(String fontPath, int[][] palettes) throws IOException {
        return new BitmapFont(fontPath, palettes);
    }

    /**
     * Decodes a PNG and applies a palette.
     *
     * @param pngData The PNG's raw data, which must be indexed. The palette is
     * written into this array.
     *
     * @param palette An array of palette colors in the form of 0xrrggbb.
     *
     * @return The decoded image.
     *
     */
    private static Image decodeImage(byte[] pngData, int[] palette) {
        // If no palette chunk is found, or its entry count differs from the given palette, the
        // index error is caught and the PNG is decoded with its own colors.
        try {
            // Find the palette
            int index = 0;
            for (int i = 0; i < pngData.length; i++) {
                // Matches the four type bytes of the palette chunk; its color entries start right
                // after them.
                if (pngData[i] == 80 && pngData[i + 1] == 76 && pngData[i + 2] == 84 && pngData[i + 3] == 69) {
                    index = i + 4;
                    break;
                }
            }

            int length = 0;
            // The chunk length is the four big-endian bytes just before the type. For example,
            // bytes 00 00 00 06 give 6, which is two 3-byte colors.
            for (int i = 3; i >= 0; i--) length |= (pngData[index - 5 - i] & 0xff) << (i << 3);

            // Check if the palette style is the same
            if (length / 3 != palette.length) throw new IndexOutOfBoundsException();

            int[] filePalette = new int[palette.length];

            for (int i = 0; i < palette.length; i++) filePalette[i] =
                (pngData[index + i * 3] & 0xff) << 16 |
                (pngData[index + i * 3 + 1] & 0xff) << 8 |
                (pngData[index + i * 3 + 2] & 0xff);

            // The palette needs no change if it has the same colors as the file's palette.
            boolean samePalette = true;
            for (int i = 0; i < palette.length; i++) samePalette &= filePalette[i] == palette[i];

            if (!samePalette) {
                for (int i = 0; i < palette.length; i++) {
                    pngData[index + i * 3 + 0] = (byte)(palette[i] >> 16);
                    pngData[index + i * 3 + 1] = (byte)(palette[i] >> 8);
                    pngData[index + i * 3 + 2] = (byte)(palette[i]);
                }

                // Adjust checksum
                Crc32Util.appendCrc(pngData, index, length);
            }
        } catch (IndexOutOfBoundsException e) {}

        return Image.createImage(pngData, 0, pngData.length);
    }

    public final void setPalette(int palette) {
        // Valid indexes run from 0 to palettes.length - 1.
        if (palette >= palettes.length || palette < 0) throw new IndexOutOfBoundsException();
        currentPalette = palette;
    }

    /**
     * Paints a line of text. The anchor must combine one of Graphics.LEFT,
     * Graphics.HCENTER or Graphics.RIGHT with one of Graphics.TOP,
     * Graphics.VCENTER or Graphics.BOTTOM. Characters are separated by one
     * pixel.
     *
     * @param g The Graphics context to paint to.
     * @param s A string to render.
     * @param x The x coordinate of the anchor point.
     * @param y The y coordinate of the anchor point.
     * @param anchor The anchor point for the string, see above for details.
     */
    public final void drawString(Graphics g, String s, int x, int y, int anchor) {
        int spacing = 1;

        // Exactly one horizontal and one vertical anchor are allowed
        switch (anchor & (Graphics.HCENTER | Graphics.RIGHT | Graphics.LEFT)) {
            // The mask leaves a single bit when exactly one horizontal anchor is given. None, or
            // two such as LEFT | RIGHT, fall to the default and throw.
            default: throw new IllegalArgumentException();
            case Graphics.HCENTER: case Graphics.RIGHT: case Graphics.LEFT: break;
        }

        switch (anchor & (Graphics.VCENTER | Graphics.BOTTOM | Graphics.TOP)) {
            default: throw new IllegalArgumentException();
            case Graphics.VCENTER: case Graphics.BOTTOM: case Graphics.TOP: break;
        }

        int width = measureWidth(s, spacing);
        if ((anchor & Graphics.RIGHT) != 0) x += -width;
        else if ((anchor & Graphics.HCENTER) != 0) x += -(width >> 1);

        if ((anchor & Graphics.BOTTOM) != 0) y += -this.lineHeight;
        else if ((anchor & Graphics.VCENTER) != 0) y += -(this.lineHeight >> 1);

        drawGlyphs(g, s, x, y, spacing);
    }

    // Save and restore clip
    private void drawGlyphs(Graphics g, String s, int x, int y, int spacing) {
        // Get original clip for resetting
        int[] originalClip = new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() };

        int offsetX = 0;

        for (int i = 0; i < s.length(); i++) {
            try {
                // A code above 255, or one without a record, throws here; the catch skips that
                // glyph without advancing.
                int advance = this.glyphMetrics[s.charAt(i)][1];
                int glyphX = x + offsetX;

                // Intersect the original clip with the glyph's box
                int[] newClip = new int[4];
                newClip[0] = Math.max(originalClip[0], glyphX);
                newClip[1] = Math.max(originalClip[1], y);
                // The clip width is limited to the glyph's advance so that neighbouring glyphs on
                // the sheet stay hidden.
                newClip[2] = Math.min(originalClip[0] + originalClip[2], glyphX + advance) - newClip[0];
                newClip[3] = Math.min(originalClip[1] + originalClip[3], y + this.lineHeight) - newClip[1];

                g.setClip(newClip[0], newClip[1], newClip[2], newClip[3]);

                // Shifting by the x offset and by row times lineHeight brings this glyph's cell to
                // the pen position. For example, row 2 with lineHeight 12 draws the sheet 24
                // pixels above y.
                g.drawImage(this.glyphImages[currentPalette], x + offsetX
                        - this.glyphMetrics[s.charAt(i)][0], y - this.glyphMetrics[s.charAt(i)][2] * this.lineHeight, Graphics.TOP | Graphics.LEFT);
                offsetX += this.glyphMetrics[s.charAt(i)][1] + spacing;
            } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
                System.out.println("'" + s.charAt(i) + "'" + "(" + i + ")" + " cannot be found in the font.");
            }
        }

        g.setClip(originalClip[0], originalClip[1], originalClip[2], originalClip[3]);
    }

    private int measureWidth(String s, int spacing) {
        int advance = 0;

        for (int i = 0; i < s.length(); i++) {
            try {
                // Missing glyphs add nothing, matching drawGlyphs, which skips them too.
                advance += this.glyphMetrics[s.charAt(i)][1] + spacing; // Advance + spacing
            } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
                System.out.println("'" + s.charAt(i) + "' cannot be found in the font.");
            }
        }

        // For example, advances 5 and 6 give 5 + 1 + 6 + 1 - 1 = 12. An empty string gives -1.
        advance -= spacing; // Remove last spacing
        return advance;
    }
}
