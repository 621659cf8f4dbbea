package com.selbevia.origo.api.sds;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

/** Opens the encrypted preferences of OrigoSecuredDataStorage (security-crypto's nested types are called from Java). */
final class EncryptedPreferences {
    private EncryptedPreferences() {
    }

    static SharedPreferences create(Context context, String masterKeyAlias, String fileName)
            throws GeneralSecurityException, IOException {
        MasterKey masterKey = new MasterKey.Builder(context, masterKeyAlias)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();
        return EncryptedSharedPreferences.create(context, fileName, masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }
}
