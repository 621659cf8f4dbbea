/*
 * Immutable value of a tag, a label and a key kind, with equals and hashCode both taken over all
 * three fields so it can act as a map key or set member; any field may be null.
 */
package app.crypto;



public class SessionKey {
    private final String tag;
    private final String label;
    private final HttpClient.KeyKind type;

    public SessionKey(String tag, String label, HttpClient.KeyKind type) {
        this.tag = tag;
        this.label = label;
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    public HttpClient.KeyKind getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SessionKey.class != o.getClass()) return false;

        SessionKey that = (SessionKey) o;

        // A null tag or label equals only a null one; type is compared by identity, not equals.
        if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;
        if (type != that.type) return false;
        return label != null ? label.equals(that.label) : that.label == null;

    }

    @Override
    public int hashCode() {
        // Null fields count as 0, so a key with all three fields null hashes to 0.
        int result = tag != null ? tag.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
