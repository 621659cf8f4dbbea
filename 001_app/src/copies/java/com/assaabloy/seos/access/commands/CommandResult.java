/*
 * Holds the outcome of one card command: the status word, an optional parsed response and an
 * optional hex text, plus a success flag derived from the status word.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.StatusWord;

public class CommandResult<T> {
	public enum Status {
		SUCCESS, FAILED
	}

	private final Status status;
	private final StatusWord statusWord;
	private T responseData;
	private String resultHex;

	public CommandResult(StatusWord statusWord) {
		this(statusWord, null);
	}

	public CommandResult(StatusWord statusWord, T data) {
		this.statusWord = statusWord;
		// Derived once here, so the status always matches the status word given at construction.
		this.status = statusFromStatusWord(statusWord);
		this.responseData = data;
	}

	public CommandResult(StatusWord statusWord, T data, String resultHex) {
		this(statusWord, data);
		this.resultHex = resultHex;
	}

	public Status status() {
		return this.status;
	}

	public StatusWord statusWord() {
		return this.statusWord;
	}

	public boolean hasResponseData() {
		return this.responseData != null;
	}

	public T responseData() {
		return this.responseData;
	}

	/**
	 * Null unless the three-argument constructor was used.
	 */
	public String toHex() {
		return resultHex;
	}

	private static Status statusFromStatusWord(final StatusWord statusWord) {
		// Only NO_ERROR counts as success; any other word, null included, gives FAILED.
		return StatusWord.NO_ERROR.equals(statusWord) ? Status.SUCCESS : Status.FAILED;
	}
}
