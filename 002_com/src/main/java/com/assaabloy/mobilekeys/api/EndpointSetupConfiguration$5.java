package com.assaabloy.mobilekeys.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.cipher.support.CharCursor;
import com.cipher.support.IndexCursor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

public class EndpointSetupConfiguration$5
{

    private static int cursorEven;
    private static int cursorOdd;
    private static char[] encodedChars;
    private static int hashSeed;
    private static byte keyBytes[];
    private static int keyOffset;
    private static int lookupOffset;
    private static byte lookupBytes[];

    static
    {
        initKeyBytes();
        cursorEven = 0;
        cursorOdd = 1;
        initLookupBytes();
        encodedChars = new char[] {};
        hashSeed = -1860099798;
    }

    public static Object[] loadKeyMaterial(Context context, int state, int token)
    {
        try
        {
            int resultState = state;
            int mixState = state;
            Throwable failure;
            failed:
            {
                if (context == null)
                {
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    Object[] resultRef = result;
                    ((int[]) result[0])[0] = state;
                    ((int[]) resultRef[1])[0] = state;
                    resultRef[2] = null;
                    int constA = 435370731;
                    int constB = -348546789;
                    int stateTerm = resultState;
                    int checkValue = -964 + -963 * constA + 965 * constB + -964 * (~constA | ~(~constB | stateTerm))
                            + -964 * (~(~constB | ~stateTerm) | ~(~constB | constA));
                    int checkResult;
                    try
                    {
                        Object[] callArgs = new Object[3];
                        callArgs[2] = checkValue;
                        callArgs[1] = 0;
                        callArgs[0] = token;
                        Object cached = ReflectionCache.cache.get(-92680163);
                        Object resolved;
                        if (cached != null)
                        {
                            resolved = cached;
                        }
                        else
                        {
                            char keyChar = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                            int classIndex = 1843 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Class helperClass = (Class) ReflectionCache.loadClass(keyChar, classIndex,
                                    19 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
                            byte lengthArg = (byte) 0;
                            byte offsetArg = (byte) lengthArg;
                            Object[] nameHolder;
                            decodeLookupName(lengthArg, offsetArg, (byte) offsetArg, nameHolder = new Object[1]);
                            Method method = helperClass.getMethod((String) nameHolder[0], int.class, int.class, int.class);
                            ReflectionCache.cache.put(-92680163, method);
                            resolved = method;
                        }
                        checkResult = (Integer) ((Method) resolved).invoke(null, callArgs);
                    }
                    catch (Throwable thrown)
                    {
                        failure = thrown;
                        break failed;
                    }
                    ((int[]) resultRef[3])[0] = checkResult;
                    return result;
                }
                scan:
                {
                    Object[] expected;
                    Object[] entries;
                    int entryCount;
                    int entryIndex;
                    Throwable scanFailure;
                    try
                    {
                        Object[] arrayTypeName;
                        decryptSource("",
                                new int[] {}, false, arrayTypeName = new Object[1]);
                        Object[] expectedArray = (Object[]) Array.newInstance(Class.forName((String) arrayTypeName[0]), 2);
                        Object[] firstValueHolder;
                        decryptSource("",
                                new int[] {}, false, firstValueHolder = new Object[1]);
                        String firstValue = (String) firstValueHolder[0];
                        Object firstExpected;
                        try
                        {
                            Object[] firstArgs = {firstValue};
                            Object[] firstTypeName;
                            decryptSource("",
                                    new int[] {}, false, firstTypeName = new Object[1]);
                            firstExpected = Class.forName((String) firstTypeName[0]).getDeclaredConstructor(String.class).newInstance(firstArgs);
                        }
                        catch (Throwable thrown)
                        {
                            Throwable cause = thrown.getCause();
                            if (cause != null)
                            {
                                throw cause;
                            }
                            throw thrown;
                        }
                        expectedArray[0] = firstExpected;
                        Object[] secondValueHolder;
                        decryptSource("",
                                new int[] {}, true, secondValueHolder = new Object[1]);
                        String secondValue = (String) secondValueHolder[0];
                        Object secondExpected;
                        try
                        {
                            Object[] secondArgs = {secondValue};
                            Object[] secondTypeName;
                            decryptSource("",
                                    new int[] {}, false, secondTypeName = new Object[1]);
                            secondExpected = Class.forName((String) secondTypeName[0]).getDeclaredConstructor(String.class).newInstance(secondArgs);
                        }
                        catch (Throwable thrown)
                        {
                            Throwable cause = thrown.getCause();
                            if (cause != null)
                            {
                                throw cause;
                            }
                            throw thrown;
                        }
                        expectedArray[1] = secondExpected;
                        expected = expectedArray;
                        Object contextResult;
                        try
                        {
                            Object[] contextTypeName;
                            decryptSource("",
                                    new int[] {}, false, contextTypeName = new Object[1]);
                            Class contextClass = Class.forName((String) contextTypeName[0]);
                            Object[] getterName;
                            decryptSource("",
                                    new int[] {}, true, getterName = new Object[1]);
                            contextResult = contextClass.getMethod((String) getterName[0], null).invoke(context, null);
                        }
                        catch (Throwable thrown)
                        {
                            Throwable cause = thrown.getCause();
                            if (cause != null)
                            {
                                throw cause;
                            }
                            throw thrown;
                        }
                        Object contextValue;
                        try
                        {
                            Object[] contextTypeName;
                            decryptSource("",
                                    new int[] {}, false, contextTypeName = new Object[1]);
                            Class contextClass = Class.forName((String) contextTypeName[0]);
                            int offsetBefore = TextUtils.getOffsetBefore("", 0);
                            int term5 = (0xe ^ -offsetBefore) + ((0xe & -offsetBefore) << 1);
                            int term6 = -(ViewConfiguration.getTouchSlop() >> 8);
                            int term7 = 287;
                            int term8 = mixState;
                            int term9 = 615 * term6;
                            int term10 = -613 * term7;
                            int term11 = ((term9 | term10) << 1) - (term9 ^ term10);
                            int term12 = ~term6;
                            int term13 = term12 ^ term7 | term12 & term7;
                            int term14 = ~(term13 & ~0) & (term13 | 0xffffffff);
                            int term15 = term7 & ~-1 | ~0 & ~term7;
                            int term16 = term15 ^ term6 | term15 & term6;
                            int term17 = 614 * (term8 ^ term14 | term8 & term14 | ~(term16 & ~0) & (term16 | 0xffffffff));
                            int term18 = ~(term6 & ~0) & (term6 | 0xffffffff);
                            int term19 = term8 & ~-1 | ~0 & ~term8;
                            int term20 = term18 ^ term19 | term18 & term19;
                            int term21 = ~term6;
                            int term22 = term21 ^ term7 | term21 & term7;
                            int term23 = ~(term20 & ~0) & (term20 | 0xffffffff) | (term22 & ~-1 | ~0 & ~term22);
                            int term24 = ~(term8 & ~0) & (term8 | 0xffffffff);
                            int term25 = term24 ^ term7 | term24 & term7;
                            int term26 = term25 & ~-1 | ~0 & ~term25;
                            int term27 = ((term11 | term17) << 1) - (term11 ^ term17) + -1228 * (term23 ^ term26 | term23 & term26);
                            int term28 = ~(term6 & ~0) & (term6 | 0xffffffff);
                            int term29 = ~(term7 & ~0) & (term7 | 0xffffffff);
                            int term30 = term28 ^ term29 | term28 & term29 | ~term8;
                            int term31 = ~(term30 & ~0) & (term30 | 0xffffffff);
                            int term32 = ~term8 | term6;
                            int term33 = ~(term32 ^ term7 | term32 & term7);
                            int term34 = -(614 * (term31 ^ term33 | term31 & term33));
                            int term35 = -(ViewConfiguration.getKeyRepeatTimeout() >> 16);
                            Object[] getterName;
                            unscrambleText(term5, (term27 & -term34) + (term27 | -term34), false,
                                    "",
                                    (9 ^ term35) + ((9 & term35) << 1), getterName = new Object[1]);
                            contextValue = contextClass.getMethod((String) getterName[0], null).invoke(context, null);
                        }
                        catch (Throwable thrown)
                        {
                            Throwable cause = thrown.getCause();
                            if (cause != null)
                            {
                                throw cause;
                            }
                            throw thrown;
                        }
                        Object lookupResult;
                        try
                        {
                            Object[] lookupArgs = new Object[2];
                            lookupArgs[1] = 64;
                            lookupArgs[0] = contextValue;
                            int term5 = 33 - ~-(-View.resolveSizeAndState(0, 0, 0)) - 1;
                            int term6 = -(KeyEvent.getMaxKeyCode() >> 16);
                            int term7 = (0x11e & -term6) + (0x11e | -term6);
                            int term8 = -(ViewConfiguration.getScrollBarSize() >> 8);
                            int term9 = 30;
                            int term10 = mixState;
                            int term11 = -1965 * term8;
                            int term12 = -(984 * term9);
                            int term13 = (term11 ^ -term12) + ((term11 & -term12) << 1);
                            int term14 = term9 & ~-1 | ~0 & ~term9;
                            int term15 = 983 * (term8 ^ term14 | term8 & term14);
                            int term16 = ((term13 | term15) << 1) - (term13 ^ term15);
                            int term17 = ~(term8 & ~0) & (term8 | 0xffffffff);
                            int term18 = ~(term9 & ~0) & (term9 | 0xffffffff);
                            int term19 = term10 & ~-1 | ~0 & ~term10;
                            int term20 = term18 ^ term19 | term18 & term19;
                            int term21 = ~(term20 & ~0) & (term20 | 0xffffffff);
                            int term22 = -(-983 * (term17 ^ term21 | term17 & term21));
                            int term23 = ((term16 | -term22) << 1) - (term16 ^ -term22);
                            int term24 = ~term8;
                            int term25 = term10 & ~-1 | ~0 & ~term10;
                            int term26 = term24 ^ term25 | term24 & term25;
                            int term27 = ~(term8 & ~0) & (term8 | 0xffffffff);
                            int term28 = term27 ^ term9 | term27 & term9;
                            int term29 = 983 * (term26 & ~-1 | ~0 & ~term26 | (term28 & ~-1 | ~0 & ~term28));
                            Object[] resultTypeName;
                            unscrambleText(term5, term7, true,
                                    "",
                                    (term23 & term29) + (term23 | term29), resultTypeName = new Object[1]);
                            Class resultClass = Class.forName((String) resultTypeName[0]);
                            byte metaMask = (byte) KeyEvent.getModifierMetaStateMask();
                            int term30 = (0xd ^ -metaMask) + ((0xd & -metaMask) << 1);
                            int term31 = -ImageFormat.getBitsPerPixel(0);
                            int term32 = 287;
                            int term33 = mixState;
                            int term34 = -500 * term31;
                            int term35 = -(-500 * term32);
                            int term36 = (term34 & -term35) + (term34 | -term35);
                            int term37 = term32 & ~-1 | ~0 & ~term32 | term31;
                            int term38 = term37 & ~-1 | ~0 & ~term37;
                            int term39 = ~term31;
                            int term40 = term39 ^ term32 | term39 & term32;
                            int term41 = ~(term40 ^ term33 | term40 & term33);
                            int term42 = 501 * (term38 ^ term41 | term38 & term41);
                            int term43 = (term36 & term42) + (term36 | term42);
                            int term44 = term31 & ~-1 | ~0 & ~term31 | (term32 & ~-1 | ~0 & ~term32);
                            int term45 = 1002 * (~(term44 & ~0) & (term44 | 0xffffffff));
                            int term46 = term31 & ~-1 | ~0 & ~term31 | ~term33;
                            int term47 = ((term43 | term45) << 1) - (term43 ^ term45) + 501 * ~(term46 ^ term32 | term46 & term32);
                            int makeMeasureSpec = MeasureSpec.makeMeasureSpec(0, 0);
                            int term48 = 5;
                            int term49 = mixState;
                            int term50 = -523 * makeMeasureSpec;
                            int term51 = -(263 * term48);
                            int term52 = (term50 & -term51) + (term50 | -term51);
                            int term53 = ~(makeMeasureSpec & ~-1 | ~0 & ~makeMeasureSpec | term48);
                            int term54 = ~(term48 & ~0) & (term48 | 0xffffffff);
                            int term55 = term54 ^ makeMeasureSpec | term54 & makeMeasureSpec;
                            int term56 = term55 & ~-1 | ~0 & ~term55;
                            int term57 = term48 & ~-1 | ~0 & ~term48;
                            int term58 = term57 ^ term49 | term57 & term49;
                            int term59 = -(262 * (term53 ^ term56 | term53 & term56 | ~(term58 & ~0) & (term58 | 0xffffffff)));
                            int term60 = (term52 ^ -term59) + ((term52 & -term59) << 1);
                            int term61 = -(-786 * ~(~term48 | makeMeasureSpec));
                            int term62 = (term60 & -term61) + (term60 | -term61);
                            int term63 = ~(term48 & ~0) & (term48 | 0xffffffff);
                            int term64 = ~(term49 & ~0) & (term49 | 0xffffffff);
                            int term65 = term63 ^ term64 | term63 & term64;
                            int term66 = term65 & ~-1 | ~0 & ~term65;
                            int term67 = ~(makeMeasureSpec & ~0) & (makeMeasureSpec | 0xffffffff);
                            int term68 = term67 ^ term48 | term67 & term48;
                            int term69 = term68 & ~-1 | ~0 & ~term68;
                            int term70 = term66 ^ term69 | term66 & term69;
                            int term71 = ~term48;
                            int term72 = term71 ^ makeMeasureSpec | term71 & makeMeasureSpec;
                            int term73 = term72 & ~-1 | ~0 & ~term72;
                            int term74 = 262 * (term70 ^ term73 | term70 & term73);
                            Object[] lookupMethodName;
                            unscrambleText(term30, term47, true,
                                    "",
                                    (term62 & term74) + (term62 | term74), lookupMethodName = new Object[1]);
                            lookupResult = resultClass.getMethod((String) lookupMethodName[0], String.class, int.class).invoke(contextResult, lookupArgs);
                        }
                        catch (Throwable thrown)
                        {
                            Throwable cause = thrown.getCause();
                            if (cause != null)
                            {
                                throw cause;
                            }
                            throw thrown;
                        }
                        Object[] entryHolderTypeName;
                        decryptSource(null, new int[] {}, true, entryHolderTypeName = new Object[1]);
                        Class entryHolderClass = Class.forName((String) entryHolderTypeName[0]);
                        Object[] entriesFieldName;
                        decryptSource("", new int[] {}, false,
                                entriesFieldName = new Object[1]);
                        entryCount = (entries = (Object[]) entryHolderClass.getField((String) entriesFieldName[0]).get(lookupResult)).length;
                        entryIndex = 0;
                    }
                    catch (Throwable thrown)
                    {
                        scanFailure = thrown;
                        break scan;
                    }
                    // Each entry is decoded and compared with both expected values.
                    certificates:
                    while (true)
                    {
                        Object decodedEntry;
                        Object[] candidates;
                        int candidateIndex;
                        try
                        {
                            if (entryIndex >= entryCount)
                            {
                                break;
                            }
                            Object entry = entries[entryIndex];
                            Object[] providerKeyHolder;
                            decryptSource("", new int[] {}, true, providerKeyHolder = new Object[1]);
                            String providerKey = (String) providerKeyHolder[0];
                            Object decoder;
                            try
                            {
                                Object[] providerArgs = {providerKey};
                                int term6 = -(byte) KeyEvent.getModifierMetaStateMask();
                                int term7 = (0x24 & term6) + (0x24 | term6);
                                int term8 = -(ViewConfiguration.getWindowTouchSlop() >> 8);
                                int term9 = 288;
                                int term10 = mixState;
                                int term11 = -813 * term8;
                                int term12 = 408 * term9;
                                int term13 = term9 & ~-1 | ~0 & ~term9;
                                int term14 = ~(term13 ^ term8 | term13 & term8);
                                int term15 = term8 ^ term10 | term8 & term10;
                                int term16 = ~(term15 & ~0) & (term15 | 0xffffffff);
                                int term17 = ~term9;
                                int term18 = term10 & ~-1 | ~0 & ~term10;
                                int term19 = term17 ^ term18 | term17 & term18;
                                int term20 = ~(term19 & ~0) & (term19 | 0xffffffff);
                                int term21 = ~term8;
                                int term22 = term21 ^ term9 | term21 & term9;
                                int term23 = term22 & ~-1 | ~0 & ~term22;
                                int term24 = term20 ^ term23 | term20 & term23;
                                int term25 = term8 ^ term10 | term8 & term10;
                                int term26 = ~(term25 & ~0) & (term25 | 0xffffffff);
                                int term27 = ~term8;
                                int term28 = term27 ^ term9 | term27 & term9;
                                int term29 = ~(term28 & ~0) & (term28 | 0xffffffff);
                                int term30 = term8 & ~-1 | ~0 & ~term8;
                                int term31 = term30 ^ term10 | term30 & term10;
                                int term32 = term31 & ~-1 | ~0 & ~term31;
                                int term33 = term29 ^ term32 | term29 & term32;
                                int term34 = ~(term9 ^ term10 | term9 & term10);
                                Object[] providerClassName;
                                unscrambleText(term7, ((term11 | term12) << 1) - (term11 ^ term12) - ~(-814 * (term14 ^ term16 | term14 & term16)) - 1
                                        + 407 * (term24 ^ term26 | term24 & term26) - ~(407 * (term33 ^ term34 | term33 & term34)) - 1, true,
                                        "",
                                        4 - Color.green(0), providerClassName = new Object[1]);
                                Class providerClass = Class.forName((String) providerClassName[0]);
                                int red = Color.red(0);
                                int term35 = 11;
                                int term36 = mixState;
                                int term37 = ~term35;
                                int term38 = term37 ^ red | term37 & red;
                                int term39 = ~(term38 & ~0) & (term38 | 0xffffffff);
                                int term40 = ~term36 | term35;
                                int term41 = term40 & ~-1 | ~0 & ~term40;
                                int term42 = -1939 * red - ~(971 * term35) - 1 - ~(-970 * (term39 ^ term41 | term39 & term41)) - 1;
                                int term43 = red & ~-1 | ~0 & ~red;
                                int term44 = term43 ^ term35 | term43 & term35;
                                int term45 = -(1940 * (~(term44 & ~0) & (term44 | 0xffffffff)));
                                int term46 = (term42 & -term45) + (term42 | -term45);
                                int term47 = red & ~-1 | ~0 & ~red;
                                int term48 = term35 & ~-1 | ~0 & ~term35;
                                int term49 = term47 ^ term48 | term47 & term48;
                                int term50 = term49 & ~-1 | ~0 & ~term49;
                                int term51 = term36 & ~-1 | ~0 & ~term36;
                                int term52 = ~(term51 ^ term35 | term51 & term35);
                                int term53 = -(970 * (term50 ^ term52 | term50 & term52));
                                int term54 = (term46 ^ -term53) + ((term46 & -term53) << 1);
                                int term55 = -(ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                int term56 = 291;
                                int term57 = mixState;
                                int term58 = ~(term56 & ~0) & (term56 | 0xffffffff);
                                int term59 = -1965 * term55 + 984 * term56 + 983 * (term55 ^ term58 | term55 & term58);
                                int term60 = term55 & ~-1 | ~0 & ~term55;
                                int term61 = term56 & ~-1 | ~0 & ~term56;
                                int term62 = term57 & ~-1 | ~0 & ~term57;
                                int term63 = term61 ^ term62 | term61 & term62;
                                int term64 = ~(term63 & ~0) & (term63 | 0xffffffff);
                                int term65 = -(-983 * (term60 ^ term64 | term60 & term64));
                                int term66 = (term59 ^ -term65) + ((term59 & -term65) << 1);
                                int term67 = ~(term55 & ~0) & (term55 | 0xffffffff);
                                int term68 = term57 & ~-1 | ~0 & ~term57;
                                int term69 = ~(term67 ^ term68 | term67 & term68);
                                int term70 = ~(term55 & ~0) & (term55 | 0xffffffff);
                                int term71 = term70 ^ term56 | term70 & term56;
                                int term72 = ~(term71 & ~0) & (term71 | 0xffffffff);
                                int term73 = -(983 * (term69 ^ term72 | term69 & term72));
                                Object[] providerMethodName;
                                unscrambleText(term54, (term66 & -term73) + (term66 | -term73), false,
                                        "",
                                        -TextUtils.lastIndexOf("", '0', 0), providerMethodName = new Object[1]);
                                decoder = providerClass.getMethod((String) providerMethodName[0], String.class).invoke(null, providerArgs);
                            }
                            catch (Throwable thrown)
                            {
                                Throwable cause = thrown.getCause();
                                if (cause != null)
                                {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            byte[] entryBytes;
                            try
                            {
                                int size = MeasureSpec.getSize(0);
                                int term6 = (0x1c ^ -size) + ((0x1c & -size) << 1);
                                int term7 = ViewConfiguration.getWindowTouchSlop() >> 8;
                                int term8 = ((0x120 | -term7) << 1) - (0x120 ^ -term7);
                                int term9 = -(android.os.Process.myTid() >> 22);
                                int term10 = 13;
                                int term11 = mixState;
                                int term12 = 221 * term9 - ~(-219 * term10) - 1;
                                int term13 = ~(term9 & ~0) & (term9 | 0xffffffff);
                                int term14 = term10 & ~-1 | ~0 & ~term10;
                                int term15 = term13 ^ term14 | term13 & term14;
                                int term16 = term15 & ~-1 | ~0 & ~term15;
                                int term17 = ~(term11 & ~0) & (term11 | 0xffffffff);
                                int term18 = term17 ^ term9 | term17 & term9;
                                int term19 = ~(term18 ^ term10 | term18 & term10);
                                int term20 = 220 * (term16 ^ term19 | term16 & term19);
                                int term21 = (term12 ^ term20) + ((term12 & term20) << 1);
                                int term22 = ~(term11 & ~0) & (term11 | 0xffffffff);
                                int term23 = term22 ^ term10 | term22 & term10;
                                int term24 = ~(term23 & ~0) & (term23 | 0xffffffff);
                                int term25 = -(-440 * (term9 ^ term24 | term9 & term24));
                                Object[] entryClassName;
                                unscrambleText(term6, term8, false,
                                        "",
                                        (term21 & -term25) + (term21 | -term25) - ~-(-(220 * (term9 ^ term10 | term9 & term10 | term11))) - 1,
                                        entryClassName = new Object[1]);
                                Class entryClass = Class.forName((String) entryClassName[0]);
                                int term26 = ViewConfiguration.getScrollBarFadeDuration() >> 16;
                                int term27 = (0xb & term26) + (0xb | term26);
                                int term28 = -MeasureSpec.getSize(0);
                                int term29 = 291;
                                int term30 = mixState;
                                int term31 = -1965 * term28;
                                int term32 = -(984 * term29);
                                int term33 = term29 & ~-1 | ~0 & ~term29;
                                int term34 = (term31 & -term32) + (term31 | -term32) - ~-(-(983 * (term28 ^ term33 | term28 & term33))) - 1;
                                int term35 = ~term29;
                                int term36 = ~(term30 & ~0) & (term30 | 0xffffffff);
                                int term37 = term35 ^ term36 | term35 & term36;
                                int term38 = -983 * (~term28 | (term37 & ~-1 | ~0 & ~term37));
                                int term39 = (term34 & term38) + (term34 | term38);
                                int term40 = term28 & ~-1 | ~0 & ~term28 | (term30 & ~-1 | ~0 & ~term30);
                                int term41 = term40 & ~-1 | ~0 & ~term40;
                                int term42 = ~(term28 & ~0) & (term28 | 0xffffffff);
                                int term43 = ~(term42 ^ term29 | term42 & term29);
                                int term44 = -(983 * (term41 ^ term43 | term41 & term43));
                                int term45 = -(KeyEvent.getMaxKeyCode() >> 16);
                                Object[] bytesMethodName;
                                unscrambleText(term27, (term39 & -term44) + (term39 | -term44), false,
                                        "", (2 & term45) + (2 | term45),
                                        bytesMethodName = new Object[1]);
                                entryBytes = (byte[]) entryClass.getMethod((String) bytesMethodName[0], null).invoke(entry, null);
                            }
                            catch (Throwable thrown)
                            {
                                Throwable cause = thrown.getCause();
                                if (cause != null)
                                {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            ByteArrayInputStream stream = new ByteArrayInputStream(entryBytes);
                            Object decoded;
                            try
                            {
                                Object[] streamArgs = {stream};
                                int term6 = -TextUtils.indexOf("", "", 0, 0);
                                int term7 = 37;
                                int term8 = mixState;
                                int term9 = 236 * term6 + 471 * term7;
                                int term10 = ~(term6 & ~0) & (term6 | 0xffffffff);
                                int term11 = term8 & ~-1 | ~0 & ~term8;
                                int term12 = ~(term10 ^ term11 | term10 & term11);
                                int term13 = -(-235 * (term7 ^ term12 | term7 & term12));
                                int term14 = (term9 & -term13) + (term9 | -term13);
                                int term15 = term6 & ~-1 | ~0 & ~term6;
                                int term16 = term15 ^ term8 | term15 & term8;
                                int term17 = ~(term16 & ~0) & (term16 | 0xffffffff);
                                int term18 = -470 * (term7 ^ term17 | term7 & term17);
                                int term19 = (term14 & term18) + (term14 | term18);
                                int term20 = ~(term7 & ~0) & (term7 | 0xffffffff) | term6;
                                int term21 = term20 & ~-1 | ~0 & ~term20;
                                int term22 = term6 & ~-1 | ~0 & ~term6;
                                int term23 = term22 ^ term7 | term22 & term7;
                                int term24 = term23 ^ term8 | term23 & term8;
                                int term25 = term24 & ~-1 | ~0 & ~term24;
                                int term26 = -(235 * (term21 ^ term25 | term21 & term25));
                                int term27 = ViewConfiguration.getTapTimeout() >> 16;
                                Object[] decoderTypeName;
                                unscrambleText((term19 ^ -term26) + ((term19 & -term26) << 1), ((0x120 | -term27) << 1) - (0x120 ^ -term27), true,
                                        "",
                                        3 - ~-android.os.Process.getGidForName("") - 1, decoderTypeName = new Object[1]);
                                Class decoderClass = Class.forName((String) decoderTypeName[0]);
                                int term28 = ViewConfiguration.getEdgeSlop() >> 16;
                                int term29 = (0x13 & term28) + (0x13 | term28);
                                int term30 = -MeasureSpec.getMode(0);
                                int term31 = 291;
                                int term32 = mixState;
                                int term33 = -419 * term30 + 421 * term31;
                                int term34 = term31 ^ term32 | term31 & term32;
                                int term35 = 420 * (~(term34 & ~0) & (term34 | 0xffffffff));
                                int term36 = ~(term30 & ~0) & (term30 | 0xffffffff);
                                int term37 = term30 & ~-1 | ~0 & ~term30 | ~(term31 & ~0) & (term31 | 0xffffffff);
                                int term38 = ~(term37 & ~0) & (term37 | 0xffffffff);
                                int term39 = ~(term32 & ~0) & (term32 | 0xffffffff);
                                int term40 = ~(term39 ^ term31 | term39 & term31);
                                int term41 = ((term33 | term35) << 1) - (term33 ^ term35) - ~-(-(-420 * (term31 ^ term36 | term31 & term36))) - 1
                                        + 420 * (term38 ^ term40 | term38 & term40);
                                int term42 = -KeyEvent.getDeadChar(0, 0);
                                int term43 = 19;
                                int term44 = mixState;
                                int term45 = 55 * term42;
                                int term46 = -107 * term43;
                                int term47 = ~term42;
                                int term48 = ~term44;
                                int term49 = term48 ^ term43 | term48 & term43;
                                int term50 = term42 & ~-1 | ~0 & ~term42 | term44;
                                int term51 = term50 & ~-1 | ~0 & ~term50;
                                int term52 = ~(term43 & ~0) & (term43 | 0xffffffff) | term42;
                                int term53 = ~(term52 & ~0) & (term52 | 0xffffffff);
                                int term54 = ~(term44 & ~0) & (term44 | 0xffffffff);
                                int term55 = (term45 & term46) + (term45 | term46)
                                        + -108 * (~(term47 ^ term43 | term47 & term43) | (term49 & ~-1 | ~0 & ~term49))
                                        + 54 * (term51 ^ term53 | term51 & term53 | ~(term54 ^ term42 | term54 & term42));
                                int term56 = ~term43 | term42;
                                int term57 = 54 * (term44 | (term56 & ~-1 | ~0 & ~term56));
                                Object[] decodeMethodName;
                                unscrambleText(term29, term41, false,
                                        "",
                                        ((term55 | term57) << 1) - (term55 ^ term57), decodeMethodName = new Object[1]);
                                decoded = decoderClass.getMethod((String) decodeMethodName[0], InputStream.class).invoke(decoder, streamArgs);
                            }
                            catch (Throwable thrown)
                            {
                                Throwable cause = thrown.getCause();
                                if (cause != null)
                                {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            decodedEntry = decoded;
                            candidates = expected;
                            int candidateCount = expected.length;
                            candidateIndex = 0;
                        }
                        catch (Throwable thrown)
                        {
                            scanFailure = thrown;
                            break;
                        }
                        while (true)
                        {
                            try
                            {
                                if (candidateIndex < 2)
                                {
                                    Object candidate = candidates[candidateIndex];
                                    Object decodedValue;
                                    try
                                    {
                                        int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
                                        int term6 = 35;
                                        int term7 = mixState;
                                        int term8 = lastIndexOf & ~-1 | ~0 & ~lastIndexOf;
                                        int term9 = term8 ^ term6 | term8 & term6;
                                        int term10 = term9 & ~-1 | ~0 & ~term9;
                                        int term11 = term6 | term7;
                                        int term12 = term11 & ~-1 | ~0 & ~term11;
                                        int term13 = 71 * lastIndexOf - ~-(-(-69 * term6)) - 1
                                                - ~(-140 * (term10 ^ term12 | term10 & term12)) - 1;
                                        int term14 = lastIndexOf ^ term6 | lastIndexOf & term6;
                                        int term15 = term14 ^ term7 | term14 & term7;
                                        int term16 = 70 * (~(term15 & ~0) & (term15 | 0xffffffff));
                                        int term17 = (term13 ^ term16) + ((term13 & term16) << 1);
                                        int term18 = lastIndexOf & ~-1 | ~0 & ~lastIndexOf | term6;
                                        int term19 = term18 & ~-1 | ~0 & ~term18;
                                        int term20 = term6 & ~-1 | ~0 & ~term6;
                                        int term21 = term20 ^ lastIndexOf | term20 & lastIndexOf;
                                        int term22 = term21 & ~-1 | ~0 & ~term21;
                                        int term23 = -(70 * (term19 ^ term22 | term19 & term22 | ~(lastIndexOf | term7)));
                                        int term24 = ((term17 | -term23) << 1) - (term17 ^ -term23);
                                        int indexOf = TextUtils.indexOf("", '0', 0, 0);
                                        int term25 = 284;
                                        int term26 = mixState;
                                        int term27 = 989 * indexOf + -987 * term25;
                                        int term28 = ~(term25 & ~0) & (term25 | 0xffffffff);
                                        int term29 = term26 & ~-1 | ~0 & ~term26;
                                        int term30 = term28 ^ term29 | term28 & term29;
                                        int term31 = term30 ^ indexOf | term30 & indexOf;
                                        int term32 = ~(term31 & ~0) & (term31 | 0xffffffff);
                                        int term33 = indexOf ^ term25 | indexOf & term25;
                                        int term34 = term33 ^ term26 | term33 & term26;
                                        int term35 = ~(term34 & ~0) & (term34 | 0xffffffff);
                                        int term36 = 988 * (term32 ^ term35 | term32 & term35);
                                        int term37 = ((term27 | term36) << 1) - (term27 ^ term36);
                                        int term38 = ~term25;
                                        int term39 = -(-988 * (indexOf ^ term38 | indexOf & term38));
                                        int term40 = (term37 ^ -term39) + ((term37 & -term39) << 1);
                                        int term41 = ~indexOf;
                                        int term42 = ~(term25 & ~0) & (term25 | 0xffffffff);
                                        int term43 = term41 ^ term42 | term41 & term42;
                                        int term44 = term25 & ~-1 | ~0 & ~term25;
                                        int term45 = term44 ^ term26 | term44 & term26;
                                        int term46 = ~(term43 & ~0) & (term43 | 0xffffffff) | ~(term45 & ~0) & (term45 | 0xffffffff);
                                        int term47 = ~(term26 & ~0) & (term26 | 0xffffffff);
                                        int term48 = term47 ^ indexOf | term47 & indexOf;
                                        int term49 = term48 ^ term25 | term48 & term25;
                                        int term50 = ~(term49 & ~0) & (term49 | 0xffffffff);
                                        int term51 = 988 * (term46 ^ term50 | term46 & term50);
                                        int term52 = (term40 ^ term51) + ((term40 & term51) << 1);
                                        int threadPriority = android.os.Process.getThreadPriority(0);
                                        int term53 = 20;
                                        int term54 = threadPriority;
                                        int term55 = mixState;
                                        int term56 = -751 * term53;
                                        int term57 = -751 * term54;
                                        int term58 = ~(term53 & ~-1 | ~0 & ~term53 | ~(term54 & ~0) & (term54 | 0xffffffff));
                                        int term59 = ~term53;
                                        int term60 = term59 ^ term55 | term59 & term55;
                                        int term61 = ~(term60 & ~0) & (term60 | 0xffffffff);
                                        int term62 = (term56 ^ term57) + ((term56 & term57) << 1) + 1504 * (term58 ^ term61 | term58 & term61);
                                        int term63 = ~(term53 & ~0) & (term53 | 0xffffffff);
                                        int term64 = term63 ^ term54 | term63 & term54;
                                        int term65 = term64 ^ term55 | term64 & term55;
                                        int term66 = -1504 * (term65 & ~-1 | ~0 & ~term65);
                                        int term67 = ((term62 | term66) << 1) - (term62 ^ term66);
                                        int term68 = ~(term53 & ~0) & (term53 | 0xffffffff);
                                        int term69 = term68 ^ term54 | term68 & term54;
                                        int term70 = term69 & ~-1 | ~0 & ~term69;
                                        int term71 = ~(term54 & ~0) & (term54 | 0xffffffff);
                                        int term72 = ~(term71 ^ term53 | term71 & term53);
                                        int term73 = 752 * (term70 ^ term72 | term70 & term72);
                                        int term74 = ((term67 | term73) << 1) - (term67 ^ term73) >> 6;
                                        Object[] decodedTypeName;
                                        unscrambleText(term24, term52, false,
                                                "",
                                                (8 ^ -term74) + ((8 & -term74) << 1), decodedTypeName = new Object[1]);
                                        Class decodedClass = Class.forName((String) decodedTypeName[0]);
                                        Object[] valueGetterName;
                                        decryptSource("",
                                                new int[] {}, false, valueGetterName = new Object[1]);
                                        decodedValue = decodedClass.getMethod((String) valueGetterName[0], null).invoke(decodedEntry, null);
                                    }
                                    catch (Throwable thrown)
                                    {
                                        Throwable cause = thrown.getCause();
                                        if (cause != null)
                                        {
                                            throw cause;
                                        }
                                        throw thrown;
                                    }
                                    if (candidate.equals(decodedValue))
                                    {
                                        int flippedState = ~(state & 1) & (state | 1);
                                        Object[] matched = new Object[4];
                                        matched[0] = new int[1];
                                        matched[1] = new int[1];
                                        matched[3] = new int[1];
                                        Object[] matchedRef = matched;
                                        ((int[]) matched[0])[0] = state;
                                        ((int[]) matchedRef[1])[0] = flippedState;
                                        matchedRef[2] = null;
                                        int constA = 1053252717;
                                        int constB = -966428775;
                                        int stateTerm = resultState;
                                        int checkValue = -167 * constA + -167 * constB + 168 * (~(~constA | ~constB) | ~(~constB | ~stateTerm))
                                                + 168 * ~(~constA | ~constB | stateTerm)
                                                + 168 * (~(~constA | ~stateTerm) | ~(~constA | constB) | ~(~constB | constA | stateTerm));
                                        int checkResult;
                                        try
                                        {
                                            Object[] callArgs = new Object[3];
                                            callArgs[2] = checkValue;
                                            callArgs[1] = 16;
                                            callArgs[0] = token;
                                            Object cached = ReflectionCache.cache.get(-92680163);
                                            Object resolved;
                                            if (cached != null)
                                            {
                                                resolved = cached;
                                            }
                                            else
                                            {
                                                char keyChar = (char) (-1 - TextUtils.indexOf("", '0', 0, 0));
                                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                                float complexToFloat = TypedValue.complexToFloat(0);
                                                Class helperClass = (Class) ReflectionCache.loadClass(keyChar,
                                                        1842
                                                        + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                                        20
                                                        + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                                                byte lengthArg = (byte) 0;
                                                byte offsetArg = (byte) lengthArg;
                                                Object[] nameHolder;
                                                decodeLookupName(lengthArg, offsetArg, (byte) offsetArg, nameHolder = new Object[1]);
                                                Method method = helperClass.getMethod((String) nameHolder[0], int.class, int.class,
                                                        int.class);
                                                ReflectionCache.cache.put(-92680163, method);
                                                resolved = method;
                                            }
                                            checkResult = (Integer) ((Method) resolved).invoke(null, callArgs);
                                        }
                                        catch (Throwable thrown)
                                        {
                                            Throwable cause = thrown.getCause();
                                            if (cause != null)
                                            {
                                                throw cause;
                                            }
                                            throw thrown;
                                        }
                                        ((int[]) matchedRef[3])[0] = checkResult;
                                        return matched;
                                    }
                                    int step = (candidateIndex ^ 0xa) + ((candidateIndex & 0xa) << 1);
                                    candidateIndex = ((step | -9) << 1) - (step ^ -9);
                                    continue;
                                }
                            }
                            catch (Throwable thrown)
                            {
                                scanFailure = thrown;
                                break certificates;
                            }
                            entryIndex = entryIndex - ~1 - 1;
                            break;
                        }
                    }
                }
                Object[] result = new Object[4];
                result[0] = new int[1];
                result[1] = new int[1];
                result[3] = new int[1];
                Object[] resultRef = result;
                ((int[]) result[0])[0] = state;
                ((int[]) resultRef[1])[0] = state;
                resultRef[2] = null;
                int constA = 1040031951;
                int constB = -953208009;
                int stateTerm = resultState;
                int checkValue = -55 * constA + -55 * constB + 56 * (constB | ~(constA | stateTerm)) + -56 * ~(constA | constB) + 56 * (constA | ~(~stateTerm | constB));
                int checkResult;
                try
                {
                    Object[] callArgs = new Object[3];
                    callArgs[2] = checkValue;
                    callArgs[1] = 0;
                    callArgs[0] = token;
                    Object cached = ReflectionCache.cache.get(-92680163);
                    Object resolved;
                    if (cached != null)
                    {
                        resolved = cached;
                    }
                    else
                    {
                        char keyChar = (char) Color.argb(0, 0, 0, 0);
                        int classIndex = 1843 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                        float length = PointF.length(0.0F, 0.0F);
                        Class helperClass = (Class) ReflectionCache.loadClass(keyChar, classIndex, 20 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                        byte lengthArg = (byte) 0;
                        byte offsetArg = (byte) lengthArg;
                        Object[] nameHolder;
                        decodeLookupName(lengthArg, offsetArg, (byte) offsetArg, nameHolder = new Object[1]);
                        Method method = helperClass.getMethod((String) nameHolder[0], int.class, int.class, int.class);
                        ReflectionCache.cache.put(-92680163, method);
                        resolved = method;
                    }
                    checkResult = (Integer) ((Method) resolved).invoke(null, callArgs);
                }
                catch (Throwable thrown)
                {
                    failure = thrown;
                    break failed;
                }
                ((int[]) resultRef[3])[0] = checkResult;
                return result;
            }
            Throwable cause = failure.getCause();
            if (cause != null)
            {
                throw cause;
            }
            throw failure;
        }
        catch (Throwable unchecked)
        {
            throw rethrow(unchecked);
        }
    }

    static void initLookupBytes()
    {
        lookupBytes = new byte[] {};
        lookupOffset = 147;
    }

    static void initKeyBytes()
    {
        keyBytes = new byte[] {};
        keyOffset = 104;
    }

    private static void decodeLookupName(int lengthSeed, short offsetSeed, short baseSeed, Object[] out)
    {
        Object[] output = out;
        int position = 4 * offsetSeed;
        position += 4;
        int index = 0;
        int value = 101 - 4 * baseSeed;
        int last = 2 * lengthSeed;
        last++;
        byte[] table = lookupBytes;
        byte[] bytes = new byte[last];
        last--;
        int left = 0;
        int right = 0;
        int emit;
        if (table == null)
        {
            left = last;
            right = value;
            emit = 0;
        }
        else
        {
            emit = 1;
        }
        while (true)
        {
            if (emit != 0)
            {
                bytes[index] = (byte) value;
                if (index++ == last)
                {
                    output[0] = new String(bytes, 0);
                    return;
                }
                left = value;
                right = table[position];
                emit = 0;
                continue;
            }
            position++;
            value = left + right;
            emit = 1;
        }
    }

    private static void decryptSource(String text, int[] layout, boolean reverse, Object[] out)
    {
        try
        {
            Object data = text;
            Object[] output = out;
            int unusedRemainder = 2 % 2;
            int entryToggle = cursorEven + 61;
            cursorOdd = entryToggle % 128;
            converted:
            {
                if (entryToggle % 2 == 0)
                {
                    try
                    {
                        int trap = 63 / 0;
                        if (data == null)
                        {
                            break converted;
                        }
                    }
                    catch (Throwable thrown)
                    {
                        throw thrown;
                    }
                    data = ((String) data).getBytes("");
                }
                else
                {
                    switch (data != null ? 1 : 0)
                    {
                        case 1:
                            data = ((String) data).getBytes("");
                            break;
                        default:
                            break;
                    }
                }
            }
            byte[] mask = (byte[]) data;
            int[] layoutRef = layout;
            boolean reverseRef = reverse;
            IndexCursor cursor = new IndexCursor();
            int start = layoutRef[0];
            int count = layoutRef[1];
            int subtract = layoutRef[2];
            int rotation = layoutRef[3];
            char[] table = EndpointSetupConfiguration$5.encodedChars;
            Throwable failure;
            failed:
            {
                if (table != null)
                {
                    int decodeToggle = cursorEven + 9;
                    cursorOdd = decodeToggle % 128;
                    if (decodeToggle % 2 == 0) {}
                    char[] source = table;
                    int length = source.length;
                    char[] decoded = new char[length];
                    int index = 0;
                    int loopToggle = cursorEven + 109;
                    cursorOdd = loopToggle % 128;
                    if (loopToggle % 2 == 0)
                    {
                        int unusedQuotient = 4 / 4;
                    }
                    else
                    {
                        int unusedQuotient = 2 % 2;
                    }
                    while (true)
                    {
                        switch (index < length ? 29 : 43)
                        {
                            case 43:
                                table = decoded;
                                break;
                            default:
                                {
                                    int target = index;
                                    char ch = source[index];
                                    char charValue;
                                    try
                                    {
                                        Object[] args = {(int) ch};
                                        Object cached = ReflectionCache.cache.get(-202039225);
                                        Object resolved;
                                        if (cached != null)
                                        {
                                            resolved = cached;
                                        }
                                        else
                                        {
                                            Class helperClass = (Class) ReflectionCache.loadClass((char) (40677
                                                    - (ViewConfiguration.getLongPressTimeout() >> 16)),
                                                    1660 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                                    18 + TextUtils.getCapsMode("", 0, 0));
                                            byte baseArg = (byte) 3;
                                            byte offsetArg = (byte) (baseArg - 3);
                                            Object[] nameHolder;
                                            decodeKeyString(baseArg, offsetArg, (byte) offsetArg, nameHolder = new Object[1]);
                                            Method method = helperClass.getMethod((String) nameHolder[0], int.class);
                                            ReflectionCache.cache.put(-202039225, method);
                                            resolved = method;
                                        }
                                        charValue = (Character) ((Method) resolved).invoke(null, args);
                                    }
                                    catch (Throwable thrown)
                                    {
                                        failure = thrown;
                                        break failed;
                                    }
                                    decoded[target] = charValue;
                                    index++;
                                    continue;
                                }
                        }
                        break;
                    }
                }
                char[] current = table;
                char[] selected = new char[count];
                System.arraycopy(current, start, selected, 0, count);
                if (null != mask)
                {
                    int maskToggle = cursorOdd + 103;
                    cursorEven = maskToggle % 128;
                    char[] mixed;
                    char previous;
                    switch (maskToggle % 2 != 0 ? 65 : 10)
                    {
                        case 10:
                            mixed = new char[count];
                            previous = '\0';
                            cursor.index = 0;
                            break;
                        default:
                            mixed = new char[count];
                            previous = '\u0001';
                            cursor.index = 1;
                            break;
                    }
                    while (true)
                    {
                        if (cursor.index >= count)
                        {
                            selected = mixed;
                            break;
                        }
                        switch (mask[cursor.index] == 1 ? 0 : 1)
                        {
                            case 1:
                                {
                                    char[] target = mixed;
                                    int position = cursor.index;
                                    char value = selected[cursor.index];
                                    char prior = previous;
                                    char charValue;
                                    try
                                    {
                                        Object[] args = new Object[2];
                                        args[1] = (int) prior;
                                        args[0] = (int) value;
                                        Object cached = ReflectionCache.cache.get(555335990);
                                        Object resolved;
                                        if (cached != null)
                                        {
                                            resolved = cached;
                                        }
                                        else
                                        {
                                            char keyChar = (char) Color.argb(0, 0, 0, 0);
                                            int classIndex = 1187 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                                            float length = PointF.length(0.0F, 0.0F);
                                            Class helperClass = (Class) ReflectionCache.loadClass(keyChar, classIndex,
                                                    19 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                                            byte baseArg = (byte) (keyBytes[0] + 1);
                                            byte offsetArg = (byte) 0;
                                            Object[] nameHolder;
                                            decodeKeyString(baseArg, offsetArg, (byte) offsetArg, nameHolder = new Object[1]);
                                            Method method = helperClass.getMethod((String) nameHolder[0], int.class, int.class);
                                            ReflectionCache.cache.put(555335990, method);
                                            resolved = method;
                                        }
                                        charValue = (Character) ((Method) resolved).invoke(null, args);
                                    }
                                    catch (Throwable thrown)
                                    {
                                        failure = thrown;
                                        break failed;
                                    }
                                    target[position] = charValue;
                                    break;
                                }
                            default:
                                {
                                    char[] target = mixed;
                                    int position = cursor.index;
                                    char value = selected[cursor.index];
                                    char prior = previous;
                                    char charValue;
                                    try
                                    {
                                        Object[] args = new Object[2];
                                        args[1] = (int) prior;
                                        args[0] = (int) value;
                                        Object cached = ReflectionCache.cache.get(-422236074);
                                        Object resolved;
                                        if (cached != null)
                                        {
                                            resolved = cached;
                                        }
                                        else
                                        {
                                            char keyChar = (char) Color.red(0);
                                            float scrollFriction = ViewConfiguration.getScrollFriction();
                                            float complexToFloat = TypedValue.complexToFloat(0);
                                            Class helperClass = (Class) ReflectionCache.loadClass(keyChar,
                                                    1901 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                                    20 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                                            byte baseArg = (byte) 0;
                                            byte offsetArg = (byte) baseArg;
                                            Object[] nameHolder;
                                            decodeKeyString(baseArg, offsetArg, (byte) offsetArg, nameHolder = new Object[1]);
                                            Method method = helperClass.getMethod((String) nameHolder[0], int.class, int.class);
                                            ReflectionCache.cache.put(-422236074, method);
                                            resolved = method;
                                        }
                                        charValue = (Character) ((Method) resolved).invoke(null, args);
                                    }
                                    catch (Throwable thrown)
                                    {
                                        failure = thrown;
                                        break failed;
                                    }
                                    target[position] = charValue;
                                    int unusedModulo = 2 % 2;
                                    break;
                                }
                        }
                        previous = mixed[cursor.index];
                        try
                        {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Object cached = ReflectionCache.cache.get(-699338306);
                            Object resolved;
                            if (cached != null)
                            {
                                resolved = cached;
                            }
                            else
                            {
                                char keyChar = (char) View.resolveSize(0, 0);
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                Class helperClass = (Class) ReflectionCache.loadClass(keyChar,
                                        2118 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                        20 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
                                byte offsetArg = (byte) 0;
                                Object[] nameHolder;
                                decodeKeyString((byte) 13, offsetArg, (byte) offsetArg, nameHolder = new Object[1]);
                                Method method = helperClass.getMethod((String) nameHolder[0], Object.class, Object.class);
                                ReflectionCache.cache.put(-699338306, method);
                                resolved = method;
                            }
                            ((Method) resolved).invoke(null, args);
                        }
                        catch (Throwable thrown)
                        {
                            failure = thrown;
                            break failed;
                        }
                    }
                }
                if (rotation > 0)
                {
                    int rotateToggle = cursorOdd + 31;
                    cursorEven = rotateToggle % 128;
                    if (rotateToggle % 2 != 0)
                    {
                        char[] copy = new char[count];
                        System.arraycopy(selected, 1, copy, 0, count);
                        System.arraycopy(copy, 1, selected, count * rotation, rotation);
                        System.arraycopy(copy, rotation, selected, 1, count % rotation);
                    }
                    else
                    {
                        char[] copy = new char[count];
                        System.arraycopy(selected, 0, copy, 0, count);
                        System.arraycopy(copy, 0, selected, count - rotation, rotation);
                        System.arraycopy(copy, rotation, selected, 0, count - rotation);
                    }
                }
                if (reverseRef)
                {
                    int reverseToggle = cursorEven + 71;
                    cursorOdd = reverseToggle % 128;
                    char[] reversed;
                    if (reverseToggle % 2 == 0)
                    {
                        reversed = new char[count];
                        cursor.index = 0;
                    }
                    else
                    {
                        reversed = new char[count];
                        cursor.index = 0;
                    }
                    while (cursor.index < count)
                    {
                        reversed[cursor.index] = selected[count - cursor.index - 1];
                        cursor.index++;
                    }
                    selected = reversed;
                }
                if (subtract > 0)
                {
                    cursor.index = 0;
                    int unusedModulo = 2 % 2;
                    while (cursor.index < count)
                    {
                        selected[cursor.index] = (char) (selected[cursor.index] - layoutRef[2]);
                        cursor.index++;
                    }
                }
                output[0] = new String(selected);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null)
            {
                throw cause;
            }
            throw failure;
        }
        catch (Throwable unchecked)
        {
            throw rethrow(unchecked);
        }
    }

    private static void unscrambleText(int length, int offset, boolean reverse, String text, int rotation, Object[] out)
    {
        try
        {
            Object data = text;
            Object[] output = out;
            int unusedRemainder = 2 % 2;
            int entryToggle = cursorEven + 29;
            cursorOdd = entryToggle % 128;
            if (entryToggle % 2 == 0) {}
            switch (data != null ? 18 : 27)
            {
                case 27:
                    break;
                default:
                    {
                        int innerToggle = cursorOdd + 23;
                        cursorEven = innerToggle % 128;
                        if (innerToggle % 2 != 0)
                        {
                            data = ((String) data).toCharArray();
                            try
                            {
                                int trap = ((Object[]) null).length;
                                break;
                            }
                            catch (Throwable thrown)
                            {
                                throw thrown;
                            }
                        }
                        data = ((String) data).toCharArray();
                        break;
                    }
            }
            char[] chars = (char[]) data;
            int lengthRef = length;
            int offsetRef = offset;
            boolean reverseRef = reverse;
            char[] source = chars;
            int rotationRef = rotation;
            CharCursor cursor = new CharCursor();
            int size = lengthRef;
            char[] result = new char[size];
            cursor.index = 0;
            Throwable failure;
            failed:
            while (true)
            {
                if (cursor.index >= size)
                {
                    if (rotationRef > 0)
                    {
                        cursor.shift = rotationRef;
                        char[] copy = new char[size];
                        System.arraycopy(result, 0, copy, 0, size);
                        System.arraycopy(copy, 0, result, size - cursor.shift, cursor.shift);
                        System.arraycopy(copy, cursor.shift, result, 0, size - cursor.shift);
                    }
                    if (reverseRef)
                    {
                        char[] copy = new char[size];
                        cursor.index = 0;
                        int unusedModulo = 2 % 2;
                        while (true)
                        {
                            switch (cursor.index < size ? 1 : 0)
                            {
                                case 1:
                                    {
                                        copy[cursor.index] = result[size - cursor.index - 1];
                                        try
                                        {
                                            Object[] args = new Object[2];
                                            args[1] = cursor;
                                            args[0] = cursor;
                                            Object cached = ReflectionCache.cache.get(-1591734987);
                                            Object resolved;
                                            if (cached != null)
                                            {
                                                resolved = cached;
                                            }
                                            else
                                            {
                                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                                Method method = ((Class) ReflectionCache.loadClass((char) (1203 - (elapsedRealtimeNanos < 0L
                                                        ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)),
                                                        340 - AndroidCharacter.getMirror('0'),
                                                        47 + TextUtils.getOffsetAfter("", 0)))
                                                        .getMethod("", Object.class, Object.class);
                                                ReflectionCache.cache.put(-1591734987, method);
                                                resolved = method;
                                            }
                                            ((Method) resolved).invoke(null, args);
                                        }
                                        catch (Throwable thrown)
                                        {
                                            failure = thrown;
                                            break failed;
                                        }
                                        int unusedValue = 2 % 2;
                                        continue;
                                    }
                                default:
                                    {
                                        result = copy;
                                        int unusedValue = 2 % 2;
                                        break;
                                    }
                            }
                            break;
                        }
                    }
                    output[0] = new String(result);
                    return;
                }
                int loopToggle = cursorEven + 107;
                cursorOdd = loopToggle % 128;
                if (loopToggle % 2 == 0) {}
                cursor.current = source[cursor.index];
                result[cursor.index] = (char) (offsetRef + cursor.current);
                char[] target = result;
                int position = cursor.index;
                char value = target[position];
                int seedValue = EndpointSetupConfiguration$5.hashSeed;
                char charValue;
                try
                {
                    Object[] args = new Object[2];
                    args[1] = seedValue;
                    args[0] = (int) value;
                    Object cached = ReflectionCache.cache.get(-1321112134);
                    Object resolved;
                    if (cached != null)
                    {
                        resolved = cached;
                    }
                    else
                    {
                        Method method = ((Class) ReflectionCache.loadClass((char) (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                990 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                16 + (ViewConfiguration.getMinimumFlingVelocity() >> 16)))
                                .getMethod("", int.class, int.class);
                        ReflectionCache.cache.put(-1321112134, method);
                        resolved = method;
                    }
                    charValue = (Character) ((Method) resolved).invoke(null, args);
                }
                catch (Throwable thrown)
                {
                    failure = thrown;
                    break;
                }
                target[position] = charValue;
                try
                {
                    Object[] args = new Object[2];
                    args[1] = cursor;
                    args[0] = cursor;
                    Object cached = ReflectionCache.cache.get(-1591734987);
                    Object resolved;
                    if (cached != null)
                    {
                        resolved = cached;
                    }
                    else
                    {
                        Method method = ((Class) ReflectionCache.loadClass((char) (1202 + View.resolveSize(0, 0)),
                                292 + MeasureSpec.makeMeasureSpec(0, 0), 47 - (android.os.Process.myPid() >> 22)))
                                .getMethod("", Object.class, Object.class);
                        ReflectionCache.cache.put(-1591734987, method);
                        resolved = method;
                    }
                    ((Method) resolved).invoke(null, args);
                    continue;
                }
                catch (Throwable thrown)
                {
                    failure = thrown;
                }
                break;
            }
            Throwable cause = failure.getCause();
            if (cause != null)
            {
                throw cause;
            }
            throw failure;
        }
        catch (Throwable unchecked)
        {
            throw rethrow(unchecked);
        }
    }

    private static void decodeKeyString(short base, int offsetSeed, int lengthSeed, Object[] out)
    {
        int value = base;
        Object[] output = out;
        int length = 1 - 3 * lengthSeed;
        int position = 4 - 4 * offsetSeed;
        int index = 0;
        value += 97;
        byte[] table = keyBytes;
        byte[] bytes = new byte[length];
        int left = 0;
        int right = 0;
        int emit;
        if (table == null)
        {
            left = length;
            right = value;
            emit = 0;
        }
        else
        {
            emit = 1;
        }
        while (true)
        {
            if (emit != 0)
            {
                int slot = index;
                index++;
                bytes[slot] = (byte) value;
                if (index == length)
                {
                    output[0] = new String(bytes, 0);
                    return;
                }
                left = value;
                right = table[position];
                emit = 0;
                continue;
            }
            position++;
            value = left + right;
            emit = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
