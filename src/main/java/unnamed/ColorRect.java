/*
 * A shape value that fills an area with one colour and outlines it with another, serialized as two
 * ints in fill-then-stroke order. Equality needs the same class and both colours, and the hash
 * XORs the colours so equal values hash alike.
 */
package unnamed;

import java.io.IOException;

public final class ColorRect extends ImageValue {

    public int fillColor;

    public int strokeColor;

    public final String toString() {
        return "CLASS{22}";
    }

    /**
     * Reads must keep the same order that write uses.
     */
    public final void read(DefinitionReader in) {
        fillColor = in.readInt();
        strokeColor = in.readInt();
    }

    public final void write(DataWriter out) throws IOException {
        out.writeInt(fillColor);
        out.writeInt(strokeColor);
    }

    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ColorRect other = (ColorRect) obj;
        if (fillColor != other.fillColor) {
            return false;
        }
        if (strokeColor != other.strokeColor) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int hash = 0;
        hash ^= fillColor;
        hash ^= strokeColor;
        return hash;
    }

    /**
     * The preferred size is 3 by 3 whatever the style.
     */
    public final int getPrefWidth(Style cssStyle) {
        return 3;
    }

    public final int getPrefHeight(Style cssStyle) {
        return 3;
    }
}
