/*
 * Generates an RSA key pair inside the Android keystore under the given alias and returns only the
 * encoded public key. The private key stays in the keystore, where it can later be found by that
 * alias.
 */
package app.ble;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.security.auth.x500.X500Principal;

public class KeyStoreHelper {
    public static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    public static byte[] createKeyPair(Context context, String keyAlias) throws NoSuchAlgorithmException, KeyStoreException, NoSuchProviderException, InvalidAlgorithmParameterException, IOException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The keystore must be loaded before use; a null parameter loads it without extra load
        // options.
        keyStore.load((KeyStore.LoadStoreParameter) null);
        // The generated certificate's subject is built from the alias, so alias "door1" gives
        // CN=door1.
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias(keyAlias).setSubject(new X500Principal("CN=" + keyAlias)).build();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
        generator.initialize(spec);
        return generator.generateKeyPair().getPublic().getEncoded();
    }
}
