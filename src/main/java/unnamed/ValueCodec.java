/*
 * Converts Operand values to and from a tagged byte stream. writeValue picks a tag from the
 * value's runtime class and writes the tag, then the payload; readValue reads the tag back and
 * rebuilds the matching object, so each tag's meaning must stay the same in both methods. Four
 * tags hand whole values to ArrayCodec, ImageValue, ElementContext and FrameCodec. The rest create
 * an empty instance and let its readFrom consume the payload, negative tags carry no payload, and
 * unknown tags on read raise ScriptException.
 */
package unnamed;

import java.io.IOException;

/**
 * Кодек значений (Operand): байт-тег, затем содержимое.
 * Теги 99–102 — значения со своим кодеком, иначе номер типа;
 * -1 — null, -2 — ошибка.
 */
public final class ValueCodec
{

    public final String toString()
    {
        return "CLASS{41}";
    }

    /**
     * Returns null for tags -1 and -2; otherwise it returns the delegate's result or a freshly
     * filled instance, cast to Operand.
     */
    public static Operand readValue(DefinitionReader definitionreader)
            throws IOException
    {
        byte tag;
        Object result;
        // Tag 99 rebuilds a list through ArrayCodec with Defaults.arrayDefault as its default;
        // tags 100 to 102 use their own static readers.
        if ((tag = definitionreader.readByte()) == 99)
            result = ArrayCodec.read(definitionreader, Defaults.arrayDefault);
        else
        if (tag == 100)
            result = ImageValue.readImage(definitionreader);
        else
        if (tag == 101)
            result = ElementContext.readContext(definitionreader);
        else
        if (tag == 102)
            result = FrameCodec.read(definitionreader);
        else
        {
            // Labelled block: every tag without a case breaks out to the ScriptException below,
            // while a matched tag falls through to readFrom and returns. For example 0, 2, 16, 23,
            // 24, anything below -2 and anything from 27 up other than 99 to 102 all throw.
            unknownTag:
            {
                Operand value = null;
                if (tag <= 0)
                {
                    switch (tag)
                    {
                    case -2: 
                        // Tag -2 is what writeValue emits for a value it could not classify;
                        // reading it logs and yields null with no payload consumed.
                        Log.error("S_Number", "Ошибка на другой стороне!");
                        value = null;
                        break;

                    case -1: 
                        value = null;
                        break;

                    default:
                        break unknownTag;
                    }
                } else
                if (tag <= 20)
                {
                    switch (tag)
                    {
                    case 1: // '\001'
                        value = new IntHolder();
                        break;

                    case 3: // '\003'
                        value = new HtmlPage();
                        break;

                    case 4: // '\004'
                        value = new Bitmap();
                        break;

                    case 5: // '\005'
                        value = new CharValue();
                        break;

                    case 6: // '\006'
                        value = new StringValue();
                        break;

                    case 7: // '\007'
                        value = new ArrayValue();
                        break;

                    case 8: // '\b'
                        value = new TextPayload();
                        break;

                    case 9: // '\t'
                        value = new ObjectRefValue();
                        break;

                    case 10: // '\n'
                        value = new ErrorRecord();
                        break;

                    case 11: // '\013'
                        value = new EmptyStyle();
                        break;

                    case 12: // '\f'
                        value = new BoolValue();
                        break;

                    case 13: // '\r'
                        value = new ColorValue();
                        break;

                    case 14: // '\016'
                        value = new MenuItem();
                        break;

                    case 15: // '\017'
                        value = new PanelSwitcher();
                        break;

                    case 17: // '\021'
                        value = new DateValue();
                        break;

                    case 18: // '\022'
                        value = new BitmapValue();
                        break;

                    case 19: // '\023'
                        value = new EventRecord();
                        break;

                    case 20: // '\024'
                        value = new ByteArrayValue();
                        break;

                    default:
                        break unknownTag;
                    }
                } else
                if (tag <= 30)
                {
                    switch (tag)
                    {
                    case 21: // '\025'
                        value = new WindowStartValue();
                        break;

                    case 22: // '\026'
                        value = new MenuValue();
                        break;

                    // Tags 25 and 26 build the same classes as 14 and 15. writeValue emits only 25
                    // and 26, and only for those classes when they are also WindowValues, so 14
                    // and 15 are accepted here but never produced by this class.
                    case 25: // '\031'
                        value = new MenuItem();
                        break;

                    case 26: // '\032'
                        value = new PanelSwitcher();
                        break;

                    default:
                        break unknownTag;
                    }
                } else
                {
                    break unknownTag;
                }
                // value is null only for tags -1 and -2, so their payload read is skipped.
                if (value != null)
                    value.readFrom(definitionreader);
                return value;
            }
            throw new ScriptException("S_Number.GetData ID=" + tag);
        }
        return (Operand)result;
    }

