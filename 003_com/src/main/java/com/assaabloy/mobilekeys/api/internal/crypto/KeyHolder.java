/*
 * Decodes a fixed set of key byte strings once, when the class is first loaded, and serves them to
 * other classes in the same package. The static initializer runs decrypt six times, turning each
 * decoded hex string into bytes: the third result becomes the singleton's key, and the last three
 * build the prefixKey, fullKey and suffixKey arrays. getKey either joins prefixKey with the
 * singleton's key or returns fullKey, and getDefaultKey returns suffixKey through ArrayUtils.copy.
 * decrypt looks up its mixing helpers by reflection and keeps them in a shared cache, and it uses
 * decodeMethodName to build one helper's name.
 */
package com.assaabloy.mobilekeys.api.internal.crypto;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.runtime.cipher.ByteCursor;

import java.lang.reflect.Method;

import org.bouncycastle.util.Arrays;

/**
 * Holds built-in key material that is decoded once when the class is loaded.
 */
final class KeyHolder {
	/**
	 * Built from the third decoded string; getInstance hands out this object.
	 */
	private static KeyHolder instance;
	private static final byte[] prefixKey;
	/**
	 * prefixKey, then the ByteUtils.shortToByteArray bytes for 8000, then the fifth decoded
	 * string's bytes.
	 */
	private static final byte[] fullKey;
	/**
	 * The sixth decoded string's bytes, followed by the ByteUtils.shortToByteArray bytes for 32.
	 */
	private static final byte[] suffixKey;
	private final byte[] keyBytes;
	private static long seedLong;
	private static int seedInt;
	private static char seedChar;
	/**
	 * These counters are only set from one another modulo 128 and never change a returned value.
	 */
	private static int rotorB;
	private static int rotorA;
	private static int decodeRotorB;
	private static int decodeRotorA;
	/**
	 * Read by decodeMethodName as a table of signed differences.
	 */
	private static byte[] encodedBytes;
	private static int encodedSeed;

	static {
		// This must run first because decrypt can call decodeMethodName, which reads encodedBytes.
		initEncoded();
		decodeRotorB = 0;
		decodeRotorA = 1;
		rotorB = 0;
		rotorA = 1;
		// The seeds are XORed into every output character, so they must be set before the first
		// decrypt call.
		initStatics();
		Object[] unusedKey1;
		// The KeyHolder built from this result, and from the next one, is dropped at once.
		decrypt("\0\0\0\0", (char) TextUtils.getOffsetBefore("", 0), -1 - TextUtils.lastIndexOf("", '0', 0),
				"",
				"",
				unusedKey1 = new Object[1]);
		new KeyHolder(HexUtils.toBytes(((String) unusedKey1[0]).intern()));
		Object[] unusedKey2;
		decrypt("\0\0\0\0", (char) (-1 - TextUtils.indexOf("", '0', 0, 0)), KeyEvent.getDeadChar(0, 0),
				"",
				"",
				unusedKey2 = new Object[1]);
		new KeyHolder(HexUtils.toBytes(((String) unusedKey2[0]).intern()));
		char instanceMask = (char) (10431 - android.os.Process.getGidForName(""));
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		Object[] instanceKey;
		// The sign of packedPositionForGroup becomes -1, 0 or 1 and is added to the third table
		// character.
		decrypt("\0\0\0\0", instanceMask, packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1,
				"",
				"",
				instanceKey = new Object[1]);
		instance = new KeyHolder(HexUtils.toBytes(((String) instanceKey[0]).intern()));
		Object[] prefixHex;
		decrypt("\0\0\0\0", (char) (58686 - Color.blue(0)), ViewConfiguration.getScrollDefaultDelay() >> 16,
				"",
				"",
				prefixHex = new Object[1]);
		prefixKey = HexUtils.toBytes(((String) prefixHex[0]).intern());
		final byte[] startBytes = prefixKey;
		final byte[] lengthBytes = ByteUtils.shortToByteArray((short) 8000);
		Object[] fullKeyTail;
		decrypt("\0\0\0\0", (char) (48784 - KeyEvent.keyCodeFromString("")),
				ViewConfiguration.getPressedStateDuration() >> 16, "",
				"",
				fullKeyTail = new Object[1]);
		// fullKey copies the contents of prefixKey when it is built, so it depends on prefixKey
		// being assigned on the line above.
		fullKey = Arrays.concatenate(startBytes, lengthBytes, HexUtils.toBytes(((String) fullKeyTail[0]).intern()));
		Object[] suffixHex;
		decrypt("\0\0\0\0", (char) (22007 - AndroidCharacter.getMirror('0')), -16777216 - Color.rgb(0, 0, 0),
				"",
				"",
				suffixHex = new Object[1]);
		suffixKey = Arrays.concatenate(HexUtils.toBytes(((String) suffixHex[0]).intern()),
				ByteUtils.shortToByteArray((short) 32));
		int i = rotorB + 121;
		rotorA = i % 128;
		if (i % 2 == 0) {
		}
	}

