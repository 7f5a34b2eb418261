package unnamed;

/**
 * The first step of a client's start: the state that all clients of a host share is put back to
 * its start values, since the host may have run a client before (a MIDlet can be started again in
 * the same machine). The next frame then lays everything out, the pointer is at the origin, and
 * no layer of an earlier client receives events.
 */
public final class Init {

    public Init() {
        ClientMain.rotationFlag = 1;
        ClientMain.pointerX = 0;
        ClientMain.pointerY = 0;
        GameObject.baseLayer = null;
        GameObject.serverLayer = null;
        GameObject.overlayLayer = null;
    }
}
