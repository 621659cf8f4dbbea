/*
 * Pairs a card status word with optional parsed data and an optional hex string, and sets success
 * or failure from the status word alone at construction.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.StatusWord;

public class CommandResult<T> {

    private final Status status;
    private final StatusWord statusWord;
    /**
     * Null when no data was supplied; hasResponseData reports exactly this.
     */
    private T responseData;
    /**
     * Set only by the three-argument constructor; otherwise toHex returns null.
     */
    private String resultHex;

    public enum Status {
        SUCCESS,
        FAILED
    }

    public CommandResult(StatusWord statusWord) {
        this(statusWord, null);
    }

    public CommandResult(StatusWord statusWord, T responseData) {
        this.statusWord = statusWord;
        this.status = statusFromStatusWord(statusWord);
        this.responseData = responseData;
    }

    public CommandResult(StatusWord statusWord, T responseData, String resultHex) {
        this(statusWord, responseData);
        this.resultHex = resultHex;
    }

    public Status status() {
        return status;
    }

    public StatusWord statusWord() {
        return statusWord;
    }

    public boolean hasResponseData() {
        return responseData != null;
    }

    public T responseData() {
        return responseData;
    }

    public String toHex() {
        return resultHex;
    }

    private static Status statusFromStatusWord(StatusWord statusWord) {
        // Any status word other than NO_ERROR, null included, gives FAILED.
        return StatusWord.NO_ERROR.equals(statusWord) ? Status.SUCCESS : Status.FAILED;
    }
}
