package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.Closeable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * APDU channel in which the resource supplies commands and receives results; call open() first,
 * then alternate read() and write(), then close().
 */
public interface SeosResource extends Closeable {
    /**
     * Starts communication with the underlying resource.
     *
     * @throws SeosResourceException When failed to open this resource.
     */
    void open() throws SeosResourceException;

    /**
     * Read data from the underlying resource into an ApduCommand.
     *
     * @return The ApduCommand that was read, or null.
     * @throws SeosResourceException When failed to read from this resource.
     */
    @Nullable
    ApduCommand read() throws SeosResourceException;

    /**
     * Write an ApduResult to the underlying resource.
     *
     * @param response The ApduResult that should be written to output.
     * @throws SeosResourceException When failed to write to this resource.
     */
    void write(@NotNull ApduResult response) throws SeosResourceException;

    /**
     * Close the underlying resource.
     *
     * @throws SeosResourceException When resource is unable to close.
     */
    @Override
    void close() throws SeosResourceException;
}
