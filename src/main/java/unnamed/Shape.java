package unnamed;

/**
 * An image shape: a picture (TileSprite, Tiled) or a state's shape taken from the style
 * (StateConstants).
 */
public abstract class Shape extends ImageValue {
}
