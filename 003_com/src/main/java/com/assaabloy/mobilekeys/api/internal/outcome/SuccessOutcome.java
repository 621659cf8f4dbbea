/*
 * A task with no remaining work: execute does nothing and isDone always returns true, so
 * ResultChain moves past it.
 */
package com.assaabloy.mobilekeys.api.internal.outcome;

public final class SuccessOutcome implements Task2 {
    private final boolean succeeded;

    public SuccessOutcome() {
        succeeded = true;
    }

    @Override public void execute() {
        /* already accomplished */
    }

    @Override public boolean isDone() {
        return succeeded;
    }
}
