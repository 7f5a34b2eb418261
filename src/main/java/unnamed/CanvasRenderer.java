/*
 * Draws into an offscreen front buffer through one MIDP Graphics, providing primitives, shape
 * values and text runs with optional highlight and underline. Shapes are chosen by type: state
 * keys resolve through the current style, bordered shapes inset and recurse, tiled sprites are
 * nine-sliced, other sprites are centred, and colour shapes fill the area. A back buffer of the
 * same size can be copied in either direction. setSize must run before any drawing, because it
 * creates the buffers and the Graphics that all drawing uses.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class CanvasRenderer {

    public int styleId;

    protected static Style defaultStyle = new EmptyStyle();

    public Style target;

    private Graphics graphics;

    private int width;

    private int height;

    private Buffer frontBuffer;

    private Buffer backBuffer;

    /**
     * underlineX/Y and highlightX/Y record where the last underlined or highlighted run ended, so
     * that a run following on the same line joins it. The -1000 start keeps the first run from
     * joining anything.
     */
    private int underlineX;

    private int underlineY = -1000;

    private int highlightX;

    private int highlightY = -1000;

    /**
     * Filled once by the static loader below, and every width is set to 9.
     */
    private static byte[] glyphWidths = new byte[256];

    private static byte[][] glyphData = new byte[256][];

    private int highlightColor;

    private boolean underlined;

    static {

        // After the skipped byte, the resource holds 256 entries, each one length byte followed by
        // that many glyph bytes. If a read fails, the error is printed and the later glyphs stay
        // null.
        InputStream fin = ResourceLoader.open("/font");
        try {
            // the first byte is skipped
            fin.read();
            DataInputStream glyphs = new DataInputStream(fin);
            for (int j = 0; j < 256; j++) {
                int len = fin.read();
                glyphData[j] = new byte[len];
                glyphs.readFully(glyphData[j]);
                glyphWidths[j] = 9;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public CanvasRenderer() {
        new Hashtable();
        // A highlight colour of 1 means no background is filled behind text.
        highlightColor = 1;
        underlined = false;
    }

    public final void setStyle(Style style, int styleId) {
        if (style == null) {
            return;
        }
        target = style;
        // defaultStyle is static, so this call also changes the default seen by every renderer.
        defaultStyle = style;
        this.styleId = styleId;
    }

    public String toString() {
        return "CLASS{98}";
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Both buffers are rebuilt at the new size. Earlier contents are lost, and graphics
        // targets the fresh front buffer before the subclass hook runs.
        backBuffer = null;
        frontBuffer = null;
        frontBuffer = new Buffer(width, height);
        backBuffer = new Buffer(width, height);
        graphics = frontBuffer.graphics;
        onResize();
    }

    /**
     * Copies the front image onto the back buffer; flipToFront does the reverse to restore it.
     */
    public final void flipToBack() {
        backBuffer.graphics.drawImage(frontBuffer.image, 0, 0, 0);
    }

    public final void flipToFront() {
        frontBuffer.graphics.drawImage(backBuffer.image, 0, 0, 0);
    }

    public final Image getFrontImage() {
        return frontBuffer.image;
    }

    protected abstract void onResize();

    public final void drawBitmap(Bitmap img, int x, int y) {
        graphics.drawImage(img.image, x, y, 0);
    }

    public final void drawBitmapPlain(Bitmap img, int x, int y) {
        graphics.drawImage(img.image, x, y, 0);
    }

    /**
     * Anchor 33 is MIDP BOTTOM|HCENTER, so x,y is the image's bottom centre. The other bitmap
     * methods use anchor 0, which MIDP treats as top-left.
     */
    public final void drawBitmapAnchored(Bitmap img, int x, int y) {
        graphics.drawImage(img.image, x, y, 33);
    }

    public final void drawBitmapTop(Bitmap img, int x, int y) {
        graphics.drawImage(img.image, x, y, 0);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int w, int h) {
        graphics.drawRect(x, y, w, h);
    }

    public final void drawShape(ImageValue shape, Offset bounds) {
        // The origin moves to the bounds and is then restored, so the shape draws from 0,0 and
        // later calls see the original translation.
        graphics.translate(bounds.x, bounds.y);
        drawShapeAt(shape, bounds.width, bounds.height);
        graphics.translate(-bounds.x, -bounds.y);
    }

    public final void drawShape(ImageValue shape, ListValue el) {
        graphics.translate(el.x, el.y);
        drawShapeAt(shape, el.getWidth(), el.getHeight());
        graphics.translate(-el.x, -el.y);
    }

    public final void drawShapeNoOffset(ImageValue shape, ListValue el) {
        drawShapeAt(shape, el.getWidth(), el.getHeight());
    }

    /**
     * A null shape, an unresolved state key, a missing image or an unknown type draws nothing.
     */
    private void drawShapeAt(ImageValue shape, int w, int h) {
        if (shape == null) {
            return;
        }
        if (shape instanceof StateConstants) {
            if (target == null) {
                return;
            }
            // If the style gives null here, no branch below matches.
            shape = target.resolve(((StateConstants) shape).key);
        }
        if (shape instanceof BorderedImage) {
            BorderedImage b = (BorderedImage) shape;
            graphics.translate(b.left, b.top);
            // The inner shape gets the area minus the insets. For example, 100x40 with left and
            // right 4 and top and bottom 2 gives 92x36 drawn at 4,2.
            drawShapeAt(b.image, w - b.left - b.right, h - b.top - b.bottom);
            graphics.translate(-b.left, -b.top);
            return;
        }
        if (shape instanceof TileSprite) {
            String n = ((TileSprite) shape).imageName;
            Bitmap im = ResourceCache.instance.loadImage(n, true);
            if (im == null) {
                return;
            }
            Image i = im.image;
            if (i == null) {
                return;
            }
            if (shape instanceof Tiled) {
                // nine-slice: corners, then tiled edges, then tiled centre
                int a = ((Tiled) shape).left;
                int b = ((Tiled) shape).right;
                int c = ((Tiled) shape).top;
                int d = ((Tiled) shape).bottom;
                int ab = a + b;
                int cd = c + d;
                // The area is raised to at least the border sums, so the right and bottom pieces
                // never start before the left and top borders end.
                if (w < ab) {
                    w = ab;
                }
                if (h < cd) {
                    h = cd;
                }
                // iw and ih are the size of the source image's centre tile. If the borders leave
                // no centre tile, nothing is drawn.
                int iw = i.getWidth() - ab;
                int ih = i.getHeight() - cd;
                if (iw <= 0 || ih <= 0) {
                    return;
                }

                // wn and hn are the space left for centre tiles, and mw and mh are what remains
                // after whole tiles. lw and lh size the top-left piece: the border plus one whole
                // tile if it fits, otherwise the border plus the remainder. w2 and h2 mark an area
                // bigger than one tile. For example, a 30-wide image with a = b = 5 gives iw = 20;
                // then w = 55 gives wn = 45, mw = 5, lw = 25 and w2 true.
                int wn = w - ab;
                int hn = h - cd;
                boolean w2 = false;
                boolean h2 = false;
                int lw;
                int mw = wn % iw;
                if (w >= ab + iw) {
                    lw = a + iw;
                    if (w > ab + iw) {
                        w2 = true;
                    }
                } else {
                    lw = a + mw;
                }
                int lh;
                int mh = hn % ih;
                if (h >= cd + ih) {
                    lh = c + ih;
                    if (h > cd + ih) {
                        h2 = true;
                    }
                } else {
                    lh = c + mh;
                }
                // The drawRegion arguments are source x, y, width, height, transform 0 (none),
                // destination x, y and anchor 0. The top-left piece carries the first centre tile
                // both ways, while the bottom-left and top-right pieces carry it along their edge.
                graphics.drawRegion(i, 0, 0, lw, lh, 0, 0, 0, 0);
                graphics.drawRegion(i, 0, c + ih, lw, d, 0, 0, h - d, 0);
                graphics.drawRegion(i, a + iw, 0, b, lh, 0, w - b, 0, 0);
                graphics.drawRegion(i, a + iw, c + ih, b, d, 0, w - b, h - d, 0);
                // w1 and h1 are the last positions at which a whole tile still ends before the
                // right or bottom border.
                int w1 = w - b - iw;
                int h1 = h - d - ih;
                int x;
                // Continuing the example, w1 = 30, so one tile is drawn at x = 25 and the loop
                // leaves x = 45. The 5-pixel remainder goes there, before the right corner at 50.
                for (x = lw; x <= w1; x += iw) {
                    graphics.drawRegion(i, a, 0, iw, lh, 0, x, 0, 0);
                    graphics.drawRegion(i, a, c + ih, iw, d, 0, x, h - d, 0);
                }
                // If the width fits in one tile, lw already includes the remainder, so no partial
                // tile is drawn.
                if (w2 && mw != 0) {
                    graphics.drawRegion(i, a, 0, mw, lh, 0, x, 0, 0);
                    graphics.drawRegion(i, a, c + ih, mw, d, 0, x, h - d, 0);
                }
                int y;
                for (y = lh; y <= h1; y += ih) {
                    graphics.drawRegion(i, 0, c, lw, ih, 0, 0, y, 0);
                    graphics.drawRegion(i, a + iw, c, b, ih, 0, w - b, y, 0);
                }
                if (h2 && mh != 0) {

                    graphics.drawRegion(i, 0, c, lw, mh, 0, 0, y, 0);
                    graphics.drawRegion(i, a + iw, c, b, mh, 0, w - b, y, 0);
                }
                // The interior pass runs only when both directions exceed one tile. Otherwise the
                // corner and edge pieces already cover the centre. The finally block undoes the
                // translation even if a draw throws.
                if (w2 && h2) {
                    graphics.translate(lw, lh);
                    try {
                        int j;
                        for (j = lh; j <= h1; j += ih) {
                            int k;
                            for (k = lw; k <= w1; k += iw) {
                                graphics.drawRegion(i, a, c, iw, ih, 0, k - lw, j - lh, 0);
                            }
                            if (w2 && mw != 0) {
                                graphics.drawRegion(i, a, c, mw, ih, 0, k - lw, j - lh, 0);
                            }
                        }
                        if (h2 && mh != 0) {
                            int k;
                            for (k = lw; k <= w1; k += iw) {
                                graphics.drawRegion(i, a, c, iw, mh, 0, k - lw, j - lh, 0);
                            }
                            if (w2 && mw != 0) {
                                graphics.drawRegion(i, a, c, mw, mh, 0, k - lw, j - lh, 0);
                            }
                        }
                    } finally {
                        graphics.translate(-lw, -lh);
                    }
                }

            } else {
                // Anchor 3 is MIDP HCENTER|VCENTER, so the image is centred in the area without
                // scaling.
                graphics.drawImage(i, w / 2, h / 2, 3);

            }

        } else if (shape instanceof ColorRect) {
            ColorRect s = (ColorRect) shape;
            // Fills first and then outlines. The old colour is restored so later text and lines
            // keep their colour.
            int oldColor = graphics.getColor();
            graphics.setColor(s.fillColor);
            graphics.fillRect(0, 0, w, h);
            graphics.setColor(s.strokeColor);
            graphics.drawRect(0, 0, w, h);
            graphics.setColor(oldColor);
        } else if (shape instanceof FillShape) {
            int oldColor = graphics.getColor();
            graphics.setColor(((FillShape) shape).color);
            graphics.fillRect(0, 0, w, h);
            graphics.setColor(oldColor);
        }
    }

    public final void drawText(String s, int x, int y) {
        try {

            // The fill is the string's width by the font height plus 3. If this run starts on the
            // same y within 5 pixels of the last run's end, the fill starts at that end and covers
            // the gap. For example, last end 40, x 43 and width 20 fill from 40 with width 23.
            if (highlightColor != 1) {
                int old = graphics.getColor();
                graphics.setColor(highlightColor);
                int width = graphics.getFont().stringWidth(s);
                int height = graphics.getFont().getHeight();
                if (y == highlightY && highlightX <= x && x <= highlightX + 5) {

                    graphics.fillRect(highlightX, highlightY, x - highlightX + width, height + 3);
                } else {
                    graphics.fillRect(x, y, width, height + 3);
                }
                highlightX = x + width;
                highlightY = y;
                graphics.setColor(old);
            }

            graphics.drawString(s, x, y, 0);
            if (underlined) {
                int width = graphics.getFont().stringWidth(s);
                // The line sits one pixel below the font height and joins the previous underline
                // under the same rule as the highlight.
                int lineY = y + graphics.getFont().getHeight() + 1;
                if (lineY == underlineY && underlineX <= x && x <= underlineX + 5) {
                    graphics.drawLine(underlineX, underlineY, x + width - 1, lineY);
                } else {
                    graphics.drawLine(x, lineY, x + width - 1, lineY);
                }
                underlineX = x + width;
                underlineY = lineY;
            } else {
                // Resetting underlineY stops a later underlined run from joining one drawn before
                // a plain run.
                underlineY = -1000;
            }

        } catch (Exception e) {
            // Errors are printed and swallowed, so a failed run does not reach the caller.
            e.printStackTrace();
        }
    }

    public final void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    public final void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    public final int getClipHeight() {
        return graphics.getClipHeight();
    }

    public final int getClipWidth() {
        return graphics.getClipWidth();
    }

    public final int getClipX() {
        return graphics.getClipX();
    }

    public final int getClipY() {
        return graphics.getClipY();
    }

    public final void translate(int x, int y) {
        graphics.translate(x, y);
    }

    public final int getTranslateX() {
        return graphics.getTranslateX();
    }

    public final int getTranslateY() {
        return graphics.getTranslateY();
    }

    public void setColor(int color) {
        graphics.setColor(color);
    }

    private static Font toFont(Dimensions font) {
        int s;
        // Codes 0, 1 and 2 map to small, medium and large, and any other code gives medium. Bold
        // and italic are set for any positive flag.
        switch (font.size) {
            case 0:
                s = Font.SIZE_SMALL;
                break;
            case 1:
                s = Font.SIZE_MEDIUM;
                break;
            case 2:
                s = Font.SIZE_LARGE;
                break;
            default:
                s = Font.SIZE_MEDIUM;
        }
        int v = (font.bold > 0) ? Font.STYLE_BOLD : 0;
        int w = (font.italic > 0) ? Font.STYLE_ITALIC : 0;
        switch (font.face) {
        }
        // The face is always the system face, whatever font.face holds.
        return Font.getFont(Font.FACE_SYSTEM, v | w, s);
    }

    public final void applyFont(Dimensions font) {
        // The background colour becomes the text highlight, so a background of 1 turns
        // highlighting off.
        highlightColor = font.backgroundColor;
        underlined = font.underline > 0;
        graphics.setFont(toFont(font));
        graphics.setColor(font.color);
    }

    public static int stringWidth(Dimensions font, String s) {
        Font f = toFont(font);
        return f.stringWidth(s);
    }

    public static int fontHeight(Dimensions font) {

        // The two extra pixels cover the underline drawn one pixel below the text.
        if (font.underline > 0) {
            return toFont(font).getHeight() + 2;
        }
        return toFont(font).getHeight();
    }

    protected final String fitText(String s, int maxw) {

        // Measures with the font currently set on graphics, so applyFont should come first.
        Font f = graphics.getFont();
        if (f.stringWidth(s) <= maxw) {
            return s;
        }
        // Reserves room for the "..." suffix, then finds the longest prefix that fits by stepping
        // 6, then 3, then 1 characters, backing off one step after each pass. For example, if
        // prefixes up to 14 characters fit, the passes end at 12, 12 and 14.
        maxw = Math.max(0, maxw - f.stringWidth("..."));
        int len = s.length();
        int i = 6;
        while (i < len && f.substringWidth(s, 0, i) <= maxw) {
            i += 6;
        }
        i -= 6;
        while (i < len && f.substringWidth(s, 0, i) <= maxw) {
            i += 3;
        }
        i -= 3;
        while (i < len && f.substringWidth(s, 0, i) <= maxw) {
            i++;
        }
        i--;
        // A prefix shorter than 2 characters is dropped, leaving only "...".
        if (i < 2) {
            return "...";
        }
        return new StringBuffer().append(s.substring(0, i)).append("...").toString();
    }
}
