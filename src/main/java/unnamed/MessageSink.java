/*
 * Acts on one message code only. MSG_SEND_SMS with a two-element CharValue payload starts an
 * SmsSender with elements 0 and 1. Any other payload or code is only logged.
 */
package unnamed;

public final class MessageSink
    extends ValueHolder
{

    public final String toString()
    {
        return "CLASS{99}";
    }

    public MessageSink (int code)
    {
        super(code);
    }

    public final void handleEvent(GameObject message)
    {
        if(message.y == EventType.MSG_SEND_SMS){
            if((message.payload instanceof CharValue) && ((CharValue)(message.payload)).size()==2){
                new SmsSender((
                        (CharValue)(message.payload)).getString(0),
                        ((CharValue)(message.payload)).getString(1));
            }else{
                Log.log(this,"Неверный пораметр.");
            }
        }else{
            Log.log(this,"Невеизвестное сообщение.");
        }
    }
}
