/*
 * Decides which BLE and NFC opening features a device may use by combining local radio support
 * with statistics parsed from a JSON response. forContext picks a region from stored preferences,
 * the endpoint's personalization state or the default locale, and for the US region fetches those
 * statistics over HTTP; any other region ends in an UnsupportedOperationException. forDevice skips
 * the network and pairs local radio support with built-in default statistics. The query methods
 * then derive their answers from the BLE opening types that pass both the radio check and the
 * statistics, while several strings and reflected helper methods are produced at run time by
 * private decoding routines driven by shared static tables.
 */
package com.assaabloy.mobilekeys.api.internal.storage;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.DeviceEligibility;
import com.assaabloy.mobilekeys.api.DeviceEligibilityException;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.Region;
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.ServiceUrls;
import com.assaabloy.mobilekeys.api.internal.crypto.ApiContext;
import com.assaabloy.mobilekeys.api.internal.crypto.EnvironmentLogger;
import com.assaabloy.mobilekeys.api.internal.crypto.TaggedString;
import com.assaabloy.mobilekeys.api.internal.statistics.ThunderhoofStatistics;
import com.cipher.util.CipherHelper;
import com.cipher.util.DecodeState;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Immutable once built: the statistics and both radio flags are fixed in the constructor, and
 * every query recomputes its answer from them.
 */
public final class DeviceEligibilityImpl implements DeviceEligibility {

	private final ThunderhoofStatistics statistics;
	/**
	 * Hardware support captured when the instance is built; when false, the BLE queries report
	 * nothing regardless of what the statistics say.
	 */
	private final boolean bleSupported;
	private final boolean nfcSupported;

	/**
	 * Shared state read by the decoding helpers; none of these fields has an initializer, so they
	 * hold their values only after the static block has run.
	 */
	private static long xorKey;
	private static char[] charTable;
	private static int seedValue;
	private static boolean reverseMode;
	private static boolean forwardMode;
	private static byte[] tableBytes;

	/**
	 * Fallback statistics with an empty map and NORMAL RSSI sensitivity, used by forDevice when no
	 * server data is fetched.
	 */
	private static final ThunderhoofStatistics defaultStatistics;

	static {
		// Runs first so the tables and keys exist before any static method, including the
		// decoders, can be called.
		initTables();
		initStatics();
		defaultStatistics = new ThunderhoofStatistics(Collections.emptyMap(), RssiSensitivity.NORMAL.name());
	}

	private DeviceEligibilityImpl(ThunderhoofStatistics statistics, boolean bleSupported, boolean nfcSupported) {
		this.statistics = statistics;
		this.bleSupported = bleSupported;
		this.nfcSupported = nfcSupported;
	}

	/**
	 * Region resolution order is stored preference, then personalization, then locale; only a
	 * resolved US region leads to a network fetch, so a stored non-US region throws even if the
	 * endpoint is personalized.
	 */
	public static DeviceEligibility forContext(Context context) throws DeviceEligibilityException, UnsupportedOperationException {
		final SecurePreferences sp = new SecurePreferences(context);
		Region region = sp.getRegion();

		if (region == null) {
			try {
				// getInstance or getMobileKeys can fail when the API is not set up; those
				// exceptions are swallowed so the locale fallback still runs.
				if (MobileKeysApi.getInstance().getMobileKeys().getEndpointInfo().isPersonalized()) {
					region = Region.US;
				}
			} catch (MobileKeysException | IllegalStateException ignored) {
			}
		}
		if (region == null) {
			region = defaultRegion();
		}
		// Reference comparison is enough because Region values are enum constants.
		if (region == Region.US) {
			return fetchEligibility(context, new EnvironmentLogger((byte) 0), ServiceUrls.statisticsUrl());
		}
		// The message for the unsupported-region exception is produced at run time into a
		// one-element array and interned before use.
		Object[] decoded;
		decodeStringA("", 1 + (ViewConfiguration.getScrollBarFadeDuration() >> 16), decoded = new Object[1]);
		throw new UnsupportedOperationException(((String) decoded[0]).intern());
	}

