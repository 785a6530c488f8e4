/*
 * Immutable pair: the constructor fixes both strings, null included, and the getters only read
 * them back.
 */
package chess.vendo.clases;

/**
 * Name-value pair of a form parameter.
 */
public class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
