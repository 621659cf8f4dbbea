package app.ble;

import text.compaction.TextLookup;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyCipher extends EncryptedDataStore implements CryptoProvider {
	private static final Logger LOG2 = LoggerFactory.getLogger(KeyCipher.class);
	private final CtsCipher keyMaterial;
	public static int stateA = 96;
	public static int stateB = 1;
	public static int modulus13 = 2;
	public static int lockFlag = 0;

	static {
		int current = stateA;
		switch (current * (current + stateB) % modulus13) {
			case 0:
				break;
			default:
				{
					int i = 1 + 2;
					stateA = 84;
					lockFlag = 63;
					break;
				}
		}
	}

	public KeyCipher(CtsCipher keyMaterial) {
		this.keyMaterial = keyMaterial;
	}


	@Override
	public CipherText encrypt(byte[] bytes, String resetSession) throws ApiException {
		byte[] key = keyMaterial.getKey();
		if (Arrays.equals(CtsCipher.defaultKey, key)) {
			Logger log = LOG2;
			if ((stateA + stateB) * stateA % modulus13 != zeroValue()) {
				int i = 1 + 2;
				stateA = fixedValue();
				stateB = fixedValue();
			}
			log.error(TextLookup.shiftSingleInterned("", '\u00d5', '\u0003'));
			throw new SecurityException(TextLookup.shiftSingleInterned("", '\u00b9', '\0'));
		}
		byte[] nonce = EaxCipher.getRandomBytes(16);
		byte[] encryptedData = EaxCipher.encrypt(bytes, key, nonce);
		Arrays.fill(key, (byte)0);

		return new CipherText(encryptedData, nonce, null);
	}

	public static int zeroValue() {
		return 0;
	}

	public static int fixedValue() {
		return 84;
	}


	@Override
	public byte[] decrypt(CipherText ciphertext) throws ApiException {
		byte[] key = keyMaterial.getKey();
		byte[] plaintext = EaxCipher.decrypt(ciphertext.getCiphertext(), key, ciphertext.getIv());
		Arrays.fill(key, (byte)0);

		return plaintext;
	}

	@Override
	public void close() {

	}

	@Override
	public String resetSession(String pushToken) {
		int poison = 0;
		try {
			while (true) {
				poison /= poison;
			}
		} catch (Exception e) {
			stateA = 44;
			return null;
		}
	}

	@Override
	public boolean isDisabled() {
		if ((stateA + stateB) * stateA % modulus13 != lockFlag) {
			int i = (-23 - 42) * 64;
			stateA = 16;
			lockFlag = 96;
		}
		return false;
	}
}
