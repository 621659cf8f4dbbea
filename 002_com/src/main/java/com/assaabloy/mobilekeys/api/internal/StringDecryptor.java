package com.assaabloy.mobilekeys.api.internal;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.common.reflect.ReflectiveDecoder;
import com.shared.codec.DecodeCursor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;

public final class StringDecryptor implements TimeSource
{

	private static char decodeTable[];
	private static int key;
	private static boolean useReverseOrder;
	private static boolean useIndexMapping;
	private static int opIndexA;
	private static int opIndexB;
	private static byte packedBytesA[];
	private static int offsetA;
	private static int counterA;
	private static int counterB;
	private static byte packedBytesB[];
	private static int offsetB;

	static 
	{
		initBytesB();
		counterA = 0;
		counterB = 1;
		initBytesA();
		opIndexA = 0;
		opIndexB = 1;
		decodeTable = new char[]{};
		key = -834329731;
		useReverseOrder = true;
		useIndexMapping = true;
	}

	@Override
	public final long getTimeMillis() {
		int remainder = 2 % 2;
		int step = opIndexA + 67;
		opIndexB = step % 128;
		if (step % 2 == 0) {}
		long millis = ReflectiveDecoder.currentMillis();
		int nextStep = opIndexA + 59;
		opIndexB = nextStep % 128;
		if (nextStep % 2 == 0) {}
		return millis;
	}

