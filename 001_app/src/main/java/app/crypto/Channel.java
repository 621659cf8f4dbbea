package com.assaabloy.mobilekeys.api.internal.network;

public interface Channel {

    boolean isOpen();

    void register(Listener connectionListener);

    void close();

}
