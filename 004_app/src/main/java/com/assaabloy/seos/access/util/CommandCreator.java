package com.assaabloy.seos.access.util;

import com.assaabloy.seos.access.commands.Command;

/** Makes the next command of a chain from the answer of the previous one. */
public interface CommandCreator<T, I> {

    Command<T> create(I previousResponse);
}
