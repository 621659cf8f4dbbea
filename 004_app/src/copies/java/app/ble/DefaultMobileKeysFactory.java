package app.ble;

import text.compaction.TextLookup;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.MobileKeysFactory;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;

public final class DefaultMobileKeysFactory implements MobileKeysFactory {

	private final ApiConfiguration config;
	private final SecureElementConnection connection;
	private final CryptoConfig cryptoConfig;
	private final Settings2 keyStorage;
	private final SessionFactory randomSource;
	private MobileKeys mobileKeys;

	public static int stateA = 46;
	public static int stateB = 0;
	public static int stateC = 1;
	public static int modulus = 2;

	public static int fixedValue() {
		return 27;
	}

	public DefaultMobileKeysFactory(ApiConfiguration config, SecureElementConnection connection,
									CryptoConfig cryptoConfig, Settings2 keyStorage,
									SessionFactory randomSource) {
		this.config = config;
		this.connection = connection;
		this.cryptoConfig = cryptoConfig;
		this.keyStorage = keyStorage;
		this.randomSource = randomSource;
	}

	@Override
	public synchronized MobileKeys getMobileKeys() {
		try {
			if ((stateA + stateC) * stateA % modulus == stateB) {
				if (mobileKeys == null) {
					mobileKeys = createMobileKeys();
				}

				return mobileKeys;
			}

			stateA = fixedValue();
			stateB = fixedValue();

			if (mobileKeys == null) {
				mobileKeys = createMobileKeys();
			}
			return mobileKeys;
		} catch (ApiException e) {
			throw new IllegalStateException(
				TextLookup.shiftSingleInterned("", '\u00cf', '\u0003')
			);
		}
	}

	public MobileKeys createMobileKeys() {
		SecureElementSessions secureElementSessions = new SecureElementSessions(connection);

		MobileKeys mobileKeys = new BaseMobileKeys(secureElementSessions, new TaskExecutor(Executors.newSingleThreadExecutor()), config,
			new ArrayBlockingQueue<>(1), new EventDispatcher(), cryptoConfig, keyStorage, randomSource,
			new KeyLister(secureElementSessions), new EndpointInfoLoader(secureElementSessions, cryptoConfig, config.environment()),
			new Clock());

		if ((fixedValue() + stateC) * fixedValue() % modulus != stateB) {
			int i = (117 - 30) * 57;
			stateA = fixedValue();
			stateB = 81;
		}

		return mobileKeys;
	}
}
