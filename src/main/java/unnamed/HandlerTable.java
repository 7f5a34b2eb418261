/*
 * Maps message codes (the y field of a GameObject) to HandlerEntry lists of script nodes, and
 * passes each message to the entry stored for its code. read replaces the whole table with count
 * pairs of code and entry. write emits the same layout, but below version 19 every node must be an
 * ArrayValue written directly, while later versions encode any Frame through FrameCodec. The two
 * static factories build a table whose only key is MSG_ACTIVATE.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class HandlerTable implements Operand, Frame, Layoutable{

    private Hashtable handlers = new Hashtable();

    public HandlerTable (){ }

    public final String toString(){
        String s = "{\n";
        Enumeration keys = handlers.keys();
        while(keys.hasMoreElements()){
            Integer code = (Integer)keys.nextElement();
            s += "    "+EventType.nameOf(code.intValue())+handlers.get(code).toString();
        }
        return s+ "}";
    }

    public final void handleEvent(GameObject message){
        // A code with no entry is ignored without any log or error.
        Object o = handlers.get(new Integer(message.y));
        if(o!=null){
            ((Layoutable)o).handleEvent(message);
        }
    }

    public final void read(DefinitionReader input)
        throws IOException
    {
        // A fresh table is created, so entries already present are dropped rather than merged with
        // the stream's entries.
        handlers = new Hashtable();
        final int count = input.readInt();
        for(int i =0 ;i<count;i++){
            Integer code = new Integer(input.readInt());
            HandlerEntry entry = new HandlerEntry();
            entry.read(input);
            handlers.put(code, entry);
        }
    }

    public final void write(DataWriter output)
        throws IOException
    {
        output.writeInt(handlers.size());
        // Hashtable enumeration has no fixed order, so codes are written in arbitrary order; read
        // puts them back by key, so order does not matter.
        Enumeration keys = handlers.keys();
        while(keys.hasMoreElements()){
            Integer code = (Integer)keys.nextElement();
            output.writeInt(code.intValue());
            HandlerEntry entry = (HandlerEntry)handlers.get(code);
            // The entry is written inline as tag, node count, then nodes, which is the layout
            // entry.read consumes.
            output.writeByte(entry.tag);
            output.writeInt(entry.nodes.size());
            if(output.version < 19){
                // older protocols can only store compiled descriptors
                for(int i = 0; i < entry.nodes.size(); i++){
                    Frame node = (Frame)entry.nodes.elementAt(i);
                    // Throws on the first node that is not an ArrayValue, after the earlier bytes
                    // of the table are already written.
                    if(!(node instanceof ArrayValue))
                        throw new StreamFormatException("Не могу сохранить скрипт в протоколе ниже 19 версии!");
                    ((ArrayValue)node).write(output);
                }
                continue;
            }
            for(int i = 0; i < entry.nodes.size(); i++){
                FrameCodec.writeFrame(output, (Frame)entry.nodes.elementAt(i));
            }
        }
    }

    private void putHandler(int code, HandlerEntry entry){
        handlers.put(new Integer(code),entry);
    }

    /**
     * Builds a table that, on MSG_ACTIVATE, runs one 'g' command carrying xCode and yCode.
     */
    public static HandlerTable createSingle(char n,
                                            int xCode,
                                            int yCode,
                                            Object params){
        HandlerEntry entry = new HandlerEntry();
        ArrayValue command = new ArrayValue('g', xCode, yCode, null);
        entry.add(command);
        HandlerTable handlers = new HandlerTable();
        handlers.putHandler(EventType.MSG_ACTIVATE, entry);
        return handlers;
    }

    public static HandlerTable createFromDescriptor(ArrayValue descr){
        HandlerEntry entry = new HandlerEntry();
        entry.add(descr);
        HandlerTable handlers = new HandlerTable();
        handlers.putHandler(EventType.MSG_ACTIVATE, entry);
        return handlers;
    }
}