	private KeyHolder(final byte[] keyBytes) {
		this.keyBytes = ArrayUtils.copy(keyBytes);
	}

	public static KeyHolder getInstance() {
		KeyHolder keyHolder;
		int i = 2 % 2;
		i = rotorB + 51;
		rotorA = i % 128;
		keyHolder = instance;
		if (i % 2 == 0) {
			((Object) null).hashCode();
		}
		i = rotorB + 123;
		rotorA = i % 128;
		if (i % 2 == 0) {
			int length = ((Object[]) null).length;
		}
		return keyHolder;
	}

	final byte[] getKeyCopy() {
		byte[] keyBytes;
		int i = 2 % 2;
		i = rotorA + 101;
		rotorB = i % 128;
		keyBytes = ArrayUtils.copy(this.keyBytes);
		if (i % 2 != 0) {
			int length = ((Object[]) null).length;
		}
		i = rotorA + 67;
		rotorB = i % 128;
		if (i % 2 != 0) {
			((Object) null).hashCode();
		}
		return keyBytes;
	}

	/**
	 * When isReceived is false, a new array holding prefixKey followed by this holder's key is
	 * built. When it is true, the shared static fullKey array is returned itself, so callers must
	 * not change it.
	 */
	final byte[] getKey(final boolean isReceived) {
		int i = 2 % 2;
		i = rotorA + 75;
		rotorB = i % 128;
		if (i % 2 != 0) {
		}
		if (!isReceived) {
			return Arrays.concatenate(prefixKey, getKeyCopy());
		}
		i = rotorA + 45;
		rotorB = i % 128;
		if (i % 2 != 0) {
		}
		return fullKey;
	}

	static byte[] getDefaultKey() {
		byte[] keyBytes;
		int i = 2 % 2;
		i = rotorA + 83;
		rotorB = i % 128;
		if (i % 2 != 0) {
		}
		keyBytes = ArrayUtils.copy(suffixKey);
		i = rotorA + 61;
		rotorB = i % 128;
		if (i % 2 != 0) {
			((Object) null).hashCode();
		}
		return keyBytes;
	}

	/**
	 * Called from the static initializer before any decrypt call.
	 */
	static void initStatics() {
		seedLong = 7022168060634004550L;
		seedInt = 1731132486;
		seedChar = '\u53d6';
	}

	static void initEncoded() {
		encodedBytes = new byte[] {};
		encodedSeed = 131;
	}

