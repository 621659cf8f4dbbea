package com.selbevia.origo.api.network;

import com.assaabloy.mobilekeys.api.network.NetworkParameters;

/**
 * Interface that defines the network parameters of an instance implementing {@link OrigoNetworkReaderController}.
 */
public interface OrigoNetworkParameters extends NetworkParameters{

}
