/*
 * Privacy keyset object for flags with privacy turned off: it passes two new 16-byte arrays as key
 * data and rejects flags that report privacy enabled.
 */
package com.assaabloy.seos.access.domain;

public final class DisabledPrivacyKeysetObject extends PlainPrivacyKeysetObject {

    public DisabledPrivacyKeysetObject(KeyNumber keyNumber, PrivacyKeysetFlags keyFlags) {
        super(keyNumber, keyFlags, new byte[16], new byte[16]);

        if (keyFlags.isPrivacyEnabled()) {
            throw new IllegalArgumentException("Disabled privacy key used with keyFlags where privacy is not disabled");
        }
    }

}
