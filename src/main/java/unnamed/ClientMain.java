/*
 * Runs a screen-based network client: it reads a connection setting, wires a network manager and
 * sender to a scene, and from then on routes messages and drives each frame. handleEvent routes
 * incoming GameObject messages through the action list, then a few built-in cases (settings,
 * storage, sends, popups, calls, reconnect, dialogues), and finally to the scene and the
 * registered listeners. processFrame checks the connection state each frame and either shows one
 * of four status screens or turns key and pointer input into messages for the scene and its
 * panels, then ticks and paints everything. Both methods hold the same lock, so message handling
 * and a frame's work never interleave. The static helpers go through the static instance, so they
 * need a constructed ClientMain.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class ClientMain implements ClientListener, Layoutable {

    /**
     * Decremented, but never below 0, when a response-type message reaches the generic branch of
     * handleEvent, and set to 0 on reconnect and onReset. While it is nonzero, processFrame
     * ignores keys, pointer input and the retry click. A bottom ScrollPanel is scrollable only
     * while it is above 0.
     */
    public int pendingCount;
    /**
     * Starts at 1 so the first frame realigns everything. processFrame treats any positive value
     * as one pending realign and clears it to 0. onScreenChanged sets it again.
     */
    public static int rotationFlag = 1;
    /**
     * Set true in the constructor. While true, combined move directions get bit 16 added.
     */
    private boolean reverseFlag;
    /**
     * Copied from each frame's input state together with pointerY.
     */
    public static int pointerX = 0;
    public static int pointerY = 0;
    /**
     * Collects RichTextComponent payloads from MSG_ADD_DIALOGUE messages. Each frame it is ticked
     * and painted after the scene and both panels.
     */
    private final RunningLine dialogueList;
    /**
     * Assigned in the constructor. resetSceneMode and addDialogue dereference it, so they need a
     * ClientMain to exist.
     */
    public static ClientMain instance;
    public final GameHost host;
    private final NetworkManager network;
    private final SendHandler sendHandler;
    private final Sender sender;
    private ScenePanel scene;
    /**
     * Together with lastPointerY, holds the position of the last press or handled drag, so that
     * each drag is reported as a delta from it.
     */
    private int lastPointerX;
    private int lastPointerY;
    public int screenWidth;
    public int screenHeight;
    /**
     * Set only by onScreenChanged. processFrame calls mark on it at every stage and in its finally
     * block, so onScreenChanged must run before the first frame.
     */
    public Canvas screenInfo;
    /**
     * Its handler carries MSG_RECONNECT. It sits on status screen 2 and is clicked for the user by
     * any pointer or key click while the network is stalled.
     */
    private RetryButton retryButton;
    /**
     * One instance is reused every frame: it is reset, recoloured, aligned and painted while
     * sendStatus is active.
     */
    private final StatusPanel statusPanel;
    /**
     * Gets the first look at every message in handleEvent. When it reports the message as handled,
     * nothing else sees it.
     */
    private ActionList actionList;
    private UiStyleBuilder[] panels;
    /**
     * Ranges from 0 to 4 and is chosen again in each frame.
     */
    private int panelIndex;
    private final SendStatus sendStatus;
    public final StyleSheet styleSheet;
    /**
     * Holds the first byte of the connection resource. loadConnectionConfig fills it as a side
     * effect.
     */
    private char configPrefix;
    /**
     * A shared static list that drops its oldest entry first; see addListener for its size limit.
     */
    private static final Vector listeners = new Vector();
    /**
     * Backs the storage messages in handleEvent, with the message's y value as the Integer key.
     */
    private final Hashtable cache;
    /**
     * Guards handleEvent's routing and the body of processFrame. A call on another thread waits
     * until the frame in progress finishes.
     */
    private final Object lock;
    /**
     * Makes sure the start message goes out only once while the scene stays empty. It is cleared
     * on a counted response, while the network is not ready, and in onReset.
     */
    private boolean startSent;
    /**
     * topPanel and activePanel are taken from the scene through setPanels twice per frame. They
     * may be null.
     */
    private ListValue topPanel;
    private ListValue activePanel;
    /**
     * Receives press, drag, release, click and tick messages. A press chooses it, and a pointer
     * click sets it back to the scene. It stays null until the first press or tick.
     */
    private Layoutable eventTarget;

    public final String toString() {
        return "CLASS{92}";
    }

    /**
     * Goes through the static instance, so it fails with NullPointerException if no ClientMain has
     * been constructed.
     */
    public static void resetSceneMode() {
        instance.scene.mode = 9;
    }

    // The first character is the connection prefix; the rest may hold two parts split by '|'.
    private String[] loadConnectionConfig() {
        // On any failure the stack trace is printed and the method returns null, which the
        // constructor still passes on to NetworkManager.
        InputStream stream = null;
        try {
            stream = Resources.open("/conect.conf");
            configPrefix = (char) stream.read();
            // The buffer is sized from available(), the count the stream reports it can give
            // without blocking, and filled with a single read.
            byte[] data = new byte[stream.available()];
            stream.read(data);
            // Decodes the bytes with the platform default charset.
            String raw = new String(data);
            int pipeIndex = raw.indexOf("|");
            // A '|' at index 0 does not split. "|b" comes back whole as {"|b"}, and "a|b" gives
            // {"a","b"}.
            if (pipeIndex > 0) {
                // Only the first '|' splits. For "host|port|x" the result is {"host","port|x"}.
                return new String[] {
                    raw.substring(0, pipeIndex),
                    raw.substring(pipeIndex + 1, raw.length())
                };
            } else {
                return new String[] { raw };
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream on success and on failure. A failed close is
            // only printed.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Order matters here. The config must be read before NetworkManager is built, because
     * configPrefix is set inside loadConnectionConfig. The sender needs the network and both
     * handlers. The status screens and the action list come after the scene.
     */
    public ClientMain(GameHost host) {
        // Both objects are created and dropped right away, so only their constructors' effects
        // matter here.
        new Init();
        new Loader();
        pendingCount = 0;
        reverseFlag = true;
        dialogueList = new RunningLine();
        // Its handler is a command-group entry for MSG_RECONNECT. handleEvent answers that message
        // by zeroing pendingCount and resetting the network.
        retryButton = new RetryButton("\u041f\u043E\u0432\u0442\u043E\u0440",
            HandlerTable.createSingle('g', Constants.GROUP_COMMAND, Constants.MSG_RECONNECT, null));
        // The ScrollPanel wrapping retryButton is not kept.
        new ScrollPanel(null, null, retryButton);
        statusPanel = new StatusPanel();
        actionList = new ActionList();
        // processFrame picks a status screen by index. 3 is used once a server refused the client,
        // 0 when a connection is being started, 2 while it is still connecting, and 1 while the
        // scene is empty. Index 4 means no status screen is shown.
        panels = new UiStyleBuilder[4];
        // Starts at screen 0. processFrame resets it before its first use.
        panelIndex = 0;
        styleSheet = new StyleSheet(Constants.ID_TITLE);
        cache = new Hashtable();
        lock = new Object();
        startSent = false;
        topPanel = null;
        activePanel = null;
        // The instance is published before the network, sender and scene exist.
        instance = this;
        this.host = host;
        // args is null when reading failed, and it can hold one or two strings.
        String[] args = loadConnectionConfig();
        network = new NetworkManager(configPrefix, args);
        // Gives the network manager a back-reference to this client.
        network.owner = this;
        sendHandler = new SendHandler(this);
        sendStatus = new SendStatus(Constants.ID_SEND_STATUS);
        // Outgoing traffic goes through sendHandler, sendStatus and the shared ResourceCache
        // handler, in that order in the array.
        sender = new Sender(network, new Handler[] { sendHandler, sendStatus,
                                                     ResourceCache.instance }, false);
        if (sender == null) {
            throw new RuntimeException("!!!cSendAccept");
        }
        scene = new ScenePanel();
        // Any Throwable thrown while the screens and layers are being built goes to
        // GameHost.reportError, and the constructor then returns normally.
        try {
            // Screen 0 is shown while a connection is being started.
            UiStyleBuilder p = new UiStyleBuilder();
            p.applyDefaultStyle();
            p.style.addStyledText("{!Style/logo.png}\n");
            p.style.addStyledText("\u041C\u043E\u0434 \u0441\u0435\u0440\u0432\u0435\u0440\u0430 {s.inu.infost(1499504);}mod-server.example{;}");
            p.style.addStyledText("\u041C\u043E\u0434 \u0441\u0435\u0440\u0432\u0435\u0440\u0430 {s.inu.infost(1499504);}mod-server.example{;}");
            panels[0] = p;
            // Screen 1 is shown while the scene is empty. It embeds its own StatusPanel, a
            // separate one from the statusPanel field.
            p = new UiStyleBuilder();
            p.applyDefaultStyle();
            p.style.addStyledText("{!Style/logo.png}\n");
            p.style.addStyledText("\u041E\u0436\u0438\u0434\u0430\u044E \u043E\u0442\u0432\u0435\u0442\u0430 \u0441\u0435\u0440\u0432\u0435\u0440\u0430.\n \u041C\u043E\u0434 \u0441\u0435\u0440\u0432\u0435\u0440\u0430 {s.inu.infost(1499504);}mod-server.example{;}");
            p.style.addPlainElement(new StatusPanel());
            panels[1] = p;
            // Screen 2 is the stalled-connection screen. Unlike the others it skips
            // applyDefaultStyle, uses a different logo image and embeds retryButton.
            p = new UiStyleBuilder();
            p.style.addStyledText("{!Style/logoTWWK.png}\n");
            p.style.addStyledText("\u041D\u0435 \u0443\u0441\u0442\u0430\u043D\u043E\u0432\u043B\u0435\u043D\u043E \u0441\u043E\u0435\u0434\u0438\u043D\u0435\u043D\u0438\u0435 \u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u043E\u043C. \u041F\u043E\u0432\u0442\u043E\u0440\u0438\u0442\u044C \u043F\u043E\u043F\u044B\u0442\u043A\u0443 \u0441\u043E\u0435\u0434\u0438\u043D\u0435\u043D\u0438\u044F?\n");
            p.style.addPlainElement(retryButton);
            panels[2] = p;
            // Screen 3 is shown when sender.canConnect() fails. One run of text on it is added
            // with colour value 255.
            p = new UiStyleBuilder();
            p.applyDefaultStyle();
            p.style.addStyledText("{!Style/logo.png}\n");
            p.style.addStyledText("\u0412\u0435\u0440\u0441\u0438\u044F \u043A\u043B\u0438\u0435\u043D\u0442\u0430 \u0443\u0441\u0442\u0430\u0440\u0435\u043B\u0430.\n");
            p.style.addStyledText("\u0421\u043A\u0430\u0447\u0430\u0439\u0442\u0435 \u043E\u0431\u043D\u043E\u0432\u043B\u0435\u043D\u043D\u0443\u044E \u0432\u0435\u0440\u0441\u0438\u044E \u043A\u043B\u0438\u0435\u043D\u0442\u0430 \u0441 \u0441\u0430\u0439\u0442\u0430");
            p.style.addTextWithColor("client-site.example", 255);
            p.style.addStyledText(". \u041A\u0430\u0436\u0434\u0430\u044F \u043D\u043E\u0432\u0430\u044F \u0432\u0435\u0440\u0441\u0438\u044F \u043E\u0431\u043B\u0430\u0434\u0430\u0435\u0442 \u043F\u043E\u0432\u044B\u0448\u0435\u043D\u043D\u043E\u0439 \u0431\u0435\u0437\u043E\u043F\u0430\u0441\u043D\u043E\u0441\u0442\u044C\u044E, \u043F\u0440\u043E\u0438\u0437\u0432\u043E\u0434\u0438\u0437\u0432\u043E\u0434\u0438\u0442\u0435\u043B\u044C\u043D\u043E\u0441\u0442\u044C\u044E \u0438 \u043D\u043E\u0432\u044B\u043C\u0438 \u0432\u043E\u0437\u043C\u043E\u0436\u043D\u043E\u0441\u0442\u044F\u043C\u0438.");
            p.style.addStyledText("\u0421 \u0443\u0432\u0430\u0436\u0435\u043D\u0438\u0435\u043C \u0440\u0430\u0437\u0440\u0430\u0431\u043E\u0442\u0447\u0438\u043A\u0438.");
            panels[3] = p;
            // These handlers see messages through actionList.handle before any of handleEvent's
            // own cases.
            actionList.add(styleSheet);
            actionList.add(new ButtonPanel(Constants.ID_BUTTONS));
            actionList.add(new ChoicePanel(Constants.ID_CHOICES));
            actionList.add(new SoundPanel(Constants.ID_SOUND));
            actionList.add(sendStatus);
            actionList.add(new ImagePanel(Constants.ID_IMAGES));
            actionList.add(new MessageSink(Constants.ID_SMS));

            try {
                // ClientHandler serves as both the server layer and the overlay layer, and this
                // object is the base layer. Popups and the start message go to the server layer.
                ClientHandler handler = new ClientHandler(this);
                GameObject.baseLayer = this;
                GameObject.serverLayer = handler;
                GameObject.overlayLayer = handler;
                // Connector2 and Dispatcher are built with this client and not kept.
                new Connector2(this);
                new Dispatcher(this);
            } catch (Exception ex) {
                // This exception is logged and the constructor returns at once, so the outer catch
                // never sees it.
                Log.log(this, ex, "\u041E\u0448\u0438\u0431\u043A\u0430.  C_Main()");
                return;
            }
        } catch (Throwable t) {
            GameHost.reportError(t);
        }

    }

    /**
     * The y value is shifted up by the top panel's height before the dialogue joins the scene. For
     * example, y=100 with a 20-high top panel puts it at 80. Errors, including a missing instance,
     * are logged.
     */
    public static void addDialogue(Dialogue dialogue, int x, int y) {
        try {
            ListValue top = instance.topPanel;
            if (top != null) {
                y -= top.getHeight();
            }
            dialogue.x = x;
            dialogue.y = y;
            instance.scene.add(dialogue);
        } catch (Exception e) {
            Log.log("Mine.Main.C_Main", e,
                                   "\u041E\u0448\u0438\u0431\u043A\u0430.  AddDialogue()");
        }
    }

    /**
     * The list holds at most 9 entries. With 9 already stored, size()>8 removes the oldest, and
     * the add brings it back to 9.
     */
    public static void addListener(Layoutable listener) {
        if (listeners.size() > 8) {
            listeners.removeElementAt(0);
        }
        listeners.addElement(listener);
    }

    /**
     * The message's view is null for the whole call and set back to this in finally, even after an
     * early return or an exception.
     */
    @Override
    public final void handleEvent(GameObject message) {
        message.view = null;
        try {
            // Everything below runs under the same lock that processFrame uses.
            synchronized (lock) {
                if (actionList.handle(message)) {
                    return;
                }
                try {
                    // The caller gets the old setting in label. An IntHolder payload then replaces the
                    // setting, so one message can both read and write.
                    if (message.y ==
                        Constants.MSG_SETTINGS) {
                        message.label = new IntHolder(Settings.value);
                        if (message.payload instanceof IntHolder) {
                            Settings.value =
                                    ((IntHolder) message.payload).
                                    value;
                        }
                    } else if (message.x ==
                               Constants.ID_STORAGE) {
                        // Works as a read-then-write store. label gets the old value for key y, or
                        // null if there is none. A non-null payload then replaces it, and a null
                        // payload only reads.
                        message.label = cache.get(new Integer(message.
                            y));
                        if (message.payload != null) {
                            cache.put(new Integer(message.y),
                                      message.payload);
                        }
                    } else if (message.y ==
                               Constants.MSG_SEND_TEXT &&
                               message.payload instanceof TextPayload &&
                               ((TextPayload) message.payload).text !=
                               null) {
                        // A MSG_SEND_TEXT message without a non-null TextPayload text misses this
                        // branch and falls through to the generic one, and so does a
                        // MSG_SEND_PAYLOAD message whose payload is not a Payload.
                        network.send(((TextPayload) message.
                                      payload).text);
                    } else if (message.y ==
                               Constants.MSG_SEND_PAYLOAD &&
                               message.payload instanceof Payload) {
                        network.send((Payload) message.payload);
                    } else if (message.y ==
                               Constants.MSG_POPUP) {
                        // The payload is cast without a check. Any other type throws
                        // ClassCastException, which the catch below logs. The popup takes ints at
                        // 0, 1, 3 and 4 and a string at 2, and is attached to the server layer.
                        Payload payload = (Payload) message.payload;
                        new Popup(GameObject.serverLayer, payload.getInt(0),
                                  payload.getInt(1),
                                  payload.getString(2),
                                  payload.getInt(3), payload.getInt(4));
                    } else if (message.y ==
                               Constants.MSG_CALL) {
                        // The function payload is invoked with itself as its argument. Any other
                        // payload type is only logged.
                        if (message.payload instanceof FunctionPayload) {
                            ((FunctionPayload) message.payload).
                                    invoke((
                                    FunctionPayload) message.payload);
                        } else {
                            Log.
                                    log(this,
                                    "\u041D\u0435\u0438\u0437\u0432\u0435\u0441\u043D\u044B\u0439 \u0442\u0438\u043F \u0444\u0443\u043D\u043A\u0446\u0438\u0438 :" +
                                    Log.describe(message.
                                    payload));
                        }
                    } else {
                        // The aliases are remapped before the checks below, so in this group
                        // MSG_ALIAS_SECOND is counted as MSG_REPLY_SECOND. The plain
                        // MSG_ALIAS_FIRST is counted as a response in every group.
                        if (message.x ==
                            Constants.GROUP_ALIASED) {
                            if (message.y ==
                                Constants.MSG_ALIAS_FIRST) {
                                message.y = Constants.MSG_REPLY_FIRST;
                            }
                            if (message.y ==
                                Constants.MSG_ALIAS_SECOND) {
                                message.y = Constants.MSG_REPLY_SECOND;
                            }
                        }
                        // A reconnect message returns here, so the scene and the listeners never
                        // see it.
                        if (message.y ==
                            Constants.MSG_RECONNECT) {
                            pendingCount = 0;
                            network.reset();
                            return;
                        }
                        if (message.y ==
                            Constants.
                            MSG_ADD_DIALOGUE && message.payload instanceof RichTextComponent) {
                            // Dialogue payloads are queued on dialogueList instead of being passed
                            // to the scene.
                            this.dialogueList.queue.addElement(
                                    message.payload);
                        } else {
                            // The scene handles the message first, then each listener in the order
                            // it was added.
                            scene.handleEvent(message);
                            for (int index = 0; index < listeners.size(); index++) {
                                ((Layoutable) listeners.
                                 elementAt(index)).
                                        handleEvent(message);
                            }
                            // && binds tighter than ||, so the TextPayload exclusion applies only
                            // to MSG_RESPONSE, and the other four types always count.
                            if (message.y ==
                                Constants.MSG_RESPONSE && !(message.payload instanceof TextPayload) ||
                                message.y ==
                                Constants.MSG_ALIAS_FIRST ||
                                message.y ==
                                Constants.MSG_REPLY_FIRST ||
                                message.y ==
                                Constants.MSG_REPLY_SECOND ||
                                message.y ==
                                Constants.MSG_RESPONSE_END) {
                                // The count is clamped at zero, so a response that arrives with
                                // pendingCount 0 goes to -1 and back to 0. Clearing startSent lets
                                // an empty scene send the start message again.
                                pendingCount--;
                                if (pendingCount < 0) {
                                    pendingCount = 0;
                                }
                                startSent = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.log(this, e,
                                           "\u041E\u0448\u0438\u0431\u043A\u0430.  Message() msg=" +
                                           message.toString());
                }
            }
        } finally {
            // This runs in the finally block, so the view comes back on every path.
            message.view = this;
        }

    }

    /**
     * Returns the top panel's height, or 0 when there is no top panel.
     */
    public final int getTopOffset() {
        if (topPanel != null) {
            return topPanel.getHeight();
        }
        return 0;
    }

    /**
     * A panel is realigned only when its reference changes, so unchanged panels are not realigned
     * on every frame. A new bottom panel is placed flush with the screen bottom: on a 320-high
     * screen a 40-high panel gets y=280. The scrollable flag is updated on every call.
     */
    private void setPanels(ListValue topPanel,
                          ListValue bottomPanel) {
        if (this.topPanel != topPanel) {
            this.topPanel = topPanel;
            if (this.topPanel != null) {
                this.topPanel.handleEvent(new GameObject(this,
                        Constants.GROUP_SYSTEM,
                        Constants.MSG_ALIGNMENT,
                        (Object) null));
            }
        }
        if (this.activePanel != bottomPanel) {
            this.activePanel = bottomPanel;
            if (this.activePanel != null) {
                this.activePanel.handleEvent(new GameObject(this,
                        Constants.GROUP_SYSTEM,
                        Constants.MSG_ALIGNMENT,
                        (Object) null));
                this.activePanel.y =
                        GameHost.screen.height -
                        this.activePanel.getHeight();
            }
        }
        if (this.activePanel instanceof ScrollPanel) {
            ((ScrollPanel) this.activePanel).scrollable = this.
                    pendingCount > 0;
        }
    }

    /**
     * Does the same as setPanels but realigns and repositions unconditionally. It is used after a
     * screen change or rotation.
     */
    private void refreshPanels() {
        if (topPanel != null) {
            topPanel.handleEvent(new GameObject(this,
                                                Constants.GROUP_SYSTEM,
                                                Constants.MSG_ALIGNMENT,
                                                (Object) null));
        }
        if (activePanel != null) {
            activePanel.handleEvent(new GameObject(this,
                                                   Constants.GROUP_SYSTEM,
                                                   Constants.MSG_ALIGNMENT,
                                                   (Object) null));
            activePanel.y = GameHost.screen.height -
                    activePanel.getHeight();
        }
        if (activePanel instanceof ScrollPanel) {
            ((ScrollPanel) activePanel).scrollable = pendingCount >
                    0;
        }
    }

    /**
     * Each frame runs in this order. It evicts stale resources, sets the style, reads the pointer
     * and syncs the panels. Then it either shows a status screen and returns, or handles input,
     * realigns after a rotation, and ticks and paints the scene, the panels, the dialogues and the
     * send status.
     */
    public final void processFrame(InputState inputState) {
        System.currentTimeMillis();
        try {
            // This runs outside the lock, ahead of everything else in the frame.
            ResourceCache.instance.evictStale();
            inputState.data.setStyle(styleSheet.currentStyle(),
                                   styleSheet.currentStyleId());
            pointerX = inputState.x;
            pointerY = inputState.y;
            try {
                synchronized (lock) {
                    setPanels(scene.getTopPanel(),
                               scene.getBottomPanel());
                    try {
                        // A value of 4 means no status screen. It is kept only when the connection
                        // is usable and the scene is not empty.
                        panelIndex = 4;
                        if (!sender.canConnect()) {
                            panelIndex = 3;
                        } else if (!network.isReady()) {
                            startSent = false;
                            if (!scene.isEmpty()) {
                                scene.reset();
                            }
                            if (!network.isStalled()) {
                                panelIndex = 0;
                                network.connect();
                            } else {
                                // A stalled network is retried by the user's next pointer or key
                                // click, but only while nothing is pending.
                                if ((inputState.pointerClick ||
                                     inputState.keyClick) &&
                                    pendingCount == 0) {
                                    retryButton.handleEvent(new GameObject(this,
                                            Constants.GROUP_INPUT,
                                            Constants.MSG_CLICK,
                                            Constants.POINTER_CLICK));
                                }
                                panelIndex = 2;
                            }
                        } else if (scene.isEmpty()) {
                            panelIndex = 1;
                            if (sender.isStarted() && !startSent) {
                                GameObject message = new GameObject(Constants.ID_IMAGES,
                                        Constants.MSG_START_INFO, null);
                                // This re-enters handleEvent on the same thread. That is allowed
                                // because Java monitors are reentrant. The message's label, filled
                                // while it is handled, becomes the payload of the USER/START
                                // message sent to the server layer.
                                handleEvent(message);
                                GameObject.serverLayer.handleEvent(new GameObject(Constants.idOf("USER"),
                                        Constants.idOf("START"),
                                        message.label));
                                startSent = true;
                            }
                        }
                    } catch (Exception e) {
                        // An exception here is printed, and the frame goes on with whatever
                        // panelIndex holds at that point.
                        e.printStackTrace();
                    }
                    // On a status screen only movement and listener registration happen, and the
                    // method returns without painting the scene. The outer finally still marks the
                    // screen info.
                    if (panelIndex < 4) {
                        if (inputState.dx != 0 ||
                            inputState.dy != 0) {
                            // The direction bits are 1 for dx<0, 2 for dx>0, 4 for dy<0, 8 for
                            // dy>0, and 16 when reverseFlag is set. For dx=-1, dy=1 and
                            // reverseFlag true the byte is 1|8|16=25.
                            byte direction = 0;
                            if (inputState.dx < 0) {
                                direction = 1;
                            } else if (inputState.dx > 0) {
                                direction = 2;
                            }
                            if (inputState.dy < 0) {
                                direction = (byte) (direction | 4);
                            } else if (inputState.dy > 0) {
                                direction = (byte) (direction | 8);
                            }
                            if (reverseFlag) {
                                direction =
                                        (byte) (direction |
                                                16);
                            }
                            panels[panelIndex].dispatch(new GameObject(this,
                                    Constants.GROUP_INPUT,
                                    Constants.MSG_MOVE,
                                    new ByteValue(direction)));
                        }
                        // Registers this client as a listener on the current status screen every
                        // frame.
                        panels[panelIndex].registerListeners(this);
                        return;
                    }
                    try {
                        GameObject message;
                        // While responses are pending, every key, move, pointer and soft-key input
                        // in this frame is dropped.
                        if (pendingCount == 0) {
                            for (int keyIndex = 0;
                                 keyIndex < inputState.keyCount;
                                 keyIndex++) {
                                // Key codes 0 to 11 map to MSG_KEY_0 through MSG_KEY_11, posted to
                                // the scene. Any other code is ignored.
                                switch (
                                        inputState.keyCodes[keyIndex]) {
                                case 0:
                                    message = new GameObject(this,
                                            Constants.
                                            GROUP_SCREEN,
                                            Constants.MSG_KEY_0,
                                            null);
                                    scene.post(message);
                                    break;
                                case 1:
                                    message = new GameObject(this,
                                            Constants.GROUP_SCREEN,
                                            Constants.MSG_KEY_1,
                                            null);
                                    scene.post(message);
                                    break;
                                case 2:
                                    message = new GameObject(this,
                                            Constants.GROUP_SCREEN,
                                            Constants.MSG_KEY_2,
                                            null);
                                    scene.post(message);
                                    break;
                                case 3:
                                    message = new GameObject(this,
                                            Constants.GROUP_SCREEN,
                                            Constants.MSG_KEY_3,
                                            null);
                                    scene.post(message);
                                    break;
                                case 4:
                                    message = new GameObject(this,
                                            Constants.GROUP_SCREEN,
                                            Constants.MSG_KEY_4,
                                            null);
                                    scene.post(message);
                                    break;
                                case 5:
                                    message = new GameObject(this,
                                            Constants.GROUP_SCREEN,
                                            Constants.MSG_KEY_5,
                                            null);
                                    scene.post(message);
                                    break;
                                case 6:
                                    message = new GameObject(this,
                                            Constants.GROUP_SCREEN,
                                            Constants.MSG_KEY_6,
                                            null);
                                    scene.post(message);
                                    break;
                                case 7:
                                    message = new GameObject(this,
                                            Constants.GROUP_SCREEN,
                                            Constants.MSG_KEY_7,
                                            null);
                                    scene.post(message);
                                    break;
                                case 8:
                                    message = new GameObject(this,
                                            Constants.GROUP_SCREEN,
                                            Constants.MSG_KEY_8,
                                            null);
                                    scene.post(message);
                                    break;
                                case 9:
                                    message = new GameObject(this,
                                            Constants.GROUP_SCREEN,
                                            Constants.MSG_KEY_9,
                                            null);
                                    scene.post(message);
                                    break;
                                case 10:
                                    message = new GameObject(this,
                                            Constants.GROUP_SCREEN,
                                            Constants.MSG_KEY_10,
                                            null);
                                    scene.post(message);
                                    break;
                                case 11:
                                    message = new GameObject(this,
                                            Constants.GROUP_SCREEN,
                                            Constants.MSG_KEY_11,
                                            null);
                                    scene.post(message);
                                }
                            }
                            if (inputState.dx != 0 ||
                                inputState.dy != 0) {
                                byte direction = 0;
                                // With a PanelSwitcher at the bottom, vertical motion goes to the
                                // scene with bit 16 always set, whatever reverseFlag holds, while
                                // horizontal motion goes to the panel without it. For dx=1, dy=-1
                                // the scene gets 4|16=20 and the panel gets 2.
                                if (activePanel instanceof PanelSwitcher) {
                                    if (inputState.dy < 0) {
                                        direction = 4;
                                    } else if (inputState.dy >
                                               0) {
                                        direction = 8;
                                    }
                                    if (direction != 0) {
                                        direction =
                                                (byte) (direction | 16);
                                        scene.post(new GameObject(this,
                                                Constants.GROUP_INPUT,
                                                Constants.MSG_MOVE,
                                                new ByteValue(direction)));
                                    }
                                    direction = 0;
                                    if (inputState.dx < 0) {
                                        direction = 1;
                                    } else if (inputState.dx >
                                               0) {
                                        direction = 2;
                                    }
                                    if (direction != 0) {
                                        activePanel.handleEvent(new GameObject(this,
                                                Constants.GROUP_INPUT,
                                                Constants.MSG_MOVE,
                                                new ByteValue(direction)));
                                    }
                                } else {
                                    // Otherwise both axes are combined as on the status screens
                                    // and posted to the scene.
                                    if (inputState.dx < 0) {
                                        direction = 1;
                                    } else if (inputState.dx >
                                               0) {
                                        direction = 2;
                                    }
                                    if (inputState.dy < 0) {
                                        direction = (byte) (direction | 4);
                                    } else if (inputState.dy >
                                               0) {
                                        direction = (byte) (direction | 8);
                                    }
                                    if (reverseFlag) {
                                        direction =
                                                (byte) (direction |
                                                        16);
                                    }
                                    scene.post(new GameObject(this,
                                            Constants.
                                            GROUP_INPUT,
                                            Constants.MSG_MOVE,
                                            new ByteValue(direction)));
                                }
                                // The motion is cleared on the caller's input state once it has
                                // been used.
                                inputState.dx = inputState.dy = 0;
                            }
                            if (inputState.pressPoint != null) {
                                // A press resets the target to the scene. The top panel is checked
                                // first and the bottom panel second, so the bottom panel wins when
                                // both match.
                                lastPointerX = inputState.pressPoint.x;
                                lastPointerY = inputState.pressPoint.y;
                                eventTarget = scene;
                                // A bounded scroll panel takes the press only outside its scroll range.
                                if (topPanel != null) {
                                    // For a bounded scroll panel with range 10..200, a press at
                                    // x=5 goes to the panel and a press at x=50 stays with the
                                    // scene.
                                    if (lastPointerY <=
                                        topPanel.getHeight()) {
                                        if (!(topPanel instanceof ScrollPanel) ||
                                            !((
                                                    ScrollPanel) topPanel).
                                            bounded ||
                                            ((ScrollPanel) topPanel).
                                            getMinScroll() >
                                            this.
                                            lastPointerX ||
                                            this.
                                            lastPointerX >
                                            ((
                                                    ScrollPanel) topPanel).
                                            getMaxScroll()) {
                                            eventTarget = topPanel;
                                        }
                                    }
                                }
                                if (this.activePanel != null) {
                                    ListValue panel = this.activePanel;
                                    // The bottom panel claims presses at or below its top edge, y
                                    // >= panel.y.
                                    if (lastPointerY >= panel.y) {
                                        if (!(this.activePanel instanceof ScrollPanel) ||
                                            !((
                                                    ScrollPanel) this.activePanel).
                                            bounded ||
                                            ((ScrollPanel) this.activePanel).
                                            getMinScroll() >
                                            this.
                                            lastPointerX ||
                                            this.
                                            lastPointerX >
                                            (
                                                    (ScrollPanel) this.activePanel).
                                            getMaxScroll()) {
                                            eventTarget = this.activePanel;
                                        }
                                    }
                                }
                                try {
                                    eventTarget.handleEvent(new GameObject(this,
                                            Constants.GROUP_INPUT,
                                            Constants.MSG_PRESS,
                                            Constants.POINTER_PRESS));
                                } catch (Exception ex) {
                                    Log.
                                            log(this, ex,
                                                   "\u041E\u0448\u0438\u0431\u043A\u0430.  PointerPressed()");
                                }
                            }
                            if (inputState.dragPoint != null) {
                                try {
                                    // A drag is sent as a delta from the last point. A press at
                                    // (100,200) followed by a drag to (110,190) sends (10,-10).
                                    // The stored point is updated only when the target handled the
                                    // drag without an exception.
                                    eventTarget.handleEvent(new GameObject(this,
                                            Constants.GROUP_INPUT,
                                            Constants.MSG_MOVE,
                                            new ObjectRefValue(inputState.dragPoint.x -
                                            lastPointerX,
                                            inputState.dragPoint.y -
                                            lastPointerY)));
                                    lastPointerX = inputState.dragPoint.x;
                                    lastPointerY = inputState.dragPoint.y;
                                } catch (Exception ex) {
                                    Log.
                                            log(this, ex,
                                                   "\u041E\u0448\u0438\u0431\u043A\u0430.  PointerDragged()");
                                }
                            }
                            if (inputState.releasePoint != null) {
                                try {
                                    // The release goes to the same target that the press chose.
                                    eventTarget.handleEvent(new GameObject(this,
                                            Constants.GROUP_INPUT,
                                            Constants.MSG_RELEASE,
                                            null));
                                } catch (Exception ex) {
                                    Log.
                                            log(this, ex,
                                                   "\u041E\u0448\u0438\u0431\u043A\u0430.  PointerReleased()");
                                }
                            }
                            if (inputState.pointerClick) {
                                try {
                                    eventTarget.handleEvent(new GameObject(this,
                                            Constants.GROUP_INPUT,
                                            Constants.MSG_CLICK,
                                            Constants.POINTER_CLICK));
                                } catch (Exception ex) {
                                    Log.
                                            log(this, ex,
                                                   "\u041E\u0448\u0438\u0431\u043A\u0430.  MSG_CLICK Pointer");
                                }
                                // After a pointer click, later ticks go back to the scene.
                                eventTarget = scene;
                            }
                            if (inputState.keyClick) {
                                try {
                                    GameObject msg = new GameObject(this,
                                            Constants.GROUP_INPUT,
                                            Constants.MSG_CLICK,
                                            null);
                                    // A key click always goes to the scene, whichever target is
                                    // current.
                                    scene.post(msg);
                                } catch (Exception ex) {
                                    Log.
                                            log(this, ex,
                                                   "\u041E\u0448\u0438\u0431\u043A\u0430.  MSG_CLICK Key");
                                }
                            }
                            // The soft keys reach only the bottom panel, and only when one exists.
                            if (activePanel != null) {
                                if (inputState.softKeyLeft) {
                                    message = new GameObject(this,
                                            Constants.GROUP_SYSTEM,
                                            Constants.MSG_SOFT_LEFT,
                                            null);
                                    activePanel.handleEvent(message);
                                }
                                if (inputState.softKeyRight) {
                                    message = new GameObject(this,
                                            Constants.GROUP_SYSTEM,
                                            Constants.MSG_SOFT_RIGHT,
                                            null);
                                    activePanel.handleEvent(message);
                                }
                            }
                        }
                        boolean rotated = false;
                        // Any positive flag triggers exactly one realign. onScreenChanged sets 23,
                        // and the next frame realigns and clears it to 0.
                        if (rotationFlag > 0) {
                            rotationFlag = 0;
                            rotated = true;
                        }
                        // The panels are read again because the input above may have changed the
                        // scene's panels.
                        setPanels(scene.getTopPanel(),
                                       scene.getBottomPanel());
                        try {
                            // mark is called with a stage label between the steps, and with t20 in
                            // the outer finally.
                            screenInfo.mark("t1");
                            // On a rotation the scene is realigned before the panels, and the
                            // panels are then repositioned against the new screen height.
                            if (rotated) {
                                scene.handleEvent(new GameObject(this,
                                        Constants.GROUP_SYSTEM,
                                        Constants.MSG_ALIGNMENT,
                                        (Object) null));
                                refreshPanels();
                            }
                            screenInfo.mark("t2");
                            scene.flush();
                            screenInfo.mark("t3");
                            if (eventTarget == null) {
                                eventTarget = scene;
                            }
                            // Only the current event target gets MSG_TICK here. The scene gets it
                            // only while it is the target.
                            eventTarget.handleEvent(new GameObject(this,
                                    Constants.GROUP_INPUT,
                                    Constants.MSG_TICK,
                                    null));
                            screenInfo.mark("t4");
                            // Paint order is the scene first, then the top panel, then the bottom
                            // panel.
                            scene.handleEvent(new GameObject(this,
                                    Constants.GROUP_SCREEN,
                                    Constants.MSG_PAINT,
                                    inputState.data));
                            if (topPanel != null) {
                                topPanel.handleEvent(new GameObject(this,
                                        Constants.
                                        GROUP_SCREEN,
                                        Constants.MSG_PAINT,
                                        inputState.
                                        data));
                            }
                            if (activePanel != null) {
                                activePanel.handleEvent(new GameObject(this,
                                        Constants.GROUP_SCREEN,
                                        Constants.MSG_PAINT,
                                        inputState.
                                        data));
                            }
                            screenInfo.mark("t5");
                            // The dialogues are realigned on a rotation, then ticked and painted
                            // after both panels.
                            if (rotated) {
                                dialogueList.handleEvent(new GameObject(this,
                                        Constants.GROUP_SYSTEM,
                                        Constants.MSG_ALIGNMENT,
                                        (Object) null));
                            }
                            dialogueList.handleEvent(new GameObject(this,
                                    Constants.GROUP_INPUT,
                                    Constants.MSG_TICK,
                                    null));
                            dialogueList.handleEvent(new GameObject(this,
                                    Constants.GROUP_SCREEN,
                                    Constants.MSG_PAINT,
                                    inputState.
                                    data));
                            screenInfo.mark("t6");
                            if (sendStatus.isActive()) {
                                // The shared status panel is reset and restyled from SendStatus on
                                // every frame it shows, then aligned and painted last.
                                statusPanel.embedded = false;
                                statusPanel.reset();
                                statusPanel.text = "\u041E\u0442\u043F\u0440\u0430\u0432\u043B\u044F\u044E";
                                statusPanel.backColor =
                                        SendStatus.
                                        getBackColor();
                                statusPanel.foreColor =
                                        SendStatus.
                                        getForeColor();
                                statusPanel.handleEvent(new GameObject(this,
                                        Constants.GROUP_SYSTEM,
                                        Constants.MSG_ALIGNMENT,
                                        (Object) null));
                                statusPanel.handleEvent(new GameObject(this,
                                        Constants.GROUP_SCREEN,
                                        Constants.MSG_PAINT,
                                        inputState.
                                        data));
                            }
                        } catch (Exception e) {
                            // Paint errors are logged here and do not reach the outer catch.
                            Log.log(this, e,
                                                   "\u041E\u0448\u0438\u0431\u043A\u0430.  Paint()");
                        }
                    } catch (Exception e) {
                        // Errors in the input handling are logged here.
                        Log.log(this, e,
                                               "\u041E\u0448\u0438\u0431\u043A\u0430.  Actions()");
                    }
                }
            } finally {
                // This finally block runs even when a status screen returned early.
                screenInfo.mark("t20");
            }
        } finally {
            System.currentTimeMillis();
        }
    }

    /**
     * Records the canvas and its size. It then asks for a realign on the next frame and
     * repositions the panels right away. It must run before processFrame, which uses screenInfo.
     */
    public final void onScreenChanged(Canvas screenInfo) {
        this.screenInfo = screenInfo;
        this.screenWidth = screenInfo.getWidth();
        screenHeight = screenInfo.getHeight();

        try {
            // Any positive value makes processFrame realign once.
            rotationFlag = 23;

            scene.mode = 8;
            refreshPanels();
        } catch (Exception e) {
            Log.log(this, e, "\u041E\u0448\u0438\u0431\u043A\u0430.  ScreenRotation()");
        }
    }

    /**
     * Prints the error and stops the network. The sender and the scene are left as they are.
     */
    public final void handleError(Exception e) {
        e.printStackTrace();
        network.stop();
    }

    public final void onStop() {
        network.stop();
    }

    /**
     * Disconnects the sender and clears a non-empty scene. Zeroing startSent and pendingCount lets
     * the next empty-scene frame send the start message and accept input again.
     */
    public final void onReset() {
        sender.disconnect();
        if (!scene.isEmpty()) {
            scene.reset();
        }
        startSent = false;
        pendingCount = 0;
    }

    /**
     * A package-level accessor that takes the ClientMain explicitly rather than using the static
     * instance.
     */
    static SendHandler getSendHandler(ClientMain main) {
        return main.sendHandler;
    }

    /**
     * Like getSendHandler, it reads the field from the ClientMain passed in.
     */
    static Sender getSender(ClientMain main) {
        return main.sender;
    }
}
