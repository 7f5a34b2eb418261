package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Finds the tags of an HTML text one by one: next skips to the following '<' and reads the tag up
 * to '>', giving its name, whether it is closing ("</b>") and its attributes. Text between tags is
 * left to the caller's TextReader.
 */
public final class TagParser {

    public boolean closing;

    private String name = "";

    private final Vector attributeNames = new Vector();

    private final Vector attributeValues = new Vector();

    private String value;

    /**
     * Reads the next tag. Returns false when the text ends before one is complete.
     */
    public boolean next(TextReader reader) throws IOException {
        int c;
        while ((c = reader.read()) != -1 && c != '<') {
        }
        if (c == -1) {
            return false;
        }
        StringBuffer tag = new StringBuffer();
        while ((c = reader.read()) != -1 && c != '>') {
            tag.append((char) c);
        }
        if (c == -1) {
            return false;
        }
        parse(tag.toString().trim());
        return true;
    }

    /**
     * Splits "body width=1.5 heidth='2'" into the name and attribute pairs. A value may be quoted
     * with ' or "; an attribute without '=' has an empty value.
     */
    private void parse(String s) {
        attributeNames.removeAllElements();
        attributeValues.removeAllElements();
        value = null;
        closing = s.startsWith("/");
        if (closing) {
            s = s.substring(1).trim();
        }
        if (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        int len = s.length();
        int i = 0;
        while (i < len && !isSpace(s.charAt(i))) {
            i++;
        }
        name = s.substring(0, i);
        while (i < len) {
            while (i < len && isSpace(s.charAt(i))) {
                i++;
            }
            int start = i;
            while (i < len && s.charAt(i) != '=' && !isSpace(s.charAt(i))) {
                i++;
            }
            if (start == i) {
                i++;
                continue;
            }
            String attr = s.substring(start, i);
            while (i < len && isSpace(s.charAt(i))) {
                i++;
            }
            String val = "";
            if (i < len && s.charAt(i) == '=') {
                i++;
                while (i < len && isSpace(s.charAt(i))) {
                    i++;
                }
                if (i < len && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
                    char q = s.charAt(i++);
                    start = i;
                    while (i < len && s.charAt(i) != q) {
                        i++;
                    }
                    val = s.substring(start, i);
                    i++;
                } else {
                    start = i;
                    while (i < len && !isSpace(s.charAt(i))) {
                        i++;
                    }
                    val = s.substring(start, i);
                }
            }
            attributeNames.addElement(attr);
            attributeValues.addElement(val);
        }
    }

    private static boolean isSpace(char c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }

    public boolean isTag(String tagName) {
        return name.equalsIgnoreCase(tagName);
    }

    /**
     * Looks the attribute up (ignoring case); when found, attributeValue returns its value.
     */
    public boolean hasAttribute(String attr) {
        for (int i = 0; i < attributeNames.size(); i++) {
            if (((String) attributeNames.elementAt(i)).equalsIgnoreCase(attr)) {
                value = (String) attributeValues.elementAt(i);
                return true;
            }
        }
        return false;
    }

    public String attributeValue() {
        return value;
    }
}
