package com.assaabloy.seos.access;

import com.assaabloy.seos.access.commands.CommandResult;

/**
 * Result of processing a command response, which may be partial.
 *
 * @param <T> the command result data type.
 */
class PartialCommandResult<T> {
    /**
     * Holds the status so far; the data is meaningful only when the state is FULL.
     */
    private final CommandResult<T> result;
    private final State state;

    enum State {
        /**
         * The response is complete and {@link #result()}
         * is ready to be used.
         */
        FULL,
        /**
         * Command is partially responded.
         */
        PARTIAL_RESPONSE,
        /**
         * Command is partially constructed.
         */
        PARTIAL_COMMAND
    }

    PartialCommandResult(CommandResult<T> result, State state) {
        this.result = result;
        this.state = state;
    }

    /**
     * True for both PARTIAL_RESPONSE and PARTIAL_COMMAND.
     */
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
