/*
 * Immutable message describing one HCE session event, published through the event broadcaster.
 * Events are created only through the three static factories, which fix how the fields are filled.
 * An opened event carries status -1 and INFO_NO_INFO, a closed event carries the given close code
 * with INFO_NO_INFO, and an info event carries status -1 with the given info type. Consumers
 * should switch on the event type first, since status and info are placeholders for the other
 * kinds.
 */
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.seos.access.apdu.StatusWord;

public class HceConnectionEvent {
    enum HceConnectionEventType {
        CONNECTION_OPENED,
        CONNECTION_CLOSED,
        CONNECTION_INFO
    }

    /**
     * Public translation of APDU status words into session info values; INFO_NO_INFO also serves
     * as the placeholder carried by opened and closed events.
     */
    public enum HceConnectionInfoType {
        INFO_NO_INFO,
        INFO_NO_ERROR,
        INFO_APPLET_SELECT_FAILED,
        INFO_BYTES_REMAINING,
        INFO_CLA_NOT_SUPPORTED,
        INFO_COMMAND_NOT_ALLOWED,
        INFO_CONDITIONS_NOT_SATISFIED,
        INFO_CORRECT_LENGTH,
        INFO_DATA_INVALID,
        INFO_SECURE_MESSAGING_DATA_INCORRECT,
        INFO_FILE_FULL,
        INFO_FILE_INVALID,
        INFO_FILE_NOT_FOUND,
        INFO_FUNCTION_NOT_SUPPORTED,
        INFO_INCORRECT_PARAMETERS_P1P2,
        INFO_INS_NOT_SUPPORTED,
        INFO_RECORD_NOT_FOUND,
        INFO_SECURITY_STATUS_NOT_SATISFIED,
        INFO_UNKNOWN,
        INFO_WRONG_DATA,
        INFO_WRONG_LENGTH,
        INFO_WRONG_PARAMETERS_P1P2;

        /**
         * Compares by reference against each StatusWord constant in turn; any status word not
         * listed, including null, maps to INFO_NO_INFO. Names do not always match one to one:
         * SECURE_MESSAGING_INCORRECT becomes INFO_SECURE_MESSAGING_DATA_INCORRECT and
         * FUNC_NOT_SUPPORTED becomes INFO_FUNCTION_NOT_SUPPORTED.
         */
        static HceConnectionInfoType fromStatusWord(StatusWord statusWord) {
            if (statusWord == StatusWord.NO_ERROR) {
                return INFO_NO_ERROR;
            } else if (statusWord == StatusWord.APPLET_SELECT_FAILED) {
                return INFO_APPLET_SELECT_FAILED;
            } else if (statusWord == StatusWord.BYTES_REMAINING) {
                return INFO_BYTES_REMAINING;
            } else if (statusWord == StatusWord.CLA_NOT_SUPPORTED) {
                return INFO_CLA_NOT_SUPPORTED;
            } else if (statusWord == StatusWord.COMMAND_NOT_ALLOWED) {
                return INFO_COMMAND_NOT_ALLOWED;
            } else if (statusWord == StatusWord.CONDITIONS_NOT_SATISFIED) {
                return INFO_CONDITIONS_NOT_SATISFIED;
            } else if (statusWord == StatusWord.CORRECT_LENGTH) {
                return INFO_CORRECT_LENGTH;
            } else if (statusWord == StatusWord.DATA_INVALID) {
                return INFO_DATA_INVALID;
            } else if (statusWord == StatusWord.SECURE_MESSAGING_INCORRECT) {
                return INFO_SECURE_MESSAGING_DATA_INCORRECT;
            } else if (statusWord == StatusWord.FILE_FULL) {
                return INFO_FILE_FULL;
            } else if (statusWord == StatusWord.FILE_INVALID) {
                return INFO_FILE_INVALID;
            } else if (statusWord == StatusWord.FILE_NOT_FOUND) {
                return INFO_FILE_NOT_FOUND;
            } else if (statusWord == StatusWord.FUNC_NOT_SUPPORTED) {
                return INFO_FUNCTION_NOT_SUPPORTED;
            } else if (statusWord == StatusWord.INCORRECT_P1P2) {
                return INFO_INCORRECT_PARAMETERS_P1P2;
            } else if (statusWord == StatusWord.INS_NOT_SUPPORTED) {
                return INFO_INS_NOT_SUPPORTED;
            } else if (statusWord == StatusWord.RECORD_NOT_FOUND) {
                return INFO_RECORD_NOT_FOUND;
            } else if (statusWord == StatusWord.SECURITY_STATUS_NOT_SATISFIED) {
                return INFO_SECURITY_STATUS_NOT_SATISFIED;
            } else if (statusWord == StatusWord.UNKNOWN) {
                return INFO_UNKNOWN;
            } else if (statusWord == StatusWord.WRONG_DATA) {
                return INFO_WRONG_DATA;
            } else if (statusWord == StatusWord.WRONG_LENGTH) {
                return INFO_WRONG_LENGTH;
            } else if (statusWord == StatusWord.WRONG_P1P2) {
                return INFO_WRONG_PARAMETERS_P1P2;
            } else {
                return INFO_NO_INFO;
            }
        }
    }

    static HceConnectionEvent connectionOpened() {
        return new HceConnectionEvent(HceConnectionEventType.CONNECTION_OPENED, -1, HceConnectionInfoType.INFO_NO_INFO);
    }

    /**
     * The code is passed through unchanged as the status; HceService supplies the deactivation
     * reason here.
     */
    static HceConnectionEvent connectionClosed(int code) {
        return new HceConnectionEvent(HceConnectionEventType.CONNECTION_CLOSED, code, HceConnectionInfoType.INFO_NO_INFO);
    }

    /**
     * Callers pass an already converted info type; HceService converts through fromStatusWord
     * before calling this.
     */
    static HceConnectionEvent connectionInfo(HceConnectionInfoType status) {
        return new HceConnectionEvent(HceConnectionEventType.CONNECTION_INFO, -1, status);
    }

    private final HceConnectionEventType eventType;
    /**
     * Meaningful only for CONNECTION_CLOSED events; -1 otherwise.
     */
    private final int status;
    /**
     * Meaningful only for CONNECTION_INFO events; INFO_NO_INFO otherwise.
     */
    private final HceConnectionInfoType info;

    /**
     * Private, so the factories above stay the only way to build an event.
     */
    private HceConnectionEvent(HceConnectionEventType eventType, int status, HceConnectionInfoType newSessionInfo) {
        this.eventType = eventType;
        this.status = status;
        this.info = newSessionInfo;
    }

    public HceConnectionEventType getEventType() {
        return eventType;
    }

    public int getStatus() {
        return status;
    }

    public HceConnectionInfoType getInfo() {
        return info;
    }
}
