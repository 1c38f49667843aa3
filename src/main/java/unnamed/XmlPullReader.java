package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * The pull reader of the feeds, with one event of look-ahead. Event types: 1 comment, 2 doctype,
 * 8 end of document, 16 end tag, 32 processing instruction, 64 start tag, 128 text and 256 text
 * made only of white space. Attributes are read past and namespaces are not resolved, so a name
 * such as "atom:link" is kept whole.
 */
public class XmlPullReader extends XmlReaderBase {

    private Reader reader;

    // Characters read ahead and given back; they are read again before the reader.
    private StringBuffer pushback = new StringBuffer();

    // The event read ahead by peekEvent, or null.
    private ParseEvent pending;

    // The end tag that follows the start tag of an empty element such as <a/>.
    private ParseEvent emptyEnd;

    // Elements open at this point, so that input cut off inside one is told apart.
    private int depth = 0;

    private boolean ended = false;

    public XmlPullReader(Reader reader) {
        this.reader = reader;
    }

    public ParseEvent nextEvent() throws IOException {
        ParseEvent event = peekEvent();
        pending = null;
        return event;
    }

    public ParseEvent peekEvent() throws IOException {
        if (pending == null) {
            pending = readEvent();
        }
        return pending;
    }

    private ParseEvent readEvent() throws IOException {
        if (emptyEnd != null) {
            ParseEvent event = emptyEnd;
            emptyEnd = null;
            depth--;
            return event;
        }
        if (ended) {
            throw new ParseException("read past the end of the document", null, -1, -1);
        }
        int c = read();
        if (c == -1) {
            if (depth > 0) {
                throw new ParseException("unexpected end of input inside an element", null, -1, -1);
            }
            ended = true;
            return new ParseEvent(8, null);
        }
        if (c == '<') {
            if (!lookingAt("![CDATA[")) {
                return readMarkup();
            }
            unread("<![CDATA[");
        }
        else {
            unread(String.valueOf((char) c));
        }
        return readText();
    }

    /**
     * Reads character data up to the next tag, comment or instruction, with the entities decoded
     * and the CDATA sections taken as they stand.
     */
    private ParseEvent readText() throws IOException {
        StringBuffer text = new StringBuffer();
        boolean cdata = false;
        int c;
        while ((c = read()) != -1) {
            if (cdata) {
                if (c == ']' && lookingAt("]>")) cdata = false;
                else text.append((char) c);
            }
            else if (c == '<') {
                if (lookingAt("![CDATA[")) {
                    cdata = true;
                }
                else {
                    unread("<");
                    break;
                }
            }
            else if (c == '&') {
                text.append(readEntity());
            }
            else {
                text.append((char) c);
            }
        }
        if (cdata) {
            throw new ParseException("unexpected end of input inside CDATA", null, -1, -1);
        }
        String s = text.toString();
        return new ParseEvent(s.trim().length() == 0 ? 256 : 128, s);
    }

    /**
     * Decodes the entity after '&'. One that is not known or not closed by ';' stays as written.
     */
    private String readEntity() throws IOException {
        StringBuffer name = new StringBuffer();
        int c = read();
        while (c == '#' || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
            name.append((char) c);
            c = read();
        }
        String n = name.toString();
        if (c != ';') {
            if (c != -1) unread(String.valueOf((char) c));
            return "&" + n;
        }
        if (n.equals("lt")) return "<";
        if (n.equals("gt")) return ">";
        if (n.equals("amp")) return "&";
        if (n.equals("quot")) return "\"";
        if (n.equals("apos")) return "'";
        if (n.startsWith("#")) {
            try {
                if (n.startsWith("#x")) return String.valueOf((char) Integer.parseInt(n.substring(2), 16));
                return String.valueOf((char) Integer.parseInt(n.substring(1)));
            }
            catch (NumberFormatException e) {
                throw new ParseException("bad character reference &" + n + ";", e, -1, -1);
            }
        }
        return "&" + n + ";";
    }

    /**
     * Reads the markup after '<': an instruction, comment, doctype, end tag or start tag.
     */
    private ParseEvent readMarkup() throws IOException {
        int c = read();
        if (c == '?') {
            return new ParseEvent(32, readUntil("?>"));
        }
        if (c == '!') {
            if (lookingAt("--")) {
                return new ParseEvent(1, readUntil("-->"));
            }
            return new ParseEvent(2, readDoctype());
        }
        if (c == '/') {
            String name = readName();
            readUntil(">");
            depth--;
            return new EndTag(depth, null, null, name);
        }
        if (c != -1) unread(String.valueOf((char) c));
        String name = readName();
        // A quoted attribute value may hold '>' or '/'.
        boolean empty = false;
        int quote = 0;
        while ((c = read()) != '>' || quote != 0) {
            if (c == -1) {
                throw new ParseException("unexpected end of input inside <" + name, null, -1, -1);
            }
            if (quote != 0) {
                if (c == quote) quote = 0;
            }
            else if (c == '"' || c == '\'') {
                quote = c;
            }
            else {
                empty = c == '/';
            }
        }
        depth++;
        if (empty) {
            emptyEnd = new EndTag(depth, null, null, name);
        }
        return new StartTag(name);
    }

    private String readName() throws IOException {
        StringBuffer name = new StringBuffer();
        int c = read();
        while (c > ' ' && c != '/' && c != '>') {
            name.append((char) c);
            c = read();
        }
        if (c != -1) unread(String.valueOf((char) c));
        return name.toString();
    }

    /**
     * Reads a doctype up to its '>', past any internal subset in brackets.
     */
    private String readDoctype() throws IOException {
        StringBuffer text = new StringBuffer();
        int brackets = 0;
        int c;
        while ((c = read()) != '>' || brackets > 0) {
            if (c == -1) {
                throw new ParseException("unexpected end of input inside <!", null, -1, -1);
            }
            if (c == '[') brackets++;
            else if (c == ']') brackets--;
            text.append((char) c);
        }
        return text.toString();
    }

    /**
     * Returns what comes before the given end, which is read past.
     */
    private String readUntil(String end) throws IOException {
        StringBuffer text = new StringBuffer();
        int c;
        do {
            if ((c = read()) == -1) {
                throw new ParseException("unexpected end of input, " + end + " expected", null, -1, -1);
            }
            text.append((char) c);
        } while (c != end.charAt(end.length() - 1) || !text.toString().endsWith(end));
        return text.toString().substring(0, text.length() - end.length());
    }

    /**
     * Reads past the given text when it comes next; otherwise nothing is read.
     */
    private boolean lookingAt(String s) throws IOException {
        StringBuffer seen = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            int c = read();
            if (c != s.charAt(i)) {
                if (c != -1) seen.append((char) c);
                unread(seen.toString());
                return false;
            }
            seen.append((char) c);
        }
        return true;
    }

    private int read() throws IOException {
        if (pushback.length() > 0) {
            char c = pushback.charAt(0);
            pushback.deleteCharAt(0);
            return c;
        }
        return reader.read();
    }

    private void unread(String s) {
        pushback.insert(0, s);
    }
}
