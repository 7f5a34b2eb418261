package unnamed;

import java.io.IOException;

/**
 * Something drawn into an area (CanvasRenderer.drawShape): ColorRect, FillShape, TileSprite, Tiled,
 * BorderedImage and StateConstants. Stored as a kind byte and the body; readImage is the factory
 * that reads both, writeTo writes both, and read/write are the body alone.
 */
public abstract class ImageValue implements Operand {

	public static final byte COLOR_RECT = 1;

	public static final byte TILE_SPRITE = 2;

	public static final byte TILED = 3;

	public static final byte FILL_SHAPE = 4;

	public static final byte BORDERED_IMAGE = 5;

	public static final byte STATE = 6;

	public static ImageValue readImage(DefinitionReader reader) throws IOException {
		byte kind = reader.readByte();
		ImageValue value;
		switch (kind) {
			case 0:
				return null;
			case COLOR_RECT:
				value = new ColorRect();
				break;
			case TILE_SPRITE:
				value = new TileSprite();
				break;
			case TILED:
				value = new Tiled();
				break;
			case FILL_SHAPE:
				value = new FillShape();
				break;
			case BORDERED_IMAGE:
				value = new BorderedImage();
				break;
			case STATE:
				value = new StateConstants();
				break;
			default:
				throw new ScriptException(new StringBuffer().append("ImageValue kind=").append(kind).toString());
		}
		value.read(reader);
		return value;
	}

	/**
	 * A null value is written as kind 0.
	 */
	public static void writeImage(DataWriter writer, ImageValue value) throws IOException {
		if (value == null) {
			writer.writeByte(0);
		} else {
			value.writeTo(writer);
		}
	}

	private byte kind() {
		if (this instanceof ColorRect) {
			return COLOR_RECT;
		} else if (this instanceof Tiled) {
			return TILED;
		} else if (this instanceof TileSprite) {
			return TILE_SPRITE;
		} else if (this instanceof FillShape) {
			return FILL_SHAPE;
		} else if (this instanceof BorderedImage) {
			return BORDERED_IMAGE;
		}
		return STATE;
	}

	public void writeTo(DataWriter writer) throws IOException {
		writer.writeByte(kind());
		write(writer);
	}

	public void readFrom(DefinitionReader reader) throws IOException {
		read(reader);
	}

	/**
	 * The body; a kind without stored fields keeps these.
	 */
	public void read(DefinitionReader reader) throws IOException {
	}

	public void write(DataWriter writer) throws IOException {
	}

	/**
	 * The natural size under a style; 0 when the shape only fills the area it is given.
	 */
	public int getPrefWidth(Style style) {
		return 0;
	}

	public int getPrefHeight(Style style) {
		return 0;
	}
}
