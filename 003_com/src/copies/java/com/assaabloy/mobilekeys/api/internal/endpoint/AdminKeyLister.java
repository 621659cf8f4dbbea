/*
 * Lists the mobile keys held on a secure element through an admin session. A public call opens a
 * Seos session with the admin parameters and runs a list command whose response is a map from OID
 * to metadata. It checks the response status and wraps each map entry in a MobileKey. Once opened,
 * the session is closed whether the call succeeds or fails. Status and failure messages come from
 * decryptString, which builds text one character at a time from the static tables, the seed fields
 * and helper methods found by reflection and cached in LookupTables.methodCache.
 */
package com.assaabloy.mobilekeys.api.internal.endpoint;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.runtime.decoder.DecoderState;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.assaabloy.mobilekeys.api.internal.seos.SecureElementSession;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.internal.util.SecureElementUtil;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.util.SeosException;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class AdminKeyLister {

	/**
	 * Every seed and table entry is XORed with this constant before use, so the stored values
	 * differ from the ones used in arithmetic.
	 */
	private static final long MASK = 0x31bdfb14a38c5724L;

	/**
	 * Each fetch opens and closes its own session on this object, so one lister can serve repeated
	 * calls.
	 */
	private final SecureElementSession session;

	private static int seedA;

	private static int seedD;

	private static int seedB;

	private static byte[] dataBytes;

	private static short[] dataShorts;

	private static byte[] initBytes;

	static {
		// The tables and seeds are set once at class load and only read afterwards by
		// decryptString and decodeLookupName.
		initBytes = new byte[] {};
		seedA = -1322539311;
		seedD = -1551083763;
		seedB = 1519196886;
		dataBytes = new byte[] {};
	}

	public AdminKeyLister(SecureElementSession session) {
		this.session = session;
	}

	/**
	 * Passes false as the list command's second flag.
	 */
	public List<MobileKey> listKeys() throws SessionException {
		return fetchKeys(false);
	}

	/**
	 * Passes true as the list command's second flag, which goes unchanged to Commands.listAdf.
	 */
	public List<MobileKey> listAllKeys() throws SessionException {
		return fetchKeys(true);
	}

	private List<MobileKey> fetchKeys(boolean includeStub) throws SessionException {

		Session seosSession = null;

		try {
			// If openSession throws, seosSession stays null and the finally block skips close.
			seosSession = session.openSession(MobileKeys.ADMIN_SESSION_PARAMS);
			// The session must stay open until fetchMetadata returns, because the finally block
			// closes it immediately afterwards.
			return toMobileKeys(fetchMetadata(seosSession, includeStub));

		} finally {
			if (seosSession != null) {
				seosSession.close();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<Oid, Metadata> fetchMetadata(Session seosSession, boolean includeStub) {
		try {
			// The first flag is fixed at true, and includeStub is forwarded as the second.
			CommandResult result = seosSession.execute(Commands.listAdf(true, includeStub));
			long uptimeMillis = SystemClock.uptimeMillis();
			// Adds the sign of the uptime (-1, 0 or 1) to the base, so an uptime of 5000 ms gives
			// 117355098.
			int seed = 117355097 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
			short shift = (short) (-5 + View.MeasureSpec.getMode(0));
			byte mask = (byte) Color.green(0);
			float complexToFloat = TypedValue.complexToFloat(0);
			// The status is checked before the response data is cast, and the decoded message is
			// interned.
			SecureElementUtil.checkStatus(result, decryptString(seed, shift, mask,
					-32 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
					-312996342 - android.os.Process.getGidForName("")).intern());
			// The cast happens inside the try, so a response that is not a Map fails with
			// ClassCastException, which the generic catch turns into ApiException.
			return (Map<Oid, Metadata>) result.responseData();

		} catch (SeosException e) {
			int seed = 117355092 + View.MeasureSpec.makeMeasureSpec(0, 0);
			long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
			throw new SecureElementException(
					decryptString(seed, (short) (74 - (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1)),
							(byte) (KeyEvent.getMaxKeyCode() >> 16), -22 + TextUtils.lastIndexOf("", '0'),
							-312996333 - TextUtils.getTrimmedLength("")).intern(),
					e);

		} catch (Exception e) {
			// Every other Exception is wrapped with UNKNOWN_ERROR, while Errors are not caught and
			// propagate unchanged.
			throw new ApiException(InternalErrorCode.UNKNOWN_ERROR, e);
		}
	}

	/**
	 * The list follows the map's iteration order, and an empty map yields an empty list.
	 */
	private static List<MobileKey> toMobileKeys(final Map<Oid, Metadata> map) {
		List<MobileKey> list = new LinkedList<MobileKey>();
		for (Map.Entry<Oid, Metadata> e : map.entrySet()) {
			list.add(new MobileKey(e.getKey(), e.getValue()));
		}
		return list;
	}

	// Builds the name of a helper method that is resolved by reflection.
	private static void decodeLookupName(int count, short offset, short base, Object[] outputParam) {
		// Each output byte after the first is the previous one minus the next table entry. With
		// count 0 the length is 1, so one byte derived from base alone is written and the table is
		// never read.
		int index = 3 - 4 * offset;
		int length = 3 * count + 1;
		byte[] input = initBytes;
		int value = 111 - base;
		byte[] output = new byte[length];
		// With a null table the start value is shifted by index, and that table is dereferenced
		// only when length exceeds 1.
		if (input == null) {
			value = value - index;
		}
		int pos = 0;
		while (true) {
			output[pos] = (byte) value;
			index++;
			if (pos++ == length - 1) {
				// The hibyte constructor maps each byte to one char in the range 0 to 255.
				outputParam[0] = new String(output, 0);
				return;
			}
			value = value - input[index];
		}
	}

	// Decodes an obfuscated string from the static tables with the help of reflectively resolved helpers.
	private static String decryptString(int seed, short shift, byte mask, int lengthSeed, int offset) {
		// state carries position, index, current and previous characters across the reflective
		// call and the loop.
		DecoderState state = new DecoderState();
		StringBuilder builder = new StringBuilder();
		try {
			// Key 829697117 is shared with the later index lookup, so that method is resolved by
			// reflection once and then reused from the cache.
			Object lengthMethod = LookupTables.methodCache.get(829697117);
			if (lengthMethod == null) {
				long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
				Class<?> clazz = (Class<?>) LookupTables.loadClass(1014 - MotionEvent.axisFromString(""),
						(char) (63232 + (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)),
						18 + (ViewConfiguration.getJumpTapTimeout() >> 16));
				Object[] name = new Object[1];
				decodeLookupName(0, (short) 0, (short) 1, name);
				Method method = clazz.getMethod((String) name[0], int.class, int.class);
				LookupTables.methodCache.put(829697117, method);
				lengthMethod = method;
			}
			int length = (Integer) ((Method) lengthMethod).invoke(null, lengthSeed, seedD);
			// A length of -1 means the real length must be read from the tables.
			boolean useBytes = length == -1;

			if (useBytes) {
				byte[] bytes = dataBytes;
				if (bytes != null) {
					byte[] transformed = new byte[bytes.length];
					for (int k = 0; k < bytes.length; k++) {
						Object byteMethod = LookupTables.methodCache.get(1939487435);
						if (byteMethod == null) {
							Class<?> clazz = (Class<?>) LookupTables.loadClass(
									1367 - (ViewConfiguration.getWindowTouchSlop() >> 8),
									(char) (36843 + KeyEvent.keyCodeFromString("")),
									19 - KeyEvent.normalizeMetaState(0));
							Object[] name = new Object[1];
							decodeLookupName(0, (short) 0, (short) 0, name);
							Method method = clazz.getMethod((String) name[0], int.class);
							LookupTables.methodCache.put(1939487435, method);
							byteMethod = method;
						}
						transformed[k] = (Byte) ((Method) byteMethod).invoke(null, (int) bytes[k]);
					}
					bytes = transformed;
				}
				if (bytes != null) {
					Object indexMethod = LookupTables.methodCache.get(829697117);
					if (indexMethod == null) {
						Class<?> clazz = (Class<?>) LookupTables.loadClass(1015 - TextUtils.getOffsetBefore("", 0),
								(char) (63232 - View.MeasureSpec.makeMeasureSpec(0, 0)),
								18 + View.combineMeasuredStates(0, 0));
						Object[] name = new Object[1];
						decodeLookupName(0, (short) 0, (short) 1, name);
						Method method = clazz.getMethod((String) name[0], int.class, int.class);
						LookupTables.methodCache.put(829697117, method);
						indexMethod = method;
					}
					int index = (Integer) ((Method) indexMethod).invoke(null, offset, seedA);
					// The length is the byte table entry at the returned index plus seedD, with
					// both XORed with MASK first.
					length = (byte) ((byte) (int) (dataBytes[index] ^ MASK) + (int) (seedD ^ MASK));
				} else {
					// This is reached only when dataBytes is null, so the short table supplies the
					// length.
					length = (short) ((short) (int) (dataShorts[offset + (int) (seedA ^ MASK)] ^ MASK)
							+ (int) (seedD ^ MASK));
				}
			}

			// A length of zero or less returns an empty string.
			if (length > 0) {
				// The position starts at the far end, and the loop walks it downward to read
				// length-1 entries.
				state.position = offset + length - 2 + (int) (seedA ^ MASK) + (useBytes ? 1 : 0);
				Object appendMethod = LookupTables.methodCache.get(-932583381);
				if (appendMethod == null) {
					long cpuTime = android.os.Process.getElapsedCpuTime();
					Class<?> clazz = (Class<?>) LookupTables.loadClass(
							1972 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1),
							(char) (22888 - Color.alpha(0)),
							19 + (ViewConfiguration.getScrollDefaultDelay() >> 16));
					Object[] name = new Object[1];
					decodeLookupName(0, (short) 0, (short) 3, name);
					Method method = clazz.getMethod((String) name[0], Object.class, int.class, int.class,
							Object.class);
					LookupTables.methodCache.put(-932583381, method);
					appendMethod = method;
				}
				// The reflective call sets state.current to the first character, and its return
				// value is then treated as the builder.
				Object target = ((Method) appendMethod).invoke(null, state, seed, seedB, builder);
				((StringBuilder) target).append(state.current);
				state.previous = state.current;

				byte[] decoded = dataBytes;
				if (decoded != null) {
					byte[] copy = new byte[decoded.length];
					for (int k = 0; k < decoded.length; k++) {
						copy[k] = (byte) (int) (decoded[k] ^ MASK);
					}
					decoded = copy;
				}
				// hasBytes selects the byte table when dataBytes is non-null and the short table
				// otherwise.
				boolean hasBytes = decoded != null;

				// Each character is the previous one plus (entry + shift) XOR mask, narrowed
				// first. For example, previous 65 with entry 2, shift 0 and mask 0 gives 67.
				for (state.index = 1; state.index < length; state.index++) {
					if (!hasBytes) {
						short value = (short) (int) (dataShorts[state.position--] ^ MASK);
						state.current = (char) (state.previous + ((short) (value + shift) ^ mask));
					} else {
						byte value = (byte) (int) (dataBytes[state.position--] ^ MASK);
						state.current = (char) (state.previous + ((byte) (value + shift) ^ mask));
					}
					builder.append(state.current);
					state.previous = state.current;
				}
			}
			return builder.toString();
		} catch (Throwable e) {
			// Reflective calls wrap failures in InvocationTargetException, so unwrapping the cause
			// rethrows the real exception unchanged.
			Throwable cause = e.getCause();
			throw rethrow(cause != null ? cause : e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
