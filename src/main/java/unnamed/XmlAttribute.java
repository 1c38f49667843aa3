/*
 * Holds one XML attribute's prefix, local name and value. A null prefix is stored as an empty
 * string, so toString can test it.
 */
package unnamed;

public class XmlAttribute {
    public String prefix;
    public String localName;
    public String value;

    public XmlAttribute(String prefix, String localName, String value) {
        this.prefix = prefix == null ? "" : prefix;
        this.localName = localName;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getLocalName() {
        return localName;
    }

    /**
     * Gives name="v" when there is no prefix, or {p}name="v" when there is one.
     */
    public String toString() {
        return (prefix.equals("") ? localName : "{" + prefix + "}" + localName) + "=\""
                + value + "\"";
    }
}
