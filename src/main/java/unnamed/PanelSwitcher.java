/*
 * A tab bar in which each TabEntry pairs a ResourceWidget with its own HandlerTable, and
 * currentIndex marks the selected tab. handleEvent shifts the message into this switcher's frame,
 * lays the tabs out in a row, and paints a backing shape at the top on screens under 100 pixels
 * high and at the bottom otherwise. Focus messages go only to the selected tab. Pointer and
 * navigation messages change the tab through selectTab, which sends MSG_ACTIVATE to the new tab's
 * handlers. read and write store the tab count, then each widget followed by its handler table.
 */
package unnamed;

import java.io.IOException;

public final class PanelSwitcher extends MenuBase
{
    /**
     * Built once for all instances; on show or hide it is handed to the base layer as a
     * forward-to-self command.
     */
    private static ArrayValue sharedDescriptor;
    private TabEntry[] tabs;
    private int currentIndex = 0;
    private Offset layoutState = new Offset();

    static {
        sharedDescriptor = new ArrayValue('g', EventType.TARGET_SELF, EventType.MSG_FORWARD, null);
        HandlerTable.createFromDescriptor(sharedDescriptor);
    }

    public PanelSwitcher()
    {
    }

    public final String toString()
    {
        return "CLASS{85}";
    }

    public final void read(DefinitionReader r)
        throws IOException
    {
        super.read(r);
        // Each tab is read as a widget and then its handler table, the same order write uses.
        tabs = new TabEntry[r.readInt()];
        for(int i = 0; i < tabs.length; i++)
        {
            tabs[i] = new TabEntry();
            tabs[i].widget = new ResourceWidget(r);
            tabs[i].handlers = new HandlerTable();
            ((HandlerTable)tabs[i].handlers).read(r);
        }

    }

    public final void write(DataWriter w)
        throws IOException
    {
        super.write(w);
        w.writeInt(tabs.length);
        for(int i = 0; i < tabs.length; i++)
        {
            tabs[i].widget.write(w);
            ((HandlerTable)tabs[i].handlers).write(w);
        }

    }

    private void selectTab(int index, GameObject message)
    {
        // Picking the tab that is already current does nothing, so it is not activated twice.
        if(index==currentIndex) return;

        currentIndex = index;

        // the newly selected tab's handlers get an activation message
        int saved = message.y;
        // y is switched only for this call and restored after it, so the caller keeps handling the
        // original message.
        message.y = EventType.MSG_ACTIVATE;
        if(tabs[currentIndex].handlers!=null)
            tabs[currentIndex].handlers.handleEvent(message);
        message.y = saved;
    }

