/*
 * Reads endpoint information from a secure element. fetchEndpointInfo opens a session and hands it
 * to readEndpointInfo, which reads two objects and checks the status of each. When the
 * credential-source object is present, resolveEnvironment uses it to choose the environment,
 * comparing it with the one given to the constructor. The endpoint parameters must be present or
 * the read fails. Status and error messages come from decryptString, which turns int blocks into
 * chars with a 16-round keyed routine over static key state that the static initializer sets up.
 */
package com.assaabloy.mobilekeys.api.internal.endpoint;

import android.graphics.Color;
import android.media.AudioTrack;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.obfuscation.cipher.TeaCipher;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.Region;
import com.assaabloy.mobilekeys.api.internal.CredentialSource;
import com.assaabloy.mobilekeys.api.internal.EndpointInfoImpl;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.assaabloy.mobilekeys.api.internal.command.DefaultConfig;
import com.assaabloy.mobilekeys.api.internal.device.DeviceInfo;
import com.assaabloy.mobilekeys.api.internal.seos.SecureElementSession;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.internal.util.SecureElementUtil;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.EndpointParameters;

import java.lang.reflect.Method;

public final class EndpointInfoLoader {
	/**
	 * Fixed at construction. When non-null, resolveEnvironment requires the element's environment
	 * code to match this environment's code, and code 4 returns it directly.
	 */
	private final Environment environment;
	private final DeviceInfo endpointContext;
	private final SecureElementSession sessionFactory;
	/**
	 * Key words for decryptString. Each word passes through a method found by reflection before
	 * use. Whenever a block is decoded, entries 0 to 17 are read.
	 */
	private static int[] cipherKeys;
	/**
	 * Byte source for decodeKeyString. When it is null, decodeKeyString starts by subtracting
	 * instead of emitting.
	 */
	private static byte[] keyBytes;
	private static int keyOffset;

	static {
		// Runs before cipherKeys is assigned, so the key bytes are in place before any instance
		// can reach decryptString.
		initKeyBytes();
		cipherKeys = new int[]{};
	}

	public EndpointInfoLoader(SecureElementSession sessionFactory, DeviceInfo endpointContext, Environment environment) {
		this.sessionFactory = sessionFactory;
		this.endpointContext = endpointContext;
		this.environment = environment;
	}

