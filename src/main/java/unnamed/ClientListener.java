package unnamed;

/**
 * What the host calls on the client: the drawing surface when the screen changes, one frame of
 * input at a time, errors, stop; and the network calls onReset when a connection ends.
 */
public interface ClientListener {

    void onScreenChanged(Canvas screenInfo);

    void processFrame(InputState inputState);

    void handleError(Exception e);

    void onStop();

    void onReset();
}
