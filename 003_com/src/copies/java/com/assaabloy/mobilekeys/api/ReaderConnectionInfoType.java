/*
 * Translates APDU status words into reader connection info values through a lookup table. The
 * static block fills a map from each known StatusWord to its matching constant once, when the enum
 * is initialized, and fromStatusWord is then a single map lookup with a fallback. Nothing writes
 * to the map after the static block.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.StatusWord;

import java.util.HashMap;
import java.util.Map;

/**
 * Information related to the connection with a reader, mapped from a {@link StatusWord}.
 */
public enum ReaderConnectionInfoType {
    /**
     * Fallback result of fromStatusWord. No status word is mapped to it, so it stands for any word
     * outside the table, including null.
     */
    INFO_NO_INFO, // no matching status word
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
     * Lookups rely on StatusWord's equals and hashCode to match keys.
     */
    private static final Map<StatusWord, ReaderConnectionInfoType> statusWordMap = new HashMap<>();
    static {
        // Java creates enum constants before other static members run, so each constant referenced
        // here is already non-null.
        statusWordMap.put(StatusWord.NO_ERROR, INFO_NO_ERROR);
        statusWordMap.put(StatusWord.APPLET_SELECT_FAILED, INFO_APPLET_SELECT_FAILED);
        statusWordMap.put(StatusWord.BYTES_REMAINING, INFO_BYTES_REMAINING);
        statusWordMap.put(StatusWord.CLA_NOT_SUPPORTED, INFO_CLA_NOT_SUPPORTED);
        statusWordMap.put(StatusWord.COMMAND_NOT_ALLOWED, INFO_COMMAND_NOT_ALLOWED);
        statusWordMap.put(StatusWord.CONDITIONS_NOT_SATISFIED, INFO_CONDITIONS_NOT_SATISFIED);
        statusWordMap.put(StatusWord.CORRECT_LENGTH, INFO_CORRECT_LENGTH);
        statusWordMap.put(StatusWord.DATA_INVALID, INFO_DATA_INVALID);
        // The names differ here: the status word SECURE_MESSAGING_INCORRECT maps to
        // INFO_SECURE_MESSAGING_DATA_INCORRECT.
        statusWordMap.put(StatusWord.SECURE_MESSAGING_INCORRECT, INFO_SECURE_MESSAGING_DATA_INCORRECT);
        statusWordMap.put(StatusWord.FILE_FULL, INFO_FILE_FULL);
        statusWordMap.put(StatusWord.FILE_INVALID, INFO_FILE_INVALID);
        statusWordMap.put(StatusWord.FILE_NOT_FOUND, INFO_FILE_NOT_FOUND);
        statusWordMap.put(StatusWord.FUNC_NOT_SUPPORTED, INFO_FUNCTION_NOT_SUPPORTED);
        statusWordMap.put(StatusWord.INCORRECT_P1P2, INFO_INCORRECT_PARAMETERS_P1P2);
        statusWordMap.put(StatusWord.INS_NOT_SUPPORTED, INFO_INS_NOT_SUPPORTED);
        statusWordMap.put(StatusWord.RECORD_NOT_FOUND, INFO_RECORD_NOT_FOUND);
        statusWordMap.put(StatusWord.SECURITY_STATUS_NOT_SATISFIED, INFO_SECURITY_STATUS_NOT_SATISFIED);
        statusWordMap.put(StatusWord.UNKNOWN, INFO_UNKNOWN);
        statusWordMap.put(StatusWord.WRONG_DATA, INFO_WRONG_DATA);
        statusWordMap.put(StatusWord.WRONG_LENGTH, INFO_WRONG_LENGTH);
        statusWordMap.put(StatusWord.WRONG_P1P2, INFO_WRONG_PARAMETERS_P1P2);
    }

    public static ReaderConnectionInfoType fromStatusWord(com.assaabloy.seos.access.apdu.StatusWord statusWord) {
        ReaderConnectionInfoType status = statusWordMap.get(statusWord);
        if (status != null) {
            return status;
        }
        // Reached when the map has no entry, for example for null, since HashMap.get(null) finds
        // nothing when no null key was put.
        return INFO_NO_INFO;
    }
}
