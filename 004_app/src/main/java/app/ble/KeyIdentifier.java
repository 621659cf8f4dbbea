/*
 * Immutable value identifying a key by serial number, key reference and a type held as an
 * HttpTransport.HttpMethod. Equality and hashing use all three fields, so instances can act as map
 * keys or set members.
 */
package app.ble;

public class KeyIdentifier {

    private final String serialNumber;
    private final String keyReference;
    private final HttpTransport.HttpMethod keyType;

    public KeyIdentifier(String serialNumber, String keyReference, HttpTransport.HttpMethod keyType) {
        this.serialNumber = serialNumber;
        this.keyReference = keyReference;
        this.keyType = keyType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getKeyReference() {
        return keyReference;
    }

    public HttpTransport.HttpMethod getKeyType() {
        return keyType;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KeyIdentifier that = (KeyIdentifier) o;

        // Null-safe comparison in which two null serial numbers count as equal. The same rule
        // applies to keyReference, and the enum type is compared by identity.
        if (serialNumber != null ? !serialNumber.equals(that.serialNumber) : that.serialNumber != null)
            return false;
        if (keyType != that.keyType) return false;
        return keyReference != null ? keyReference.equals(that.keyReference) : that.keyReference == null;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash over the same three fields as equals, with null
        // counting as 0, so three null fields hash to 0.
        int result = serialNumber != null ? serialNumber.hashCode() : 0;
        result = 31 * result + (keyReference != null ? keyReference.hashCode() : 0);
        result = 31 * result + (keyType != null ? keyType.hashCode() : 0);
        return result;
    }
}
