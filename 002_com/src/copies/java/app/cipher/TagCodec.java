package app.cipher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionLoader;
import com.card.crypto.keys.BaseKey;
import com.card.crypto.keys.DsaPrivateKey;
import com.card.crypto.keys.DsaPublicKey;
import com.card.crypto.keys.EcPrivateKey;
import com.card.crypto.keys.EcPublicKey;
import com.a.b.cardapplet.RsaCrtKey;
import com.a.b.cardapplet.RsaKeyHolder;
import com.a.b.cardapplet.SymmetricKey2;
import com.cipher.state.BlockState;
import com.cipher.state.TextState;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

public class TagCodec {

    // Builds the key object for a key type and bit length; unsupported combinations are reported
    // through CheckException. The step counters only steer the obfuscated branch layout.
    public static Element create(byte type, short size) throws CheckException {
        int pad = 2 % 2;
        int step = buildStepA + 85;
        buildStepB = step % 128;
        if (step % 2 == 0) {}
        BaseKey cell = null;
        switch (type) {
            case 1:
            case 2:
            case 3:
                if (size != 64 && size != 128 && size != 192) {
                    CheckException.raise((short) 1);
                }
                cell = new SymmetricKey2(type, size);
                break;
            case 4:
                cell = new RsaKeyHolder(false, size);
                break;
            case 5:
                cell = new RsaKeyHolder(true, size);
                break;
            case 6:
                cell = new RsaCrtKey(size);
                break;
            case 7:
                cell = new DsaPublicKey(size);
                break;
            case 8:
                cell = new DsaPrivateKey(size);
                break;
            case 9: {
                if (size != 113 && size != 131) {
                    int next = buildStepA + 87;
                    buildStepB = next % 128;
                    if ((next % 2 == 0 ? size != 21676 : size != 163) && size != 193) {
                        CheckException.raise((short) 1);
                    }
                }
                cell = new EcPublicKey(type, size);
                int padding = 2 % 2;
                break;
            }
            case 10:
                if (size != 113) {
                    int next = buildStepA + 75;
                    buildStepB = next % 128;
                    if (next % 2 == 0 ? size != 10436 : size != 131) {
                        switch (size != 163 ? 54 : 52) {
                            case 52:
                                break;
                            default:
                                if (size != 193) {
                                    CheckException.raise((short) 1);
                                }
                                break;
                        }
                    }
                }
                cell = new EcPrivateKey(type, size);
                break;
            case 11:
                sizeCheck: switch (size != 112 ? 74 : 26) {
                    case 74:
                        switch (size != 128 ? 62 : 86) {
                            case 86:
                                break;
                            default: {
                                int next = buildStepB + 43;
                                buildStepA = next % 128;
                                if (next % 2 != 0) {}
                                if (size != 160) {
                                    int after = buildStepA + 109;
                                    buildStepB = after % 128;
                                    switch (after % 2 == 0 ? 0 : 1) {
                                        case 1:
                                            if (size != 192) {
                                                break;
                                            }
                                            break sizeCheck;
                                        default:
                                            switch (size != 29511 ? 68 : 26) {
                                                case 68:
                                                    break;
                                                default:
                                                    break sizeCheck;
                                            }
                                            break;
                                    }
                                    if (size != 256) {
                                        int before = buildStepB + 113;
                                        buildStepA = before % 128;
                                        if (before % 2 != 0) {}
                                        CheckException.raise((short) 1);
                                        int last = buildStepB + 27;
                                        buildStepA = last % 128;
                                        if (last % 2 != 0) {}
                                        int tail = 2 % 2;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                cell = new EcPublicKey(type, size);
                break;
            case 12:
                if (size != 112 && size != 128 && size != 160 && size != 192) {
                    int next = buildStepA + 111;
                    buildStepB = next % 128;
                    if (next % 2 == 0) {}
                    if (size != 256) {
                        CheckException.raise((short) 1);
                    }
                }
                cell = new EcPrivateKey(type, size);
                break;
            case 13:
            case 14:
            case 15:
                aesCheck: switch (size != 128 ? 1 : 0) {
                    case 0:
                        break;
                    default: {
                        int next = buildStepB + 19;
                        buildStepA = next % 128;
                        if (next % 2 != 0) {
                            if (size == 25355) {
                                break;
                            }
                        } else {
                            switch (size != 128 ? 1 : 0) {
                                case 1:
                                    break;
                                default:
                                    break aesCheck;
                            }
                        }
                        if (size != 256) {
                            CheckException.raise((short) 1);
                        }
                        break;
                    }
                }
                cell = new SymmetricKey2(type, size);
                break;
            default:
                CheckException.raise((short) 3);
                break;
        }
        return cell;
    }


    // Compares values read from the context through reflection against two reference objects.
    // The returned slots hold the state, the (possibly flipped) state, null and the mapped value.
    public static Object[] queryState(Context context, int state, int value) {
        try {
            Throwable failure;
            failed: {
                if (context == null) {
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    Object[] filled = result;
                    ((int[]) result[0])[0] = state;
                    ((int[]) filled[1])[0] = state;
                    filled[2] = null;
                    int code = 679740210 + -220 * (0xf4439509 | ~(0xf9706910 | state))
                            + 220 * (0x4039409 | ~(0xf9706910 | state)) + 1403628756;
                    int intValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = code;
                        args[1] = 0;
                        args[0] = value;
                        Object cached;
                        Object target;
                        if ((cached = ReflectionLoader.methodCache.get(-92680163)) != null) {
                            target = cached;
                        } else {
                            Class loadedClass = (Class) ReflectionLoader.loadClass((char) ExpandableListView.getPackedPositionType(0L),
                                    1843 + ExpandableListView.getPackedPositionType(0L),
                                    20 + View.MeasureSpec.getSize(0));
                            Object[] nameOut;
                            decodeText(nameOut = new Object[1]);
                            Method method = loadedClass.getMethod((String) nameOut[0], int.class, int.class, int.class);
                            ReflectionLoader.methodCache.put(-92680163, method);
                            target = method;
                        }
                        intValue = ((Integer) ((Method) target).invoke(null, args)).intValue();
                    } catch (Throwable error) {
                        failure = error;
                        break failed;
                    }
                    ((int[]) filled[3])[0] = intValue;
                    return result;
                }
                lookup: {
                    Object[] expected;
                    Object[] entries;
                    int length;
                    int index;
                    Throwable lookupError;
                    try {
                        int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
                        Object[] typeOut;
                        transformText("",
                                ((0x25 | -bitsPerPixel) << 1) - (0x25 ^ -bitsPerPixel), typeOut = new Object[1]);
                        Object[] candidates = (Object[]) Array.newInstance(Class.forName((String) typeOut[0]), 2);
                        int pixelBits = ImageFormat.getBitsPerPixel(0);
                        Object[] firstOut;
                        transformText("",
                                (0x1e & -pixelBits) + (0x1e | -pixelBits), firstOut = new Object[1]);
                        String firstText = (String) firstOut[0];
                        Object first;
                        try {
                            Object[] ctorArgs = {firstText};
                            int size;
                            int term4 = (size = View.MeasureSpec.getSize(0)) * -209 - 7942;
                            int term5 = 0 | ~0 & ~size;
                            int term6 = term4 - ~(210 * ~(term5 ^ 0xffffffd9 | term5 & ~0x26)) - 1;
                            int term7 = ~(state & ~0) & (state | 0xffffffff);
                            int term8 = ~(size & ~0) & (size | 0xffffffff);
                            int term9 = term8 ^ state | term8 & state;
                            int term10 = 210 * (0 | ~0 & ~(0xffffffd9 ^ term7 | ~0x26 & term7) | ~(term9 & ~0) & (term9 | 0xffffffff));
                            int term11 = ((term6 | term10) << 1) - (term6 ^ term10);
                            int term12 = ~(size & ~0) & (size | 0xffffffff) | (0 | ~0 & ~state);
                            int term13 = term12 ^ 0x26 | term12 & 0x26;
                            int term14 = 0xffffffd9 ^ size | ~0x26 & size;
                            int term15 = -(210 * (~(term13 & ~0) & (term13 | 0xffffffff) | (0 | ~0 & ~(term14 ^ state | term14 & state))));
                            Object[] classOut;
                            transformText("",
                                    (term11 ^ -term15) + ((term11 & -term15) << 1), classOut = new Object[1]);
                            first = Class.forName((String) classOut[0]).getDeclaredConstructor(String.class).newInstance(ctorArgs);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        candidates[0] = first;
                        int indexOf;
                        int term4 = (indexOf = TextUtils.indexOf("", "", 0)) * 70 - 2108;
                        int term5 = ~(indexOf & ~0) & (indexOf | 0xffffffff);
                        int term6 = term5 ^ 0xffffffe0 | term5 & ~0x1f | state;
                        int term7 = ~(term6 & ~0) & (term6 | 0xffffffff);
                        int term8 = indexOf ^ 0x1f | indexOf & 0x1f;
                        int term9 = term8 ^ state | term8 & state;
                        int term10 = ~(term9 & ~0) & (term9 | 0xffffffff);
                        int term11 = term4 - ~(69 * (term7 ^ term10 | term7 & term10)) - 1;
                        int term12 = ~(indexOf & ~0) & (indexOf | 0xffffffff);
                        int term13 = term12 ^ 0x1f | term12 & 0x1f;
                        int term14 = ~(term13 & ~0) & (term13 | 0xffffffff);
                        int term15 = ~indexOf;
                        int term16 = term15 ^ state | term15 & state;
                        int term17 = ~(term16 & ~0) & (term16 | 0xffffffff);
                        int term18 = term14 ^ term17 | term14 & term17;
                        int term19 = 0 | ~0 & ~(0x1f ^ state | 0x1f & state);
                        int term20 = -69 * (term18 ^ term19 | term18 & term19);
                        int term21 = (term11 ^ term20) + ((term11 & term20) << 1);
                        int term22 = 0xffffffe0 ^ indexOf | ~0x1f & indexOf;
                        int term23 = 69 * (~(term22 & ~0) & (term22 | 0xffffffff));
                        int term24 = (term21 & term23) + (term21 | term23);
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        int term25;
                        int term26 = (term25 = -(packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1))
                                * -109 - -20758 - 1;
                        int term27 = ~(term25 & ~0) & (term25 | 0xffffffff);
                        int term28 = 0xbb ^ state | 0xbb & state;
                        int term29 = ~(term28 & ~0) & (term28 | 0xffffffff);
                        int term30 = ~(term25 ^ 0xbb | term25 & 0xbb);
                        int term31 = 0 | ~0 & ~(0xbb ^ state | 0xbb & state);
                        int term32 = 0 | ~0 & ~term25;
                        int term33 = ~(term32 ^ 0xbb | term32 & 0xbb);
                        int term34 = 0 | ~0 & ~(0xffffff44 ^ term25 | ~0xbb & term25);
                        int term35 = term26 + -220 * (term27 ^ term29 | term27 & term29) - ~(220 * (term30 ^ term31 | term30 & term31)) - 1
                                - ~(110 * (term33 ^ term34 | term33 & term34)) - 1;
                        int term36;
                        int term37 = (term36 = -KeyEvent.getDeadChar(0, 0)) * -830 - -18305 - 1;
                        int term38 = 0 | ~0 & ~state;
                        int term39 = 0 | ~0 & ~(0xffffffe9 ^ term38 | ~0x16 & term38);
                        int term40 = term36 ^ 0x16 | term36 & 0x16;
                        int term41 = term40 ^ state | term40 & state;
                        int term42 = ~(term41 & ~0) & (term41 | 0xffffffff);
                        int term43 = -(-831 * (term39 ^ term42 | term39 & term42));
                        int term44 = (term37 ^ -term43) + ((term37 & -term43) << 1);
                        int term45 = 0xffffffe9 ^ term36 | ~0x16 & term36;
                        int term46 = term45 ^ state | term45 & state;
                        int term47 = -(-1662 * (~(term46 & ~0) & (term46 | 0xffffffff)));
                        int term48 = ~(term36 & ~0) & (term36 | 0xffffffff);
                        int term49 = ~state;
                        int term50 = term48 ^ term49 | term48 & term49;
                        int term51 = ~(term50 & ~0) & (term50 | 0xffffffff);
                        int term52 = term36 ^ state | term36 & state;
                        int term53 = ~(term52 & ~0) & (term52 | 0xffffffff);
                        int term54 = term51 ^ term53 | term51 & term53;
                        int term55 = 0x16 ^ state | 0x16 & state;
                        int term56 = ~(term55 & ~0) & (term55 | 0xffffffff);
                        Object[] secondOut;
                        transformBlock(term24, term35, true,
                                "",
                                (term44 ^ -term47) + ((term44 & -term47) << 1) + 831 * (term54 ^ term56 | term54 & term56), secondOut = new Object[1]);
                        String secondText = (String) secondOut[0];
                        Object second;
                        try {
                            Object[] ctorArgs = {secondText};
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            int term57;
                            int term58 = (term57 = -(elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)) * 758;
                            int term59 = ~(state & ~0) & (state | 0xffffffff);
                            int term60 = ((term58 | 0xffff8cd4) << 1) - (term58 ^ 0xffff8cd4) - ~(-757 * (term57 ^ term59 | term57 & term59))
                                    - 1;
                            int term61 = 1514 * (0 | ~0 & ~(0xffffffd8 ^ term57 | ~0x27 & term57 | state));
                            int term62 = ((term60 | term61) << 1) - (term60 ^ term61);
                            int term63 = ~term57;
                            int term64 = term63 ^ 0xffffffd8 | term63 & ~0x27;
                            int term65 = ~(term64 & ~0) & (term64 | 0xffffffff);
                            int term66 = ~(state & ~0) & (state | 0xffffffff);
                            int term67 = 0xffffffd8 ^ term66 | ~0x27 & term66;
                            int term68 = ~(term67 & ~0) & (term67 | 0xffffffff);
                            int term69 = term65 ^ term68 | term65 & term68;
                            int term70 = term57 ^ 0x27 | term57 & 0x27;
                            int term71 = term70 ^ state | term70 & state;
                            int term72 = ~(term71 & ~0) & (term71 | 0xffffffff);
                            int term73 = 757 * (term69 ^ term72 | term69 & term72);
                            Object[] classOut;
                            transformText("",
                                    ((term62 | term73) << 1) - (term62 ^ term73), classOut = new Object[1]);
                            second = Class.forName((String) classOut[0]).getDeclaredConstructor(String.class).newInstance(ctorArgs);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        candidates[1] = second;
                        expected = candidates;
                        Object provider;
                        try {
                            int term57 = -TextUtils.indexOf("", '0', 0);
                            int term58 = (0x18 & -term57) + (0x18 | -term57);
                            int term59;
                            int term60 = (term59 = -ExpandableListView.getPackedPositionType(0L)) * -1975;
                            int term61 = ((term60 | 0x3103f) << 1) - (term60 ^ 0x3103f);
                            int term62 = ~term59;
                            int term63 = ~(term62 ^ 0xcb | term62 & 0xcb);
                            int term64 = 988 * (state ^ term63 | state & term63);
                            int term65 = (term61 & term64) + (term61 | term64);
                            int term66 = 0 | ~0 & ~(0xffffff34 ^ term59 | ~0xcb & term59);
                            int term67 = 0 | ~0 & ~state;
                            int term68 = ~(term67 ^ term59 | term67 & term59);
                            int term69 = -1976 * (term66 ^ term68 | term66 & term68);
                            int term70 = ((term65 | term69) << 1) - (term65 ^ term69);
                            int term71 = 0 | ~0 & ~term59;
                            int term72 = term71 ^ 0xcb | term71 & 0xcb;
                            int term73 = ~(term72 & ~0) & (term72 | 0xffffffff);
                            int term74 = 0 | ~0 & ~(0xffffff34 | state);
                            int term75 = ~state | 0xcb;
                            int term76 = 988 * (term73 ^ term74 | term73 & term74 | ~(term75 & ~0) & (term75 | 0xffffffff));
                            int threadPriority = android.os.Process.getThreadPriority(0);
                            Object[] ownerOut;
                            transformBlock(term58, ((term70 | term76) << 1) - (term70 ^ term76), true,
                                    "",
                                    6 + (((threadPriority | 0x14) << 1) - (threadPriority ^ 0x14) >> 6),
                                    ownerOut = new Object[1]);
                            Class owner = Class.forName((String) ownerOut[0]);
                            int term77 = -TextUtils.getCapsMode("", 0, 0);
                            Object[] methodOut;
                            transformText("",
                                    ((0x11 | -term77) << 1) - (0x11 ^ -term77), methodOut = new Object[1]);
                            provider = owner.getMethod((String) methodOut[0], null).invoke(context, null);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        Object identifier;
                        try {
                            int offsetAfter;
                            int term57 = (offsetAfter = TextUtils.getOffsetAfter("", 0)) * 319 - 7291;
                            int term58 = 0 | ~0 & ~offsetAfter;
                            int term59 = 0xffffffe8 ^ state | ~0x17 & state;
                            int term60 = ~(term59 & ~0) & (term59 | 0xffffffff);
                            int term61 = ~(state & ~0) & (state | 0xffffffff) | offsetAfter;
                            int term62 = 0 | ~0 & ~(term61 ^ 0x17 | term61 & 0x17);
                            int term63 = 0 | ~0 & ~state;
                            int term64 = 0xffffffe8 ^ term63 | ~0x17 & term63;
                            int term65 = ~(term64 ^ offsetAfter | term64 & offsetAfter);
                            int term66 = offsetAfter ^ 0x17 | offsetAfter & 0x17;
                            int term67 = 0 | ~0 & ~(term66 ^ state | term66 & state);
                            int term68 = term57 + -318 * (0xffffffe8 | (0 | ~0 & ~(term58 ^ state | term58 & state)))
                                    + 318 * (term60 ^ term62 | term60 & term62) - ~(318 * (term65 ^ term67 | term65 & term67)) - 1;
                            int rangeIndex = TextUtils.indexOf("", "", 0, 0);
                            int term69 = ((0xcb | -rangeIndex) << 1) - (0xcb ^ -rangeIndex);
                            int term70;
                            int term71 = (term70 = -(ViewConfiguration.getScrollDefaultDelay() >> 16)) * 522 - 3119 - 1;
                            int term72 = ~(state & ~0) & (state | 0xffffffff);
                            int term73 = 0 | ~0 & ~(term72 ^ 6 | term72 & 6);
                            int term74 = term71 + -1042 * (term70 ^ term73 | term70 & term73);
                            int term75 = 521 * (6 | state);
                            int term76 = ~term70;
                            int term77 = ~(term76 ^ 0xfffffff9 | term76 & ~6);
                            int term78 = ~(~(term70 & ~0) & (term70 | 0xffffffff) | state);
                            int term79 = term77 ^ term78 | term77 & term78;
                            int term80 = ~(state & ~0) & (state | 0xffffffff);
                            int term81 = term80 ^ term70 | term80 & term70;
                            int term82 = ~(term81 ^ 6 | term81 & 6);
                            Object[] ownerOut;
                            transformBlock(term68, term69, true,
                                    "",
                                    (term74 ^ term75) + ((term74 & term75) << 1) + 521 * (term79 ^ term82 | term79 & term82),
                                    ownerOut = new Object[1]);
                            Class owner = Class.forName((String) ownerOut[0]);
                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            int term83;
                            int term84 = (term83 = convertQuartSecToDecDegrees > 0.0 ? 1
                                    : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) * -159 - 2225 - 1;
                            int term85 = ~term83;
                            int term86 = -(160 * (0xe ^ term85 | 0xe & term85));
                            int term87 = (term84 & -term86) + (term84 | -term86);
                            int term88 = ~(state & ~0) & (state | 0xffffffff);
                            int term89 = 0 | ~0 & ~(term88 ^ term83 | term88 & term83);
                            int term90 = ~(term83 ^ 0xe | term83 & 0xe);
                            int term91 = -(-160 * (term89 ^ term90 | term89 & term90));
                            int term92 = 0 | ~0 & ~state;
                            int term93 = 0xfffffff1 ^ term92 | ~0xe & term92;
                            int term94 = ~(term93 & ~0) & (term93 | 0xffffffff);
                            Object[] methodOut;
                            transformText("",
                                    (term87 & -term91) + (term87 | -term91) - ~(160 * (term83 ^ term94 | term83 & term94)) - 1,
                                    methodOut = new Object[1]);
                            identifier = owner.getMethod((String) methodOut[0], null).invoke(context, null);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        Object record;
                        try {
                            Object[] lookupArgs = new Object[2];
                            lookupArgs[1] = 64;
                            lookupArgs[0] = identifier;
                            int term57;
                            int term58 = (term57 = -Gravity.getAbsoluteGravity(0, 0)) * -830 - -27457 - 1;
                            int term59 = ~(state & ~0) & (state | 0xffffffff);
                            int term60 = 0 | ~0 & ~(0xffffffde ^ term59 | ~0x21 & term59);
                            int term61 = term57 | 0x21;
                            int term62 = ~(term61 ^ state | term61 & state);
                            int term63 = 0xffffffde ^ term57 | ~0x21 & term57 | state;
                            int term64 = ~(term57 & ~0) & (term57 | 0xffffffff);
                            int term65 = ~(state & ~0) & (state | 0xffffffff);
                            int term66 = term64 ^ term65 | term64 & term65;
                            int term67 = ~(term66 & ~0) & (term66 | 0xffffffff) | (0 | ~0 & ~(term57 ^ state | term57 & state));
                            int term68 = ~(0x21 ^ state | 0x21 & state);
                            int offsetBefore;
                            int term69 = (offsetBefore = TextUtils.getOffsetBefore("", 0)) * -381;
                            int term70 = (term69 & 0x9600) + (term69 | 0x9600);
                            int term71 = -(-191 * (~(offsetBefore & ~0) & (offsetBefore | 0xffffffff)));
                            int term72 = 0 | ~0 & ~(0xc8 ^ state | 0xc8 & state);
                            int term73 = 0 | ~0 & ~offsetBefore;
                            int term74 = 0 | ~0 & ~(term73 ^ 0xc8 | term73 & 0xc8);
                            int term75 = ~state;
                            int term76 = term75 ^ 0xc8 | term75 & 0xc8;
                            int term77 = ~(term76 & ~0) & (term76 | 0xffffffff);
                            int term78 = ViewConfiguration.getTouchSlop() >> 8;
                            Object[] ownerOut;
                            transformBlock(term58 - ~(-831 * (term60 ^ term62 | term60 & term62)) - 1
                                    - ~(-1662 * (~(term63 & ~0) & (term63 | 0xffffffff))) - 1 + 831 * (term67 ^ term68 | term67 & term68),
                                    (term70 & -term71) + (term70 | -term71) - ~(191 * (offsetBefore ^ term72 | offsetBefore & term72)) - 1
                                    - ~(191 * (term74 ^ term77 | term74 & term77)) - 1, false,
                                    "",
                                    (0x20 ^ term78) + ((0x20 & term78) << 1), ownerOut = new Object[1]);
                            Class owner = Class.forName((String) ownerOut[0]);
                            int term79 = -ExpandableListView.getPackedPositionGroup(0L);
                            int term80 = ~(state & ~0) & (state | 0xffffffff);
                            Object[] methodOut;
                            transformText("",
                                    -964 + term79 * -963 - -13511 - 1
                                    + -964 * (~term79 | (0 | ~0 & ~(0xfffffff1 ^ state | ~0xe & state))) + -964
                                    * (0 | ~0 & ~(0xfffffff1 ^ term80 | ~0xe & term80) | ~(0xfffffff1 ^ term79 | ~0xe & term79)),
                                    methodOut = new Object[1]);
                            record = owner.getMethod((String) methodOut[0], String.class, int.class).invoke(provider, lookupArgs);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        Object[] recordOut;
                        transformBlock(30 - ~-KeyEvent.getDeadChar(0, 0) - 1, 199 + Color.green(0), false,
                                "",
                                21 + (android.os.Process.myTid() >> 22), recordOut = new Object[1]);
                        Class recordClass = Class.forName((String) recordOut[0]);
                        float complexToFloat = TypedValue.complexToFloat(0);
                        int term57;
                        int term58 = (term57 = -(complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)) * -1939;
                        int term59 = ~(0xfffffff5 | term57);
                        int term60 = 0 | ~0 & ~(~state | 0xa);
                        int term61 = (term58 ^ 0x25ee) + ((term58 & 0x25ee) << 1) - ~(-970 * (term59 ^ term60 | term59 & term60)) - 1;
                        int term62 = 0 | ~0 & ~term57;
                        int term63 = -(1940 * (0 | ~0 & ~(term62 ^ 0xa | term62 & 0xa)));
                        int term64 = (term61 & -term63) + (term61 | -term63);
                        int term65 = ~term57;
                        int term66 = term65 ^ 0xfffffff5 | term65 & ~0xa;
                        int term67 = ~(state & ~0) & (state | 0xffffffff);
                        int term68 = 970 * (~(term66 & ~0) & (term66 | 0xffffffff) | (0 | ~0 & ~(term67 ^ 0xa | term67 & 0xa)));
                        Object[] fieldOut;
                        transformText("", (term64 & term68) + (term64 | term68),
                                fieldOut = new Object[1]);
                        length = (entries = (Object[]) recordClass.getField((String) fieldOut[0]).get(record)).length;
                        index = 0;
                    } catch (Throwable error) {
                        lookupError = error;
                        break lookup;
                    }
                    entryLoop: while (true) {
                        Object decoded;
                        Object[] expectedList;
                        int slot;
                        try {
                            if (index >= length) {
                                break;
                            }
                            Object entry = entries[index];
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            int term5 = -(elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                            Object[] typeOut;
                            transformText("", (4 ^ -term5) + ((4 & -term5) << 1), typeOut = new Object[1]);
                            String typeName = (String) typeOut[0];
                            Object reader;
                            try {
                                Object[] readerArgs = {typeName};
                                int gidForName;
                                int term6 = (gidForName = android.os.Process.getGidForName("")) * -129 + 4978;
                                int term7 = ~(state & ~0) & (state | 0xffffffff);
                                int term8 = 0xffffffd9 ^ term7 | ~0x26 & term7 | gidForName;
                                int term9 = 130 * (~(term8 & ~0) & (term8 | 0xffffffff));
                                int term10 = (term6 & term9) + (term6 | term9);
                                int term11 = 0xffffffd9 ^ gidForName | ~0x26 & gidForName;
                                int term12 = -260 * (~(term11 & ~0) & (term11 | 0xffffffff));
                                int term13 = 0 | ~0 & ~gidForName | 0x26;
                                int term14 = ~(term13 & ~0) & (term13 | 0xffffffff);
                                int term15 = 0xffffffd9 | gidForName;
                                int term16 = term15 ^ state | term15 & state;
                                int term17 = ~(term16 & ~0) & (term16 | 0xffffffff);
                                Object[] ownerOut;
                                transformText("",
                                        (term10 ^ term12) + ((term10 & term12) << 1) + 130 * (term14 ^ term17 | term14 & term17),
                                        ownerOut = new Object[1]);
                                Class owner = Class.forName((String) ownerOut[0]);
                                int threadPriority = android.os.Process.getThreadPriority(0);
                                int term18 = 14280 + threadPriority * -712;
                                int term19 = 0 | ~0 & ~state;
                                int term20 = 0 | ~0 & ~(0xffffffeb ^ term19 | ~0x14 & term19)
                                        | (0 | ~0 & ~(0xffffffeb ^ threadPriority | ~0x14 & threadPriority));
                                int term21 = ~(threadPriority & ~0) & (threadPriority | 0xffffffff);
                                int term22 = term21 ^ 0x14 | term21 & 0x14 | state;
                                int term23 = ~(term22 & ~0) & (term22 | 0xffffffff);
                                int term24 = -713 * (term20 ^ term23 | term20 & term23);
                                int term25 = (term18 ^ term24) + ((term18 & term24) << 1);
                                int term26 = ~(threadPriority & ~0) & (threadPriority | 0xffffffff);
                                int term27 = term26 ^ 0x14 | term26 & 0x14 | state;
                                int term28 = 1426 * (~(term27 & ~0) & (term27 | 0xffffffff));
                                int term29 = ~(threadPriority & ~0) & (threadPriority | 0xffffffff);
                                int term30 = ~(state & ~0) & (state | 0xffffffff);
                                int term31;
                                int term32 = (term31 = -(((term25 | term28) << 1) - (term25 ^ term28)
                                        + 713 * (0 | ~0 & ~(term29 ^ term30 | term29 & term30)) >> 6)) * -129;
                                int term33 = (term32 & 0x5a1) + (term32 | 0x5a1);
                                int term34 = ~state;
                                int term35 = 0xfffffff4 ^ term34 | ~0xb & term34;
                                int term36 = term35 ^ term31 | term35 & term31;
                                int term37 = 130 * (~(term36 & ~0) & (term36 | 0xffffffff));
                                int term38 = ((term33 | term37) << 1) - (term33 ^ term37)
                                        + -260 * (0 | ~0 & ~(0xfffffff4 ^ term31 | ~0xb & term31));
                                int term39 = 0 | ~0 & ~term31;
                                int term40 = term39 ^ 0xb | term39 & 0xb;
                                int term41 = ~(term40 & ~0) & (term40 | 0xffffffff);
                                int term42 = 0xfffffff4 ^ term31 | ~0xb & term31;
                                int term43 = ~(term42 ^ state | term42 & state);
                                int term44 = 130 * (term41 ^ term43 | term41 & term43);
                                Object[] methodOut;
                                transformText("",
                                        ((term38 | term44) << 1) - (term38 ^ term44), methodOut = new Object[1]);
                                reader = owner.getMethod((String) methodOut[0], String.class).invoke(null, readerArgs);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            byte[] encoded;
                            try {
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                int term6 = -(complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
                                int lastIndexOf = TextUtils.lastIndexOf("", '0');
                                int rgb = Color.rgb(0, 0, 0);
                                Object[] ownerOut;
                                transformBlock(((0x1c | -term6) << 1) - (0x1c ^ -term6), (0xcb & lastIndexOf) + (0xcb | lastIndexOf),
                                        false,
                                        "",
                                        (~0xfffffd & -rgb) + (0xff000002 | -rgb), ownerOut = new Object[1]);
                                Class owner = Class.forName((String) ownerOut[0]);
                                int packedPositionGroup;
                                int term7 = (packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L)) * 193
                                        - -2124 - 1;
                                int term8 = 0 | ~0 & ~packedPositionGroup;
                                int term9 = term8 ^ 0xb | term8 & 0xb;
                                int term10 = ~packedPositionGroup;
                                int term11 = term10 ^ 0xfffffff4 | term10 & ~0xb;
                                int term12 = ~(term11 & ~0) & (term11 | 0xffffffff);
                                int term13 = ~(0xfffffff4 | (0 | ~0 & ~state));
                                int term14 = ~packedPositionGroup;
                                int term15 = term14 ^ 0xfffffff4 | term14 & ~0xb;
                                int term16 = ~(term15 ^ state | term15 & state);
                                int term17 = ~(0xfffffff4 | (0 | ~0 & ~state) | packedPositionGroup);
                                int term18 = term16 ^ term17 | term16 & term17;
                                int term19 = packedPositionGroup | 0xb | state;
                                int term20 = ~(term19 & ~0) & (term19 | 0xffffffff);
                                int term21 = term7 - ~(-192 * (~state | ~(term9 & ~0) & (term9 | 0xffffffff))) - 1
                                        + -384 * (term12 ^ term13 | term12 & term13) + 192 * (term18 ^ term20 | term18 & term20);
                                double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                int term22;
                                int term23 = (term22 = -(convertQuartSecToDecDegrees > 0.0 ? 1
                                        : convertQuartSecToDecDegrees == 0.0 ? 0 : -1)) * -711;
                                int term24 = (term23 & 0x23af5) + (term23 | 0x23af5);
                                int term25 = ~(state & ~0) & (state | 0xffffffff) | term22;
                                int term26 = -712 * (0 | ~0 & ~(0xffffff32 | term22) | ~(term25 & ~0) & (term25 | 0xffffffff));
                                int term27 = ~(state & ~0) & (state | 0xffffffff);
                                int term28 = 0xffffff32 ^ term27 | ~0xcd & term27;
                                int term29 = 0 | ~0 & ~(term28 ^ term22 | term28 & term22);
                                int term30 = term22 ^ 0xcd | term22 & 0xcd;
                                int term31 = ~(term30 ^ state | term30 & state);
                                int term32 = ((term24 | term26) << 1) - (term24 ^ term26) + -712 * (term29 ^ term31 | term29 & term31);
                                int term33 = ~state;
                                int term34 = term33 ^ term22 | term33 & term22;
                                int term35 = -(712 * (0xffffff32 | ~(term34 & ~0) & (term34 | 0xffffffff)));
                                int keyCodeFromString = KeyEvent.keyCodeFromString("");
                                Object[] methodOut;
                                transformBlock(term21, ((term32 | -term35) << 1) - (term32 ^ -term35), true,
                                        "",
                                        (3 ^ -keyCodeFromString) + ((3 & -keyCodeFromString) << 1), methodOut = new Object[1]);
                                encoded = (byte[]) owner.getMethod((String) methodOut[0], null).invoke(entry, null);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            ByteArrayInputStream stream = new ByteArrayInputStream(encoded);
                            Object generated;
                            try {
                                Object[] streamArgs = {stream};
                                int term6;
                                int term7 = (term6 = ViewConfiguration.getScrollDefaultDelay() >> 16) * -716;
                                int term8 = 0 | ~0 & ~term6;
                                int term9 = 0 | ~0 & ~state;
                                int term10 = term6 ^ 0x25 | term6 & 0x25;
                                int term11 = ~(term6 & ~0) & (term6 | 0xffffffff);
                                int term12 = (term7 & 0xcf67) + (term7 | 0xcf67) + -1434 * (0x25 ^ term8 | 0x25 & term8) + 717 * (0
                                        | ~0 & ~(term9 ^ 0x25 | term9 & 0x25) | ~(term10 & ~0) & (term10 | 0xffffffff)
                                        | (0 | ~0 & ~(term11 ^ 0xffffffda | term11 & ~0x25 | state)));
                                int term13 = ~term6 | 0xffffffda;
                                int term14 = ~(state & ~0) & (state | 0xffffffff);
                                int term15 = ~(term13 ^ term14 | term13 & term14) | ~(term6 ^ 0x25 | term6 & 0x25);
                                int term16 = 0 | ~0 & ~(0x25 ^ state | 0x25 & state);
                                int term17 = 717 * (term15 ^ term16 | term15 & term16);
                                Object[] ownerOut;
                                transformText("",
                                        (term12 ^ term17) + ((term12 & term17) << 1), ownerOut = new Object[1]);
                                Class owner = Class.forName((String) ownerOut[0]);
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                int term18 = -(packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                                Object[] methodOut;
                                transformText("",
                                        (0x14 & -term18) + (0x14 | -term18), methodOut = new Object[1]);
                                generated = owner.getMethod((String) methodOut[0], InputStream.class).invoke(reader, streamArgs);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            decoded = generated;
                            expectedList = expected;
                            int expectedCount = expected.length;
                            slot = 0;
                        } catch (Throwable error) {
                            lookupError = error;
                            break;
                        }
                        while (true) {
                            try {
                                if (slot < 2) {
                                    Object candidate = expectedList[slot];
                                    Object property;
                                    try {
                                        Object[] ownerOut;
                                        transformText("",
                                                34 - TextUtils.indexOf("", "", 0), ownerOut = new Object[1]);
                                        Class owner = Class.forName((String) ownerOut[0]);
                                        int term5;
                                        int term6 = (term5 = ViewConfiguration.getFadingEdgeLength() >> 16) * -589;
                                        int term7 = 0 | ~0 & ~state;
                                        int term8 = ~(0xffffffe8 ^ term7 | ~0x17 & term7) | ~(0xffffffe8 ^ term5 | ~0x17 & term5);
                                        int term9 = ~(state & ~0) & (state | 0xffffffff);
                                        int term10 = 0 | ~0 & ~(term9 ^ term5 | term9 & term5);
                                        int term11 = term8 ^ term10 | term8 & term10;
                                        int term12 = ~(term5 & ~0) & (term5 | 0xffffffff);
                                        int term13 = term12 ^ 0x17 | term12 & 0x17;
                                        int term14 = 0 | ~0 & ~(term13 ^ state | term13 & state);
                                        int term15 = ~(state & ~0) & (state | 0xffffffff);
                                        int term16 = 0 | ~0 & ~(0xffffffe8 ^ term15 | ~0x17 & term15);
                                        int term17 = ~(0xffffffe8 ^ term5 | ~0x17 & term5);
                                        int term18 = term16 ^ term17 | term16 & term17;
                                        int term19 = ~(~(state & ~0) & (state | 0xffffffff) | term5);
                                        int term20 = ~(term5 & ~0) & (term5 | 0xffffffff);
                                        int term21 = ~state;
                                        int term22 = 0 | ~0 & ~state | 0x17;
                                        Object[] methodOut;
                                        transformText("",
                                                ((term6 | 0x3519) << 1) - (term6 ^ 0x3519) + 590 * (term11 ^ term14 | term11 & term14)
                                                + -1180 * (term18 ^ term19 | term18 & term19) - ~(590
                                                * (0 | ~0 & ~(term20 ^ term21 | term20 & term21) | ~(term22 & ~0) & (term22 | 0xffffffff)))
                                                - 1, methodOut = new Object[1]);
                                        property = owner.getMethod((String) methodOut[0], null).invoke(decoded, null);
                                    } catch (Throwable thrown) {
                                        Throwable cause = thrown.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw thrown;
                                    }
                                    if (candidate.equals(property)) {
                                        int flipped = ~(state & 1) & (state | 1);
                                        Object[] result = new Object[4];
                                        result[0] = new int[1];
                                        result[1] = new int[1];
                                        result[3] = new int[1];
                                        Object[] filled = result;
                                        ((int[]) result[0])[0] = state;
                                        ((int[]) filled[1])[0] = flipped;
                                        filled[2] = null;
                                        int code = 1847465254 + -280 * (0xd188 | ~(0xf5b92e70 | state))
                                                + 140 * (~(0xf5b92e70 | state) | ~(0x519fd88 | state)) + 140 * (~(0xf5b9fff8
                                                | state) | ~(0xf5b92e70 | ~state | 0xfae60277)
                                                | ~(0x519fd88 | ~state | 0xa46d18f));
                                        int intValue;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = code;
                                            args[1] = 16;
                                            args[0] = value;
                                            Object cached;
                                            Object target;
                                            if ((cached = ReflectionLoader.methodCache.get(-92680163))
                                                    != null) {
                                                target = cached;
                                            } else {
                                                Class loadedClass = (Class) ReflectionLoader.loadClass((char) (1
                                                        + TextUtils.indexOf("", '0', 0, 0)), 1843 + Color.green(0),
                                                        20 + Color.blue(0));
                                                Object[] nameOut;
                                                decodeText(nameOut = new Object[1]);
                                                Method method = loadedClass.getMethod((String) nameOut[0], int.class, int.class,
                                                        int.class);
                                                ReflectionLoader.methodCache.put(-92680163, method);
                                                target = method;
                                            }
                                            intValue = ((Integer) ((Method) target).invoke(null, args)).intValue();
                                        } catch (Throwable thrown) {
                                            Throwable cause = thrown.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw thrown;
                                        }
                                        ((int[]) filled[3])[0] = intValue;
                                        return result;
                                    }
                                    slot = (slot ^ 1) + ((slot & 1) << 1);
                                    continue;
                                }
                            } catch (Throwable error) {
                                lookupError = error;
                                break entryLoop;
                            }
                            index = (index ^ 1) + ((index & 1) << 1);
                            break;
                        }
                    }
                }
                Object[] result = new Object[4];
                result[0] = new int[1];
                result[1] = new int[1];
                result[3] = new int[1];
                Object[] filled = result;
                ((int[]) result[0])[0] = state;
                ((int[]) filled[1])[0] = state;
                filled[2] = null;
                int code = 1165059202 + -196 * (0xc002c950 | ~(0xd283cd5b | state)) - 1760135080
                        + 196 * (0x1281040b | ~(0xd283cd5b | state));
                int intValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = code;
                    args[1] = 0;
                    args[0] = value;
                    Object cached;
                    Object target;
                    if ((cached = ReflectionLoader.methodCache.get(-92680163)) != null) {
                        target = cached;
                    } else {
                        char marker = (char) (android.os.Process.myTid() >> 22);
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        Class loadedClass = (Class) ReflectionLoader.loadClass(marker,
                                1844 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                20 + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1));
                        Object[] nameOut;
                        decodeText(nameOut = new Object[1]);
                        Method method = loadedClass.getMethod((String) nameOut[0], int.class, int.class, int.class);
                        ReflectionLoader.methodCache.put(-92680163, method);
                        target = method;
                    }
                    intValue = ((Integer) ((Method) target).invoke(null, args)).intValue();
                } catch (Throwable error) {
                    failure = error;
                    break failed;
                }
                ((int[]) filled[3])[0] = intValue;
                return result;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }


    private static char keyA;
    private static char keyE;
    private static char keyB;
    private static char keyC;
    private static int keyD;
    private static int buildStepA;
    private static int buildStepB;
    private static byte tableA[];
    private static int decodeStepA;
    private static int decodeStepB;
    private static byte tableB[];

    static {
        initTableB();
        decodeStepA = 0;
        decodeStepB = 1;
        initTableA();
        buildStepA = 0;
        buildStepB = 1;
        keyA = '\uf033';
        keyE = '\u073c';
        keyB = '\u3055';
        keyC = '\ub405';
        keyD = -1860099600;
    }

    static void initTableA() {
        tableA = new byte[]{};
    }

    static void initTableB() {
        tableB = new byte[]{};
    }

    private static void decodeLabel(Object[] sink) {
        Object[] output = sink;
        byte[] table = TagCodec.tableB;
        int code = 107;
        byte[] bytes = new byte[1];
        if (table == null) {
            code = 106;
        }
        bytes[0] = (byte) code;
        output[0] = new String(bytes, 0);
    }

    private static void decodeText(Object[] sink) {
        Object[] output = sink;
        byte[] table = tableA;
        int code = 0;
        code += 101;
        byte[] bytes = new byte[1];
        if (table == null) {
            code = 3;
        }
        bytes[0] = (byte) code;
        output[0] = new String(bytes, 0);
    }

    // Shifts each character, maps it through a reflected helper, then optionally rotates and reverses the buffer.
    private static void transformBlock(int size, int delta, boolean mirror, String text, int posIndex, Object[] sink) {
        try {
            Object[] output = sink;
            int pad = 2 % 2;
            int step = decodeStepB + 57;
            decodeStepA = step % 128;
            switch (step % 2 == 0 ? 0 : 1) {
                case 0: {
                    char[] chars = (char[]) text.toCharArray();
                    int blocksize = size;
                    int xor = delta;
                    boolean reverse = mirror;
                    BlockState state = new BlockState();
                    int limit = blocksize;
                    char[] buff = new char[blocksize];
                    state.index = 0;
                    int tick = decodeStepB + 97;
                    decodeStepA = tick % 128;
                    if (tick % 2 != 0) {}
                    int padding = 2 % 2;
                    Throwable failure;
                    fill: while (true) {
                        if (state.index >= limit) {
                            switch (posIndex <= 0 ? 0 : 1) {
                                case 0:
                                    break;
                                default: {
                                    int turn = decodeStepB + 107;
                                    decodeStepA = turn % 128;
                                    if (turn % 2 != 0) {}
                                    state.rotation = posIndex;
                                    char[] copy = new char[limit];
                                    System.arraycopy(buff, 0, copy, 0, limit);
                                    System.arraycopy(copy, 0, buff, limit - state.rotation, state.rotation);
                                    System.arraycopy(copy, state.rotation, buff, 0, limit - state.rotation);
                                    break;
                                }
                            }
                            if (reverse) {
                                char[] reversed = new char[limit];
                                state.index = 0;
                                while (true) {
                                    switch (state.index >= limit ? 1 : 0) {
                                        case 0: {
                                            reversed[state.index] = buff[limit - state.index - 1];
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = state;
                                                args[0] = state;
                                                Object cached;
                                                Object target;
                                                if ((cached = ReflectionLoader.methodCache.get(-1591734987))
                                                        != null) {
                                                    target = cached;
                                                } else {
                                                    char marker = (char) (1201
                                                            - ExpandableListView.getPackedPositionChild(0L));
                                                    float length = PointF.length(0.0F, 0.0F);
                                                    Method method = ((Class) ReflectionLoader.loadClass(marker,
                                                            292 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                                                            47 + ExpandableListView.getPackedPositionType(0L)))
                                                            .getMethod("", Object.class, Object.class);
                                                    ReflectionLoader.methodCache.put(-1591734987,
                                                            method);
                                                    target = method;
                                                }
                                                ((Method) target).invoke(null, args);
                                            } catch (Throwable error) {
                                                failure = error;
                                                break fill;
                                            }
                                            int again = decodeStepB + 125;
                                            decodeStepA = again % 128;
                                            if (again % 2 != 0) {}
                                            int rest = 2 % 2;
                                            continue;
                                        }
                                        default: {
                                            buff = reversed;
                                            int rest = 2 % 2;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            output[0] = new String(buff);
                            return;
                        }
                        state.current = chars[state.index];
                        buff[state.index] = (char) (xor + state.current);
                        char[] written = buff;
                        int position = state.index;
                        char current = written[position];
                        int key = TagCodec.keyD;
                        char mapped;
                        try {
                            Object[] args = new Object[2];
                            args[1] = key;
                            args[0] = (int) current;
                            Object cached;
                            Object target;
                            if ((cached = ReflectionLoader.methodCache.get(-1321112134)) != null) {
                                target = cached;
                            } else {
                                char marker = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                int base = 990 - (ViewConfiguration.getTapTimeout() >> 16);
                                float minVolume = AudioTrack.getMinVolume();
                                Method method = ((Class) ReflectionLoader.loadClass(marker, base,
                                        16 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)))
                                        .getMethod("", int.class, int.class);
                                ReflectionLoader.methodCache.put(-1321112134, method);
                                target = method;
                            }
                            mapped = (Character) ((Method) target).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break;
                        }
                        written[position] = mapped;
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object cached;
                            Object target;
                            if ((cached = ReflectionLoader.methodCache.get(-1591734987)) != null) {
                                target = cached;
                            } else {
                                char marker = (char) (1202 - (ViewConfiguration.getLongPressTimeout() >> 16));
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                Method method = ((Class) ReflectionLoader.loadClass(marker,
                                        293 - (currentThreadTimeMillis < -1L ? -1
                                        : currentThreadTimeMillis == -1L ? 0 : 1),
                                        47 - TextUtils.indexOf("", "", 0)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionLoader.methodCache.put(-1591734987, method);
                                target = method;
                            }
                            ((Method) target).invoke(null, args);
                            continue;
                        } catch (Throwable error) {
                            failure = error;
                        }
                        break;
                    }
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                default:
                    try {
                        throw new ArithmeticException();
                    } catch (Throwable error) {
                        throw error;
                    }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Decodes the text two characters at a time in 16 rounds through reflected helpers;
    // offset is the number of characters kept in the result.
    private static void transformText(String str, int offset, Object[] out) {
        try {
            Object[] sink = out;
            int pad = 2 % 2;
            int step = decodeStepA + 1;
            decodeStepB = step % 128;
            if (step % 2 == 0) {}
            char[] chars = str.toCharArray();
            int next = decodeStepB + 97;
            decodeStepA = next % 128;
            if (next % 2 != 0) {}
            int padding = 2 % 2;
            char[] source = (char[]) chars;
            int outLength = offset;
            TextState cursor = new TextState();
            char[] buff = new char[source.length];
            cursor.index = 0;
            char[] pair = new char[2];
            blocks: while (true) {
                switch (cursor.index >= source.length ? 62 : 46) {
                    case 62: {
                        String result = new String(buff, 0, outLength);
                        int done = decodeStepB + 113;
                        decodeStepA = done % 128;
                        if (done % 2 != 0) {}
                        sink[0] = result;
                        return;
                    }
                    default: {
                        int round = decodeStepB + 57;
                        decodeStepA = round % 128;
                        int sum;
                        int count;
                        if (round % 2 != 0) {
                            pair[1] = source[cursor.index];
                            pair[1] = source[cursor.index >> 1];
                            sum = 58224;
                            count = 1;
                        } else {
                            pair[0] = source[cursor.index];
                            pair[1] = source[cursor.index + 1];
                            sum = 58224;
                            count = 0;
                        }
                        while (true) {
                            Throwable failure;
                            switch (count >= 16 ? 0 : 1) {
                                case 1: {
                                    int tick = decodeStepB + 39;
                                    decodeStepA = tick % 128;
                                    if (tick % 2 != 0) {}
                                    char low = pair[1];
                                    int mixed = pair[0] + sum
                                            ^ (pair[0] << 4) + (char) (int) (keyB ^ 0x4e3f407314d47848L);
                                    int shifted = pair[0] >>> 5;
                                    char firstKey = TagCodec.keyC;
                                    char firstValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) firstKey;
                                        args[2] = shifted;
                                        args[1] = mixed;
                                        args[0] = (int) low;
                                        Object cached;
                                        Object target;
                                        if ((cached = ReflectionLoader.methodCache.get(1531987314))
                                                != null) {
                                            target = cached;
                                        } else {
                                            Class loadedClass = (Class) ReflectionLoader.loadClass((char) (-1
                                                    - TextUtils.lastIndexOf("", '0')),
                                                    1397 + (ViewConfiguration.getTouchSlop() >> 8),
                                                    19 - Color.blue(0));
                                            Object[] nameOut;
                                            decodeLabel(nameOut = new Object[1]);
                                            Method method = loadedClass.getMethod((String) nameOut[0], int.class, int.class,
                                                    int.class, int.class);
                                            ReflectionLoader.methodCache.put(1531987314, method);
                                            target = method;
                                        }
                                        firstValue = (Character) ((Method) target).invoke(null, args);
                                    } catch (Throwable error) {
                                        failure = error;
                                        break;
                                    }
                                    pair[1] = firstValue;
                                    char high = pair[0];
                                    int mixedSecond = pair[1] + sum
                                            ^ (pair[1] << 4) + (char) (int) (keyA ^ 0x4e3f407314d47848L);
                                    int shiftedSecond = pair[1] >>> 5;
                                    char secondKey = TagCodec.keyE;
                                    char secondValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) secondKey;
                                        args[2] = shiftedSecond;
                                        args[1] = mixedSecond;
                                        args[0] = (int) high;
                                        Object cached;
                                        Object target;
                                        if ((cached = ReflectionLoader.methodCache.get(1531987314))
                                                != null) {
                                            target = cached;
                                        } else {
                                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                            char marker = (char) (1 - (zoomControlsTimeout < 0L ? -1
                                                    : zoomControlsTimeout == 0L ? 0 : 1));
                                            int base = 1397 - (android.os.Process.myTid() >> 22);
                                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0,
                                                    0);
                                            Class loadedClass = (Class) ReflectionLoader.loadClass(marker,
                                                    base,
                                                    18 - (packedPositionForChild < 0L ? -1
                                                    : packedPositionForChild == 0L ? 0 : 1));
                                            Object[] nameOut;
                                            decodeLabel(nameOut = new Object[1]);
                                            Method method = loadedClass.getMethod((String) nameOut[0], int.class, int.class,
                                                    int.class, int.class);
                                            ReflectionLoader.methodCache.put(1531987314, method);
                                            target = method;
                                        }
                                        secondValue = (Character) ((Method) target).invoke(null, args);
                                    } catch (Throwable error) {
                                        failure = error;
                                        break;
                                    }
                                    pair[0] = secondValue;
                                    sum -= 40503;
                                    count++;
                                    continue;
                                }
                                default: {
                                    buff[cursor.index] = pair[0];
                                    buff[cursor.index + 1] = pair[1];
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = cursor;
                                        args[0] = cursor;
                                        Object cached;
                                        Object target;
                                        if ((cached = ReflectionLoader.methodCache.get(1679226610))
                                                != null) {
                                            target = cached;
                                        } else {
                                            float scrollFriction = ViewConfiguration.getScrollFriction();
                                            float complexToFloat = TypedValue.complexToFloat(0);
                                            Method method = ((Class) ReflectionLoader.loadClass((char) (1
                                                    - (scrollFriction > 0.0F ? 1
                                                    : scrollFriction == 0.0F ? 0 : -1)),
                                                    907 - (complexToFloat > 0.0F ? 1
                                                    : complexToFloat == 0.0F ? 0 : -1),
                                                    16 - KeyEvent.getDeadChar(0, 0)))
                                                    .getMethod("", Object.class, Object.class);
                                            ReflectionLoader.methodCache.put(1679226610, method);
                                            target = method;
                                        }
                                        ((Method) target).invoke(null, args);
                                    } catch (Throwable error) {
                                        failure = error;
                                        break;
                                    }
                                    int rest = 2 % 2;
                                    continue blocks;
                                }
                            }
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
