package com.assaabloy.seos.access.domain;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.runtime.decoding.CharDecodeState;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AccessListObject extends WritableSeosObjectBase {
  private static int keyA;
  private static int counterC;
  private static int bufferIndex;
  private static byte[] bytesTableA;
  private static short[] shortTable;
  private static int stateH;
  private static int stateJ;
  private static byte[] bytesTableB;
  private static int dataOffset;
  private static int sequenceCounter;
  private static int sequenceSlot;
  private static byte[] bytesTableC;
  private static int dataOffsetE;
  private final Map<Integer, AccessRule> accessRules;
  private final AccessType type;
  private final boolean sorted;

  public enum AccessType {
    GET(new SeosTag(65390)),
    PUT(new SeosTag(65391));

    private SeosTag seosTag;

    private AccessType(SeosTag seosTag) {
      this.seosTag = seosTag;
    }

    public final SeosTag seosTag() {
      return this.seosTag;
    }
  }

  public AccessListObject(AccessType accessType) {
    this(accessType, Collections.<AccessRule>emptyList());
  }

  AccessListObject(AccessType accessType, List<AccessRule> accessRules) {
    this(accessType, accessRules, true);
  }

  AccessListObject(AccessType accessType, List<AccessRule> accessRules, boolean sorted) {
    super(accessType.seosTag(), new byte[0], false, AmrObjectPriority.ACCESS_LIST_PRIORITY);
    this.accessRules = new LinkedHashMap<Integer, AccessRule>();
    this.type = accessType;
    this.sorted = sorted;
    for (AccessRule accessRule : accessRules) {
      int tagClearConstructed = accessRule.getTag().tagClearConstructed();
      if (!this.accessRules.containsKey(tagClearConstructed)) {
        this.accessRules.put(tagClearConstructed, accessRule);
      }
    }
  }

  public final AccessType getType() {
    int i = 2 % 2;
    int i2 = stateJ + 7;
    stateH = i2 % 128;
    AccessType accessType = this.type;
    int i3 = stateH + 45;
    stateJ = i3 % 128;
    return accessType;
  }

  public final List<? extends Permission> getPermissionsForTag(SeosTag seosTag) {
    int i = 2 % 2;
    int i2 = stateJ + 49;
    stateH = i2 % 128;
    boolean containsKey;
    if (i2 % 2 != 0) {
      containsKey = this.accessRules.containsKey(seosTag.tagClearConstructed());
      Object[] objArr = null;
      // always throws NullPointerException
      int length = objArr.length;
    } else {
      containsKey = this.accessRules.containsKey(seosTag.tagClearConstructed());
    }
    if (!containsKey) {
      return new ArrayList<>();
    }
    List<? extends Permission> list = this.accessRules.get(Integer.valueOf(seosTag.tagClearConstructed())).getPermissions();
    int i3 = stateJ + 23;
    stateH = i3 % 128;
    if (i3 % 2 != 0) {
      Object[] objArr = null;
      // always throws NullPointerException
      int length = objArr.length;
    }
    return list;
  }

  public final void setPermissionsForTag(SeosTag seosTag, List<Permission> list) {
    int i = 2 % 2;
    this.accessRules.put(Integer.valueOf(seosTag.tagClearConstructed()), new AccessRule(seosTag, list));
    int i2 = stateH + 19;
    stateJ = i2 % 128;
  }

  public static class Builder {
    private static long keyLong;
    private static int indexB;
    private static int indexC;
    private static byte[] dataBytes;
    private static int dataOffset;
    private static int stateTen;
    private static int stateEleven;
    private static byte[] dataBytesD;
    private static int dataOffsetE;

    static void initDataBytes() {
      dataBytes = new byte[]{};
      dataOffset = 3;
    }

    static void initDataBytesD() {
      dataBytesD = new byte[]{};
      dataOffsetE = 82;
    }

    private static void buildNameA(int i, short s, int i2, Object[] objArr) {
      int i3 = 101 - i2;
      int i4 = 3 - 4 * i;
      int length = 1 - 4 * s;
      int i5 = 0;
      byte[] bArr = dataBytes;
      byte[] bArr2 = new byte[length];
      int i6 = 0;
      int i7 = 0;
      boolean emit;
      if (bArr == null) {
        i6 = length;
        i7 = i4;
        emit = false;
      } else {
        emit = true;
      }
      while (true) {
        if (emit) {
          i4++;
          bArr2[i5++] = (byte) i3;
          if (i5 == length) {
            objArr[0] = new String(bArr2, 0);
            return;
          }
          i6 = i3;
          i7 = bArr[i4];
          emit = false;
          continue;
        }
        i3 = i6 - i7;
        emit = true;
      }
    }

    private static void decodeMethodName(byte b, short s, byte b2, Object[] objArr) {
      int i = 74 - 3 * b;
      int i2 = 3 - 2 * b2;
      int i3 = 0;
      int length = 3 * s;
      length++;
      byte[] bArr = dataBytesD;
      byte[] bArr2 = new byte[length];
      int i4 = 0;
      int i5 = 0;
      boolean emit;
      if (bArr == null) {
        i4 = i2;
        i5 = length;
        emit = false;
      } else {
        emit = true;
      }
      while (true) {
        if (emit) {
          bArr2[i3++] = (byte) i;
          i2++;
          if (i3 == length) {
            objArr[0] = new String(bArr2, 0);
            return;
          }
          i4 = i;
          i5 = bArr[i2];
          emit = false;
          continue;
        }
        i = i4 - i5;
        emit = true;
      }
    }

    private static void decodeChars(String str, int i, Object[] objArr) {
      try {
        Object obj = str;
        int i2 = 2 % 2;
        if (obj != null) {
          int i3 = stateTen + 17;
          stateEleven = i3 % 128;
          if (i3 % 2 == 0) {
            obj = ((String) obj).toCharArray();
            Object nullObj = null;
            // always throws NullPointerException
            nullObj.hashCode();
          } else {
            obj = ((String) obj).toCharArray();
          }
        }
        char[] charArray = (char[]) obj;
        CharDecodeState charDecodeState = new CharDecodeState();
        charDecodeState.key = i;
        long[] jArr = new long[charArray.length];
        charDecodeState.index = 0;
        try {
          while (charDecodeState.index < charArray.length) {
            int i4 = stateTen + 51;
            stateEleven = i4 % 128;
            int index = charDecodeState.index;
            char c = charArray[charDecodeState.index];
            if (i4 % 2 == 0) {
              Object cached = ReflectionCache.methodCache.get(19467782);
              Method method;
              if (cached != null) {
                method = (Method) cached;
              } else {
                method = ((Class) ReflectionCache.resolveClass((char) (1 + TextUtils.lastIndexOf("", '0', 0)),
                        2233 - KeyEvent.keyCodeFromString(""),
                        19 - (ViewConfiguration.getFadingEdgeLength() >> 16)))
                        .getMethod("", int.class, Object.class, Object.class);
                ReflectionCache.methodCache.put(19467782, method);
              }
              long longValue = (Long) method.invoke(null, new Object[]{(int) c, charDecodeState, charDecodeState});
              jArr[index] = longValue * (keyLong & 0x2c16bbe08905f4efL);

              Object cachedStep = ReflectionCache.methodCache.get(839647612);
              Method stepMethod;
              if (cachedStep != null) {
                stepMethod = (Method) cachedStep;
              } else {
                char classChar = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
                float complexToFloat = TypedValue.complexToFloat(0);
                Class stepClass = (Class) ReflectionCache.resolveClass(classChar,
                        1006 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                        15 + (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                byte b = (byte) 0;
                byte b2 = (byte) b;
                Object[] nameHolder = new Object[1];
                decodeMethodName(b, b2, (byte) b2, nameHolder);
                stepMethod = stepClass.getMethod((String) nameHolder[0], Object.class, Object.class);
                ReflectionCache.methodCache.put(839647612, stepMethod);
              }
              stepMethod.invoke(null, new Object[]{charDecodeState, charDecodeState});
            } else {
              Object cached = ReflectionCache.methodCache.get(19467782);
              Method method;
              if (cached != null) {
                method = (Method) cached;
              } else {
                method = ((Class) ReflectionCache.resolveClass((char) View.MeasureSpec.getSize(0),
                        2233 + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                        18 - ImageFormat.getBitsPerPixel(0)))
                        .getMethod("", int.class, Object.class, Object.class);
                ReflectionCache.methodCache.put(19467782, method);
              }
              long longValue = (Long) method.invoke(null, new Object[]{(int) c, charDecodeState, charDecodeState});
              jArr[index] = longValue ^ (keyLong ^ 0x2c16bbe08905f4efL);

              Object cachedStep = ReflectionCache.methodCache.get(839647612);
              Method stepMethod;
              if (cachedStep != null) {
                stepMethod = (Method) cachedStep;
              } else {
                Class stepClass = (Class) ReflectionCache.resolveClass((char) Color.green(0),
                        1007 + ExpandableListView.getPackedPositionChild(0L),
                        15 + ExpandableListView.getPackedPositionGroup(0L));
                byte b = (byte) 0;
                byte b2 = (byte) b;
                Object[] nameHolder = new Object[1];
                decodeMethodName(b, b2, (byte) b2, nameHolder);
                stepMethod = stepClass.getMethod((String) nameHolder[0], Object.class, Object.class);
                ReflectionCache.methodCache.put(839647612, stepMethod);
              }
              stepMethod.invoke(null, new Object[]{charDecodeState, charDecodeState});
            }
          }

          char[] cArr = new char[jArr.length];
          charDecodeState.index = 0;
          while (charDecodeState.index < charArray.length) {
            int i5 = stateEleven + 121;
            stateTen = i5 % 128;
            cArr[charDecodeState.index] = (char) (int) jArr[charDecodeState.index];

            Object cachedStep = ReflectionCache.methodCache.get(839647612);
            Method stepMethod;
            if (cachedStep != null) {
              stepMethod = (Method) cachedStep;
            } else {
              char classChar = (char) (-1 - TextUtils.indexOf("", '0'));
              int classIndex = 1005 - (byte) KeyEvent.getModifierMetaStateMask();
              long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
              Class stepClass = (Class) ReflectionCache.resolveClass(classChar, classIndex,
                      16 - (elapsedRealtimeNanos < 0L ? -1
                      : elapsedRealtimeNanos == 0L ? 0 : 1));
              byte b = (byte) 0;
              byte b2 = (byte) b;
              Object[] nameHolder = new Object[1];
              decodeMethodName(b, b2, (byte) b2, nameHolder);
              stepMethod = stepClass.getMethod((String) nameHolder[0], Object.class, Object.class);
              ReflectionCache.methodCache.put(839647612, stepMethod);
            }
            stepMethod.invoke(null, new Object[]{charDecodeState, charDecodeState});

            int i6 = stateEleven + 31;
            stateTen = i6 % 128;
          }
          objArr[0] = new String(cArr);
        } catch (Throwable th) {
          Throwable cause = th.getCause();
          if (cause != null) {
            throw cause;
          }
          throw th;
        }
      } catch (Throwable th) {
        throw rethrow(th);
      }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
