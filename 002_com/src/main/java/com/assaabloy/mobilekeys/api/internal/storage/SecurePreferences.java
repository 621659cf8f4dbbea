package com.assaabloy.mobilekeys.api.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * The SDK's encrypted shared preferences: a preferences file whose keys and values are encrypted
 * with a key kept in the Android key store. The hidden-string callers pass the context, the file
 * name and the key alias as args; the numbers select the call and are not read.
 */
public final class SecurePreferences {
    private SecurePreferences() {
    }

    public static Object create(Object[] args, int selector, int check, int salt)
            throws GeneralSecurityException, IOException {
        return open((Context) args[0], (String) args[1], (String) args[2]);
    }

    public static Object dispatch(Object[] args, int selector, int check, int salt)
            throws GeneralSecurityException, IOException {
        return open((Context) args[0], (String) args[1], (String) args[2]);
    }

    public static SharedPreferences open(Context context, String fileName, String keyAlias)
            throws GeneralSecurityException, IOException {
        MasterKey masterKey = new MasterKey.Builder(context, keyAlias)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();
        return EncryptedSharedPreferences.create(context, fileName, masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }
}
