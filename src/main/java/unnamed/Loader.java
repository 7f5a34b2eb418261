package unnamed;

/**
 * The second step of a client's start: loads the bundled images of the status screens into the
 * resource cache (which sizes itself from the host's memory), so that the first frames show them
 * at once. A missing image is logged by the cache and left out.
 */
public final class Loader {

    private static final String[] IMAGES = { "!Style/logo.png", "!Style/logoTWWK.png" };

    public Loader() {
        for (int i = 0; i < IMAGES.length; i++) {
            ResourceCache.instance.loadImage(IMAGES[i], false);
        }
    }
}
