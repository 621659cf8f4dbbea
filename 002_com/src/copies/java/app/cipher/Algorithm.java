/*
 * Marker interface that adds no members to Value, so implementers meet only Value's contract.
 */
package app.cipher;

public interface Algorithm extends app.cipher.Value {
}
