package com.assaabloy.seos.access.commands;

/**
 * Convenience that assumes the command is transferred with secure messaging
 * and doesn't have a meaningful response.
 */
abstract class VoidResultCommand implements Command<Void> {

    /**
     * Always null, whatever the response bytes hold.
     */
    @Override
    public Void parseResponse(byte[] bytes ) {
        return null;
    }

    @Override
    public boolean supportsSecureMessaging() {
        return true;
    }

}