    public final void handleEvent(GameObject message)
    {
        // Show and hide skip the translation and the children entirely.
        if(message.y == EventType.MSG_SHOW || message.y == EventType.MSG_HIDE)
        {
            GameObject.baseLayer.handleEvent(sharedDescriptor);
            return;
        }

        // The finally block undoes this shift on every exit, including exceptions.
        message.translate(x,y);
        try{

            message.layer = this;

            if(message.y == EventType.MSG_LAYOUT)
            {
                // The height of 15 is provisional; the layout block at the end recomputes it from
                // the tabs.
                width = measure(message);
                height = 15;
            }
            else
            if((message.y==EventType.MSG_PAINT)||(message.y==EventType.MSG_REPAINT))
            {
                // The shape covers the width and half the height, anchored to the top edge at y 0
                // on small screens, or to the bottom edge at y height/2.
                layoutState.width = width;
                layoutState.height = height/2;
                if(message.view.screenInfo.getHeight() < 100)
                {
                    layoutState.y = 0;
                    message.view.screenInfo.drawShape(Anchor.TOP, layoutState);
                }
                else
                {
                    layoutState.y = height/2;
                    message.view.screenInfo.drawShape(Anchor.BOTTOM, layoutState);
                }
            }

            if(message.x == EventType.TARGET_FOCUS)
            {
                // A pointer counts only when its payload equals EventType.YES.
                if(message.y == EventType.MSG_POINTER && message.payload!=null && message.payload.equals(EventType.YES))
                    for(int i=0;i<tabs.length;i++)
                    {
                        // A pointer picks the tab whose horizontal span contains getPointerX().
                        // If spans overlap, the last match wins.
                        if(tabs[i].widget.x<=message.getPointerX() && message.getPointerX()<=tabs[i].widget.getEnd())
                            selectTab(i, message);
                    }

                if(message.y == EventType.NAVIGATE && message.payload instanceof ByteValue)
                {
                    // bit 1 selects the previous tab, bit 2 the next one, both wrapping around
                    int b = ((ByteValue)message.payload).value;
                    // If both bits are set, only the previous tab is chosen; with 3 tabs and
                    // currentIndex 0, previous gives index 2.
                    if((b&1)>0)
                    {
                        int index = currentIndex -1; if(index<0) index = tabs.length-1;
                        selectTab(index, message);
                    }else if((b&2)>0)
                    {
                        int index = currentIndex +1; if(index>=tabs.length) index = 0;
                        selectTab(index, message);
                    }
                }

                // An incoming MSG_ACTIVATE is not passed on here; every other focus message
                // reaches the selected tab's handlers before its widget.
                if(message.y != EventType.MSG_ACTIVATE && tabs[currentIndex].handlers!=null)
                    tabs[currentIndex].handlers.handleEvent(message);

                tabs[currentIndex].widget.handleEvent(message);
            }else
            if(message.y ==EventType.MSG_PAINT)
            {

                for(int i = 0; i < tabs.length; i++)
                {
                    // The selected tab is drawn 4 pixels lower on small screens and 4 higher
                    // otherwise; finally restores the offset even if drawing throws.
                    if(currentIndex==i)
                    {
                        if(message.view.screenInfo.getHeight() < 100)
                        {
                            message.translate(0, 4);
                            try{
                                tabs[i].widget.handleEvent(message);
                            }finally{
                                message.translate(0, -4);
                            }
                        }
                        else
                        {
                            message.translate(0, -4);
                            try{
                                tabs[i].widget.handleEvent(message);
                            }finally{
                                message.translate(0, 4);
                            }
                        }
                    }else
                    {
                        tabs[i].widget.handleEvent(message);
                    }
                }
            }else
            {
                // Non-focus, non-paint messages, layout included, go to every widget, so their
                // sizes are set before the layout block below reads them.
                for(int i = 0; i < tabs.length; i++)
                {
                    tabs[i].widget.handleEvent(message);
                }
            }

            if(message.y==EventType.MSG_LAYOUT)
            {
                // Height becomes the tallest widget plus 2.
                height = 0;
                int totalWidth = 0;
                for(int n = 0; n < tabs.length ; n++)
                {
                    totalWidth += tabs[n].widget.width;
                    if(tabs[n].widget.height>height)
                        height = tabs[n].widget.height;
                }
                height += 2;

                // free space is spread evenly between the tabs
                int extra = width - totalWidth - 2*(2+2);
                if(extra<0) extra = 0;

                int x = 2+2;
                if(message.view.screenInfo.getHeight()<100)
                {
                    for(int n = 0; n < tabs.length ; n++)
                    {
                        tabs[n].widget.x = x;
                        // The last tab gets no gap after it, which also avoids dividing by zero.
                        if((tabs.length-1-n)!=0)
                        {
                            int d = extra/(tabs.length-1-n);
                            extra -= d;
                            x+=tabs[n].widget.width + d;
                        }
                        tabs[n].widget.y = 1;
                    }
                }
                else
                {
                    for(int n = 0; n < tabs.length ; n++)
                    {
                        tabs[n].widget.x = x;
                        if((tabs.length-1-n)!=0)
                        {
                            int d = extra/(tabs.length-1-n);
                            extra -= d;
                            x+=tabs[n].widget.width + d;
                        }
                        tabs[n].widget.y = height-tabs[n].widget.height - 1;
                    }
                }
            }
        }finally{
            message.translate(-x,-y);
        }
    }

}
