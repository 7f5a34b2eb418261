package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Maps message codes to handler entries, and dispatches by message.code.
 */
public final class HandlerTable implements Operand, Frame, Layoutable{

    private Hashtable handlers = new Hashtable();

    public HandlerTable (){ }

    public final String toString(){
        String s = "{\n";
        Enumeration frs = handlers.keys();
        while(frs.hasMoreElements()){
            Integer fg = (Integer)frs.nextElement();
            s += "    "+EventType.nameOf(fg.intValue())+handlers.get(fg).toString();
        }
        return s+ "}";
    }

    public final void handleEvent(GameObject message){
        // Codes without an entry are ignored.
        Object o = handlers.get(new Integer(message.y));
        if(o!=null){
            ((Layoutable)o).handleEvent(message);
        }
    }

    public final void read(DefinitionReader input)
        throws IOException
    {
        // Reading replaces the whole table.
        handlers = new Hashtable();
        final int iN = input.readInt();
        for(int i =0 ;i<iN;i++){
            Integer code = new Integer(input.readInt());
            HandlerEntry frw = new HandlerEntry();
            frw.read(input);
            handlers.put(code, frw);
        }
    }

    public final void write(DataWriter output)
        throws IOException
    {
        // Layout per entry: code, tag, node count, nodes. Hashtable key order is unspecified, so
        // entry order may differ between writes.
        output.writeInt(handlers.size());
        Enumeration frs = handlers.keys();
        while(frs.hasMoreElements()){
            Integer fg = (Integer)frs.nextElement();
            output.writeInt(fg.intValue());
            HandlerEntry frw = (HandlerEntry)handlers.get(fg);
            output.writeByte(frw.tag);
            output.writeInt(frw.nodes.size());
            if(output.version < 19){
                // older protocols can only store compiled descriptors
                for(int i = 0; i < frw.nodes.size(); i++){
                    Frame node = (Frame)frw.nodes.elementAt(i);
                    // The count and tag are already written when this throws.
                    if(!(node instanceof ArrayValue))
                        throw new StreamFormatException("Не могу сохранить скрипт в протоколе ниже 19 версии!");
                    ((ArrayValue)node).write(output);
                }
                continue;
            }
            for(int i = 0; i < frw.nodes.size(); i++){
                FrameCodec.writeFrame(output, (Frame)frw.nodes.elementAt(i));
            }
        }
    }

    private void putHandler(int code, HandlerEntry htable){
        handlers.put(new Integer(code),htable);
    }

    /**
     * The table depends only on xCode and yCode. Both factories register under MSG_ACTIVATE.
     */
    public static HandlerTable createSingle(char n,
                                            int xCode,
                                            int yCode,
                                            Object params){
        HandlerEntry htable = new HandlerEntry();
        ArrayValue code = new ArrayValue('g', xCode, yCode, null);
        htable.add(code);
        HandlerTable handlers = new HandlerTable();
        handlers.putHandler(EventType.MSG_ACTIVATE, htable);
        return handlers;
    }

    public static HandlerTable createFromDescriptor(ArrayValue descr){
        HandlerEntry htable = new HandlerEntry();
        htable.add(descr);
        HandlerTable handlers = new HandlerTable();
        handlers.putHandler(EventType.MSG_ACTIVATE, htable);
        return handlers;
    }
}
