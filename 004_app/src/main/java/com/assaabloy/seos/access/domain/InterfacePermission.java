/*
 * Maps interface-based access permissions to their one-byte data reference qualifiers, and maps
 * qualifiers back through parseValue.
 */
package com.assaabloy.seos.access.domain;

/**
 *  Permissions to allow access based on interface.
 */
public enum InterfacePermission implements Permission {
    ALWAYS_ACCESS_CONTACT((byte) 0xA1),
    ALWAYS_ACCESS_CONTACTLESS((byte) 0xA2),
    ALWAYS_ACCESS((byte) 0xA3);

    private byte dataReferenceQualifier;

    InterfacePermission(byte dataReferenceQualifier) {
        this.dataReferenceQualifier = dataReferenceQualifier;
    }

    @Override
    public byte dataReferenceQualifier() {
        return dataReferenceQualifier;
    }

    /**
     * A linear search over the three constants. A byte matching none throws
     * EnumConstantNotPresentException, with the value shown as a signed decimal, so 0xA4 appears
     * as -92.
     */
    static InterfacePermission parseValue(byte value) {

        for (InterfacePermission interfaceAccess : InterfacePermission.values()) {
            if (interfaceAccess.dataReferenceQualifier == value) {
                return interfaceAccess;
            }
        }

        throw new EnumConstantNotPresentException(InterfacePermission.class, "Missing permission with data reference qualifier: " + value);
    }
}
