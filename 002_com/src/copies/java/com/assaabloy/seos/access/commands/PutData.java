/*
 * Builds a Seos PUT DATA APDU whose data is a writable object's TLV encoding; before encoding,
 * objects that are AdfAware receive the selected ADF details, and protect lets keyset objects be
 * wrapped with a key-encryption key. The static checkEnvironment method returns a four-slot Object
 * array built from a state value and a token, picking one of several paths from values it reads by
 * reflection. In every path that returns, slot 3 is filled from a static three-int method that is
 * resolved once and kept in ReflectionCache.methodCache. Class, method and field names for these
 * reflective calls are built at run time by the decode helpers from static tables, which the
 * static initializer fills before any call. The counter pairs counterA/counterB and
 * stateCounter/stateIndex are shared static state, advanced modulo 128 by the command methods,
 * checkEnvironment and decodeChars.
 */
package com.assaabloy.seos.access.commands;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.AdfAware;
import com.assaabloy.seos.access.domain.KeysetObject;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.domain.WritableSeosObject;
import com.common.base.IntCursor;

import java.lang.reflect.Method;
import java.util.Set;

public class PutData extends VoidResultCommand implements KekProtected {

	/**
	 * The object this command writes: its tlvEncode output becomes the APDU data, and it is cast
	 * to AdfAware or KeysetObject only after an instance test succeeds.
	 */
	private final WritableSeosObject seosObject;
	/**
	 * Source table for decodeChars, indexed from the caller's offset forward or backward by the
	 * running char index.
	 */
	private static char[] encodedChars;
	/**
	 * Fixed key passed as the third long argument to the per-char mixing method in decodeChars.
	 */
	private static long charKey;
	/**
	 * counterA and counterB are updated in turn as the other plus a positive constant modulo 128;
	 * starting from 0 and 1, both stay within 0..127.
	 */
	private static int counterA;
	private static int counterB;
	/**
	 * Delta table walked by decodeMemberName after its first computed byte.
	 */
	private static byte[] memberNameBytes;
	private static int memberNameSeed;
	/**
	 * Delta table walked by decodeTypeName; protect also reads index 5 of it as the seed for all
	 * three decodeTypeName arguments.
	 */
	private static byte[] typeNameBytes;
	private static int typeNameSeed;
	/**
	 * Used only by decodeChars: stateCounter picks the read direction for each char, and
	 * stateIndex carries the intermediate step.
	 */
	private static int stateCounter;
	private static int stateIndex;
	/**
	 * Delta table walked by decodeCipherName.
	 */
	private static byte[] cipherNameBytes;
	private static int cipherNameSeed;

	static {
		// The tables are set here, before any decode helper can run, because each helper reads its
		// table through the static field.
		initCipherNames();
		stateCounter = 0;
		stateIndex = 1;
		initTypeNames();
		initMemberNames();
		counterA = 0;
		counterB = 1;
		encodedChars = new char[]{};
		// Stays fixed after class initialisation; nothing in the shown code writes charKey again.
		charKey = -5753452359076094956L;
	}

	/**
	 * No null check is made; a null object reaches tlvEncode in createCommand and fails there.
	 */
	PutData(final WritableSeosObject seosObject) {
		this.seosObject = seosObject;
	}

	@Override
	public ApduCommand createCommand(final SelectionResult selectionResult) {
		// Example: counterB 1 gives step 86, so counterA becomes 86 and the step is even.
		int step = counterB + 85;
		counterA = step % 128;
		boolean adfAware = seosObject instanceof AdfAware;
		if (step % 2 != 0) {
			// odd steps end in a division by zero
			int trap = 67 / 0;
		}
		// writtenTo is called before tlvEncode, so any state it records on the object is present
		// when the data is encoded; non-AdfAware objects skip this step.
		if (adfAware) {
			((AdfAware)seosObject).writtenTo(selectionResult.selectedAdf(), selectionResult.diversifier(), selectionResult.encryptionAlgorithm(), selectionResult.hashAlgorithm(), 5);
			int next = counterA + 15;
			counterB = next % 128;
		}

		// A fresh command comes from the factory each call, and its data is set to the current TLV
		// encoding, so calling twice encodes the object twice.
		ApduCommand cmd = SeosApduFactory.putDataCommand();
		cmd.setData(seosObject.tlvEncode());
		return cmd;
	}

	@Override
	public String toString() {
		// Produces text such as "Put Data {tag=<hex of the object's Seos tag>}"; the counter
		// update after it does not change the returned string.
		String name = "Put Data {tag=" + seosObject.seosTag().toHexString() + '}';
		int step = counterB + 9;
		counterA = step % 128;
		return name;
	}

