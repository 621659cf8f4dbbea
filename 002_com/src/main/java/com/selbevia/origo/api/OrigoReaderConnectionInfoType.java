package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

/** Reader connection info of the selbevia layer; each wraps the core {@link ReaderConnectionInfoType}. */
public enum OrigoReaderConnectionInfoType {
    INFO_NO_INFO(ReaderConnectionInfoType.INFO_NO_INFO),
    INFO_NO_ERROR(ReaderConnectionInfoType.INFO_NO_ERROR),
    INFO_APPLET_SELECT_FAILED(ReaderConnectionInfoType.INFO_APPLET_SELECT_FAILED),
    INFO_BYTES_REMAINING(ReaderConnectionInfoType.INFO_BYTES_REMAINING),
    INFO_CLA_NOT_SUPPORTED(ReaderConnectionInfoType.INFO_CLA_NOT_SUPPORTED),
    INFO_COMMAND_NOT_ALLOWED(ReaderConnectionInfoType.INFO_COMMAND_NOT_ALLOWED),
    INFO_CONDITIONS_NOT_SATISFIED(ReaderConnectionInfoType.INFO_CONDITIONS_NOT_SATISFIED),
    INFO_CORRECT_LENGTH(ReaderConnectionInfoType.INFO_CORRECT_LENGTH),
    INFO_DATA_INVALID(ReaderConnectionInfoType.INFO_DATA_INVALID),
    INFO_SECURE_MESSAGING_DATA_INCORRECT(ReaderConnectionInfoType.INFO_SECURE_MESSAGING_DATA_INCORRECT),
    INFO_FILE_FULL(ReaderConnectionInfoType.INFO_FILE_FULL),
    INFO_FILE_INVALID(ReaderConnectionInfoType.INFO_FILE_INVALID),
    INFO_FILE_NOT_FOUND(ReaderConnectionInfoType.INFO_FILE_NOT_FOUND),
    INFO_FUNCTION_NOT_SUPPORTED(ReaderConnectionInfoType.INFO_FUNCTION_NOT_SUPPORTED),
    INFO_INS_NOT_SUPPORTED(ReaderConnectionInfoType.INFO_INS_NOT_SUPPORTED),
    INFO_RECORD_NOT_FOUND(ReaderConnectionInfoType.INFO_RECORD_NOT_FOUND),
    INFO_SECURITY_STATUS_NOT_SATISFIED(ReaderConnectionInfoType.INFO_SECURITY_STATUS_NOT_SATISFIED),
    INFO_UNKNOWN(ReaderConnectionInfoType.INFO_UNKNOWN),
    INFO_WRONG_DATA(ReaderConnectionInfoType.INFO_WRONG_DATA),
    INFO_WRONG_LENGTH(ReaderConnectionInfoType.INFO_WRONG_LENGTH);

    private final ReaderConnectionInfoType aamsRef;

    OrigoReaderConnectionInfoType(ReaderConnectionInfoType aamsRef) {
        this.aamsRef = aamsRef;
    }

    public ReaderConnectionInfoType getAamsRef() {
        return aamsRef;
    }

    public static OrigoReaderConnectionInfoType readerConnectionInfoType(ReaderConnectionInfoType type) {
        for (OrigoReaderConnectionInfoType value : values()) {
            if (value.aamsRef == type) {
                return value;
            }
        }
        return null;
    }
}