	// Runs the environment checks; slot 1 of the returned record differs from dec1 when a check trips.
	public static Object[] probeSystemFiles(int dec1, int dec2)
	{
		try {
			int mixA = dec1;
			int mixB = dec1;
			int mixC = dec1;
			int entryRemainder = 2 % 2;
			int step = opIndexB + 63;
			opIndexA = step % 128;
			if (step % 2 != 0) {}
			Throwable failure;
			outer: {
				Object[] result;
				resolved: {
					probe: {
						String[] propertyNames;
						int nameIndex;
						Exception probeError;
						try {
							String[] names = new String[2];
							float scrollFriction = ViewConfiguration.getScrollFriction();
							Object[] out;
							decryptString(null, 128 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), null,
									"",
									out = new Object[1]);
							names[0] = ((String) out[0]).intern();
							Object[] secondOut;
							decryptString(null, 127 - (ViewConfiguration.getTouchSlop() >> 8), null,
									"",
									secondOut = new Object[1]);
							names[1] = ((String) secondOut[0]).intern();
							propertyNames = names;
							int length = names.length;
							nameIndex = 0;
						} catch (Exception caught) {
							probeError = caught;
							break probe;
						}
						scan: while (true) {
							int branch;
							try {
								branch = nameIndex < 2 ? 48 : 92;
							} catch (Exception caught) {
								probeError = caught;
								break;
							}
							switch (branch) {
								case 48:
									{
										try {
											String name = propertyNames[nameIndex];
											Object[] out;
											decryptString(null, 127 + View.MeasureSpec.makeMeasureSpec(0, 0), null,
													"",
													out = new Object[1]);
											Class probeClass;
											if ((Boolean) (probeClass = Class.forName(((String) out[0]).intern())).getMethod(name)
													.invoke(probeClass, null)) {
												int flagged = dec1 ^ 1;
												result = new Object[4];
												result[0] = new int[1];
												result[1] = new int[1];
												result[3] = new int[1];
												Object[] slots = result;
												((int[]) result[0])[0] = dec1;
												((int[]) slots[1])[0] = flagged;
												slots[2] = null;
												int maskA = 78198030;
												int maskB = 8625912;
												int maskC = mixA;
												int token = -520 * maskA + 522 * maskB + 521 * ~(~maskA | maskB | maskC)
														+ -1042 * ~(~maskB | maskA)
														+ 521 * (~(~maskB | maskA) | ~(~maskA | ~maskC | maskB));
												int intValue;
												try {
													Object[] args = new Object[3];
													args[2] = token;
													args[1] = 16;
													args[0] = dec2;
													Object cached = ReflectionCache.methodCache.get(-92680163);
													Object target;
													if (cached != null) {
														target = cached;
													} else {
														Class loaded = (Class) ReflectionCache.loadClass((char) Gravity.getAbsoluteGravity(0, 0),
																1842 - TextUtils.lastIndexOf("", '0', 0, 0),
																20
																+ (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
														byte one = (byte) 1;
														byte zero = (byte) (one - 1);
														Object[] nameOut;
														unpackMethodName(one, zero, (byte) zero, nameOut = new Object[1]);
														Method method = loaded.getMethod((String) nameOut[0], int.class,
																int.class, int.class);
														ReflectionCache.methodCache.put(-92680163, method);
														target = method;
													}
													intValue = (Integer) ((Method) target).invoke(null, args);
												} catch (Throwable invokeError) {
													Throwable cause = invokeError.getCause();
													if (cause != null) {
														throw cause;
													}
													throw invokeError;
												}
												((int[]) slots[3])[0] = intValue;
												break;
											}
										} catch (Exception caught) {
											probeError = caught;
											break scan;
										}
										nameIndex++;
										int remainder = 2 % 2;
										continue;
									}
								default:
									{
										try {
											result = new Object[4];
											result[0] = new int[1];
											result[1] = new int[1];
											result[3] = new int[1];
											Object[] slots = result;
											((int[]) result[0])[0] = dec1;
											((int[]) slots[1])[0] = dec1;
											slots[2] = null;
											int maskA = 240096565;
											int maskB = -153272623;
											int maskC = mixA;
											int token = -1975 * maskA + 989 * maskB + 988 * (maskC | ~(~maskA | maskB))
													+ -1976 * (~(~maskB | maskA) | ~(~maskC | maskA))
													+ 988 * (~(~maskA | maskB) | ~(~maskB | maskC) | ~(~maskC | maskB));
											int intValue;
											try {
												Object[] args = new Object[3];
												args[2] = token;
												args[1] = 0;
												args[0] = dec2;
												Object cached = ReflectionCache.methodCache.get(-92680163);
												Object target;
												if (cached != null) {
													target = cached;
												} else {
													char seed = (char) (1 + TextUtils.lastIndexOf("", '0'));
													int offset = 1843 - KeyEvent.getDeadChar(0, 0);
													long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
													Class loaded = (Class) ReflectionCache.loadClass(seed, offset,
															20 + (packedPositionForGroup < 0L ? -1
															: packedPositionForGroup == 0L ? 0 : 1));
													byte one = (byte) 1;
													byte zero = (byte) (one - 1);
													Object[] nameOut;
													unpackMethodName(one, zero, (byte) zero, nameOut = new Object[1]);
													Method method = loaded.getMethod((String) nameOut[0], int.class, int.class,
															int.class);
													ReflectionCache.methodCache.put(-92680163, method);
													target = method;
												}
												intValue = (Integer) ((Method) target).invoke(null, args);
											} catch (Throwable invokeError) {
												Throwable cause = invokeError.getCause();
												if (cause != null) {
													throw cause;
												}
												throw invokeError;
											}
											((int[]) slots[3])[0] = intValue;
										} catch (Exception caught) {
											probeError = caught;
											break scan;
										}
										int remainder = 2 % 2;
										break;
									}
							}
							break resolved;
						}
					}
					int flagged = dec1 ^ 2;
					result = new Object[4];
					result[0] = new int[1];
					result[1] = new int[1];
					result[3] = new int[1];
					Object[] slots = result;
					((int[]) result[0])[0] = dec1;
					((int[]) slots[1])[0] = flagged;
					slots[2] = null;
					int maskA = 1023652245;
					int maskB = -936828303;
					int maskC = mixA;
					int token = -958 * maskA + -958 * maskB + 959 * (~(~maskB | ~maskC) | ~(~maskA | maskC) | ~(~maskC | maskA))
							+ -959 * ~(maskA | maskB) + 959 * (~(~maskA | ~maskC) | ~(~maskB | maskC) | ~(maskA | maskC));
					int intValue;
					try {
						Object[] args = new Object[3];
						args[2] = token;
						args[1] = 16;
						args[0] = dec2;
						Object cached = ReflectionCache.methodCache.get(-92680163);
						Object target;
						if (cached != null) {
							target = cached;
						} else {
							Class loaded = (Class) ReflectionCache.loadClass((char) (-1 - (byte) KeyEvent.getModifierMetaStateMask()),
									1843 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
									20 - View.combineMeasuredStates(0, 0));
							byte one = (byte) 1;
							byte zero = (byte) (one - 1);
							Object[] nameOut;
							unpackMethodName(one, zero, (byte) zero, nameOut = new Object[1]);
							Method method = loaded.getMethod((String) nameOut[0], int.class, int.class, int.class);
							ReflectionCache.methodCache.put(-92680163, method);
							target = method;
						}
						intValue = (Integer) ((Method) target).invoke(null, args);
					} catch (Throwable invokeError) {
						failure = invokeError;
						break outer;
					}
					((int[]) slots[3])[0] = intValue;
				}
				Object[] firstResult = result;
				checks: switch (dec1 != ((int[]) firstResult[1])[0] ? 0 : 1) {
					case 0:
						return firstResult;
					default:
						{
							long longValue;
							try {
								Object cached = ReflectionCache.methodCache.get(1080681465);
								Object target;
								if (cached != null) {
									target = cached;
								} else {
									Class loaded = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getEdgeSlop() >> 16),
											2002 + TextUtils.lastIndexOf("", '0'), 20 - Drawable.resolveOpacity(0, 0));
									byte zero = (byte) 0;
									byte zeroCopy = (byte) zero;
									Object[] nameOut;
									unpackMethodName(zero, zeroCopy, (byte) zeroCopy, nameOut = new Object[1]);
									Method method = loaded.getMethod((String) nameOut[0], null);
									ReflectionCache.methodCache.put(1080681465, method);
									target = method;
								}
								longValue = (Long) ((Method) target).invoke(null, null);
							} catch (Throwable invokeError) {
								failure = invokeError;
								break;
							}
							long base = -805733827;
							long reading = longValue;
							int mixD = mixB;
							int mixE = mixC;
							int highA = -1990469445 * -1769982497;
							int highB = 1990469445 * 699236993;
							int mixF = mixC;
							int lowA = 1590009785 * 1324328973;
							int lowB = -1590009785 * -770764144;
							long mixed;
							Object[] secondResult;
							if (((int) ((mixed = 141 * base + -279 * reading + 140 * (reading | mixD)
									+ -280 * ((base ^ -1 | reading) ^ -1 | ((long) mixD ^ -1 | reading) ^ -1)
									+ 140 * ((reading ^ -1 | base) ^ -1 | ((long) mixD ^ -1 | base) ^ -1 | (base ^ -1 | reading | mixD) ^ -1)
									+ 833449360) >> 32) & 253 * highA + 253 * highB
									+ -252 * (~(~highA | ~highB) | ~(~highB | ~mixE) | ~(highA | highB | mixE)) + -252 * (highA | highB)
									+ 252 * (~(~highB | ~mixE | highA) | ~(highA | highB | mixE)) | (int) mixed & 829 * lowA + 829 * lowB
									+ -828 * (~(~lowA | ~lowB) | ~(~mixF | lowA | lowB)) + -828 * (lowA | lowB | ~mixF)
									+ 828 * ~(lowA | lowB)) == 1) {
								int flagged = dec1 ^ 0xa;
								secondResult = new Object[4];
								secondResult[0] = new int[1];
								secondResult[1] = new int[1];
								secondResult[3] = new int[1];
								Object[] slots = secondResult;
								((int[]) secondResult[0])[0] = dec1;
								((int[]) slots[1])[0] = flagged;
								slots[2] = null;
								int maskA = 867003702;
								int maskB = -780179760;
								int maskC = mixA;
								int token = 829 * maskA + 829 * maskB + -828 * (~(~maskA | ~maskB) | ~(~maskC | maskA | maskB))
										+ -828 * (maskA | maskB | ~maskC) + 828 * ~(maskA | maskB);
								int intValue;
								try {
									Object[] args = new Object[3];
									args[2] = token;
									args[1] = 16;
									args[0] = dec2;
									Object cached = ReflectionCache.methodCache.get(-92680163);
									Object target;
									if (cached != null) {
										target = cached;
									} else {
										Class loaded = (Class) ReflectionCache.loadClass((char) Color.blue(0), -16775373 - Color.rgb(0, 0, 0),
												19 - TextUtils.indexOf("", '0', 0, 0));
										byte one = (byte) 1;
										byte zero = (byte) (one - 1);
										Object[] nameOut;
										unpackMethodName(one, zero, (byte) zero, nameOut = new Object[1]);
										Method method = loaded.getMethod((String) nameOut[0], int.class, int.class, int.class);
										ReflectionCache.methodCache.put(-92680163, method);
										target = method;
									}
									intValue = (Integer) ((Method) target).invoke(null, args);
								} catch (Throwable invokeError) {
									failure = invokeError;
									break;
								}
								((int[]) slots[3])[0] = intValue;
							} else {
								secondResult = new Object[4];
								secondResult[0] = new int[1];
								secondResult[1] = new int[1];
								secondResult[3] = new int[1];
								Object[] slots = secondResult;
								((int[]) secondResult[0])[0] = dec1;
								((int[]) slots[1])[0] = dec1;
								slots[2] = null;
								int maskA = 158015927;
								int maskB = -71191985;
								int maskC = mixA;
								int token = 755 * maskA + -753 * maskB + -754 * (~(~maskA | maskB) | ~(~maskA | maskC) | ~(maskB | maskC))
										+ -754 * (~(~maskA | maskB | maskC) | ~(~maskC | maskA | maskB)) + 754 * (~maskA | ~maskC);
								int intValue;
								try {
									Object[] args = new Object[3];
									args[2] = token;
									args[1] = 0;
									args[0] = dec2;
									Object cached = ReflectionCache.methodCache.get(-92680163);
									Object target;
									if (cached != null) {
										target = cached;
									} else {
										char seed = (char) Color.blue(0);
										int offset = 1843 - (ViewConfiguration.getScrollBarSize() >> 8);
										float maxVolume = AudioTrack.getMaxVolume();
										Class loaded = (Class) ReflectionCache.loadClass(seed, offset,
												21 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
										byte one = (byte) 1;
										byte zero = (byte) (one - 1);
										Object[] nameOut;
										unpackMethodName(one, zero, (byte) zero, nameOut = new Object[1]);
										Method method = loaded.getMethod((String) nameOut[0], int.class, int.class, int.class);
										ReflectionCache.methodCache.put(-92680163, method);
										target = method;
									}
									intValue = (Integer) ((Method) target).invoke(null, args);
								} catch (Throwable invokeError) {
									failure = invokeError;
									break;
								}
								((int[]) slots[3])[0] = intValue;
							}
							Object[] current = secondResult;
							if (dec1 != ((int[]) current[1])[0]) {
								return current;
							}
							String firstLine;
							readFirst: {
								readFailed: {
									try {
										Object[] pathOut;
										decryptString(null, 127 + View.getDefaultSize(0, 0), null,
												"",
												pathOut = new Object[1]);
										File file;
										switch (!(file = new File(((String) pathOut[0]).intern())).canRead() ? 81 : 29) {
											case 81:
												break;
											default:
												{
													Reader reader = new FileReader(file);
													BufferedReader bufferedReader = new BufferedReader(reader);
													matched: {
														String line;
														try {
															String read = line = bufferedReader.readLine();
															Object[] expectedOut;
															decryptString(null, 127 + View.combineMeasuredStates(0, 0), null,
																	"", expectedOut = new Object[1]);
															if (read.equals(((String) expectedOut[0]).intern())) {
																break matched;
															}
														} finally {
															reader.close();
															bufferedReader.close();
														}
														firstLine = line;
														break readFirst;
													}
													break readFailed;
												}
										}
									} catch (Exception ignored) {
										break readFailed;
									}
									firstLine = null;
									int remainder = 2 % 2;
									break readFirst;
								}
								firstLine = null;
							}
							String foundLine = firstLine;
							boolean secondMatch;
							readSecond: {
								try {
									Object[] pathOut;
									decryptString(null, 127 - Color.alpha(0), null,
											"",
											pathOut = new Object[1]);
									File file;
									if ((file = new File(((String) pathOut[0]).intern())).canRead()) {
										Reader reader = new FileReader(file);
										BufferedReader bufferedReader = new BufferedReader(reader);
										boolean equals;
										try {
											String line = bufferedReader.readLine();
											Object[] expectedOut;
											decryptString(null, 127 - (ViewConfiguration.getScrollDefaultDelay() >> 16), null,
													"", expectedOut = new Object[1]);
											equals = line.equals(((String) expectedOut[0]).intern());
										} finally {
											reader.close();
											bufferedReader.close();
										}
										secondMatch = equals;
										break readSecond;
									}
								} catch (Exception ignored) {
									secondMatch = false;
									break readSecond;
								}
								int counterStep = opIndexB + 39;
								opIndexA = counterStep % 128;
								secondMatch = counterStep % 2 != 0 ? false : false;
							}
							if (secondMatch) {
								boolean thirdMatch;
								readThird: {
									try {
										long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
										Object[] pathOut;
										decryptString(null, 126
												+ (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
												null,
												"",
												pathOut = new Object[1]);
										File file;
										if (!(file = new File(((String) pathOut[0]).intern())).canRead()) {
											thirdMatch = false;
											break readThird;
										}
										Reader reader = new FileReader(file);
										BufferedReader bufferedReader = new BufferedReader(reader);
										boolean equals;
										try {
											String line = bufferedReader.readLine();
											Object[] expectedOut;
											decryptString(null, 127 + TextUtils.getOffsetBefore("", 0), null, "",
													expectedOut = new Object[1]);
											equals = line.equals(((String) expectedOut[0]).intern());
										} finally {
											reader.close();
											bufferedReader.close();
										}
										thirdMatch = equals;
									} catch (Exception ignored) {
										thirdMatch = false;
										break readThird;
									}
									int remainder = 2 % 2;
								}
								if (thirdMatch) {
									switch (foundLine != null ? 96 : 47) {
										case 96:
											{
												int flagged = dec1 ^ 0x14;
												Object[] lineResult = new Object[4];
												lineResult[0] = new int[1];
												lineResult[1] = new int[1];
												lineResult[3] = new int[1];
												String line = foundLine;
												Object[] slots = lineResult;
												((int[]) lineResult[0])[0] = dec1;
												((int[]) slots[1])[0] = flagged;
												slots[2] = line;
												int maskA = 1046494138;
												int maskB = -959670196;
												int maskC = mixA;
												int token = -501 * maskA + 503 * maskB + -502 * (~(~maskB | maskC) | ~(maskA | maskB))
														+ -502 * ~(~maskB | ~maskC | maskA) + 502 * (~maskB | ~(~maskA | maskC));
												int intValue;
												try {
													Object[] args = new Object[3];
													args[2] = token;
													args[1] = 16;
													args[0] = dec2;
													Object cached = ReflectionCache.methodCache.get(-92680163);
													Object target;
													if (cached != null) {
														target = cached;
													} else {
														Class loaded = (Class) ReflectionCache.loadClass((char) View.combineMeasuredStates(0, 0),
																1843 - TextUtils.getOffsetBefore("", 0),
																20 + (ViewConfiguration.getJumpTapTimeout() >> 16));
														byte one = (byte) 1;
														byte zero = (byte) (one - 1);
														Object[] nameOut;
														unpackMethodName(one, zero, (byte) zero, nameOut = new Object[1]);
														Method method = loaded.getMethod((String) nameOut[0], int.class,
																int.class, int.class);
														ReflectionCache.methodCache.put(-92680163, method);
														target = method;
													}
													intValue = (Integer) ((Method) target).invoke(null, args);
												} catch (Throwable invokeError) {
													failure = invokeError;
													break checks;
												}
												((int[]) slots[3])[0] = intValue;
												return lineResult;
											}
										default:
											break;
									}
								}
							}
							Object[] cleanResult = new Object[4];
							cleanResult[0] = new int[1];
							cleanResult[1] = new int[1];
							cleanResult[3] = new int[1];
							Object[] slots = cleanResult;
							((int[]) cleanResult[0])[0] = dec1;
							((int[]) slots[1])[0] = dec1;
							slots[2] = null;
							int maskA = 101409256;
							int maskB = -14585314;
							int maskC = mixA;
							int token = -919 * maskA + -919 * maskB + 920 * (~(~maskA | ~maskB | maskC) | ~(~maskB | ~maskC | maskA))
									+ 920 * (~(~maskA | ~maskB) | ~(~maskA | ~maskC))
									+ 920 * (~(~maskA | ~maskB | ~maskC) | ~(~maskA | maskB | maskC) | ~(~maskB | maskA | maskC));
							int intValue;
							try {
								Object[] args = new Object[3];
								args[2] = token;
								args[1] = 0;
								args[0] = dec2;
								Object cached = ReflectionCache.methodCache.get(-92680163);
								Object target;
								if (cached != null) {
									target = cached;
								} else {
									char seed = (char) (ViewConfiguration.getTapTimeout() >> 16);
									int offset = 1843 + Gravity.getAbsoluteGravity(0, 0);
									float minVolume = AudioTrack.getMinVolume();
									Class loaded = (Class) ReflectionCache.loadClass(seed, offset,
											20 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
									byte one = (byte) 1;
									byte zero = (byte) (one - 1);
									Object[] nameOut;
									unpackMethodName(one, zero, (byte) zero, nameOut = new Object[1]);
									Method method = loaded.getMethod((String) nameOut[0], int.class, int.class, int.class);
									ReflectionCache.methodCache.put(-92680163, method);
									target = method;
								}
								intValue = (Integer) ((Method) target).invoke(null, args);
							} catch (Throwable invokeError) {
								failure = invokeError;
								break;
							}
							((int[]) slots[3])[0] = intValue;
							return cleanResult;
						}
				}
			}
			Throwable cause = failure.getCause();
			if (cause != null) {
				throw cause;
			}
			throw failure;
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	static void initBytesA() {
		packedBytesA = new byte[]{};
		offsetA = 236;
	}

	static void initBytesB() {
		packedBytesB = new byte[]{};
		offsetB = 85;
	}

	// Decodes an encrypted literal from codes, chars or packed bytes and stores it in out[0].
	private static void decryptString(int[] codes, int offset, String chars, String packed, Object[] out) {
		try {
			Object packedValue = packed;
			Object charsValue = chars;
			Object[] output = out;
			int entryRemainder = 2 % 2;
			switch (packedValue != null ? 97 : 81) {
				case 81:
					break;
				default:
					{
						packedValue = ((String) packedValue).getBytes("");
						int counterStep = counterA + 99;
						counterB = counterStep % 128;
						switch (counterStep % 2 == 0 ? 0 : 1) {
							case 1:
								{
									int remainder = 2 % 2;
									break;
								}
							default:
								{
									int shifted = 5 << 2;
									break;
								}
						}
						break;
					}
			}
			byte[] packedBytes = (byte[]) packedValue;
			switch (charsValue != null ? 1 : 0) {
				case 0:
					break;
				default:
					{
						int counterStep = counterB + 41;
						counterA = counterStep % 128;
						if (counterStep % 2 != 0) {
							charsValue = ((String) charsValue).toCharArray();
							try {
								int trap = 43 / 0;
								break;
							} catch (Throwable trapError) {
								throw trapError;
							}
						}
						charsValue = ((String) charsValue).toCharArray();
						break;
					}
			}
			char[] charArray = (char[]) charsValue;
			int[] codeArray = codes;
			int base = offset;
			char[] charInput = charArray;
			byte[] byteInput = packedBytes;
			DecodeCursor cursor = new DecodeCursor();
			char[] table = StringDecryptor.decodeTable;
			Throwable failure;
			decode: {
				if (table != null) {
					int counterStep = counterB + 89;
					counterA = counterStep % 128;
					char[] source;
					int length;
					char[] mapped;
					int index;
					if (counterStep % 2 != 0) {
						source = table;
						length = source.length;
						mapped = new char[length];
						index = 0;
					} else {
						source = table;
						length = source.length;
						mapped = new char[length];
						index = 0;
					}
					while (true) {
						switch (index < length ? 87 : 45) {
							case 45:
								table = mapped;
								break;
							default:
								{
									char[] destination = mapped;
									int position = index;
									char entry = source[index];
									char charValue;
									try {
										Object[] args = {(int) entry};
										Object cached = ReflectionCache.methodCache.get(729814081);
										Object resolved;
										if (cached != null) {
											resolved = cached;
										} else {
											Method method = ((Class) ReflectionCache.loadClass((char) Color.red(0),
													479 + Drawable.resolveOpacity(0, 0),
													53 + TextUtils.indexOf("", "", 0, 0))).getMethod("", int.class);
											ReflectionCache.methodCache.put(729814081, method);
											resolved = method;
										}
										charValue = (Character) ((Method) resolved).invoke(null, args);
									} catch (Throwable invokeError) {
										failure = invokeError;
										break decode;
									}
									destination[position] = charValue;
									index++;
									int remainder = 2 % 2;
									continue;
								}
						}
						break;
					}
				}
				char[] decodeChars = table;
				int keyValue = StringDecryptor.key;
				int intValue;
				try {
					Object[] args = {keyValue};
					Object cached = ReflectionCache.methodCache.get(1603121196);
					Object resolved;
					if (cached != null) {
						resolved = cached;
					} else {
						char seed = (char) (52143 - KeyEvent.normalizeMetaState(0));
						float scrollFriction = ViewConfiguration.getScrollFriction();
						Class loaded = (Class) ReflectionCache.loadClass(seed,
								1735 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
								20 + (android.os.Process.myPid() >> 22));
						byte zero = (byte) 0;
						byte zeroCopy = (byte) zero;
						Object[] nameOut;
						unpackKeyMethodName(zero, zeroCopy, (byte) zeroCopy, nameOut = new Object[1]);
						Method method = loaded.getMethod((String) nameOut[0], int.class);
						ReflectionCache.methodCache.put(1603121196, method);
						resolved = method;
					}
					intValue = (Integer) ((Method) resolved).invoke(null, args);
				} catch (Throwable invokeError) {
					failure = invokeError;
					break decode;
				}
				int shift = intValue;
				if (StringDecryptor.useIndexMapping) {
					byte[] bytes = byteInput;
					cursor.length = bytes.length;
					char[] decoded = new char[cursor.length];
					cursor.index = 0;
					int blockRemainder = 2 % 2;
					while (cursor.index < cursor.length) {
						decoded[cursor.index] = (char) (decodeChars[bytes[cursor.length - 1 - cursor.index] + base] - shift);
						try {
							Object[] args = new Object[2];
							args[1] = cursor;
							args[0] = cursor;
							Object cached = ReflectionCache.methodCache.get(-547433537);
							Object resolved;
							if (cached != null) {
								resolved = cached;
							} else {
								Method method = ((Class) ReflectionCache.loadClass((char) Color.red(0),
										89 - (ViewConfiguration.getEdgeSlop() >> 16),
										47 - View.resolveSizeAndState(0, 0, 0)))
										.getMethod("", Object.class, Object.class);
								ReflectionCache.methodCache.put(-547433537, method);
								resolved = method;
							}
							((Method) resolved).invoke(null, args);
						} catch (Throwable invokeError) {
							failure = invokeError;
							break decode;
						}
						int remainder = 2 % 2;
					}
					output[0] = new String(decoded);
					return;
				}
				if (StringDecryptor.useReverseOrder) {
					char[] input = charInput;
					cursor.length = input.length;
					char[] decoded = new char[cursor.length];
					cursor.index = 0;
					while (true) {
						switch (cursor.index < cursor.length ? 99 : 17) {
							case 99:
								{
									int counterStep = counterB + 125;
									counterA = counterStep % 128;
									switch (counterStep % 2 != 0 ? 1 : 0) {
										case 0:
											decoded[cursor.index] = (char) (decodeChars[input[cursor.length - 1 - cursor.index] - base] - shift);
											try {
												Object[] args = new Object[2];
												args[1] = cursor;
												args[0] = cursor;
												Object cached = ReflectionCache.methodCache.get(-547433537);
												Object resolved;
												if (cached != null) {
													resolved = cached;
												} else {
													Method method = ((Class) ReflectionCache.loadClass((char) TextUtils.indexOf("", "", 0,
															0), 89 + Color.green(0),
															47 - (android.os.Process.myPid() >> 22)))
															.getMethod("", Object.class, Object.class);
													ReflectionCache.methodCache.put(-547433537, method);
													resolved = method;
												}
												((Method) resolved).invoke(null, args);
												continue;
											} catch (Throwable invokeError) {
												failure = invokeError;
												break;
											}
										default:
											decoded[cursor.index] = (char) (decodeChars[input[(cursor.length + 1) * cursor.index] + base] - shift);
											try {
												Object[] args = new Object[2];
												args[1] = cursor;
												args[0] = cursor;
												Object cached = ReflectionCache.methodCache.get(-547433537);
												Object resolved;
												if (cached != null) {
													resolved = cached;
												} else {
													Method method = ((Class) ReflectionCache.loadClass((char) (ViewConfiguration.getKeyRepeatDelay()
															>> 16), 89 - (ViewConfiguration.getTapTimeout() >> 16),
															-1 + AndroidCharacter.getMirror('0')))
															.getMethod("", Object.class, Object.class);
													ReflectionCache.methodCache.put(-547433537, method);
													resolved = method;
												}
												((Method) resolved).invoke(null, args);
												continue;
											} catch (Throwable invokeError) {
												failure = invokeError;
												break;
											}
									}
									break decode;
								}
							default:
								output[0] = new String(decoded);
								return;
						}
					}
				}
				int[] codeInput = codeArray;
				cursor.length = codeInput.length;
				char[] decoded = new char[cursor.length];
				cursor.index = 0;
				while (true) {
					switch (cursor.index < cursor.length ? 15 : 78) {
						case 15:
							decoded[cursor.index] = (char) (decodeChars[codeInput[cursor.length - 1 - cursor.index] - base] - shift);
							cursor.index++;
							continue;
						default:
							output[0] = new String(decoded);
							return;
					}
				}
			}
			Throwable cause = failure.getCause();
			if (cause != null) {
				throw cause;
			}
			throw failure;
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	// Rebuilds a reflected method name from the packed byte table.
	private static void unpackMethodName(byte seed, int offset, short count, Object[] out) {
		int value = seed;
		Object[] output = out;
		int written = 0;
		int position = 3 * offset;
		position += 4;
		int size = 1 - 4 * count;
		byte[] source = packedBytesA;
		value += 100;
		byte[] buffer = new byte[size];
		int previous = 0;
		int delta = 0;
		int state;
		if (source == null) {
			previous = value;
			delta = size;
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state != 0) {
				buffer[written++] = (byte) value;
				if (written == size) {
					output[0] = new String(buffer, 0);
					return;
				}
				previous = value;
				delta = source[position];
				state = 0;
				continue;
			}
			position++;
			value = previous + delta;
			state = 1;
		}
	}

	// Rebuilds the name of the key transform method from the second packed byte table.
	private static void unpackKeyMethodName(byte count, int offset, byte seed, Object[] out) {
		Object[] output = out;
		int size = 3 * count;
		size++;
		int value = 76 - 2 * seed;
		int written = 0;
		int position = 3 - 2 * offset;
		byte[] source = packedBytesB;
		byte[] buffer = new byte[size];
		int previous = 0;
		int delta = 0;
		int state;
		if (source == null) {
			previous = position;
			delta = value;
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state != 0) {
				position++;
				buffer[written++] = (byte) value;
				if (written == size) {
					output[0] = new String(buffer, 0);
					return;
				}
				previous = value;
				delta = source[position];
				state = 0;
				continue;
			}
			value = previous + delta;
			state = 1;
		}
	}

	// Throws any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
