package unnamed;

/**
 * The default contexts of the elements. All are the style's base font (an empty WrapperContext);
 * the names are those the element classes use.
 */
public final class Defaults {

	public static final ElementContext defaultContext = new WrapperContext();

	public static final ElementContext font = defaultContext;

	public static final ElementContext context = defaultContext;

	public static final ElementContext arrayDefault = defaultContext;

	public static final ElementContext RESOURCE = defaultContext;

	public static final ElementContext PAGE = defaultContext;

	public static final ElementContext INPUT = defaultContext;

	public static final ElementContext TEXT_FIELD = defaultContext;

	private Defaults() {
	}
}