	/**
	 * The multiplied constants are folded with 32-bit wraparound; dispatch combines them with the
	 * low bits of the current time and, for the locale branch, ignores the empty argument array.
	 */
	private static Region defaultRegion() {
		return (Region) dispatch(new Object[0], 274700357 * 1661185235, -274700357 * 976745030,
				(int) System.currentTimeMillis());
	}

	/**
	 * Needs no network and never throws a DeviceEligibilityException, unlike forContext.
	 */
	public static DeviceEligibility forDevice(Context context) {
		boolean bleSupported = BleSupportHelper.supportsBle(context);
		boolean nfcSupported = NfcSupportHelper.supportsNfc(context);
		return new DeviceEligibilityImpl(defaultStatistics, bleSupported, nfcSupported);
	}

	/**
	 * Any failure while building the URL or sending the request is wrapped in a
	 * DeviceEligibilityException that keeps the original cause; a non-accepted response is
	 * reported with its code and body.
	 */
	private static DeviceEligibility fetchEligibility(Context context, ApiContext crypto, String statisticsHost) throws DeviceEligibilityException {
		boolean bleSupported = BleSupportHelper.supportsBle(context);
		boolean nfcSupported = NfcSupportHelper.supportsNfc(context);
		TaggedString response;
		try {
			URL url = new URL(statisticsHost);
			// The multi-argument URI constructor quotes characters that are illegal in a path,
			// such as spaces in a model name, before the result is turned back into a URL; the
			// query and fragment of the original URL are dropped.
			URI uri = new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath() + userAgent(), null, null);
			url = uri.toURL();
			statisticsHost = url.toExternalForm();
			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			Object[] decoded;
			decodeStringA("", 1 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), decoded = new Object[1]);
			// A GET with no body and an empty header map; the second argument is a run-time
			// string.
			response = crypto.sendRequest(statisticsHost, ((String) decoded[0]).intern(), null, ApiContext.HttpMethod.GET, null, new HashMap<>());
		} catch (Exception e) {
			Object[] decoded;
			decodeStringB(null, 127 - Color.red(0), null, "", decoded = new Object[1]);
			throw new DeviceEligibilityException(((String) decoded[0]).intern(), e);
		}
		// Only accepted responses are parsed; fromJson receives the raw response text.
		if (response.isAccepted()) {
			ThunderhoofStatistics statistics = ThunderhoofStatistics.fromJson(response.getText());
			return new DeviceEligibilityImpl(statistics, bleSupported, nfcSupported);
		} else {
			Object[] prefix;
			decodeStringA("", -MotionEvent.axisFromString(""), prefix = new Object[1]);
			Object[] separator;
			decodeStringB(null, 127 + (ViewConfiguration.getKeyRepeatDelay() >> 16), null, "", separator = new Object[1]);
			// The message has the form prefix, status code, separator, body text, with prefix and
			// separator produced at run time.
			throw new DeviceEligibilityException(((String) prefix[0]).intern() + response.getCode() + ((String) separator[0]).intern() + response.getText());
		}
	}

	/**
	 * Passes the statistics' RSSI compensation through unchanged.
	 */
	@Override
	public RssiSensitivity recommendedRssiSensitivity() {
		return statistics.rssiCompensation();
	}

	/**
	 * Returns a new mutable set on each call; with BLE unsupported it returns the shared immutable
	 * empty set instead, so callers must not add to the result.
	 */
	@Override
	public Set<OpeningType> verifiedBleOpeningTypes() {
		if (!bleSupported) {
			return Collections.emptySet();
		}
		final Set<OpeningType> verifiedTypes = new HashSet<>();
		for (OpeningType type : OpeningType.values()) {
			if (statistics.supportsOpeningType(type)) {
				verifiedTypes.add(type);
			}
		}
		return verifiedTypes;
	}

	/**
	 * Both conditions must hold: NFC hardware on the device and NFC support in the statistics.
	 */
	@Override
	public boolean nfcVerified() {
		if (nfcSupported) {
			if (statistics.supportsNfc()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when every OpeningType constant is verified; for example if one of them is absent
	 * from the statistics, the set is one short of values().length and the answer is false.
	 */
	@Override
	public boolean bleVerified() {
		return verifiedBleOpeningTypes().size() == OpeningType.values().length;
	}

	/**
	 * Routes through dispatch with this instance as the only argument, which checkFallback reads
	 * back as objects[0].
	 */
	@Override
	public boolean supportsTap() {
		return (Boolean) dispatch(new Object[]{this}, 2012155811 * 306436050, -2012155811 * 306436050,
				System.identityHashCode(this));
	}

	/**
	 * Each of these two queries rebuilds the whole verified set just to test one member.
	 */
	@Override
	public boolean supportsTwistAndGo() {
		return verifiedBleOpeningTypes().contains(OpeningType.MOTION);
	}

	@Override
	public boolean supportsSeamless() {
		return verifiedBleOpeningTypes().contains(OpeningType.SEAMLESS);
	}

	/**
	 * Produces a path fragment of five slash-terminated parts, such as maker/model/release/extra/,
	 * which fetchEligibility appends directly to the statistics URL path.
	 */
	private static String userAgent() {
		final StringBuilder sb = new StringBuilder();
		sb.append(Build.MANUFACTURER); sb.append('/');
		sb.append(Build.MODEL); sb.append('/');
		sb.append(Build.VERSION.RELEASE); sb.append('/');
		Object[] decoded;
		decodeStringB(null, 127 + (ViewConfiguration.getKeyRepeatTimeout() >> 16), null, "", decoded = new Object[1]);
		sb.append(((String) decoded[0]).intern()); sb.append('/');
		return sb.toString();
	}

	/**
	 * Called only from the static block; the keys and flags set here control how decodeStringA and
	 * decodeStringB turn their inputs into text.
	 */
	static void initStatics() {
		xorKey = 2145602270328057200L;
		charTable = new char[]{};
		seedValue = -834329732;
		reverseMode = true;
		forwardMode = true;
	}

	static void initTables() {
		tableBytes = new byte[]{};
	}

	// Tap works with verified NFC or with a verified proximity opening.
	private static Object checkFallback(Object[] objects) {
		// When BLE is unsupported the verified set is empty, so only a verified NFC path can make
		// tap available.
		DeviceEligibilityImpl eligibility = (DeviceEligibilityImpl) objects[0];
		if (!eligibility.nfcVerified()) {
			if (eligibility.verifiedBleOpeningTypes().contains(OpeningType.PROXIMITY)) {
				return true;
			}
			return false;
		}
		return true;
	}

	// The mixed arguments select either the locale based region lookup (case 1) or the tap check.
	public static Object dispatch(Object[] args, int bitflags, int bitmask, int prng) {
		// The selector mixes the three ints through additions, multiplications and bitwise terms,
		// all wrapping in 32-bit arithmetic; the value 1 selects the locale branch and any other
		// value selects the tap check, which needs args[0] to be an instance.
		switch (868 * bitflags + 868 * bitmask + (-867) *
				(~(~bitflags | ~prng) | ~(~bitmask | ~prng))  +(-1)
				*2*867 *
				(~(~bitflags | ~bitmask) | ~(~bitflags | prng) | ~(~bitmask | prng))
				+867 *
				(~(~bitflags | ~bitmask | ~prng) | ~(~bitflags | bitmask | prng) | ~(~bitmask | bitflags | prng))) {
			case 1 :
				// getCountry can return an empty string, whose hash matches no case, so that leads
				// to Region.US.
				String country = Locale.getDefault().getCountry();
				int match = -1;
				// The hash switch narrows the candidates cheaply and each case then confirms with
				// equals, so an unrelated country whose hash collides still falls through with
				// match left at -1.
				switch(country.hashCode()) {
					case 2155: {
						float maxVolume = AudioTrack.getMaxVolume();
						Object[] decoded;
						decodeStringA("", maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1, decoded = new Object[1]);
						if (country.equals(((String) decoded[0]).intern())) {
							match = 0;
						}
						break;
					}
					case 2307: {
						Object[] decoded;
						decodeStringA("", -TextUtils.indexOf("", '0'), decoded = new Object[1]);
						if (country.equals(((String) decoded[0]).intern())) {
							match = 1;
						}
						break;
					}
					case 2466: {
						float scrollFriction = ViewConfiguration.getScrollFriction();
						Object[] decoded;
						decodeStringB(null, 126 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), null, "", decoded = new Object[1]);
						if (country.equals(((String) decoded[0]).intern())) {
							match = 2;
						}
						break;
					}
					case 48786: {
						Object[] decoded;
						decodeStringB(null, 128 + TextUtils.indexOf("", '0', 0, 0), null, "", decoded = new Object[1]);
						if (country.equals(((String) decoded[0]).intern())) {
							match = 3;
						}
						break;
					}
					case 50675: {
						Object[] decoded;
						decodeStringB(null, 127 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), null, "", decoded = new Object[1]);
						if (country.equals(((String) decoded[0]).intern())) {
							match = 4;
						}
						break;
					}
					case 51638: {
						Object[] decoded;
						decodeStringA("", 1 + (ViewConfiguration.getScrollDefaultDelay() >> 16), decoded = new Object[1]);
						if (country.equals(((String) decoded[0]).intern())) {
							match = 5;
						}
						break;
					}
					default:
						break;
				}
				// Every matched case maps to the same region; only the unmatched value -1 falls to
				// US.
				switch(match) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						return Region.CN;
				}
				return Region.US;
			default:
				return checkFallback(args);
		}
	}

	// Decodes an encrypted string into target[0].
	private static void decodeStringA(String xorKeyText, int seed, Object[] target) {
		try {
			// A null key text is passed on as a null array rather than rejected here.
			char[] chars = (xorKeyText != null ? xorKeyText.toCharArray() : (char[]) null);

			CipherHelper helper = new CipherHelper();
			// prepare returns a buffer whose first four chars act as a repeating key and whose
			// remaining chars are the payload.
			char[] decoded = CipherHelper.prepare(xorKey ^ 0x28FCB50C7CF4D4CBL, chars, seed);

			// Starts past the four key chars; the offset passed on is the payload index, so the
			// first payload char gets offset 0.
			helper.position = 4;
			// The loop itself never increments position, so progress depends on the step method
			// invoked at the end of each pass.
			while (helper.position < decoded.length) {
				helper.offset = helper.position - 4;
				int index = helper.position;
				// Each payload char is first combined with the key char at position modulo 4, for
				// example position 6 uses key char 2.
				long xor = decoded[helper.position] ^ decoded[helper.position % 4];
				long shift = helper.offset;
				long key = xorKey;

				try {
					Object[] args = new Object[]{xor, shift, key};
					// The reflected method is looked up once and stored under a fixed integer key,
					// so later calls skip class loading and name building.
					Object cached = ReflectionCache.methodCache.get(-255104783);
					Object method;
					if (cached != null) {
						method = cached;
					} else {
						float minVolume = AudioTrack.getMinVolume();
						char classKey = (char) (64683 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
						int classOffset = 1586 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
						long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
						Class holder = (Class) ReflectionCache.loadClass(classKey, classOffset,
								20 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
						byte lengthFactor = (byte) 0;
						byte offset = (byte) (lengthFactor + 2);
						Object[] name;
						decodeStringC(lengthFactor, offset, (byte) (offset - 2), name = new Object[1]);
						Method loaded = holder.getMethod((String) name[0], long.class, long.class, long.class);
						ReflectionCache.methodCache.put(-255104783, loaded);
						method = loaded;
					}
					// The reflected helper returns a boxed Character that replaces the payload
					// char in place.
					decoded[index] = (Character) ((Method) method).invoke(null, args);

					Object[] stepArgs = new Object[]{helper, helper};
					Object cachedStep = ReflectionCache.methodCache.get(1413830415);
					Object step;
					if (cachedStep != null) {
						step = cachedStep;
					} else {
						float complexToFloat = TypedValue.complexToFloat(0);
						long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
						Class holder = (Class) ReflectionCache.loadClass((char) (complexToFloat > 0.0F
										? 1 : complexToFloat == 0.0F ? 0 : -1),
								1864 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
								18 - TextUtils.lastIndexOf("", '0', 0, 0));
						byte lengthFactor = (byte) 0;
						byte offset = (byte) lengthFactor;
						Object[] name;
						decodeStringC(lengthFactor, offset, (byte) offset, name = new Object[1]);
						Method loaded = holder.getMethod((String) name[0], Object.class, Object.class);
						ReflectionCache.methodCache.put(1413830415, loaded);
						step = loaded;
					}
					((Method) step).invoke(null, stepArgs);
				} catch (Throwable thrown) {
					// Reflection wraps failures in an InvocationTargetException; the underlying
					// cause is rethrown so callers see the real error.
					Throwable cause = thrown.getCause();
					if (cause != null) throw cause;
					throw thrown;
				}
			}

			// The four key chars are dropped, so a buffer of length 10 yields a six-character
			// string.
			target[0] = new String(decoded, 4, decoded.length - 4);
		} catch (Throwable thrown) {
			// Rethrows checked exceptions without declaring them, so callers need no try block.
			throw sneakyThrow(thrown);
		}
	}

	// Decodes a string through the character table into target[0].
	private static void decodeStringB(int[] cipherNums, int shiftVal, String cipherText, String lutKey, Object[] target) {
		try {
			byte[] lutBytes = ((null != lutKey) ? lutKey.getBytes("") : null);
			char[] lutChars = ((null != cipherText) ? cipherText.toCharArray() : null);

			DecodeState state = new DecodeState();
			// When a table is present every char is first mapped through a reflected int-to-char
			// method into a new array, leaving the shared static table unchanged.
			char[] table = charTable;
			if (null != table) {
				char[] processed = new char[table.length];

				for (int i2 = 0; i2 < processed.length; i2++) {
					try {
						Object[] args = {(int) table[i2]};
						Object cached = ReflectionCache.methodCache.get(729814081);
						Object method;
						if (cached != null) {
							method = cached;
						} else {
							char classKey = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
							long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
							Method loaded = ((Class) ReflectionCache.loadClass(classKey,
									480 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
									53 - ExpandableListView.getPackedPositionGroup(0L))).getMethod("", int.class);
							ReflectionCache.methodCache.put(729814081, loaded);
							method = loaded;
						}
						processed[i2] = (Character) ((Method) method).invoke(null, args);
					} catch (Throwable thrown) {
						Throwable cause = thrown.getCause();
						if (null != cause) {
							throw cause;
						} else {
							throw thrown;
						}
					}
				}
				table = processed;
			}
			char[] lut = table;
			// The seed is transformed once per call through another cached reflected method and
			// then subtracted from every output char.
			int paramNumeric = seedValue;
			try {
				Object[] args = {paramNumeric};
				Object cached = ReflectionCache.methodCache.get(1603121196);
				Object method;
				if (cached != null) {
					method = cached;
				} else {
					char classKey = (char) (52143 + (android.os.Process.myPid() >> 22));
					long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
					Class holder = (Class) ReflectionCache.loadClass(classKey,
							1735 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
							20 - View.MeasureSpec.getSize(0));
					byte lengthFactor = (byte) 0;
					Object[] name;
					decodeStringC(lengthFactor, (byte) (lengthFactor | 0x2d), (byte) 0, name = new Object[1]);
					Method loaded = holder.getMethod((String) name[0], int.class);
					ReflectionCache.methodCache.put(1603121196, loaded);
					method = loaded;
				}
				paramNumeric = (Integer) ((Method) method).invoke(null, args);
			} catch (Throwable thrown) {
				Throwable cause = thrown.getCause();
				if (null != cause) {
					throw cause;
				}
				throw thrown;
			}

			// forwardMode is checked first, so while it is set the other two branches are not
			// reached.
			if (forwardMode) {
				state.length = lutBytes.length;
				char[] chars2 = new char[state.length];
				state.index = 0;
				while (state.index < state.length) {
					// Output is built back to front: output char i comes from input byte
					// length-1-i, shifted by shiftVal before indexing the table.
					chars2[state.index] = (char) (lut[lutBytes[state.length - 1 - state.index] + shiftVal] - paramNumeric);
					try {
						Object[] args = new Object[]{state, state};
						Object cached = ReflectionCache.methodCache.get(-547433537);
						Object method;
						if (cached != null) {
							method = cached;
						} else {
							Method loaded = ((Class) ReflectionCache.loadClass((char) (ViewConfiguration.getKeyRepeatTimeout()
									>> 16), 89 - Color.red(0), 47 + (ViewConfiguration.getEdgeSlop() >> 16)))
									.getMethod("", Object.class, Object.class);
							ReflectionCache.methodCache.put(-547433537, loaded);
							method = loaded;
						}
						((Method) method).invoke(null, args);
					} catch (Throwable thrown) {
						Throwable cause = thrown.getCause();
						if (null != cause) {
							throw cause;
						}
						throw thrown;
					}
				}
				target[0] = new String(chars2);
				return;
			}
			// Same reversed mapping as above, but over the chars of cipherText and with shiftVal
			// subtracted instead of added.
			if (reverseMode) {
				state.length = lutChars.length;
				char[] chars2 = new char[state.length];
				state.index = 0;
				while (state.index < state.length) {
					chars2[state.index] = (char) (lut[lutChars[state.length - 1 - state.index] - shiftVal] - paramNumeric);
					try {
						Object[] args = new Object[]{state, state};
						Object cached = ReflectionCache.methodCache.get(-547433537);
						Object method;
						if (cached != null) {
							method = cached;
						} else {
							Method loaded = ((Class) ReflectionCache.loadClass((char) (KeyEvent.getMaxKeyCode()
									>> 16), 88 - android.os.Process.getGidForName(""),
									47 + TextUtils.indexOf("", "", 0)))
									.getMethod("", Object.class, Object.class);
							ReflectionCache.methodCache.put(-547433537, loaded);
							method = loaded;
						}
						((Method) method).invoke(null, args);
					} catch (Throwable thrown) {
						Throwable cause = thrown.getCause();
						if (null != cause) {
							throw cause;
						}
						throw thrown;
					}
				}
				target[0] = new String(chars2);
				return;
			}
			// Last branch: reads int codes from cipherNums and, unlike the reflected branches,
			// advances the index itself.
			state.length = cipherNums.length;
			char[] chars2 = new char[state.length];
			state.index = 0;
			while (state.index < state.length) {
				chars2[state.index] = (char) (lut[cipherNums[state.length - 1 - state.index] - shiftVal] - paramNumeric);
				state.index++;
			}
			target[0] = new String(chars2);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Builds a method name from the byte table into target[0].
	private static void decodeStringC(byte b1, byte b2, int b3, Object[] target) {
		byte[] bytes = tableBytes;
		// With b1 of 0 the output is exactly one byte long, so the loop returns after its first
		// write and the table is never read.
		int length = 4 * b1 + 1;
		int index = 4 - 3 * b3;
		int written = 0;
		int value = 121 - b2;
		byte[] output = new byte[length];

		// When a table exists the first pass emits immediately; otherwise the first pass only
		// primes previous and delta, and each later pass computes the next value by subtracting a
		// table byte from the previous value.
		boolean emit = bytes != null;
		int previous = emit ? 0 : index;
		int delta = emit ? 0 : value;
		while (true) {
			if (emit) {
				output[written++] = (byte) value;
				if (written == length) {
					// This String constructor uses 0 as the high byte, so each byte becomes a char
					// in the range 0 to 255.
					target[0] = new String(output, 0);
					return;
				}
				previous = value;
				delta = bytes[index];
			}
			index++;
			value = previous - delta;
			emit = true;
		}
	}

	/**
	 * Generic erasure lets any Throwable, checked or not, escape without a throws clause; the
	 * RuntimeException return type exists only so callers can write throw sneakyThrow(e), and the
	 * method never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
