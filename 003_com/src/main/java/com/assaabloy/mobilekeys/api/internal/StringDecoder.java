/*
 * Builds a string from key, table and data strings with a per-character mixing loop whose helper
 * steps are found by reflection. The static initializer sets the key fields first, and decode then
 * calls decrypt, choosing between two ways of deriving the shift argument by the parity of a
 * counter. decrypt copies and perturbs the key and table, then for each data position invokes four
 * helper methods that share a ByteCursor and rewrite one key and table slot. Resolved Method
 * objects go into LookupTables.objectCache under fixed integer keys, so later calls skip the
 * reflective lookup.
 */
package com.assaabloy.mobilekeys.api.internal;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.guard.runtime.ByteCursor;

import java.lang.reflect.Method;

public final class StringDecoder {

	/**
	 * These three fields are folded into every output character in decrypt, each after an XOR with
	 * the same 64-bit constant and a narrowing cast.
	 */
	private static char keyChar;
	private static int keyInt;
	private static long keyLong;
	private static byte[] keyBytes;
	private static int bytesOffset;
	/**
	 * These four counters are reset by the static block and rewritten as values mod 128 on each
	 * call; their parity picks between switch branches.
	 */
	private static int stateA;
	private static int stateB;
	private static int counter;
	private static int index;

	static {
		// Key fields are set here, before decode or decrypt can run, since both depend on them.
		initKeyBytes();
		stateA = 0;
		stateB = 1;
		counter = 0;
		index = 1;
		initKeys();
		ViewConfiguration.getTouchSlop();
		TextUtils.indexOf("", '0', 0, 0);
		int localCounter = counter + 99;
		index = localCounter % 128;
		if (localCounter % 2 == 0) {}
	}

	public static String decode() {
		int mod = 2 % 2;
		int localCounter = counter + 5;
		index = localCounter % 128;
		String decoded;
		// The parity of counter + 5 picks the branch; both branches pass the same arguments except
		// for how the shift is derived from getMaximumDrawingCacheSize.
		switch (localCounter % 2 == 0 ? 27 : 80) {
			case 27:
				{
					Object[] output;
					decrypt("\0\0\0\0", (char) ExpandableListView.getPackedPositionType(0L),
							-812704860 << ViewConfiguration.getMaximumDrawingCacheSize() + 29,
							"",
							"",
							output = new Object[1]);
					// intern returns the pooled instance, so equal results share one String
					// object.
					decoded = ((String) output[0]).intern();
					break;
				}
			default:
				{
					Object[] output;
					decrypt("\0\0\0\0", (char) ExpandableListView.getPackedPositionType(0L),
							-812704860 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
							"",
							"",
							output = new Object[1]);
					decoded = ((String) output[0]).intern();
					break;
				}
		}

		int localCounter2 = counter + 15;
		index = localCounter2 % 128;
		if (localCounter2 % 2 == 0) {}

		return decoded;
	}

	static void initKeys() {
		// Changing any of these values changes every character decrypt produces, because all three
		// enter the XOR at each position.
		keyLong = 7022168060634004550L;
		keyInt = 1731132486;
		keyChar = '\u6b02';
	}

	static void initKeyBytes() {
		keyBytes = new byte[] {};
		bytesOffset = 107;
	}

