package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.MobileKeysListener;

/**
 * @brief Empty interface
 */
public interface OrigoMobileKeysListener extends MobileKeysListener {
}
