/*
 * Protocol versions, looked up by exact constant name; an unknown name throws
 * IllegalArgumentException.
 */
package app.ble;

public enum ProtocolVersion {
    V1NA, V0, V1;


    public static ProtocolVersion fromName(String name) {
        return Enum.valueOf(ProtocolVersion.class, name);
    }
}