    /**
     * The tests run in a fixed order and the first match wins, so a value belonging to several
     * tested types gets the earliest tag; reordering changes the bytes written.
     */
    public static void writeValue(DataWriter datawriter, Operand value)
            throws IOException
    {
        // Frames get tag 102 only when the writer's version is at least 19; at older versions a
        // Frame goes through the remaining checks instead.
        if (datawriter.version >= 19 && value instanceof Frame)
        {
            datawriter.writeByte(102);
            FrameCodec.write(datawriter, (Frame)value);
        } else
        if (value instanceof ListValue && !(value instanceof HtmlPage) && !(value instanceof WindowValue))
        {
            datawriter.writeByte(99);
            ArrayCodec.write(datawriter, (ListValue)value);
        } else
        if (value instanceof ImageValue)
        {
            datawriter.writeByte(100);
            ((ImageValue)value).writeTo(datawriter);
        } else
        if (value instanceof ElementContext)
        {
            datawriter.writeByte(101);
            ((ElementContext)value).writeTo(datawriter);
        } else
        {
            Operand operand = value;
            // Starts at -2 so that any value no test recognises is written as tag -2 with no
            // payload, which readValue turns into null.
            int typeId = -2;
            if (value == null)
                typeId = -1;
            else
            {
                // Window types are tested before the general types, and a WindowValue matching
                // none of its four subtypes keeps -2 and falls through to the final ByteArrayValue
                // test.
                if (operand instanceof WindowValue)
                {
                    if (operand instanceof WindowStartValue)
                        typeId = 21;
                    else
                    if (operand instanceof MenuValue)
                    {
                        typeId = 22;
                    } else
                    {
                        if (operand instanceof MenuBase)
                        {
                            if (operand instanceof MenuItem)
                                typeId = 25;
                            else
                            if (operand instanceof PanelSwitcher)
                                typeId = 26;
                            else
                                Log.error("S_Number", "S_Number.GetNumber[PA_Menu] cObj=" + Log.describe(operand));
                        }
                        // A MenuBase that is neither MenuItem nor PanelSwitcher is logged twice,
                        // once above and once here.
                        if (typeId == -2)
                            Log.error("S_Number", "S_Number.GetNumber[A_WinStart] cObj=" + Log.describe(operand));
                    }
                } else
                if (operand instanceof IntHolder)
                    typeId = 1;
                else
                if (operand instanceof HtmlPage)
                    typeId = 3;
                else
                if (operand instanceof Bitmap)
                    typeId = 4;
                else
                if (operand instanceof CharValue)
                    typeId = 5;
                else
                if (operand instanceof StringValue)
                    typeId = 6;
                else
                if (operand instanceof ArrayValue)
                    typeId = 7;
                else
                if (operand instanceof TextPayload)
                    typeId = 8;
                else
                if (operand instanceof ObjectRefValue)
                    typeId = 9;
                else
                if (operand instanceof ErrorRecord)
                    typeId = 10;
                else
                if (operand instanceof EmptyStyle)
                    typeId = 11;
                else
                if (operand instanceof BoolValue)
                    typeId = 12;
                else
                if (operand instanceof ColorValue)
                    typeId = 13;
                else
                if (operand instanceof DateValue)
                    typeId = 17;
                else
                if (operand instanceof BitmapValue)
                    typeId = 18;
                else
                if (operand instanceof EventRecord)
                    typeId = 19;
                // Не опознанные выше типы, в том числе окна без своего номера
                if (typeId == -2)
                    if (operand instanceof ByteArrayValue)
                        typeId = 20;
                    else
                        Log.error("S_Number.class", "S_Number.GetNumber cObj=" + Log.describe(operand));
            }
            // The tag is written even for -1 and -2, but the payload only for non-negative tags
            // with a value. This matches readValue, which reads nothing after a negative tag.
            datawriter.writeByte(typeId);
            if (typeId >= 0 && value != null)
                value.writeTo(datawriter);
        }
    }
}
