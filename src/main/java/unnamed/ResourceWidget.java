/*
 * A widget whose content is set directly, loaded from a resource path through ResourceCache, or,
 * for a path starting with '@', replaced by posting a message to the server layer. Content is
 * resolved lazily inside handleEvent: once a paint has been seen, loading is immediate, and
 * resolvedContent then follows content, receives the message and draws bitmaps. Setters and
 * handleEvent synchronize on this. Reload messages can swap the path or install an HtmlPage
 * directly. read and write keep a saved size, so layout has a size before the content arrives.
 */
package unnamed;

import java.io.IOException;

public final class ResourceWidget
    extends AbstractElement
    implements Printable
{
    
    /**
     * True while resolveResource still has to act on resourcePath. setContent, a posted '@'
     * message and an HtmlPage reload clear it; plain path loads leave it set.
     */
    private boolean reloadPending = true;
    public boolean dirty = false;
    /**
     * content is what was set or loaded; resolvedContent is what gets drawn and receives messages.
     * The next handleEvent copies a non-null content over resolvedContent.
     */
    private Operand content;
    private Operand resolvedContent;
    private String resourcePath;

    /**
     * Size from the stream, or taken from Sized content on write; it is restored whenever width is
     * 0.
     */
    private int savedWidth = 0;
    private int savedHeight = 0;
    /**
     * Set by the first MSG_PAINT and never cleared, so from then on resources resolve immediately.
     */
    private boolean painted = false;
    private int lastWidth = 0;
    private int lastHeight = 0;
    /**
     * Set by MSG_FOCUS when a handler exists, so the next Canvas paint draws the highlight once.
     */
    private boolean needsFocusRedraw = false;
    private boolean paintPending = false;
    /** Gets the events addressed to this id: the table of the link the widget was written in. */
    public Layoutable handler;
    /** Its visibility asks for the highlight; the widget itself unless set. */
    public Printable owner = this;
    /** The file dialog open on this widget, if any. */
    OpenDialog dialog;

    public final String toString()
    {
        return "CLASS{55}";
    }

    public final boolean isVisible()
    {
        // Content that is not Printable, null included, counts as invisible.
        return (resolvedContent instanceof Printable)? 
            ((Printable)resolvedContent).isVisible() : false;
    }

    public final boolean isScrollable()
    {
        return (resolvedContent instanceof Printable)? 
            ((Printable)resolvedContent).isScrollable() : false;
    }

    public final int getContentId()
    {
        if(content instanceof HtmlPage)
            return ((HtmlPage)content).id;
        return EventType.TARGET_NONE;
    }

    private int readContentId()
    {
        synchronized(this){
            if(content == null || !(content instanceof HtmlPage))
                return EventType.TARGET_NONE;
            return ((HtmlPage)content).id;
        }
    }

    public final ListValue getRightPane()
    {
        synchronized(this){
            if(resolvedContent instanceof HtmlPage)
                return ((HtmlPage)resolvedContent).rightPane;
            return null;
        }
    }

    public final ListValue getLeftPane()
    {
        synchronized(this){
            if(resolvedContent instanceof HtmlPage)
                return ((HtmlPage)resolvedContent).leftPane;
            return null;
        }
    }

    public final void setContent(Operand c)
    {
        synchronized(this){
            // Clearing reloadPending keeps a pending path from being loaded over the content set
            // here.
            reloadPending = false;
            content = c;
            dirty = true;
        }
    }

    public final void setResourcePath(String resource)
    {
        synchronized(this){
            // Only marks the path; the load happens in a later handleEvent, and the old content
            // stays until then.
            resourcePath = resource;
            reloadPending = true;
            dirty = true;
        }
    }
    public ResourceWidget(ElementContext context)
    {
        super(context);
        resourcePath = null;
        content = null;
        // A widget inside a script link ({c.x.y();}{!name}{;}) runs the link on its own events.
        ElementContext link = context instanceof WrapperContext ? ((WrapperContext)context).wrapped : context;
        if(link instanceof ScriptLink)
            handler = ((ScriptLink)link).handler;
    }
    public ResourceWidget()
    {
        // Creates the widget in the default resource context.
        this(Defaults.RESOURCE);
    }

    public ResourceWidget(DefinitionReader input)
        throws IOException
    {
        this();
        read(input);
    }

    public final void copyFrom(ResourceWidget another)
    {
        if(another == null) return;
        // Only resolvedContent is copied; if this widget's content is non-null, the next
        // handleEvent puts it back.
        resolvedContent = another.resolvedContent;
    }

    public ResourceWidget(String resource, ElementContext context)
    {
        this(context);
        setResourcePath(resource);
    }


    private void resolveResource(int containerID, boolean immediately)
    {
        // A null path clears content but keeps reloadPending set, so the check repeats on every
        // call.
        if(!reloadPending) return;

        if(resourcePath == null){
            content = null;
            return;
        }

        // "@sender.message(arg[,arg...])" posts a message instead of loading a resource
        if(resourcePath.charAt(0)=='@'){

            // '@' paths are posted only when immediately is true, so nothing is sent before the
            // first paint or from write.
            if(!immediately) return;
            
            
            int firstDotPosition = resourcePath.indexOf('.');
            int firstBraceOpen = resourcePath.indexOf('(');

            if(firstDotPosition == -1)  
                {Log.log(this, "Ненайдена точка в имени файла! Имя файла\"="+resourcePath+"\"");return;}

            int senderID;
            if(firstBraceOpen<0) firstBraceOpen = resourcePath.length();
            // Example: "@a.b(1,2,3)" has the dot at 2 and '(' at 4, so the sender is "a" and the
            // message is "b". Without '(' the whole rest after the dot is the message name and no
            // parameter is sent.
            senderID = EventType.parseCode(resourcePath.substring(1, firstDotPosition));

            int msgID = EventType.parseCode(resourcePath.substring(firstDotPosition+1, firstBraceOpen));
            
            Object parameter = null;
            int commapos;
            boolean isArray = (commapos = resourcePath.indexOf(',',firstBraceOpen+1))>0;

            if(isArray)
            {
                CharValue data = new CharValue();
                // Each loop reads the number between the previous delimiter and the next comma;
                // for "(1,2,3)" it reads 1 and 2. The last item is taken up to length-1, which
                // assumes the path ends with ')'. Non-numeric items throw NumberFormatException.
                while(commapos > 0)
                {
                    IntHolder item = new IntHolder(
                        Integer.parseInt(
                            resourcePath.substring(firstBraceOpen+1, commapos)
                        )
                    );

                    data.add(item);

                    firstBraceOpen = commapos;
                    commapos = resourcePath.indexOf(',', firstBraceOpen+1);
                }
                int lastBrace = resourcePath.length();
                data.add(new IntHolder(Integer.parseInt( resourcePath.substring(firstBraceOpen+1, lastBrace-1) )));
                parameter = data;
            }else
            {
                int braceClose = resourcePath.indexOf(')',firstBraceOpen+1);
                if(braceClose>firstBraceOpen+1){ // "()" sends no parameter
                    parameter = new IntHolder(Integer.parseInt(
                         resourcePath.substring(firstBraceOpen+1, braceClose)
                    ));
                }
            }
            
            GameObject.serverLayer.handleEvent(
                new GameObject(GameObject.serverLayer, senderID, msgID, parameter)
            );

            // Cleared so the same message is not posted again on the next event.
            reloadPending = false;
            dirty = true;
        }else
        {
            // reloadPending stays set, so the cache is asked again on every event; a null result
            // leaves content empty until a later call.
            content = ResourceCache.instance.loadData(resourcePath, immediately);            
        }

    }



    public final void handleEvent(GameObject message)
    {

        // Dialog and swap messages for this id return before the translation and painting below.
        if(id==message.x)
        {
            if(message.y==EventType.MSG_OPEN_DIALOG)
            {
                new OpenDialog(this);
                return;
            }
            if(message.y==EventType.MSG_CLOSE_DIALOG)
            {
                new CloseDialog(this);
                return;
            }
            if(message.y==EventType.MSG_SWAP_CONTENT)
            {
                // The old content is handed back in label. It is replaced only if the payload is
                // an Operand.
                message.label = content;
                if(message.payload instanceof Operand)
                    setContent( (Operand)message.payload);
                return;
            }
        }

        // Focus only sets the flag; the message still goes on to the superclass and the content
        // below.
        if(message.y == EventType.MSG_FOCUS && handler!=null)
        {
            needsFocusRedraw = true;
        }else
        if((message.y == EventType.MSG_RELOAD || message.y == EventType.MSG_RELOAD_DATA)
            && (message.x == readContentId() || message.x == EventType.TARGET_ALL
                || message.x == EventType.TARGET_SELF || message.x == EventType.TARGET_ROOT))
        {
            // A new path clears the content at once; it loads in a later event, and this message
            // is not passed further.
            if(message.payload instanceof TextPayload)
            {
                synchronized(this)
                {
                    resourcePath = ((TextPayload)message.payload).text;
                    content = null;
                    reloadPending = true;
                }
                return;
            }else
            if(message.payload instanceof HtmlPage)
            {
                synchronized(this)
                {
                    // The effect runs only for a scrollable new page, receiving the old page (or
                    // null) and the new one before both fields are replaced.
                    if(((HtmlPage)message.payload).isScrollable() && message.effect!=null)
                    {
                        message.effect.apply(this, (content instanceof HtmlPage)? (HtmlPage)content:null, (HtmlPage)message.payload);
                    }
                    resolvedContent= (content = (HtmlPage)message.payload);

                    ClientMain.rotationFlag = 3;
                    reloadPending = false;
                }
                return;
            }else
            {
                Log.log(this, "Неправельный тип пораметра для саобщения MSG_RELOAD. xcP.cParametres="+Log.describe(message.payload));
                return;
            }
            
        }
        
        super.handleEvent(message);

        try{ message.translate(x, y);

        try{
            synchronized(this){
                // A width of 0 means no size yet, so the saved size from the stream is used.
                if(width==0)
                {
                    width = savedWidth;
                    height = savedHeight;
                }

                if(message.y == EventType.MSG_PAINT)
                {
                    painted = true;
                }
                resolveResource(-1, painted);

                // A null content leaves the previous resolvedContent in place, for example one set
                // by copyFrom.
                if(content != null)
                    if(resolvedContent != content)
                        resolvedContent = content;

                if((resolvedContent!=null))
                {
                    if(message.y == EventType.MSG_PAINT)
                    {
                        if(message.payload instanceof Canvas)
                        {
                            // The highlight reaches one pixel past each edge, and the flag is
                            // cleared on every Canvas paint, drawn or not.
                            if(needsFocusRedraw || owner.isVisible())
                            {
                                Canvas g = (Canvas)message.payload;
                                g.setColor(0xFFFFAA);
                                g.fillRect(0-1, 0-1, width+2, height+2);
                            }
                            needsFocusRedraw = false;
                        }
                    }

                    // Sized content sets the widget's size on every event.
                    if(resolvedContent instanceof Sized)
                    {
                        width = ((Sized)resolvedContent).getWidth();
                        height = ((Sized)resolvedContent).getHeight();
                    }

                    // Layoutable content takes the message in the widget's frame; otherwise, on
                    // paint, a ready Bitmap is drawn at the origin, or the text "img" until it is
                    // ready.
                    if(resolvedContent instanceof Layoutable)
                    {
                        ((Layoutable)resolvedContent).handleEvent(message);
                    }else

                    if(message.y == EventType.MSG_PAINT && resolvedContent instanceof Bitmap)
                    {
                        if(((Bitmap)resolvedContent).isReady())
                            ((Canvas)message.payload).drawBitmap(
                                (Bitmap)resolvedContent, 0, 0);
                        else
                            ((Canvas)message.payload).drawText("img",0,0);
                    }
                }

                // A size change requests another placement through rotationFlag 4, except when the
                // content is an HtmlPage.
                if(lastWidth != width || lastHeight != height)
                {
                    lastWidth = width;
                    lastHeight = height;
                    if(!(content instanceof HtmlPage))
                        ClientMain.rotationFlag = 4;
                }

            }

            if(message.y == EventType.MSG_HAS_ACTION)
            {
                // Answers YES only if a handler exists and no earlier element has already
                // answered.
                if(handler!=null && message.label == null)
                    message.label = EventType.YES;
            }

            // Messages for this id reach the link's handler after the widget's own processing,
            // still in the translated frame.
            if(message.x == id && handler != null)
                handler.handleEvent(message);

        }finally{
            message.translate(-x, -y);
        }
        }finally{
            // bitmaps loaded from a path are not kept between events (set ones are)
            if(reloadPending && resourcePath!= null
                && (content instanceof Bitmap|| resolvedContent instanceof Bitmap))
            {
                resolvedContent = null;
                content = null;
            }
        }

    }

    /**
     * Right edge in the parent's frame.
     */
    public final int getEnd()
    {
        return x + width;
    }

    /**
     * Shows c at once in place of the content and returns the content it replaces. With c null a
     * resource path loads again; a message path is not posted again. The file dialogs use it.
     */
    final Operand replaceContent(Operand c)
    {
        synchronized(this){
            Operand old = content;
            resolvedContent = content = c;
            reloadPending = c == null && resourcePath != null && resourcePath.charAt(0) != '@';
            dirty = true;
            return old;
        }
    }

    public final void read(DefinitionReader input)
        throws IOException
    {
        super.read(input);
        resourcePath = input.readString();
        content = ValueCodec.readValue(input);
        // Only inline content with no path counts as already resolved; any path, or missing
        // content, is resolved later.
        if(resourcePath != null || content==null) reloadPending = true; else reloadPending = false;

        if(input.version >= 17)
        {
            // lastWidth and lastHeight take the same values, so the first event does not count as
            // a size change; height is stored only when width is positive.
            lastWidth = savedWidth = input.readCompactInt();
            if(savedWidth > 0)
            {
                lastHeight = savedHeight = input.readCompactInt();
            }else{
                lastHeight = savedHeight = 0;
            }
        }
    }

    public final void write(DataWriter output)
        throws IOException
    {
        super.write(output);
        output.writeString(resourcePath);
        ValueCodec.writeValue(output, content);

        if(output.version >= 17)
        {
            // content was already written above, so a value loaded here only updates the saved
            // size.
            resolveResource(output.id, false);
            if(content instanceof Sized)
            {
                savedWidth = ((Sized)content).getWidth();
                savedHeight = ((Sized)content).getHeight();
            }
            output.writeCompactInt(savedWidth);
            // The height is written only for a positive width, mirroring read.
            if(savedWidth > 0)
            {
                output.writeCompactInt(savedHeight);
            }

        }

    }



}
