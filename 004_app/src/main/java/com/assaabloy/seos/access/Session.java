package com.assaabloy.seos.access;

import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;

/** A session with a selected Seos credential, in which commands are executed. */
public interface Session extends AutoCloseable {

    <T> CommandResult<T> execute(Command<T> command);

    void reSelect(SessionParameters sessionParameters) throws SessionException;

    SelectionResult selectionResult();

    @Override
    void close();

    boolean isOpen();
}
