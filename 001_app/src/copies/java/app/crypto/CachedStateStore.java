package app.crypto;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachedStateStore implements PageStore {

	private static final Logger LOGGER = LoggerFactory.getLogger(CachedStateStore.class);

	private static final Checksum checksum = new Adler32();

	private final SharedPreferences preferences;
	private final ProfileEventListener listener;
	private final DataStorageCipher cipher;

	private long lastChecksum = 0;

	public CachedStateStore(DataStorageCipher cipher, SharedPreferences preferences, ProfileEventListener listener) {
		this.cipher = cipher;
		this.preferences = preferences;
		this.listener = listener;
	}

	public static boolean storeState(byte[][] pages, long checksum, SharedPreferences preferences, DataStorageCipher cipher, ProfileEventListener listener) {
		final String oldKeyB64 = preferences.getString(ObfuscatedStrings.decodeString("", '\u0091', '\u0002'), null);
		final long startHandlingDuration = SystemClock.elapsedRealtime();

		byte[] oldData = null;
		final String oldDataEnc = preferences.getString(ObfuscatedStrings.decodeString("", 'R', '\u0005'), null);
		if (oldDataEnc != null) {
			final String oldDataIv = preferences.getString(ObfuscatedStrings.decodeWithKey("", '\u00c0', '\u0016', '\u0002'), null);

			EncryptedPayload encryptedPayload = new EncryptedPayload(
					oldDataEnc, EncryptedPayload.Variant.PRIMARY,
					oldDataIv, EncryptedPayload.Variant.PRIMARY,
					oldKeyB64);

			oldData = cipher.decryptPayload(encryptedPayload);
		}

		final String keyB64 = cipher.deriveKey(oldKeyB64);
		EncryptedPayload encryptedPayload = cipher.encryptAndWrap(pages, keyB64);

		final long encryptionEnd = SystemClock.elapsedRealtime();
		final int encryptionDuration = (int) (encryptionEnd - startHandlingDuration);
		final SharedPreferences.Editor edit = preferences.edit();
		edit.putString(ObfuscatedStrings.decodeString("", '\u00a8', '\u0004'), encryptedPayload.getValue(EncryptedPayload.Variant.SECONDARY));
		edit.putString(ObfuscatedStrings.decodeWithKey("", '\u00b7', '>', '\u0003'), encryptedPayload.getIv(EncryptedPayload.Variant.SECONDARY));
		edit.putString(ObfuscatedStrings.decodeString("", '\u00fa', '\u0004'), keyB64);
		edit.putLong(ObfuscatedStrings.decodeWithKey("", '\u00f5', '\u00b2', '\u0002'), checksum);

		if (oldData != null) {
			try {
				EncryptedPayload oldPayload = cipher.parsePayload(oldData, keyB64);
				edit.putString(ObfuscatedStrings.decodeWithKey("", 'g', '\u00e2', '\0'), oldPayload.getKeyMaterial());
				edit.putString(ObfuscatedStrings.decodeString("", '\u007f', '\u0004'), oldPayload.getNonce());
			} catch (ApiException e) {
				throw new RuntimeException(ObfuscatedStrings.decodeWithKey("", '\u00c2', '\u008b', '\u0001') + oldKeyB64
						+ ObfuscatedStrings.decodeString("", '\u00ab', '\u0003') + keyB64, e);
			}
		}

		final boolean success = edit.commit();
		final int writeDuration = (int) (SystemClock.elapsedRealtime() - encryptionEnd);
		listener.onProfileReady(new IntPairAttributes(encryptionDuration, writeDuration));
		return success;
	}

	/**
	 * Returns {@code true} if there is a stored state present in the SharedPreferences
	 */
	private boolean hasStoredState(SharedPreferences preferences) {
		String state = preferences.getString(ObfuscatedStrings.decodeWithKey("", '\u00a1', '%', '\u0002'), null);
		return state != null;
	}

	public static long computeChecksum(byte[]... data) {
		checksum.reset();
		for (byte[] arr : data) {
			checksum.update(arr, 0, arr.length);
		}
		return checksum.getValue();
	}

	@Override
	public KeyBundle getSnapshot() {
		invokeStatic(ObfuscatedStrings.decodeWithKey("", '\u00d3', '\u00b4', '\u0003'), ObfuscatedStrings.decodeWithKey("", '\u00bf', '3', '\u0003'));
		if (hasStoredState(preferences)) {
			long startHandlingDuration = SystemClock.elapsedRealtime();
			final String keyB64 = preferences.getString(ObfuscatedStrings.decodeString("", 'v', '\0'), null);
			this.lastChecksum = preferences.getLong(ObfuscatedStrings.decodeString("", '\u00de', '\u0005'), 0);
			final EncryptedPayload payload = new EncryptedPayload(
					preferences.getString(ObfuscatedStrings.decodeWithKey("", '9', '\u00ef', '\0'), null), EncryptedPayload.Variant.SECONDARY,
					preferences.getString(ObfuscatedStrings.decodeString("", '2', '\u0005'), null), EncryptedPayload.Variant.SECONDARY,
					keyB64
			);
			final int decryptDuration;
			final byte[][] nonsensitiveKeys;
			final byte[] sensitiveKeys;
			nonsensitiveKeys = cipher.decryptAndSplit(payload);
			decryptDuration = (int) (SystemClock.elapsedRealtime() - startHandlingDuration);
			listener.onProfileReady(new IntParameterEvent(decryptDuration));

			String oldDataB64 = preferences.getString(ObfuscatedStrings.decodeWithKey("", '9', '\u00d3', '\u0002'), null);
			String oldDataIvB64 = preferences.getString(ObfuscatedStrings.decodeString("", '.', '\u0005'), null);
			if (oldDataB64 != null) {
				EncryptedPayload oldEncPayload = new EncryptedPayload(
						oldDataB64, EncryptedPayload.Variant.PRIMARY,
						oldDataIvB64, EncryptedPayload.Variant.PRIMARY,
						keyB64);
				sensitiveKeys = cipher.decryptData(oldEncPayload);
			} else {
				sensitiveKeys = null;
			}
			return new KeyBundle(nonsensitiveKeys, sensitiveKeys);
		} else {
			return new KeyBundle(null, null);
		}
	}

	@Override
	public boolean storePages(byte[][] keySet) {
		invokeStatic(ObfuscatedStrings.decodeString("", '\u0086', '\u0002'), ObfuscatedStrings.decodeString("", '\u00e4', '\u0001'));
		long currentChecksum = computeChecksum(keySet);
		if (lastChecksum == currentChecksum) {
			return false; // no need to write
		}
		storeState(keySet, currentChecksum, preferences, cipher, listener);
		lastChecksum = currentChecksum;
		return true;
	}

	@Override
	public void reset() {
		preferences.edit().clear().commit();
		cipher.clearStorage();
	}

	/**
	 * Looks up a public static no-argument method by class and method name and runs it,
	 * rethrowing whatever it throws unchanged.
	 */
	private static void invokeStatic(String className, String methodName) {
		try {
			Method method = Class.forName(className).getMethod(methodName);
			try {
				method.invoke(null, new Object[0]);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		} catch (Throwable t) {
			throw CachedStateStore.<RuntimeException>rethrow(t);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
