/*
 * Pairs a command result with a state marking whether it is complete. isPartial is true for both
 * PARTIAL_RESPONSE and PARTIAL_COMMAND, and false only for FULL.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.commands.CommandResult;

class PartialCommandResult<T> {

    private final CommandResult<T> result;
    private final State state;

    enum State {
        FULL,
        PARTIAL_RESPONSE,
        PARTIAL_COMMAND
    }

    PartialCommandResult(CommandResult<T> result, State state) {
        this.result = result;
        this.state = state;
    }

    boolean isPartial() {
        return state != State.FULL;
    }

    CommandResult<T> result() {
        return result;
    }

    State state() {
        return state;
    }
}