	/*
	 * Decodes data into output[0] with the two key strings; the helper methods it needs
	 * are resolved reflectively once and then kept in the lookup cache.
	 */
	private static void decrypt(String table, char mask, int shift, String key, String data, Object[] output) {
		try {
			Object dataSource = data;
			Object keySource = key;
			Object tableSource = table;
			int mod = 2 % 2;
			int localStateA = stateB + 25;
			stateA = localStateA % 128;
			if (localStateA % 2 != 0) {}
			// Each non-null string argument is turned into a char array; the counter parity
			// decides which branch does the conversion.
			if (dataSource != null) {
				int localStateA2 = stateB + 61;
				stateA = localStateA2 % 128;
				switch (localStateA2 % 2 != 0 ? 60 : 85) {
					case 60:
						dataSource = ((String) dataSource).toCharArray();
						try {
							int nullLength = ((Object[]) null).length;
							break;
						} catch (Throwable error) {
							throw error;
						}
					default:
						dataSource = ((String) dataSource).toCharArray();
						break;
				}
				int mod2 = 2 % 2;
			}
			char[] dataChars = (char[]) dataSource;

			switch (keySource != null ? 31 : 19) {
				case 19:
					break;
				default:
					{
						int localStateB = stateA + 35;
						stateB = localStateB % 128;
						if (localStateB % 2 == 0) {
							keySource = ((String) keySource).toCharArray();
							try {
								int trap = 78 / 0;
								break;
							} catch (Throwable error) {
								throw error;
							}
						}
						keySource = ((String) keySource).toCharArray();
						break;
					}
			}
			char[] keyChars = (char[]) keySource;

			if (tableSource != null) {
				tableSource = ((String) tableSource).toCharArray();
			}
			char[] tableChars = (char[]) tableSource;

			ByteCursor cursor = new ByteCursor();

			// Working copies are changed per position; before the loop the mask is XORed into key
			// char 0 and the shift is added to table char 2.
			char[] keyClone = new char[keyChars.length];

			char[] tableClone = new char[tableChars.length];

			System.arraycopy(keyChars, 0, keyClone, 0, keyClone.length);

			System.arraycopy(tableChars, 0, tableClone, 0, tableClone.length);

			keyClone[0] ^= mask;
			tableClone[2] += (char) shift;

			int length = dataChars.length;
			char[] buffer = new char[length];
			cursor.position = 0;

			// One pass per data character, indexed by cursor.position; once that reaches the data
			// length the buffer becomes output[0].
			while (true) {
				switch (cursor.position < length ? 0 : 1) {
					case 1:
						output[0] = new String(buffer);
						return;
					default:
						{
							Throwable failure;
							lookup: {
								int tableIndex;
								int slot;
								try {
									Object[] args = {cursor};
									// On a cache miss the helper's class comes from
									// LookupTables.invokeMixed with arguments computed from
									// platform calls, and the found Method is cached under the
									// same key.
									Object cached = LookupTables.objectCache.get(1946219026);
									Object resolved;
									if (cached != null) {
										resolved = cached;
									} else {
										long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
										Method method = ((Class) LookupTables.invokeMixed(879 - (packedPosition < 0L ? -1
												: packedPosition == 0L ? 0 : 1),
												(char) (1 + TextUtils.lastIndexOf("", '0', 0, 0)),
												16 - (ViewConfiguration.getJumpTapTimeout() >> 16)))
												.getMethod("", Object.class);
										LookupTables.objectCache.put(1946219026, method);
										resolved = method;
									}
									// The returned int indexes tableClone for this position, and
									// the next helper's int selects the key and table slot
									// rewritten at the end of the step.
									tableIndex = (Integer) ((Method) resolved).invoke(null, args);

									Object[] args2 = {cursor};
									Object cached2 = LookupTables.objectCache.get(-1871962862);
									Object resolved2;
									if (cached2 != null) {
										resolved2 = cached2;
									} else {
										int classIndex = -16776218 - Color.rgb(0, 0, 0);
										char classKey = (char) TextUtils.getOffsetBefore("", 0);
										long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
										Method method = ((Class) LookupTables.invokeMixed(classIndex, classKey,
												16 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)))
												.getMethod("", Object.class);
										LookupTables.objectCache.put(-1871962862, method);
										resolved2 = method;
									}
									slot = (Integer) ((Method) resolved2).invoke(null, args2);
								} catch (Throwable error) {
									failure = error;
									break lookup;
								}

								// The key char is chosen by position mod 4, so position 5 reads
								// keyClone[1], and with four or more data chars the key must hold
								// at least four chars; it is scaled and handed with the table char
								// to the cursor helper, whose return value is ignored.
								int scaledKey = keyClone[cursor.position % 4] * 32718;
								char tableChar = tableClone[tableIndex];
								try {
									Object[] args = new Object[3];
									args[2] = (int) tableChar;
									args[1] = scaledKey;
									args[0] = cursor;
									Object cached = LookupTables.objectCache.get(-1276799275);
									Object resolved;
									if (cached != null) {
										resolved = cached;
									} else {
										Class target = (Class) LookupTables.invokeMixed(1310 + (ViewConfiguration.getJumpTapTimeout() >> 16),
												(char) (android.os.Process.myPid() >> 22),
												19 + KeyEvent.normalizeMetaState(0));
										byte zero = (byte) 0;
										byte zeroCopy = zero;
										Object[] nameOutput;
										// This helper's method name is built by decodeBytes rather
										// than given as a literal.
										decodeBytes(zero, zeroCopy, zeroCopy, nameOutput = new Object[1]);
										Method method = target.getMethod((String) nameOutput[0], Object.class, int.class,
												int.class);
										LookupTables.objectCache.put(-1276799275, method);
										resolved = method;
									}
									((Method) resolved).invoke(null, args);
								} catch (Throwable error) {
									failure = error;
									break lookup;
								}

								int scaledSlotKey = keyClone[slot] * 32718;
								char slotTableChar = tableClone[tableIndex];
								char mixed;
								try {
									Object[] args = new Object[2];
									args[1] = (int) slotTableChar;
									args[0] = scaledSlotKey;
									Object cached = LookupTables.objectCache.get(910580082);
									Object resolved;
									if (cached != null) {
										resolved = cached;
									} else {
										long elapsedRealtime = SystemClock.elapsedRealtime();
										Method method = ((Class) LookupTables.invokeMixed(341
												- (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
												(char) (ViewConfiguration.getLongPressTimeout() >> 16),
												46 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)))
												.getMethod("", int.class, int.class);
										LookupTables.objectCache.put(910580082, method);
										resolved = method;
									}
									// The last helper combines the scaled slot key with the table
									// char into the char stored back at that slot.
									mixed = (Character) ((Method) resolved).invoke(null, args);
								} catch (Throwable error) {
									failure = error;
									break lookup;
								}

								// These slot writes make every later position depend on earlier
								// ones, so characters must be produced strictly in order.
								tableClone[slot] = mixed;
								keyClone[slot] = cursor.value;
								// The output char is the data char XORed with the updated key slot
								// and the three key fields, each field first XORed with the
								// constant; the final cast keeps only the low 16 bits.
								buffer[cursor.position] = (char) (int) (dataChars[cursor.position] ^ keyClone[slot] ^ (keyLong ^ 0x6173c0a5672efc46L)
										^ (int) (keyInt ^ 0x6173c0a5672efc46L) ^ (char) (int) (keyChar ^ 0x6173c0a5672efc46L));
								cursor.position++;
								continue;
							}
							// reflective failures are unwrapped to their original cause
							Throwable cause = failure.getCause();
							if (cause != null) {
								throw cause;
							}
							throw failure;
						}
				}
			}
		} catch (Throwable undeclared) {
			// rethrow lets checked Throwables leave this method without a throws clause.
			throw rethrow(undeclared);
		}
	}

	/*
	 * Rebuilds a name from the key bytes into output[0].
	 */
	private static void decodeBytes(int paddingFactor, byte seed1, byte seed2, Object[] output) {
		// Produces 1 - 2*paddingFactor bytes: the first is 114 - 3*seed1, and each next one is the
		// previous byte minus the keyBytes entry read next, starting at index 4 - 4*seed2.
		int seedB = 3 - 4 * seed2;
		byte[] sequence = keyBytes;
		int islandPosition = 0;
		int seedA = 114 - 3 * seed1;
		int lambdaPosition = 1 - 2 * paddingFactor;
		byte[] work = new byte[lambdaPosition];
		lambdaPosition--;

		int repeatCount = 0;
		int islandSequence = 0;
		boolean shouldExecute;

		// With a null keyBytes the first byte is lambdaPosition minus the initial seedA instead of
		// seedA itself.
		if (sequence == null) {
			repeatCount = lambdaPosition;
			islandSequence = seedA;
			shouldExecute = false;
		} else {
			shouldExecute = true;
		}

		while (true) {
			if (shouldExecute) {
				seedB++;
				work[islandPosition] = (byte) seedA;
				if (islandPosition == lambdaPosition) {
					// The String(byte[], int) constructor makes each char from one byte with a
					// zero high byte.
					output[0] = new String(work, 0);
					return;
				}
				repeatCount = seedA;
				islandPosition++;
				islandSequence = sequence[seedB];
				shouldExecute = false;
				continue;
			}
			seedA = repeatCount + -islandSequence;
			shouldExecute = true;
		}
	}

	/**
	 * The cast to T is erased, so the argument is thrown as it is, checked or not; the
	 * RuntimeException return type lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