	/**
	 * Decodes {@code data} with the given key and table, storing the resulting string in {@code result[0]}.
	 * Parts of the mixing are done by helper methods resolved through reflection.
	 */
	private static void decrypt(String table, char keyMask, int tableShift, String key, String data,
								Object[] result) {
		// The key needs at least four characters, because keyState is indexed by index % 4. The
		// table needs at least three, because its third character is shifted.
		try {
			char[] dataChars = data != null ? data.toCharArray() : null;
			char[] keyChars = null;
			if (key != null) {
				int i = decodeRotorB + 111;
				decodeRotorA = i % 128;
				keyChars = key.toCharArray();
			}
			char[] tableChars = null;
			if (table != null) {
				tableChars = table.toCharArray();
				int i = decodeRotorB + 57;
				decodeRotorA = i % 128;
			}
			final ByteCursor cursor = new ByteCursor();
			// decrypt works on copies, so the caller's strings stay unchanged while keyState and
			// tableState change with each step.
			final char[] keyState = new char[keyChars.length];
			final char[] tableState = new char[tableChars.length];
			System.arraycopy(keyChars, 0, keyState, 0, keyState.length);
			System.arraycopy(tableChars, 0, tableState, 0, tableState.length);
			keyState[0] ^= keyMask;
			tableState[2] += (char) tableShift;
			int length = dataChars.length;
			char[] output = new char[length];
			cursor.index = 0;
			while (cursor.index < length) {
				int tableIndex;
				int keyIndex;
				try {
					// Each helper Method is resolved once and then cached in
					// LookupTables.methodCache under a fixed integer id. Later calls, including
					// calls from other decodes, reuse it.
					Object cached = LookupTables.methodCache.get(1946219026);
					Method method;
					if (cached != null) {
						method = (Method) cached;
					} else {
						method = ((Class) LookupTables.resolveClass(880 - TextUtils.indexOf("", ""),
								(char) (ViewConfiguration.getTouchSlop() >> 8),
								16 - (ViewConfiguration.getScrollBarSize() >> 8)))
								.getMethod("", Object.class);
						LookupTables.methodCache.put(1946219026, method);
					}
					tableIndex = (Integer) method.invoke(null, new Object[] {cursor});
					cached = LookupTables.methodCache.get(-1871962862);
					if (cached != null) {
						method = (Method) cached;
					} else {
						method = ((Class) LookupTables.resolveClass(998 - Color.blue(0),
								(char) TextUtils.getOffsetAfter("", 0),
								17 + (android.os.Process.myTid() >> 22))).getMethod("", Object.class);
						LookupTables.methodCache.put(-1871962862, method);
					}
					keyIndex = (Integer) method.invoke(null, new Object[] {cursor});
				} catch (Throwable e) {
					// invoke wraps any exception the helper throws, so the cause is rethrown and
					// the caller sees the helper's own exception.
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
				int mixedKey = keyState[cursor.index % 4] * 32718;
				char tableChar = tableState[tableIndex];
				try {
					Object cached = LookupTables.methodCache.get(-1276799275);
					Method method;
					if (cached != null) {
						method = (Method) cached;
					} else {
						Class helperClass = (Class) LookupTables.resolveClass(1310
								+ (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
								(char) (ViewConfiguration.getJumpTapTimeout() >> 16),
								19 + (ViewConfiguration.getMaximumFlingVelocity() >> 16));
						byte start = (byte) -1;
						byte count = (byte) (start + 1);
						Object[] methodName;
						decodeMethodName(start, count, (byte) count, methodName = new Object[1]);
						method = helperClass.getMethod((String) methodName[0], Object.class, int.class, int.class);
						LookupTables.methodCache.put(-1276799275, method);
					}
					// The helper gets the cursor, the mixed key and the table character. Its
					// return value is ignored, and the loop next reads cursor.currentChar.
					method.invoke(null, new Object[] {cursor, mixedKey, (int) tableChar});
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
				int mixedKey2 = keyState[keyIndex] * 32718;
				char tableChar2 = tableState[tableIndex];
				char charValue;
				try {
					Object cached = LookupTables.methodCache.get(910580082);
					Method method;
					if (cached != null) {
						method = (Method) cached;
					} else {
						method = ((Class) LookupTables.resolveClass(340
								- (ViewConfiguration.getDoubleTapTimeout() >> 16),
								(char) (ViewConfiguration.getJumpTapTimeout() >> 16),
								47 + ImageFormat.getBitsPerPixel(0)))
								.getMethod("", int.class, int.class);
						LookupTables.methodCache.put(910580082, method);
					}
					charValue = (Character) method.invoke(null, new Object[] {mixedKey2, (int) tableChar2});
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
				// Both state arrays are changed at keyIndex, so each output character depends on
				// every step before it.
				tableState[keyIndex] = charValue;
				keyState[keyIndex] = cursor.currentChar;
				// Each output character is the data character XORed with the updated key character
				// and with three fixed values taken from the seeds.
				output[cursor.index] = (char) (int) (dataChars[cursor.index] ^ keyState[keyIndex]
						^ (seedLong ^ 0x6173c0a5672efc46L)
						^ (int) (seedInt ^ 0x6173c0a5672efc46L)
						^ (char) (int) (seedChar ^ 0x6173c0a5672efc46L));
				cursor.index++;
			}
			result[0] = new String(output);
		} catch (Throwable undeclared) {
			// rethrow lets checked exceptions leave this method without a throws clause.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Builds a method name from {@code encodedBytes} as a running difference, storing it in {@code result[0]}.
	 */
	private static void decodeMethodName(int offset, byte seed, byte count, Object[] result) {
		// Each emitted value is the previous value minus the next byte of encodedBytes, and the
		// first value is 114 - 4 * seed. For the call in decrypt (offset -1, seed 0, count 0),
		// length is 1, so the single value 114 is written and returned before the table is read.
		int written = 0;
		offset += 4;
		int value = 114 - 4 * seed;
		byte[] table = encodedBytes;
		int length = 3 * count;
		length++;
		byte[] out = new byte[length];
		int previous = 0;
		int delta = 0;
		boolean emit;
		// With no table, the loop first computes length minus the starting value, then keeps
		// reading encodedBytes.
		if (table == null) {
			previous = length;
			delta = value;
			emit = false;
		} else {
			emit = true;
		}
		while (true) {
			if (emit) {
				out[written++] = (byte) value;
				if (written == length) {
					// The hibyte constructor sets each character's high byte to 0, so each byte
					// becomes one character in the range 0 to 255.
					result[0] = new String(out, 0);
					return;
				}
				previous = value;
				offset++;
				delta = table[offset];
				emit = false;
				continue;
			}
			value = previous + -delta;
			emit = true;
		}
	}

	/**
	 * The unchecked cast to T lets any Throwable be thrown as unchecked. The RuntimeException
	 * return type allows callers to write throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
