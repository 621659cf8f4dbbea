package com.assaabloy.mobilekeys.api.secureelement;

import com.assaabloy.seos.access.ApduConnection;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.IOException;

/** A connection to the secure element that holds the Seos applet. */
public interface SecureElementConnection extends ApduConnection {

    enum UninstallResult {
        OK,
        ASYNCHRONOUS,
        FAILED
    }

    void open();

    void close();

    boolean isConnectionOpen();

    ApduResult select(byte[] aid, boolean skipSelect) throws IOException;

    ApduResult select(byte[] aid) throws IOException;

    String getName();

    UninstallResult uninstall(AsynchronousUninstallParameters parameters);

    boolean removeVault();

    ApduResult send(ApduCommand apduCommand) throws IOException;

    void registerListener(SecureElementListener listener);

    void unregisterListener(SecureElementListener listener);

    boolean requiresSelectAid();
}
