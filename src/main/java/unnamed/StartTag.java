package unnamed;

/**
 * The start tag of an element. Its attributes are read past and not kept.
 */
public class StartTag
    extends ParseEvent {
    public String name;

    public StartTag(String name) {
        super(64, null);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * XmlReaderBase.expect puts this text in its message, and ApplicationManager.onException
     * looks for "unexpected: StartTag" there.
     */
    public String toString() {
        return "StartTag <" + name + '>';
    }

}
