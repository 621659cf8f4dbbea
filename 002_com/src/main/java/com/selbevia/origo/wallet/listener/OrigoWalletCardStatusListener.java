/*
 * Listener that receives a list of provision responses when a wallet card's status changes.
 */
package com.selbevia.origo.wallet.listener;

import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse;

import java.util.ArrayList;

public interface OrigoWalletCardStatusListener {
    void onWalletCardStatusChanged(ArrayList<OrigoProvisionResponse> list);
}
