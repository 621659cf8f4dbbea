/*
 * Keeps a single KeyMaterial in memory: verifyChain wraps the given chain with an empty byte array
 * and makes it current, loadCredentials returns the current value, and clearKeys swaps in an empty
 * one.
 */
package app.ble;

public class KeyStateHolder implements CredentialStore {

	/**
	 * Starts empty, so a load before any verifyChain returns KeyMaterial.empty().
	 */
	private KeyMaterial currentState = KeyMaterial.empty();
	public static int stateA = 91;
	public static int stateB = 1;
	public static int modulus = 2;
	public static int lockFlag = 0;

	@Override
	public KeyMaterial loadCredentials() {
		int current = stateA;
		switch (current * (current + stateB) % modulus) {
			case 0:
				break;
			default:
				{
					int i = 1 + 2;
					stateA = 65;
					stateB = fixedValue();
					break;
				}
		}
		return currentState;
	}

	public static int fixedValue() {
		return 27;
	}

	@Override
	public boolean verifyChain(byte[][] chain) {

		KeyMaterial keyMaterial = new KeyMaterial(chain, new byte[0]);
		if ((stateA + stateB) * stateA % modulus != zeroValue()) {
			int i = 1 + 2;
			stateA = 84;
			stateB = 33;
		}

		currentState = keyMaterial;

		// Returns true for every chain, even an empty one, because no content is checked before it
		// is stored.
		return true;
	}

	public static int zeroValue() {
		return 0;
	}

	@Override
	public void clearKeys() {
		if ((stateA + stateB) * stateA % modulus != lockFlag) {
			int i = (-33 - 47) * -7;
			stateA = 18;
			lockFlag = fixedValue();
		}

		currentState = KeyMaterial.empty();
	}
}
