/*
 * Holds an end-tag parse event built as ParseEvent code 16 with a null second argument, keeping
 * the namespace chain, prefix and name; getValue() returns the prefix, which a null prefix turns
 * into "".
 */
package unnamed;

public class EndTag
    extends ParseEvent {
    public ChainedDictionary namespace;
    public String prefix;
    public String name;

    public EndTag(int nsDepth, ChainedDictionary namespace, String prefix, String name) {
        super(16, null);
        this.namespace = namespace;
        this.prefix = prefix == null ? "" : prefix;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return prefix;
    }

    public ChainedDictionary getNamespace() {
        return namespace;
    }

    public String toString() {
        return "EndTag </" + name + '>';
    }

}