	/**
	 * Any exception from the fallback openSession leaves as a SessionException. The finally block
	 * closes whichever session was opened, whether reading succeeds or throws.
	 */
	public EndpointInfo fetchEndpointInfo() throws SessionException {
		Session session = null;
		try {
			try {
				// Only a SessionException triggers the fallback. Any other exception leaves with
				// session still null, so nothing is closed.
				session = sessionFactory.openSession(MobileKeys.ADMIN_SESSION_PARAMS);
			} catch (SessionException e) {
				// Fall back to the empty Seos selection with the Genesis privacy keyset.
				session = sessionFactory.openSession(new SessionParameters.Builder()
						.setSelection(Select.selectEmptySeos())
						.setPrivacyKeyset(new GenesisPrivacyKeyset())
						.build());
			}
			return readEndpointInfo(session);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Both status checks run before either response is used. The credential source decides the
	 * environment, and the parameters response becomes the returned EndpointInfoImpl together with
	 * the selection result and the device alias.
	 */
	private EndpointInfo readEndpointInfo(Session session) {
		CommandResult paramsResult = session.execute(Commands.getSeosObject(SeosObjects.ENDPOINT_PARAMETERS));

		Object[] paramsMessage = new Object[1];
		// The length argument is 17, because combining two zero measured states yields 0.
		decryptString(new int[]{}, 17 - View.combineMeasuredStates(0, 0), paramsMessage);
		SecureElementUtil.checkStatus(paramsResult, ((String) paramsMessage[0]).intern());
		CommandResult eseaeCredentialSourceResult = session.execute(Commands.getSeosObject(SeosObjects.dataObject(CredentialSource.DATA_OBJECT_TAG)));
		Object[] credentialSourceMessage = new Object[1];
		// getPackedPositionType(0L) returns 0, so this message length is 15.
		decryptString(new int[]{}, 15 - ExpandableListView.getPackedPositionType(0L), credentialSourceMessage);
		SecureElementUtil.checkStatus(eseaeCredentialSourceResult, ((String) credentialSourceMessage[0]).intern());

		CredentialSource credSource;
		Environment environment;
		// Without a credential-source object the default source is used and the environment stays
		// null, so neither the region nor resolveEnvironment is consulted.
		if (eseaeCredentialSourceResult.hasResponseData()) {
			credSource = CredentialSource.parse(((DataObject) eseaeCredentialSourceResult.responseData()).seosData());
			Region region = endpointContext.getRegion();
			// A device with no region falls back to the setup default before the environment
			// lookup.
			if (region == null) {
				region = EndpointSetupConfiguration.DEFAULT_REGION;
			}
			environment = resolveEnvironment(credSource, region);
		} else {
			credSource = CredentialSource.DEFAULT;
			environment = null;
		}

		// Missing parameters fail the whole read even when the credential source was read
		// successfully.
		if (paramsResult.hasResponseData()) {
			return new EndpointInfoImpl(credSource, environment, (EndpointParameters) paramsResult.responseData(), session.selectionResult(), endpointContext.getAlias(), endpointContext);
		} else {
			Object[] missingParamsMessage = new Object[1];
			decryptString(new int[]{}, 39 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), missingParamsMessage);
			throw new SecureElementException(((String) missingParamsMessage[0]).intern());
		}
	}

	/**
	 * The checks run in order. A configured environment whose code differs from the element's is
	 * rejected, and code 4 with no configured environment is rejected. Otherwise, code 4 returns
	 * the configured environment and any other code is mapped with the region. Example: with no
	 * configured environment and element code 2, the result is DefaultConfig.environmentFor(2,
	 * region).
	 */
	private Environment resolveEnvironment(CredentialSource credentialSource, Region region) {
		int environmentCode = credentialSource.environmentCode();
		if (environment != null && environment.code() != environmentCode) {
			Object[] message = new Object[1];
			decryptString(new int[]{}, 92 + (ViewConfiguration.getScrollDefaultDelay() >> 16), message);
			throw new ApiException(InternalErrorCode.ENDPOINT_ERROR, ((String) message[0]).intern());
		}
		if (environment == null && environmentCode == 4) {
			Object[] message = new Object[1];
			// Color.rgb(0, 0, 0) is -16777216, so this message length is 82.
			decryptString(new int[]{}, -16777134 - Color.rgb(0, 0, 0), message);
			throw new ApiException(InternalErrorCode.ENDPOINT_ERROR, ((String) message[0]).intern());
		}
		return environmentCode == 4 ? environment : DefaultConfig.environmentFor(credentialSource.environmentCode(), region);
	}

	/**
	 * Called from the static initializer. It resets the key byte source and offset.
	 */
	static void initKeyBytes() {
		keyBytes = new byte[]{};
		keyOffset = 96;
	}

	// Decrypts an obfuscated string constant; the result is stored in out[0].
	private static void decryptString(int[] encoded, int length, Object[] out) {
		// Any failure, including a reflective call's wrapper exception, is rethrown unchecked, and
		// the wrapped cause is rethrown in place of its wrapper when there is one.
		try {
			TeaCipher teaCipher = new TeaCipher();
			char[] chars = new char[4];
			// Each int holds two 16-bit chars, so the buffer has two chars per input int.
			char[] decoded = new char[encoded.length * 2];
			int[] keys = cipherKeys;
			// Each key word goes through a method cached in LookupTables.objectCache under a fixed
			// id, so the reflective lookup is skipped once the method is cached.
			if (keys != null) {
				int[] transformed = new int[keys.length];
				for (int i = 0; i < keys.length; i++) {
					Object cached = LookupTables.objectCache.get(528568524);
					Method method;
					if (cached != null) {
						method = (Method) cached;
					} else {
						method = ((Class<?>) LookupTables.invokeMixed(947 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
								(char) (-1 - android.os.Process.getGidForName("")),
								17 - KeyEvent.normalizeMetaState(0))).getMethod("", int.class);
						LookupTables.objectCache.put(528568524, method);
					}
					transformed[i] = (Integer) method.invoke(null, keys[i]);
				}
				keys = transformed;
			}
			// The round keys are filled from a second transformed copy of cipherKeys. The first
			// copy only sets this array's length.
			int[] roundKeys = new int[keys.length];
			int[] source = cipherKeys;
			if (source != null) {
				int[] transformed = new int[source.length];
				for (int i = 0; i < source.length; i++) {
					Object cached = LookupTables.objectCache.get(528568524);
					Method method;
					if (cached != null) {
						method = (Method) cached;
					} else {
						float minVolume = AudioTrack.getMinVolume();
						method = ((Class<?>) LookupTables.invokeMixed(947 + Color.red(0),
								(char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
								16777233 + Color.rgb(0, 0, 0))).getMethod("", int.class);
						LookupTables.objectCache.put(528568524, method);
					}
					transformed[i] = (Integer) method.invoke(null, source[i]);
				}
				source = transformed;
			}
			System.arraycopy(source, 0, roundKeys, 0, roundKeys.length);
			teaCipher.position = 0;
			while (teaCipher.position < encoded.length) {
				// Two ints are split into four 16-bit halves and rejoined as the left and right
				// 32-bit words.
				chars[0] = (char) (encoded[teaCipher.position] >> 16);
				chars[1] = (char) encoded[teaCipher.position];
				chars[2] = (char) (encoded[teaCipher.position + 1] >> 16);
				chars[3] = (char) encoded[teaCipher.position + 1];
				teaCipher.left = (chars[0] << 16) + chars[1];
				teaCipher.right = (chars[2] << 16) + chars[3];
				// The key order is reversed before the rounds and reversed again after them, so
				// the shared roundKeys array is back in its original order for the next block.
				TeaCipher.reverse(roundKeys);
				// In each round, left is XORed with a round key and mixed. The reflected method
				// then derives the new right from the mixed value and the cipher state, and the
				// old right becomes left.
				for (int round = 0; round < 16; round++) {
					teaCipher.left ^= roundKeys[round];
					int mixed = TeaCipher.roundFunction(teaCipher.left);
					Object cached = LookupTables.objectCache.get(183925360);
					Method method;
					if (cached != null) {
						method = (Method) cached;
					} else {
						Class<?> owner = (Class<?>) LookupTables.invokeMixed(1735 + (ViewConfiguration.getJumpTapTimeout() >> 16),
								(char) (53800 - (android.os.Process.myPid() >> 22)),
								20 - Color.green(0));
						Object[] name = new Object[1];
						decodeKeyString((byte) 0, (byte) 0, (byte) 0, name);
						method = owner.getMethod((String) name[0], Object.class, int.class, Object.class, Object.class);
						LookupTables.objectCache.put(183925360, method);
					}
					int next = (Integer) method.invoke(null, teaCipher, mixed, teaCipher, teaCipher);
					teaCipher.left = teaCipher.right;
					teaCipher.right = next;
				}
				// The swap undoes the last round's exchange. Then keys 16 and 17 are XORed into
				// right and left.
				int swap = teaCipher.left;
				teaCipher.left = teaCipher.right;
				teaCipher.right = swap;
				teaCipher.right ^= roundKeys[16];
				teaCipher.left ^= roundKeys[17];
				// The unsigned shift keeps each upper half as a plain 16-bit char.
				chars[0] = (char) (teaCipher.left >>> 16);
				chars[1] = (char) teaCipher.left;
				chars[2] = (char) (teaCipher.right >>> 16);
				chars[3] = (char) teaCipher.right;
				TeaCipher.reverse(roundKeys);
				decoded[teaCipher.position * 2] = chars[0];
				decoded[teaCipher.position * 2 + 1] = chars[1];
				decoded[teaCipher.position * 2 + 2] = chars[2];
				decoded[teaCipher.position * 2 + 3] = chars[3];
				// Advances the block position.
				Object cached = LookupTables.objectCache.get(1907337408);
				Method method;
				if (cached != null) {
					method = (Method) cached;
				} else {
					Class<?> owner = (Class<?>) LookupTables.invokeMixed(1423 + (ViewConfiguration.getEdgeSlop() >> 16),
							(char) (-1 - android.os.Process.getGidForName("")),
							19 + KeyEvent.getDeadChar(0, 0));
					Object[] name = new Object[1];
					decodeKeyString((byte) 0, (byte) 0, (byte) 1, name);
					method = owner.getMethod((String) name[0], Object.class, Object.class);
					LookupTables.objectCache.put(1907337408, method);
				}
				// The reflected method receives the cipher object, whose position field controls
				// the loop above.
				method.invoke(null, teaCipher, teaCipher);
			}
			// Only the first length chars are kept, and any later chars in the buffer are dropped.
			out[0] = new String(decoded, 0, length);
		} catch (Throwable failure) {
			Throwable cause = failure.getCause();
			throw sneakyThrow(cause != null ? cause : failure);
		}
	}

	/**
	 * Builds 1 - 3 * lengthSeed bytes, which is 1 for the zero seeds used here. The start value is
	 * 8 * valueSeed + 97, so it is 97 for seed 0 and 105 for seed 1. Each later byte is the
	 * previous one minus the next keyBytes entry read from the offset onward. With null keyBytes,
	 * the first emitted byte is the start value minus the starting offset.
	 */
	private static void decodeKeyString(short lengthSeed, short offsetSeed, short valueSeed, Object[] out) {
		int length = 1 - 3 * lengthSeed;
		int index = 0;
		byte[] source = keyBytes;
		int value = 8 * valueSeed + 97;
		int offset = 4 * offsetSeed + 4;
		byte[] result = new byte[length];
		int previous = 0;
		int delta = 0;
		boolean emit;
		if (source == null) {
			previous = value;
			delta = offset;
			emit = false;
		} else {
			emit = true;
		}
		while (true) {
			if (emit) {
				result[index++] = (byte) value;
				if (index == length) {
					// The byte-and-high-byte String constructor maps each byte to a char whose
					// high byte is zero.
					out[0] = new String(result, 0);
					return;
				}
				previous = value;
				delta = source[offset];
				emit = false;
				continue;
			}
			offset++;
			value = previous - delta;
			emit = true;
		}
	}

	/**
	 * The cast to T is unchecked and erased, so the throwable is thrown as-is without a throws
	 * clause. The RuntimeException return type lets callers write throw sneakyThrow(...).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
