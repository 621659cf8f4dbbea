/*
 * ActionEvent is a statistics event in the ACTION category that carries one integer under a key
 * string built once when the class loads. The static initializer first fills the byte and char
 * tables and then calls objectValue to build that key. objectValue maps each table character
 * through methods that it resolves once by reflection and caches in LookupTables.methodCache. It
 * advances a shared Counter through another cached method and finally narrows the results to
 * chars. decodeStringBytes builds the method names from the byte table, and every failure reaches
 * the caller through sneakyThrow.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import kotlin.Pair;
import kotlin.TuplesKt;

import com.runtime.util.Counter;
import com.assaabloy.mobilekeys.api.internal.LookupTables;

import org.jetbrains.annotations.NotNull;

/**
 * Each instance is a BasicEvent whose only payload is the single pair passed by the constructor.
 */
public final class ActionEvent extends BasicEvent
{
	/**
	 * Has a private no-arg constructor and a public byte constructor that delegates to it; the
	 * static initializer creates one instance and keeps no reference.
	 */
	public static final class Lock2 {
		private Lock2() {}

		public Lock2(byte marker) {
			this();
		}
	}
	
	/**
	 * Assigned only in the static initializer, so it is already set before any constructor can
	 * run; it is shared as the pair key by every ActionEvent.
	 */
	@NotNull
	private static final String keyName;
	
	/**
	 * n is autoboxed to Integer inside the pair, which uses the shared keyName as its first
	 * element.
	 */
	public ActionEvent(int n) {
		super(StatisticsEvent2.Category.ACTION, new Pair[] { kotlin.TuplesKt.to(keyName, n) });
	}
	
	static {
		
		// Must run before objectValue, because decodeStringBytes reads byteTable whenever a method
		// name has to be resolved.
		ActionEvent.initByteTable();
		
		// objectValue reads decodeFlowSeed; with 0 its first loop computes flow 25, which is odd,
		// so the offset + index branch runs.
		ActionEvent.decodeFlowSeed = 0;
		ActionEvent.decodeFlowState = 1;
		ActionEvent.staticFlowState = 0;
		ActionEvent.staticFlowSeed = 1;
		// charTable and decodeKey must also be set before objectValue reads them.
		ActionEvent.initTables();
		new Lock2((byte) 0);
		
		// The length is 10 minus the sign of the timeout: 9 for a positive timeout, 10 for zero.
		// The key is 57087 because Color.green(0) is 0, and the offset is Color.red(0), also 0.
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		Object[] decoded;
		ActionEvent.objectValue(10 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
				(char) (57087 - Color.green(0)), Color.red(0), decoded = new Object[1]);
		// Interning lets every event share one canonical key instance.
		keyName = ((String) decoded[0]).intern();
		
		// With staticFlowSeed 1, flow is 18, which is even, so case 1 breaks at once and
		// staticFlowState becomes 18.
		int flow = ActionEvent.staticFlowSeed + 17;
		ActionEvent.staticFlowState = flow % 128;
		switch (flow % 2 != 0 ? 0 : 1) {
			case 1:
				break;
			default:
				try {
					int trap = 95 / 0;
					break;
				} catch (Throwable thrown) {
					throw thrown;
				}
		}
		
	}
	
	
	/**
	 * objectValue indexes charTable for its source characters and passes decodeKey as the seed
	 * argument of the mixing call.
	 */
	static void initTables() {
		
		ActionEvent.charTable = new char[] {};
		ActionEvent.decodeKey = 3556752536413618922L;
		
	}
	
	/**
	 * decodeStringBytes reads byteTable when it turns table bytes into method names.
	 */
	static void initByteTable() {
		
		ActionEvent.byteTable = new byte[] {};
		ActionEvent.byteTableSeed = 22;
		
	}
	
	private static char[] charTable;
	
	private static long decodeKey;
	
	private static int staticFlowState;
	