	@Override
	public void protect(SymmetricKeyPair kek) {
		try {
			// counterB is set from counterA here, and the parity of this same step decides the
			// branch further down.
			int step = counterA + 17;
			counterB = step % 128;
			// The seed comes from the type-name table and is passed as offset, length seed and
			// value seed alike, so one byte settles which class name is decoded.
			byte seed = (byte) (typeNameBytes[5] - 1);
			Object[] typeName = new Object[1];
			decodeTypeName(seed, seed, seed, typeName);
			// The decoded name is loaded with Class.forName and tested against the object; only a
			// match lets the KeysetObject cast and protectWithKek run.
			boolean matches = Class.forName((String) typeName[0]).isInstance(seosObject);
			if (step % 2 == 0) {
				// even steps end in a null dereference
				int length = ((Object[]) null).length;
			}
			// Objects that do not match are left untouched, and protect returns without error.
			if (!matches) {
				return;
			}
			((KeysetObject)seosObject).protectWithKek(kek);
			int next = counterA + 113;
			counterB = next % 128;
		} catch (Throwable thrown) {
			// Any throwable, checked reflective ones included, leaves as thrown, unwrapped and
			// undeclared, through rethrow.
			throw rethrow(thrown);
		}
	}

	/**
	 * Builds a four-slot result: slots 0, 1 and 3 hold single-element int arrays, slot 2 stays null.
	 */
	public static Object[] checkEnvironment(final Context context, final int state, final int token) {
		try {
			Throwable failure;
			// Each reflective call whose failure is caught here sets failure and breaks out of
			// this block; the code after the block then throws the failure's cause if it has one,
			// so the invoked method's own exception surfaces instead of the reflective wrapper.
			lookup:
			{
				// A null context takes a short path: slots 0 and 1 both hold state, and slot 3
				// holds the check result for the middle argument 0.
				if (context == null) {
					int step = counterA + 0x1d;
					counterB = step % 128;
					Object[] result = new Object[4];
					result[0] = new int[1];
					result[1] = new int[1];
					result[3] = new int[1];
					((int[]) result[0])[0] = state;
					((int[]) result[1])[0] = state;
					result[2] = null;
					int check;
					try {
						Object[] arguments = new Object[3];
						// Arguments to the check method are always token, then 0 or 16, then the
						// constant 86823942; 16 is used only on the paths that change slot 1.
						arguments[2] = 86823942;
						arguments[1] = 0;
						arguments[0] = token;
						// Every check call site shares cache key -92680163, so only the first call
						// that finds the cache empty resolves the class and method; later calls
						// reuse that Method whatever their own loadClass arguments would give.
						Object cached = ReflectionCache.methodCache.get(-92680163);
						if (cached == null) {
							Class type = (Class) ReflectionCache.loadClass((char) (KeyEvent.getMaxKeyCode() >> 16),
									1843 + TextUtils.getTrimmedLength(""), 20 + TextUtils.getTrimmedLength(""));
							Object[] name = new Object[1];
							decodeMemberName(0, 0, (byte) -1, name);
							Method method = type.getMethod((String) name[0], int.class, int.class, int.class);
							ReflectionCache.methodCache.put(-92680163, method);
							cached = method;
						}
						// The Integer result is unboxed, so a null return from the invoked method
						// would throw here and be routed through failure.
						check = (Integer) ((Method) cached).invoke(null, arguments);
					} catch (Throwable thrown) {
						failure = thrown;
						break lookup;
					}
					((int[]) result[3])[0] = check;
					return result;
				}

				// Non-null context: the counters advance twice before the lookups, and only
				// counterB keeps a value.
				int step = counterA + 0x75;
				counterB = step % 128;
				step = counterA + 123;
				counterB = step % 128;

				Object info;
				try {
					// A no-argument method, named by decodeChars on a class that decodeChars also
					// names, is invoked on the context; its return value is then read as the owner
					// of an int field.
					long uptimeMillis = SystemClock.uptimeMillis();
					char typeKey = (char) (0xf276 + Long.signum(uptimeMillis));
					int keyCode = KeyEvent.keyCodeFromString("");
					long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
					Object[] typeName = new Object[1];
					decodeChars(typeKey, keyCode, 24 + Long.signum(packedPosition), typeName);
					Class type = Class.forName((String) typeName[0]);
					int gid = android.os.Process.getGidForName("");
					char methodKey = (char) (-gid - 1);
					int red = Color.red(0);
					int capsMode = TextUtils.getCapsMode("", 0, 0);
					Object[] methodName = new Object[1];
					decodeChars(methodKey, red + 23, 18 - capsMode, methodName);
					info = type.getMethod((String) methodName[0], (Class[]) null).invoke(context, (Object[]) null);
				} catch (Throwable thrown) {
					// The cause is thrown in place of the reflective wrapper whenever one exists,
					// matching the handling after the labelled block.
					Throwable cause = thrown.getCause();
					if (cause != null) {
						throw cause;
					}
					throw thrown;
				}

				char infoKey = (char) (ViewConfiguration.getTouchSlop() >> 8);
				float complexValue = TypedValue.complexToFloat(0);
				Object[] infoTypeName = new Object[1];
				decodeChars(infoKey, 41 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1),
						34 - (KeyEvent.getMaxKeyCode() >> 16), infoTypeName);
				Class infoType = Class.forName((String) infoTypeName[0]);
				int maxKeyShift = KeyEvent.getMaxKeyCode() >> 16;
				char fieldKey = (char) (0x764e - maxKeyShift);
				int capsMode = TextUtils.getCapsMode("", 0, 0);
				long threadTime = SystemClock.currentThreadTimeMillis();
				Object[] fieldName = new Object[1];
				decodeChars(fieldKey, capsMode + 75, 4 + Long.compare(threadTime, -1L), fieldName);
				// The int field read from the returned object decides the first branch through its
				// bit 2.
				int flags = infoType.getField((String) fieldName[0]).getInt(info);

				boolean flagged = false;
				// The bit alone is not enough: the step parity must also be odd, e.g. counterA 10
				// gives step 115, so flagged is true, while counterA 11 gives 116 and flagged
				// stays false.
				if ((flags & 2) != 0) {
					step = counterA + 0x69;
					counterB = step % 128;
					flagged = step % 2 != 0;
				}

				Object[] result;
				if (flagged) {
					step = counterA + 17;
					counterB = step % 128;
					result = new Object[4];
					result[0] = new int[1];
					result[1] = new int[1];
					result[3] = new int[1];
					((int[]) result[0])[0] = state;
					((int[]) result[1])[0] = state ^ 1;
					result[2] = null;
					int check;
					try {
						Object[] arguments = new Object[3];
						arguments[2] = 86823942;
						arguments[1] = 16;
						arguments[0] = token;
						Object cached = ReflectionCache.methodCache.get(-92680163);
						if (cached == null) {
							float complexZero = TypedValue.complexToFloat(0);
							float scrollFriction = ViewConfiguration.getScrollFriction();
							Class type = (Class) ReflectionCache.loadClass(
									(char) (complexZero > 0.0F ? 1 : complexZero == 0.0F ? 0 : -1),
									1844 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
									20 - TextUtils.getTrimmedLength(""));
							Object[] name = new Object[1];
							decodeMemberName(0, 0, (byte) -1, name);
							Method method = type.getMethod((String) name[0], int.class, int.class, int.class);
							ReflectionCache.methodCache.put(-92680163, method);
							cached = method;
						}
						check = (Integer) ((Method) cached).invoke(null, arguments);
					} catch (Throwable thrown) {
						failure = thrown;
						break lookup;
					}
					((int[]) result[3])[0] = check;
					step = counterA + 69;
					counterB = step % 128;
				} else {
					result = new Object[4];
					result[0] = new int[1];
					result[1] = new int[1];
					result[3] = new int[1];
					((int[]) result[0])[0] = state;
					((int[]) result[1])[0] = state;
					result[2] = null;
					int check;
					try {
						Object[] arguments = new Object[3];
						arguments[2] = 86823942;
						arguments[1] = 0;
						arguments[0] = token;
						Object cached = ReflectionCache.methodCache.get(-92680163);
						if (cached == null) {
							char typeKey = (char) (48 - AndroidCharacter.getMirror('0'));
							long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
							Class type = (Class) ReflectionCache.loadClass(typeKey,
									1842 + Long.signum(globalActionKeyTimeout),
									20 - (KeyEvent.getMaxKeyCode() >> 16));
							Object[] name = new Object[1];
							decodeMemberName(0, 0, (byte) -1, name);
							Method method = type.getMethod((String) name[0], int.class, int.class, int.class);
							ReflectionCache.methodCache.put(-92680163, method);
							cached = method;
						}
						check = (Integer) ((Method) cached).invoke(null, arguments);
					} catch (Throwable thrown) {
						failure = thrown;
						break lookup;
					}
					((int[]) result[3])[0] = check;
				}

				// Only the flagged path leaves slot 1 unequal to state, so that result returns
				// here; the unflagged result is discarded and built again on a later path.
				if (((int[]) result[1])[0] != state) {
					step = counterA + 87;
					counterB = step % 128;
					if (step % 2 == 0) {
						int length = ((Object[]) null).length;
					}
					return result;
				}

				Set entries;
				try {
					// A second cached static method (key -1309175216) takes no arguments, and its
					// return value is treated as a Set of entries.
					Object cached = ReflectionCache.methodCache.get(-1309175216);
					if (cached == null) {
						Class type = (Class) ReflectionCache.loadClass((char) (1 + TextUtils.lastIndexOf("", '0')),
								1529 - TextUtils.indexOf("", '0', 0), 18 - Color.green(0));
						Object[] name = new Object[1];
						decodeMemberName(0, 0, (byte) -1, name);
						Method method = type.getMethod((String) name[0], (Class[]) null);
						ReflectionCache.methodCache.put(-1309175216, method);
						cached = method;
					}
					entries = (Set) ((Method) cached).invoke(null, (Object[]) null);
				} catch (Throwable thrown) {
					failure = thrown;
					break lookup;
				}
				// The value of a static field on a loaded class is looked up in the set; when it
				// is absent, a second field chosen by the counter parity is tested instead.
				Class holder = (Class) ReflectionCache.loadClass((char) (-1 - ImageFormat.getBitsPerPixel(0)),
						1530 + View.MeasureSpec.getMode(0), 18 - Color.blue(0));
				Object[] holderField = new Object[1];
				decodeMemberName(0, 2, (byte) -1, holderField);

				// versionCheck stays true when the first field's value is already in the set.
				boolean versionCheck = true;
				if (!entries.contains(holder.getField((String) holderField[0]).get(null))) {
					step = counterA + 13;
					counterB = step % 128;
					if (step % 2 != 0) {
						Class other = (Class) ReflectionCache.loadClass((char) (1 + android.os.Process.getGidForName("")),
								1482 + AndroidCharacter.getMirror('0'),
								18 + (ViewConfiguration.getScrollBarSize() >> 8));
						Object[] otherField = new Object[1];
						decodeMemberName(0, 0, (byte) -1, otherField);
						versionCheck = entries.contains(other.getField((String) otherField[0]).get(null));
					} else {
						char otherKey = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
						long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
						long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
						Class other = (Class) ReflectionCache.loadClass(otherKey,
								1529 + Long.signum(elapsedRealtimeNanos),
								19 - Long.signum(elapsedCpuTime));
						Object[] otherField = new Object[1];
						decodeMemberName(0, 0, (byte) -1, otherField);
						boolean contains = entries.contains(other.getField((String) otherField[0]).get(null));
						int length = ((Object[]) null).length;
						versionCheck = contains;
					}
				}

				// The membership result counts only together with an SDK level of exactly 30; the
				// result then keeps slot 1 equal to state, with middle argument 0.
				if (versionCheck && Build.VERSION.SDK_INT == 30) {
					result = new Object[4];
					result[0] = new int[1];
					result[1] = new int[1];
					result[3] = new int[1];
					((int[]) result[0])[0] = state;
					((int[]) result[1])[0] = state;
					result[2] = null;
					int check;
					try {
						Object[] arguments = new Object[3];
						arguments[2] = 86823942;
						arguments[1] = 0;
						arguments[0] = token;
						Object cached = ReflectionCache.methodCache.get(-92680163);
						if (cached == null) {
							char typeKey = (char) TextUtils.indexOf("", "", 0);
							long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
							Class type = (Class) ReflectionCache.loadClass(typeKey,
									1842 + Long.signum(elapsedCpuTime),
									20 - View.combineMeasuredStates(0, 0));
							Object[] name = new Object[1];
							decodeMemberName(0, 0, (byte) -1, name);
							Method method = type.getMethod((String) name[0], int.class, int.class, int.class);
							ReflectionCache.methodCache.put(-92680163, method);
							cached = method;
						}
						check = (Integer) ((Method) cached).invoke(null, arguments);
					} catch (Throwable thrown) {
						failure = thrown;
						break lookup;
					}
					((int[]) result[3])[0] = check;
					step = counterB + 105;
					counterA = step % 128;
					if (step % 2 != 0) {
						((Object) null).hashCode();
					}
					return result;
				}

				boolean matched;
				try {
					// Above SDK 33 a value comes from a static String-to-Long method (cache key
					// 2028288649); at 33 and below, a static String-argument method (cache key
					// 750495215) returns an object that is compared with a second decoded string.
					if (Build.VERSION.SDK_INT > 33) {
						int deadChar = KeyEvent.getDeadChar(0, 0);
						char valueKey = (char) (57313 + deadChar);
						int lastIndex = TextUtils.lastIndexOf("", '0', 0);
						int emptyIndex = TextUtils.indexOf("", "", 0, 0);
						Object[] valueName = new Object[1];
						decodeChars(valueKey, 79 - lastIndex, 28 - emptyIndex, valueName);
						long value;
						try {
							Object[] arguments = {valueName[0]};
							Object cached = ReflectionCache.methodCache.get(2028288649);
							if (cached == null) {
								Class type = (Class) ReflectionCache.loadClass(
										(char) (64511 + View.MeasureSpec.makeMeasureSpec(0, 0)),
										1455 + MotionEvent.axisFromString(""),
										19 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
								byte nameLength = (byte) memberNameBytes.length;
								Object[] name = new Object[1];
								// lengthSeed 0 makes the decoded name one char long, computed from
								// the table length; the table itself is never indexed.
								decodeMemberName((byte) 0, nameLength, (byte) (nameLength - 5), name);
								Method method = type.getMethod((String) name[0], String.class);
								ReflectionCache.methodCache.put(2028288649, method);
								cached = method;
							}
							value = (Long) ((Method) cached).invoke(null, arguments);
						} catch (Throwable thrown) {
							Throwable cause = thrown.getCause();
							if (cause != null) {
								throw cause;
							}
							throw thrown;
						}
						long mixed = value + 656311405L;
						// The value is offset by 656311405, and bits of its high and low words are
						// merged through the two masks; e.g. a mixed value of 1 has a zero high
						// word and low word 1, and 1 & 0xAA55AA55 is 1, so it matches.
						matched = (((int) (mixed >> 32) & 0x55AA55AA) | ((int) mixed & 0xAA55AA55)) == 1;
						if (matched) {
							step = counterB + 0x57;
							counterA = step % 128;
						}
					} else {
						char propertyKey = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
						int touchSlop = ViewConfiguration.getTouchSlop() >> 8;
						int emptyIndex = TextUtils.indexOf("", "", 0, 0);
						Object[] propertyName = new Object[1];
						decodeChars(propertyKey, 108 - touchSlop, 13 + emptyIndex, propertyName);
						Object property;
						try {
							Object[] arguments = {propertyName[0]};
							Object cached = ReflectionCache.methodCache.get(750495215);
							if (cached == null) {
								char typeKey = (char) (15698 - TextUtils.getOffsetAfter("", 0));
								int typeId = 1642 - View.MeasureSpec.makeMeasureSpec(0, 0);
								double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
								Class type = (Class) ReflectionCache.loadClass(typeKey, typeId,
										18 + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1));
								Object[] name = new Object[1];
								decodeMemberName(0, 1, (byte) -1, name);
								Method method = type.getMethod((String) name[0], String.class);
								ReflectionCache.methodCache.put(750495215, method);
								cached = method;
							}
							property = ((Method) cached).invoke(null, arguments);
						} catch (Throwable thrown) {
							Throwable cause = thrown.getCause();
							if (cause != null) {
								throw cause;
							}
							throw thrown;
						}
						int metaState = KeyEvent.normalizeMetaState(0);
						char expectedKey = (char) (54224 - metaState);
						int gravity = Gravity.getAbsoluteGravity(0, 0);
						int repeatTimeout = ViewConfiguration.getKeyRepeatTimeout() >> 16;
						Object[] expected = new Object[1];
						decodeChars(expectedKey, 121 - gravity, 1 + repeatTimeout, expected);
						matched = property.equals((String) expected[0]);
					}
				} catch (Exception failed) {
					matched = false;
				}

				// A match makes slot 1 equal state ^ 0xa, e.g. state 5 gives 15, and passes 16 as
				// the middle check argument.
				if (matched) {
					step = counterA + 123;
					counterB = step % 128;
					result = new Object[4];
					result[0] = new int[1];
					result[1] = new int[1];
					result[3] = new int[1];
					((int[]) result[0])[0] = state;
					((int[]) result[1])[0] = state ^ 0xa;
					result[2] = null;
					int check;
					try {
						Object[] arguments = new Object[3];
						arguments[2] = 86823942;
						arguments[1] = 16;
						arguments[0] = token;
						Object cached = ReflectionCache.methodCache.get(-92680163);
						if (cached == null) {
							char typeKey = (char) Color.argb(0, 0, 0, 0);
							int typeId = 1843 + ExpandableListView.getPackedPositionType(0L);
							long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
							Class type = (Class) ReflectionCache.loadClass(typeKey, typeId, 20 + Long.signum(packedGroup));
							Object[] name = new Object[1];
							decodeMemberName(0, 0, (byte) -1, name);
							Method method = type.getMethod((String) name[0], int.class, int.class, int.class);
							ReflectionCache.methodCache.put(-92680163, method);
							cached = method;
						}
						check = (Integer) ((Method) cached).invoke(null, arguments);
					} catch (Throwable thrown) {
						failure = thrown;
						break lookup;
					}
					((int[]) result[3])[0] = check;
					return result;
				}

				// Fallback when no earlier path returned: slots 0 and 1 hold state, and the middle
				// check argument is 0.
				result = new Object[4];
				result[0] = new int[1];
				result[1] = new int[1];
				result[3] = new int[1];
				((int[]) result[0])[0] = state;
				((int[]) result[1])[0] = state;
				result[2] = null;
				int check;
				try {
					Object[] arguments = new Object[3];
					arguments[2] = 86823942;
					arguments[1] = 0;
					arguments[0] = token;
					Object cached = ReflectionCache.methodCache.get(-92680163);
					if (cached == null) {
						Class type = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getFadingEdgeLength() >> 16),
								1843 - View.getDefaultSize(0, 0), 20 - (android.os.Process.myPid() >> 22));
						Object[] name = new Object[1];
						decodeMemberName(0, 0, (byte) -1, name);
						Method method = type.getMethod((String) name[0], int.class, int.class, int.class);
						ReflectionCache.methodCache.put(-92680163, method);
						cached = method;
					}
					check = (Integer) ((Method) cached).invoke(null, arguments);
				} catch (Throwable thrown) {
					failure = thrown;
					break lookup;
				}
				((int[]) result[3])[0] = check;
				step = counterB + 97;
				counterA = step % 128;
				if (step % 2 != 0) {
					int length = ((Object[]) null).length;
				}
				return result;
			}
			// Reached only by a break out of lookup, so failure is always assigned here.
			Throwable cause = failure.getCause();
			if (cause != null) {
				throw cause;
			}
			throw failure;
		} catch (Throwable thrown) {
			// Causes thrown inside the block arrive here as well and leave through rethrow without
			// a throws clause.
			throw rethrow(thrown);
		}
	}

	/**
	 * Resets the member-name table and seed; the static initializer calls it before any decode
	 * runs.
	 */
	static void initMemberNames() {
		memberNameBytes = new byte[]{};
		memberNameSeed = 97;
	}

	static void initTypeNames() {
		typeNameBytes = new byte[]{};
		typeNameSeed = 156;
	}

	static void initCipherNames() {
		cipherNameBytes = new byte[]{};
		cipherNameSeed = 7;
	}

	// Decodes a class name from typeNameBytes into out[0].
	private static void decodeTypeName(int offset, byte lengthSeed, byte valueSeed, Object[] out) {
		// The output length is 3 * lengthSeed + 45 and the first byte is 99 - 2 * valueSeed; each
		// later byte is the previous one plus data[2 * offset + 4 + i] minus 3, e.g. a first byte
		// of 99 and a table byte of 5 give a second byte of 101.
		int written = 0;
		byte[] data = typeNameBytes;
		int length = 3 * lengthSeed;
		length += 45;
		int value = 99 - 2 * valueSeed;
		int position = 2 * offset;
		position += 4;
		byte[] bytes = new byte[length];
		int previous = 0;
		int delta = 0;
		boolean emit;
		// With a null table the loop starts in the compute state, seeding previous from the
		// position and delta from the length, instead of first emitting the value-seed byte.
		if (data == null) {
			previous = position;
			delta = length;
			emit = false;
		} else {
			emit = true;
		}
		while (true) {
			if (emit) {
				bytes[written++] = (byte) value;
				if (written == length) {
					// The hibyte-0 String constructor maps each byte to a char in 0..255 with no
					// charset decoding.
					out[0] = new String(bytes, 0);
					return;
				}
				previous = value;
				delta = data[position];
				emit = false;
				continue;
			}
			position++;
			value = previous + delta - 3;
			emit = true;
		}
	}

	// Decodes a member name from memberNameBytes into out[0].
	private static void decodeMemberName(int lengthSeed, int valueSeed, byte offset, Object[] out) {
		// The output length is 3 * lengthSeed + 1 and the first byte is 101 - valueSeed; the
		// position is incremented before each table read, so byte k+1 equals byte k minus
		// data[offset + 5 + k], and callers passing offset -1 start reading at index 4.
		int position = offset;
		int length = 3 * lengthSeed;
		length++;
		int written = 0;
		int value = 101 - valueSeed;
		position += 4;
		byte[] data = memberNameBytes;
		byte[] bytes = new byte[length];
		int previous = 0;
		int delta = 0;
		boolean emit;
		if (data == null) {
			previous = length;
			delta = position;
			emit = false;
		} else {
			emit = true;
		}
		while (true) {
			if (emit) {
				position++;
				bytes[written++] = (byte) value;
				// The length check comes before the table read, so a length-1 result returns after
				// its first byte and never touches memberNameBytes.
				if (written == length) {
					out[0] = new String(bytes, 0);
					return;
				}
				previous = value;
				delta = data[position];
				emit = false;
				continue;
			}
			value = previous + -delta;
			emit = true;
		}
	}

	// Decodes length chars of encodedChars starting at offset, using reflectively resolved helpers.
	private static void decodeChars(char key, int offset, int length, Object[] out) {
		try {
			// The loop never advances cursor.index itself; progress depends on the cached
			// two-argument method (key -1271829362), which receives the cursor in both argument
			// slots.
			IntCursor cursor = new IntCursor();
			long[] values = new long[length];
			cursor.index = 0;
			Throwable failure;
			decode:
			while (true) {
				// A length of 0 skips straight to building the chars and yields an empty string.
				if (cursor.index >= length) {
					char[] chars = new char[values.length];
					cursor.index = 0;
					while (cursor.index < length) {
						// Each stored long is narrowed to its low 16 bits as a char; the cursor
						// method is then called again to move to the next index.
						chars[cursor.index] = (char) (int) values[cursor.index];
						try {
							Object[] arguments = new Object[2];
							arguments[1] = cursor;
							arguments[0] = cursor;
							Object cached = ReflectionCache.methodCache.get(-1271829362);
							if (cached == null) {
								Class type = (Class) ReflectionCache.loadClass((char) View.resolveSize(0, 0),
										1286 - KeyEvent.normalizeMetaState(0),
										26 - ExpandableListView.getPackedPositionChild(0L));
								Object[] name = new Object[1];
								decodeCipherName((short) 0, 1, 0, name);
								Method method = type.getMethod((String) name[0], Object.class, Object.class);
								ReflectionCache.methodCache.put(-1271829362, method);
								cached = method;
							}
							((Method) cached).invoke(null, arguments);
						} catch (Throwable thrown) {
							failure = thrown;
							break decode;
						}
					}
					out[0] = new String(chars);
					return;
				}

				// Starting from stateCounter 0, each char adds 81 and then 25 modulo 128, so
				// stateCounter stays even and this step stays odd; in the shown code every read
				// therefore goes forward from offset.
				int step = stateCounter + 81;
				stateIndex = step % 128;
				boolean forward = step % 2 != 0;
				// The index is saved before the reflective calls, because the cursor method may
				// move cursor.index before the value is stored.
				int position = cursor.index;
				char encoded = forward ? encodedChars[offset + cursor.index] : encodedChars[offset - cursor.index];
				long decoded;
				try {
					Object[] arguments = {(int) encoded};
					Object cached = ReflectionCache.methodCache.get(-1686882066);
					if (cached == null) {
						Class type;
						if (forward) {
							float minVolume = AudioTrack.getMinVolume();
							type = (Class) ReflectionCache.loadClass(
									(char) (47457 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
									1149 - Gravity.getAbsoluteGravity(0, 0),
									19 - View.resolveSizeAndState(0, 0, 0));
						} else {
							type = (Class) ReflectionCache.loadClass((char) (47457 + TextUtils.getOffsetBefore("", 0)),
									1149 + (ViewConfiguration.getKeyRepeatDelay() >> 16),
									19 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
						}
						Object[] name = new Object[1];
						decodeCipherName((short) 0, 2, 0, name);
						Method method = type.getMethod((String) name[0], int.class);
						ReflectionCache.methodCache.put(-1686882066, method);
						cached = method;
					}
					// Each encoded char is first passed through a static int-to-long method (cache
					// key -1686882066).
					decoded = (Long) ((Method) cached).invoke(null, arguments);
				} catch (Throwable thrown) {
					failure = thrown;
					break decode;
				}
				long index = cursor.index;
				long keyValue = charKey;
				long mixed;
				try {
					Object[] arguments = new Object[4];
					arguments[3] = (int) key;
					arguments[2] = keyValue;
					arguments[1] = index;
					// The mixing method receives the decoded value, the char index, charKey and
					// the caller's key; its long result becomes the char value.
					arguments[0] = decoded;
					Object cached = ReflectionCache.methodCache.get(-489853958);
					if (cached == null) {
						Class type;
						if (forward) {
							type = (Class) ReflectionCache.loadClass((char) (58377 + (ViewConfiguration.getTapTimeout() >> 16)),
									1021 - Gravity.getAbsoluteGravity(0, 0),
									17 - ExpandableListView.getPackedPositionChild(0L));
						} else {
							type = (Class) ReflectionCache.loadClass((char) (58377 + View.MeasureSpec.makeMeasureSpec(0, 0)),
									1021 + TextUtils.getCapsMode("", 0, 0),
									18 - ExpandableListView.getPackedPositionGroup(0L));
						}
						Object[] name = new Object[1];
						decodeCipherName((short) 0, 0, 0, name);
						Method method = type.getMethod((String) name[0], long.class, long.class, long.class, int.class);
						ReflectionCache.methodCache.put(-489853958, method);
						cached = method;
					}
					mixed = (Long) ((Method) cached).invoke(null, arguments);
				} catch (Throwable thrown) {
					failure = thrown;
					break decode;
				}
				values[position] = mixed;
				try {
					Object[] arguments = new Object[2];
					arguments[1] = cursor;
					arguments[0] = cursor;
					Object cached = ReflectionCache.methodCache.get(-1271829362);
					if (cached == null) {
						Class type;
						if (forward) {
							long uptimeMillis = SystemClock.uptimeMillis();
							char typeKey = (char) (-1 + Long.signum(uptimeMillis));
							int typeId = 1286 + View.MeasureSpec.getSize(0);
							float scrollFriction = ViewConfiguration.getScrollFriction();
							type = (Class) ReflectionCache.loadClass(typeKey, typeId,
									26 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
						} else {
							type = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getFadingEdgeLength() >> 16),
									1286 + View.resolveSize(0, 0), -16777189 - Color.rgb(0, 0, 0));
						}
						Object[] name = new Object[1];
						decodeCipherName((short) 0, 1, 0, name);
						Method method = type.getMethod((String) name[0], Object.class, Object.class);
						ReflectionCache.methodCache.put(-1271829362, method);
						cached = method;
					}
					((Method) cached).invoke(null, arguments);
				} catch (Throwable thrown) {
					failure = thrown;
					break decode;
				}
				step = stateIndex + 25;
				// stateCounter is updated only after a char completes, so a failed call leaves the
				// direction state as it was.
				stateCounter = step % 128;
			}
			Throwable cause = failure.getCause();
			if (cause != null) {
				throw cause;
			}
			throw failure;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Decodes the names of the helpers used by decodeChars from cipherNameBytes into out[0].
	private static void decodeCipherName(short offsetSeed, int valueSeed, int lengthSeed, Object[] out) {
		// The buffer has 3 * lengthSeed + 1 bytes and the first byte is 73 - valueSeed; each later
		// byte is the previous one minus data[4 - 2 * offsetSeed + k].
		int written = 0;
		int value = 73 - valueSeed;
		int position = 4 - 2 * offsetSeed;
		byte[] data = cipherNameBytes;
		int last = 3 * lengthSeed;
		last++;
		byte[] bytes = new byte[last];
		last--;
		int previous = 0;
		int delta = 0;
		boolean emit;
		if (data == null) {
			previous = position;
			delta = value;
			emit = false;
		} else {
			emit = true;
		}
		while (true) {
			if (emit) {
				bytes[written] = (byte) value;
				// Every shown caller passes lengthSeed 0, so last is 0 and the single byte is
				// returned before the table is read; value seeds 0, 1 and 2 give three different
				// names for the three cached helpers.
				if (written == last) {
					out[0] = new String(bytes, 0);
					return;
				}
				previous = value;
				written++;
				delta = data[position];
				emit = false;
				continue;
			}
			position++;
			value = previous + -delta;
			emit = true;
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to the type variable lets a checked throwable escape without a throws
		// clause; the RuntimeException return type lets callers write throw rethrow(t), so the
		// compiler treats the call site as always throwing.
		throw (T) thrown;
	}
}
