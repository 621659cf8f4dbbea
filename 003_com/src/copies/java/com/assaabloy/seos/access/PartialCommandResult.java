/*
 * Pairs a command result with a state that says whether the exchange finished fully or stopped
 * partway on the response or the command side. Callers read both values through package-private
 * accessors.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.commands.CommandResult;

public class PartialCommandResult<T> {

    enum State {
        FULL, PARTIAL_RESPONSE, PARTIAL_COMMAND;
    }

    private final CommandResult<T> result;
    private final State state;

    // Lookup tables, keys and counters filled in by the static initializer.
    private static int intKey;
    private static char[] charTable;
    private static long longKey;
    private static int counterEven;
    private static int counterOdd;
    private static byte[] firstByteTable;
    private static int firstByteSeed;
    private static int stepLow;
    private static int stepHigh;
    private static byte[] secondByteTable;
    private static int secondByteSeed;

    static {
        initSecondTables();
        stepLow = 0;
        stepHigh = 1;
        initFirstTables();
        counterEven = 0;
        counterOdd = 1;
        intKey = -1888474250;
        charTable = new char[]{};
        longKey = 656137426742954854L;
    }


    /**
     * Neither argument is checked, so a null result or state is stored as given.
     */
    PartialCommandResult(CommandResult<T> result, State state) {
        this.result = result;
        this.state = state;
    }


    /**
     * Only FULL returns false, so PARTIAL_RESPONSE, PARTIAL_COMMAND and a null state all count as
     * partial.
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