	private static int staticFlowSeed;
	
	/**
	 * Only its parity after adding 25 or 87 picks a branch; decodeFlowState just records flow %
	 * 128.
	 */
	private static int decodeFlowSeed;
	
	private static int decodeFlowState;
	
	private static byte[] byteTable;
	
	private static int byteTableSeed;
	
	/** Decodes {@code length} entries of the character table, starting at {@code offset}, into {@code result[0]}. */
	private static void objectValue(int length, char key, int offset, Object[] result) {
		// Reflection can throw checked exceptions, so the whole body is wrapped and everything
		// ends at sneakyThrow.
		try {
			int parity = 2 % 2;
			// The index lives in a mutable Counter because the reflective call receives the
			// counter itself and must advance it; if that call did not, the loop would never end.
			Counter counter = new Counter();
			long[] decoded = new long[length];
			counter.value = 0;
			while (true) {
				Throwable failure;
				// Case 30 runs while the index is below length. Once it reaches length, control
				// falls through to the default block, which turns the collected longs into chars.
				decode: switch (counter.value < length ? 30 : 18) {
					case 30: {
						int flow = ActionEvent.decodeFlowSeed + 25;
						ActionEvent.decodeFlowState = flow % 128;
						// This branch reads offset >> index instead of offset + index, and it runs
						// only when flow is even.
						if (flow % 2 == 0) {
							int position = counter.value;
							char source = ActionEvent.charTable[offset >> counter.value];
							long mapped;
							try {
								Object[] args = {(int) source};
								// The first call resolves the method through
								// LookupTables.loadClass and stores it under this fixed id; later
								// lookups with the same id reuse the cached Method.
								Object cached = LookupTables.methodCache.get(1987114116);
								Object target;
								if (cached != null) {
									target = cached;
								} else {
									int classId = 644 + (ViewConfiguration.getKeyRepeatDelay() >> 16);
									float pointLength = PointF.length(0.0F, 0.0F);
									Method method = ((Class) LookupTables.loadClass(classId,
											(char) (55700 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)),
											63 - TextUtils.getTrimmedLength(""))).getMethod("", int.class);
									LookupTables.methodCache.put(1987114116, method);
									target = method;
								}
								// The method is static, so the receiver is null; its Long result
								// is unboxed.
								mapped = (Long) ((Method) target).invoke(null, args);
							} catch (Throwable thrown) {
								failure = thrown;
								break;
							}
							// The mixing call takes, in array order, the mapped value, the index
							// as a long, decodeKey and the key char as an int.
							long step = counter.value;
							long seed = ActionEvent.decodeKey;
							long mixed;
							try {
								Object[] args = new Object[4];
								args[3] = (int) key;
								args[2] = seed;
								args[1] = step;
								args[0] = mapped;
								Object cached = LookupTables.methodCache.get(-1894469667);
								Object target;
								if (cached != null) {
									target = cached;
								} else {
									int classId = 2010 + TextUtils.getOffsetBefore("", 0);
									char classKey = (char) (19845 + (ViewConfiguration.getEdgeSlop() >> 16));
									float complexToFloat = TypedValue.complexToFloat(0);
									Class type = (Class) LookupTables.loadClass(classId, classKey,
											19 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
									Object[] name = new Object[1];
									decodeStringBytes(0, (byte) 0, (byte) 0, name);
									Method method = type.getMethod((String) name[0], long.class, long.class,
											long.class, int.class);
									LookupTables.methodCache.put(-1894469667, method);
									target = method;
								}
								mixed = (Long) ((Method) target).invoke(null, args);
							} catch (Throwable thrown) {
								failure = thrown;
								break;
							}
							// position was captured before the counter call, so the value lands at
							// the index it was computed for.
							decoded[position] = mixed;
							try {
								Object[] args = new Object[2];
								args[1] = counter;
								args[0] = counter;
								Object cached = LookupTables.methodCache.get(724929447);
								Object target;
								if (cached != null) {
									target = cached;
								} else {
									Class type = (Class) LookupTables.loadClass(1070
											- ExpandableListView.getPackedPositionType(0L),
											(char) (27893 + TextUtils.indexOf("", "", 0)),
											19 + View.resolveSizeAndState(0, 0, 0));
									Object[] name = new Object[1];
									decodeStringBytes(0, (byte) 1, (byte) 0, name);
									Method method = type.getMethod((String) name[0], Object.class, Object.class);
									LookupTables.methodCache.put(724929447, method);
									target = method;
								}
								((Method) target).invoke(null, args);
								// continue restarts the outer loop, so counter.value < length is
								// checked again against the advanced counter.
								continue;
							} catch (Throwable thrown) {
								failure = thrown;
								break;
							}
						}
						// Main path: with offset 0 and index 3, the source is charTable[3].
						int position = counter.value;
						char source = ActionEvent.charTable[offset + counter.value];
						long mapped;
						try {
							Object[] args = {(int) source};
							Object cached = LookupTables.methodCache.get(1987114116);
							Object target;
							if (cached != null) {
								target = cached;
							} else {
								int classId = 644 - Color.alpha(0);
								char classKey = (char) (55700 - (ViewConfiguration.getTapTimeout() >> 16));
								float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
								Method method = ((Class) LookupTables.loadClass(classId, classKey,
										63 + (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)))
										.getMethod("", int.class);
								LookupTables.methodCache.put(1987114116, method);
								target = method;
							}
							mapped = (Long) ((Method) target).invoke(null, args);
						} catch (Throwable thrown) {
							failure = thrown;
							break;
						}
						long step = counter.value;
						long seed = ActionEvent.decodeKey;
						long mixed;
						try {
							Object[] args = new Object[4];
							args[3] = (int) key;
							args[2] = seed;
							args[1] = step;
							args[0] = mapped;
							Object cached = LookupTables.methodCache.get(-1894469667);
							Object target;
							if (cached != null) {
								target = cached;
							} else {
								long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
								Class type = (Class) LookupTables.loadClass(2009
										+ (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
										(char) (19845 + (android.os.Process.getThreadPriority(0) + 20 >> 6)),
										20 + MotionEvent.axisFromString(""));
								Object[] name = new Object[1];
								decodeStringBytes(0, (byte) 0, (byte) 0, name);
								Method method = type.getMethod((String) name[0], long.class, long.class, long.class,
										int.class);
								LookupTables.methodCache.put(-1894469667, method);
								target = method;
							}
							mixed = (Long) ((Method) target).invoke(null, args);
						} catch (Throwable thrown) {
							failure = thrown;
							break;
						}
						// Same storing and advancing steps as the even-flow branch, but on the
						// offset + index source.
						decoded[position] = mixed;
						try {
							Object[] args = new Object[2];
							args[1] = counter;
							args[0] = counter;
							Object cached = LookupTables.methodCache.get(724929447);
							Object target;
							if (cached != null) {
								target = cached;
							} else {
								float complexToFloat = TypedValue.complexToFloat(0);
								int classId = 1070 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
								char classKey = (char) (27893 + (ViewConfiguration.getEdgeSlop() >> 16));
								float maxVolume = AudioTrack.getMaxVolume();
								Class type = (Class) LookupTables.loadClass(classId, classKey,
										20 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
								Object[] name = new Object[1];
								decodeStringBytes(0, (byte) 1, (byte) 0, name);
								Method method = type.getMethod((String) name[0], Object.class, Object.class);
								LookupTables.methodCache.put(724929447, method);
								target = method;
							}
							((Method) target).invoke(null, args);
							continue;
						} catch (Throwable thrown) {
							failure = thrown;
							break;
						}
					}
					default: {
						// Second phase: the counter is reset and each long is cut to its low 16
						// bits through (char)(int).
						char[] chars = new char[decoded.length];
						counter.value = 0;
						while (true) {
							switch (counter.value < length ? 50 : 34) {
								case 34:
									// The string is built from all length chars, and the caller
									// reads it from result[0].
									result[0] = new String(chars);
									return;
								default: {
									// decodeFlowSeed 0 gives flow 87 here.
									int flow = ActionEvent.decodeFlowSeed + 87;
									ActionEvent.decodeFlowState = flow % 128;
									if (flow % 2 == 0) {}
									chars[counter.value] = (char) (int) decoded[counter.value];
									try {
										Object[] args = new Object[2];
										args[1] = counter;
										args[0] = counter;
										Object cached = LookupTables.methodCache.get(724929447);
										Object target;
										if (cached != null) {
											target = cached;
										} else {
											Class type = (Class) LookupTables.loadClass(1070
													+ (ViewConfiguration.getTouchSlop() >> 8),
													(char) (27893 - (ViewConfiguration.getTouchSlop() >> 8)),
													18 - android.os.Process.getGidForName(""));
											Object[] name = new Object[1];
											decodeStringBytes(0, (byte) 1, (byte) 0, name);
											Method method = type.getMethod((String) name[0], Object.class,
													Object.class);
											LookupTables.methodCache.put(724929447, method);
											target = method;
										}
										((Method) target).invoke(null, args);
										continue;
									} catch (Throwable thrown) {
										failure = thrown;
										// A plain break would only leave the inner switch; the
										// label jumps to the shared failure handling.
										break decode;
									}
								}
							}
						}
					}
				}
				// Reflection failures are reported by their underlying cause when there is one
				Throwable cause = failure.getCause();
				// Method.invoke wraps exceptions from the target in InvocationTargetException, so
				// the wrapped cause is thrown in its place.
				if (cause != null) {
					throw cause;
				}
				throw failure;
			}
		} catch (Throwable thrown) {
			// Rethrows the original throwable unchanged; the throw keyword only satisfies the
			// compiler.
			throw sneakyThrow(thrown);
		}
	}
	
	/** Builds a string of {@code 3 * prim2 + 1} bytes from the byte table into {@code valuesSplit[0]}. */
	private static void decodeStringBytes(int prim2, byte bytes, byte key, Object[] valuesSplit) {
		
		// The output holds 3 * prim2 + 1 bytes; size is then reduced to the last index. The start
		// value is 4 * bytes + 69, and the first table read is at 4 - 4 * key.
		int index = 0;
		byte[] bArr = ActionEvent.byteTable;
		
		int size = 3 * prim2;
		size++;
		int value = 4 * bytes;
		value += 69;
		int offset = 4 - 4 * key;
		
		byte[] byTeArr = new byte[size];
		size--;
		
		int previous = 0;
		int delta = 0;
		boolean emit;
		// With a null table the loop starts in the subtract state, so the first byte written is
		// value minus offset.
		if (bArr == null) {
			previous = value;
			delta = offset;
			emit = false;
		} else {
			emit = true;
		}
		
		while (true) {
			// With prim2 0 the array has one slot, so the first emitted value is returned before
			// byteTable is read.
			if (emit) {
				byTeArr[index] = (byte) value;
				if (index == size) {
					// The deprecated hibyte constructor with 0 maps each byte to a char from 0 to
					// 255.
					valuesSplit[0] = new String(byTeArr, 0);
					return;
				}
				index++;
				previous = value;
				// Each later byte is the previous value minus the next table byte, read from
				// offset onwards.
				delta = bArr[offset];
				emit = false;
				continue;
			}
			offset++;
			value = previous + -delta;
			emit = true;
		}

	}

	/** Rethrows any throwable without declaring it. */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased, so the cast does not wrap the throwable. The RuntimeException return type
		// lets callers write throw sneakyThrow(x).
		throw (T) thrown;
	}

}
