/*
 * Maps each interface-level access permission to its one-byte data reference qualifier and back,
 * so a permission can be written as a byte and recovered from one.
 */
package com.assaabloy.seos.access.domain;

/**
 * Supported permission types that are related to either contact interface or contactless interface.
 */
public enum InterfacePermission implements Permission {
    ALWAYS_ACCESS_CONTACT((byte) 0xA1), ALWAYS_ACCESS_CONTACTLESS((byte) 0xA2), ALWAYS_ACCESS((byte) 0xA3);

    private byte dataReferenceQualifier;

    InterfacePermission(byte dataReferenceQualifier) {
        this.dataReferenceQualifier = dataReferenceQualifier;
    }

    /**
     * Linear search over the three constants; a byte matching none of them, such as 0xA4, throws
     * EnumConstantNotPresentException rather than returning null.
     */
    static InterfacePermission parseValue(byte dataRefQualifier) {
        for (InterfacePermission permission : values()) {
            if (permission.dataReferenceQualifier == dataRefQualifier) {
                return permission;
            }
        }
        throw new EnumConstantNotPresentException(InterfacePermission.class, "Missing permission with data reference qualifier: " + dataRefQualifier);
    }
    
    @Override
    public byte dataReferenceQualifier() {
        return dataReferenceQualifier;
    }
}
