/*
 * Implements the SLF4J Logger interface by packing each call's receiver and arguments into an
 * Object array and passing it to the static dispatch method, together with two constant products
 * and a third int. dispatch adds the first two ints to pick a switch case. Each case, either
 * inline or through a private static handler, reads the array by position and forwards the text,
 * values or throwable to a static Log4oLogger method along with this instance's LogMessage
 * backend. Markers are read from the array but never passed on, and several cases that read a
 * marker return false without any other lookup. Two static counters, shared by every instance and
 * thread, are rewritten on almost every call and decide between pairs of branches.
 */
package com.selbevia.origo.api.logger;

import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * Declared final, and every public method is final too, so each SLF4J call on an instance runs
 * exactly the single dispatch call shown in its body.
 */
public final class DispatchLogger implements Logger {
    /**
     * Per-instance LogMessage built from the logger name. Every logging case passes it to
     * Log4oLogger, either as the first argument of a level method or as element 0 of the array
     * given to Log4oLogger.dispatch.
     */
    private final LogMessage backend;
    /**
     * Name given at construction. It is handed back unchanged by the readName handler, and getName
     * casts that handler's result to String.
     */
    private final String loggerName;
    // Parity counters: sequence always stays even and cursor always stays odd,
    // so the branches guarded by the opposite parity never run.
    private static int sequence = 0;
    /**
     * Parity holds because every write sets one counter to the other counter plus an odd constant,
     * taken mod 128, and an even modulus keeps parity. For example, with sequence at 0, cursor =
     * (0 + 5) % 128 = 5 is odd, and then sequence = (5 + 65) % 128 = 70 is even. Writes from
     * several threads can interleave, but each one still adds an odd constant to the opposite
     * counter, so the rule survives races.
     */
    private static int cursor = 1;

    /**
     * Stores the name as given and builds the backend from the same value, so getName and the
     * backend work from the identical string.
     */
    public DispatchLogger(String name) {
        this.loggerName = name;
        this.backend = new LogMessage(name);
    }

    @Override // org.slf4j.Logger
    public final String getName() {
        // The array holds only this. Both products are evaluated in 32-bit int arithmetic and may
        // wrap, and dispatch picks its case from their wrapped sum. The String cast means the case
        // that sum selects must return a String, or a ClassCastException is thrown here. The
        // identity hash code fills the third parameter but does not affect which case runs.
        return (String) dispatch(new Object[]{this}, 1174895711 * (-502202054), (-1174895711) * 1452901054, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final boolean isTraceEnabled() {
        // booleanValue() requires the selected case to return a Boolean. A null result would throw
        // NullPointerException here, and a String would throw ClassCastException.
        return ((Boolean) dispatch(new Object[]{this}, 776667109 * 827335838, (-776667109) * 1251402304, System.identityHashCode(this))).booleanValue();
    }

    @Override // org.slf4j.Logger
    public final void trace(String text) {
        // Array layout is positional: the receiving case reads index 0 as the logger and index 1
        // as the text. Reordering the elements breaks the casts there.
        dispatch(new Object[]{this, text}, (-734077869) * (-1851279424), 734077869 * (-1893588649), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void trace(String text, Object arg) {
        // A single argument goes at index 2 as a plain Object, so the case that receives it
        // decides whether to pass it alone or wrap it in an array.
        dispatch(new Object[]{this, text, arg}, (-947030691) * (-2088389745), 947030691 * 115879415, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void trace(String text, Object arg1, Object arg2) {
        // Two arguments occupy indexes 2 and 3. The receiving case must read four elements, or an
        // ArrayIndexOutOfBoundsException follows.
        dispatch(new Object[]{this, text, arg1, arg2}, 1774551989 * 1355120916, (-1774551989) * (-549498781), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void trace(String text, Object... args) {
        // The varargs array is stored as one element at index 2 rather than spread out, so the
        // receiving case casts index 2 back to Object[].
        dispatch(new Object[]{this, text, args}, (-1610237951) * (-898735364), 1610237951 * (-1026422071), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void trace(String text, Throwable error) {
        // The throwable sits at index 2, where the receiving case casts it to Throwable.
        dispatch(new Object[]{this, text, error}, 1327749395 * 2051705202, (-1327749395) * 156419103, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final boolean isTraceEnabled(Marker marker) {
        // The marker at index 1 is the only extra element. The marker cases shown return a fixed
        // false or a shared flag and never inspect the marker itself.
        return ((Boolean) dispatch(new Object[]{this, marker}, 1473403783 * (-547129798), (-1473403783) * 1347193834, System.identityHashCode(this))).booleanValue();
    }

    @Override // org.slf4j.Logger
    public final void trace(Marker marker, String text) {
        // A leading marker shifts the text to index 2. Marker cases read the marker at index 1 but
        // none of them pass it to Log4oLogger, so the output matches the marker-less form.
        dispatch(new Object[]{this, marker, text}, 1612873513 * (-115049844), (-1612873513) * (-449274147), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void trace(Marker marker, String text, Object arg) {
        dispatch(new Object[]{this, marker, text, arg}, (-639947231) * (-297290479), 639947231 * 1470867449, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void trace(Marker marker, String text, Object arg1, Object arg2) {
        // Five elements: the receiver, the marker, the text and two values at indexes 3 and 4.
        dispatch(new Object[]{this, marker, text, arg1, arg2}, 1670093205 * 1441406492, (-1670093205) * (-341480434), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void trace(Marker marker, String text, Object... args) {
        // Here the varargs array ends up at index 3 because the marker takes index 1.
        dispatch(new Object[]{this, marker, text, args}, 338930459 * (-1656423417), (-338930459) * (-338738321), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void trace(Marker marker, String text, Throwable error) {
        dispatch(new Object[]{this, marker, text, error}, (-1941349569) * 1485677222, 1941349569 * (-1458295496), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final boolean isDebugEnabled() {
        // Same shape as isTraceEnabled: only this in the array, with a Boolean expected back.
        return ((Boolean) dispatch(new Object[]{this}, (-538625399) * (-98525870), 538625399 * (-794422521), System.identityHashCode(this))).booleanValue();
    }

    @Override // org.slf4j.Logger
    public final void debug(String text) {
        dispatch(new Object[]{this, text}, (-1560312141) * (-1766772294), 1560312141 * (-712149786), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void debug(String text, Object arg) {
        // The constant pair differs from the trace overload with the same shape, and that pair
        // alone decides that a debug case receives the array.
        dispatch(new Object[]{this, text, arg}, (-876385073) * 979690168, 876385073 * 1465090729, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void debug(String text, Object arg1, Object arg2) {
        dispatch(new Object[]{this, text, arg1, arg2}, 2138914349 * 1145141178, (-2138914349) * 36741721, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void debug(String text, Object... args) {
        // The args array is passed as one element, so a null varargs array reaches the case as a
        // null at index 2.
        dispatch(new Object[]{this, text, args}, (-266330671) * (-1393492544), 266330671 * (-739359981), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void debug(String text, Throwable error) {
        // The throwable is kept separate from the value arguments so the case can send it to a
        // throwable-taking Log4oLogger method.
        dispatch(new Object[]{this, text, error}, (-956954837) * (-342796602), 956954837 * 371683370, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final boolean isDebugEnabled(Marker marker) {
        return ((Boolean) dispatch(new Object[]{this, marker}, (-604622683) * 539209620, 604622683 * (-561089551), System.identityHashCode(this))).booleanValue();
    }

    @Override // org.slf4j.Logger
    public final void debug(Marker marker, String text) {
        dispatch(new Object[]{this, marker, text}, 695984949 * 1152073048, (-695984949) * (-1226515591), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void debug(Marker marker, String text, Object arg) {
        dispatch(new Object[]{this, marker, text, arg}, 626098083 * (-1605285822), (-626098083) * 2035367936, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void debug(Marker marker, String text, Object arg1, Object arg2) {
        dispatch(new Object[]{this, marker, text, arg1, arg2}, 1203340105 * (-435271202), (-1203340105) * (-1244964313), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void debug(Marker marker, String text, Object... args) {
        dispatch(new Object[]{this, marker, text, args}, (-261559223) * 1069111721, 261559223 * (-612168041), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void debug(Marker marker, String text, Throwable error) {
        dispatch(new Object[]{this, marker, text, error}, 260900535 * 1062372778, (-260900535) * 1260665118, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final boolean isInfoEnabled() {
        // The level checks differ only in their constant pair. Each must select a case that
        // returns a Boolean.
        return ((Boolean) dispatch(new Object[]{this}, 1711860793 * (-707414722), (-1711860793) * (-466499752), System.identityHashCode(this))).booleanValue();
    }

    @Override // org.slf4j.Logger
    public final void info(String text) {
        // Only the text goes in, so the receiving case calls a text-only form or an empty-argument
        // form.
        dispatch(new Object[]{this, text}, 1398276483 * 1652641149, (-1398276483) * (-1651054690), System.identityHashCode(this));
    }

    public final void info(String text, Object arg) {
        // The two products are exact negatives of each other, so their sum is 0. No case is
        // labelled 0, so this call falls to the default branch, which reads the text and value at
        // indexes 1 and 2 and calls Log4oLogger.info with them.
        dispatch(new Object[]{this, text, arg}, (-75058873) * (-523702318), 75058873 * (-523702318), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void info(String text, Object arg1, Object arg2) {
        dispatch(new Object[]{this, text, arg1, arg2}, 476965849 * 839081944, (-476965849) * (-1338747654), System.identityHashCode(this));
    }

    public final void info(String text, Object... args) {
        dispatch(new Object[]{this, text, args}, 488029561 * (-1890726541), (-488029561) * 326344260, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void info(String text, Throwable error) {
        dispatch(new Object[]{this, text, error}, 2081687831 * 2009506460, (-2081687831) * (-1231067650), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final boolean isInfoEnabled(Marker marker) {
        return ((Boolean) dispatch(new Object[]{this, marker}, (-741334519) * 500416706, 741334519 * 349371698, System.identityHashCode(this))).booleanValue();
    }

    @Override // org.slf4j.Logger
    public final void info(Marker marker, String text) {
        dispatch(new Object[]{this, marker, text}, (-933642133) * (-225406362), 933642133 * (-192476513), System.identityHashCode(this));
    }

    public final void info(Marker marker, String text, Object arg) {
        dispatch(new Object[]{this, marker, text, arg}, (-1486383925) * (-670163734), 1486383925 * (-2145088959), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void info(Marker marker, String text, Object arg1, Object arg2) {
        // Two values follow the marker, so the case reads indexes 3 and 4.
        dispatch(new Object[]{this, marker, text, arg1, arg2}, (-493391337) * 884941429, 493391337 * (-1794424739), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void info(Marker marker, String text, Object... args) {
        dispatch(new Object[]{this, marker, text, args}, 568653733 * (-1704503293), (-568653733) * (-1198864988), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void info(Marker marker, String text, Throwable error) {
        dispatch(new Object[]{this, marker, text, error}, (-676427481) * 339124136, 676427481 * 668974516, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final boolean isWarnEnabled() {
        // Unboxes the dispatch result, so the selected case must not return null.
        return ((Boolean) dispatch(new Object[]{this}, (-1601485185) * (-448741772), 1601485185 * (-1821501054), System.identityHashCode(this))).booleanValue();
    }

    @Override // org.slf4j.Logger
    public final void warn(String text) {
        dispatch(new Object[]{this, text}, (-536495433) * (-1381428350), 536495433 * 11990441, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void warn(String text, Object arg) {
        dispatch(new Object[]{this, text, arg}, (-221154975) * (-1237926104), 221154975 * 655028913, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void warn(String text, Object... args) {
        // This varargs overload is declared before the two-argument one. Declaration order does
        // not change Java overload resolution, which still picks the most specific match for each
        // caller.
        dispatch(new Object[]{this, text, args}, 1720519093 * (-1602590527), (-1720519093) * 1133621127, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void warn(String text, Object arg1, Object arg2) {
        dispatch(new Object[]{this, text, arg1, arg2}, 1381985893 * 905961187, (-1381985893) * 859025153, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void warn(String text, Throwable error) {
        // The throwable sits at index 2, the same position the throwable overloads of the other
        // levels use.
        dispatch(new Object[]{this, text, error}, 917630767 * (-417544947), (-917630767) * 1028958825, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final boolean isWarnEnabled(Marker marker) {
        return ((Boolean) dispatch(new Object[]{this, marker}, (-1681269391) * (-974235491), 1681269391 * (-1354827644), System.identityHashCode(this))).booleanValue();
    }

    @Override // org.slf4j.Logger
    public final void warn(Marker marker, String text) {
        dispatch(new Object[]{this, marker, text}, (-458046825) * (-125746006), 458046825 * 1926686422, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void warn(Marker marker, String text, Object arg) {
        dispatch(new Object[]{this, marker, text, arg}, 793567255 * 2141613316, (-793567255) * (-2090722936), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void warn(Marker marker, String text, Object arg1, Object arg2) {
        dispatch(new Object[]{this, marker, text, arg1, arg2}, (-2014119391) * 464374153, 2014119391 * (-1906534800), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void warn(Marker marker, String text, Object... args) {
        dispatch(new Object[]{this, marker, text, args}, 1288603491 * (-213828786), (-1288603491) * (-821734917), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void warn(Marker marker, String text, Throwable error) {
        dispatch(new Object[]{this, marker, text, error}, 1173796783 * (-1061106959), (-1173796783) * (-45949717), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final boolean isErrorEnabled() {
        // Final level check. Like the others, the answer depends entirely on which case the
        // constant pair selects.
        return ((Boolean) dispatch(new Object[]{this}, 531815959 * (-1391286382), (-531815959) * 2084597227, System.identityHashCode(this))).booleanValue();
    }

    @Override // org.slf4j.Logger
    public final void error(String text) {
        dispatch(new Object[]{this, text}, (-1578240927) * (-158476413), 1578240927 * 514329865, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void error(String text, Object arg) {
        dispatch(new Object[]{this, text, arg}, 1646326889 * (-2045563891), (-1646326889) * (-1133734509), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void error(String text, Object arg1, Object arg2) {
        dispatch(new Object[]{this, text, arg1, arg2}, 1985858733 * 1967997848, (-1985858733) * 1180670191, System.identityHashCode(this));
    }

    public final void error(String text, Object... args) {
        dispatch(new Object[]{this, text, args}, 734650203 * 1957972961, (-734650203) * 1829137278, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void error(String text, Throwable error) {
        dispatch(new Object[]{this, text, error}, (-823655407) * (-1331001301), 823655407 * 1823175240, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final boolean isErrorEnabled(Marker marker) {
        return ((Boolean) dispatch(new Object[]{this, marker}, (-1091984691) * (-585081867), 1091984691 * (-24061476), System.identityHashCode(this))).booleanValue();
    }

    @Override // org.slf4j.Logger
    public final void error(Marker marker, String text) {
        dispatch(new Object[]{this, marker, text}, (-1848512507) * 141281299, 1848512507 * 883465846, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void error(Marker marker, String text, Object arg) {
        dispatch(new Object[]{this, marker, text, arg}, (-1356819235) * (-97104139), 1356819235 * (-453007326), System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void error(Marker marker, String text, Object arg1, Object arg2) {
        dispatch(new Object[]{this, marker, text, arg1, arg2}, 1105098985 * (-1389373806), (-1105098985) * 1754245668, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void error(Marker marker, String text, Object... args) {
        // The varargs array is stored whole at index 3 behind the marker.
        dispatch(new Object[]{this, marker, text, args}, 2130833585 * (-948979781), (-2130833585) * 1984194352, System.identityHashCode(this));
    }

    @Override // org.slf4j.Logger
    public final void error(Marker marker, String text, Throwable error) {
        // Last public entry point. As with the others, the marker is carried in the array but not
        // forwarded by any case shown.
        dispatch(new Object[]{this, marker, text, error}, 871235239 * (-1616300393), (-871235239) * 238031799, System.identityHashCode(this));
    }

    /**
     * Has no logger in scope, so it passes an empty array, and the case this pair selects must not
     * index into it. The int cast of currentTimeMillis only fills the third parameter. The same
     * pair with an empty array reappears in case 1 and in the four level-flag handlers, so all of
     * them share whatever that case returns.
     */
    private static boolean probeEnabled() {
        return ((Boolean) dispatch(new Object[0], (-1787653321) * 1350830881, 1787653321 * 564856334, (int) System.currentTimeMillis())).booleanValue();
    }

    /**
     * Expects (logger, text, Object[]). It forwards the array unchanged to Log4oLogger.warn with
     * the backend and returns null, which the void public methods discard.
     */
    private static Object warnArray(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        String text = (String) args[1];
        Object[] values = (Object[]) args[2];
        // Example of the counter step: with sequence at 0, cursor becomes 5. The next write then
        // sets sequence to (5 + 65) % 128 = 70.
        cursor = (sequence + 5) % 128;
        Log4oLogger.warn(logger.backend, text, values);
        sequence = (cursor + 65) % 128;
        if (sequence % 2 != 0) {
            ((Object) null).hashCode();
        }
        return null;
    }

    /**
     * The only handler that returns a String. It reads loggerName straight from the instance
     * without consulting the backend.
     */
    private static Object readName(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        sequence = (cursor + 79) % 128;
        String name = logger.loggerName;
        cursor = (sequence + 99) % 128;
        if (cursor % 2 == 0) {
            int quotient = 20 / 0;
        }
        return name;
    }

    /**
     * Expects (logger, marker, text, value). The marker is read and dropped.
     */
    private static Object debugMarkerValue(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        String text = (String) args[2];
        Object value = args[3];
        // cursor is odd, so adding 43 gives an even sequence: for example, cursor 1 gives 44. That
        // leads to the single-value Log4oLogger.debug call.
        sequence = (cursor + 43) % 128;
        if (sequence % 2 != 0) {
            Object[] values = new Object[0];
            values[0] = value;
            Log4oLogger.debug(logger.backend, text, values);
        } else {
            Log4oLogger.debug(logger.backend, text, value);
        }
        cursor = (sequence + 13) % 128;
        if (cursor % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return null;
    }

    /**
     * Expects (logger, marker, text). It logs the text alone at trace level through the backend,
     * leaving the marker out.
     */
    private static Object traceMarkerText(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        String text = (String) args[2];
        cursor = (sequence + 21) % 128;
        Log4oLogger.trace(logger.backend, text);
        sequence = (cursor + 29) % 128;
        if (sequence % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return null;
    }

    /**
     * Expects (logger, marker, text, Object[]). Both paths make the same trace call with the
     * values array, so the output never depends on the counters.
     */
    private static Object traceMarkerArray(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        String text = (String) args[2];
        Object[] values = (Object[]) args[3];
        cursor = (sequence + 87) % 128;
        if (cursor % 2 == 0) {
            Log4oLogger.trace(logger.backend, text, values);
            ((Object) null).hashCode();
        } else {
            Log4oLogger.trace(logger.backend, text, values);
        }
        sequence = (cursor + 17) % 128;
        if (sequence % 2 != 0) {
            int quotient = 22 / 0;
        }
        return null;
    }

    /**
     * Returns false whatever logger and marker arrive. Nothing is consulted besides two counter
     * writes, and the primitive false is autoboxed to Boolean for the caller to unbox.
     */
    private static Object isWarnMarkerEnabled(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        cursor = (sequence + 113) % 128;
        sequence = (cursor + 25) % 128;
        if (sequence % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return false;
    }

    /**
     * Expects (logger, marker, text), and the marker is dropped.
     */
    private static Object warnMarkerText(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        String text = (String) args[2];
        // cursor odd plus 17 is even, so the text-only Log4oLogger.warn call is the one that runs.
        sequence = (cursor + 17) % 128;
        if (sequence % 2 != 0) {
            Log4oLogger.warn(logger.backend, text, new Object[1]);
        } else {
            Log4oLogger.warn(logger.backend, text);
        }
        sequence = (cursor + 35) % 128;
        if (sequence % 2 != 0) {
            ((Object) null).hashCode();
        }
        return null;
    }

    /**
     * Expects (logger, text, value, value2). It passes both values as separate arguments rather
     * than as an array.
     */
    private static Object debugTwoValues(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        String text = (String) args[1];
        Object value = args[2];
        Object value2 = args[3];
        sequence = (cursor + 33) % 128;
        Log4oLogger.debug(logger.backend, text, value, value2);
        sequence = (cursor + 123) % 128;
        if (sequence % 2 != 0) {
            ((Object) null).hashCode();
        }
        return null;
    }

    /**
     * Gets its answer from a nested dispatch with the same empty-array pair that probeEnabled
     * uses, so the result does not depend on this logger's name or backend. The nested call also
     * rewrites the counters, but parity holds across it.
     */
    private static Object isWarnEnabledFlag(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        cursor = (sequence + 45) % 128;
        boolean enabled;
        if (cursor % 2 == 0) {
            // The dispatch result is cast to Boolean and unboxed into the primitive. A null here
            // would throw NullPointerException.
            enabled = (Boolean) dispatch(new Object[0], (-1787653321) * 1350830881, 1787653321 * 564856334, (int) System.currentTimeMillis());
            int length = ((Object[]) null).length;
        } else {
            enabled = (Boolean) dispatch(new Object[0], (-1787653321) * 1350830881, 1787653321 * 564856334, (int) System.currentTimeMillis());
        }
        sequence = (cursor + 69) % 128;
        return enabled;
    }

    /**
     * Returns false regardless of input. Only the counters change.
     */
    private static Object isInfoMarkerEnabled(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        sequence = (cursor + 9) % 128;
        cursor = (sequence + 89) % 128;
        if (cursor % 2 == 0) {
            ((Object) null).hashCode();
        }
        return false;
    }

    /**
     * Expects (logger, marker, text, Throwable). Both paths call the throwable form of
     * Log4oLogger.trace, leaving out the marker.
     */
    private static Object traceMarkerThrowable(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        String text = (String) args[2];
        Throwable thrown = (Throwable) args[3];
        cursor = (sequence + 69) % 128;
        if (cursor % 2 == 0) {
            Log4oLogger.trace(logger.backend, text, thrown);
            ((Object) null).hashCode();
        } else {
            Log4oLogger.trace(logger.backend, text, thrown);
        }
        return null;
    }

    /**
     * Expects (logger, text, Throwable) and calls Log4oLogger.error directly. Error cases that
     * carry value arrays go through Log4oLogger.dispatch instead.
     */
    private static Object errorThrowable(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        String text = (String) args[1];
        Throwable thrown = (Throwable) args[2];
        sequence = (cursor + 121) % 128;
        Log4oLogger.error(logger.backend, text, thrown);
        cursor = (sequence + 37) % 128;
        if (cursor % 2 == 0) {
            ((Object) null).hashCode();
        }
        return null;
    }

    /**
     * Ignores its array completely, so it works even with the empty array probeEnabled passes.
     * Log4oLogger.isLoggingEnabled takes no arguments, so its answer cannot vary by logger or by
     * level.
     */
    private static Object readEnabled(Object[] args) {
        cursor = (sequence + 23) % 128;
        boolean enabled = Log4oLogger.isLoggingEnabled();
        cursor = (sequence + 17) % 128;
        if (cursor % 2 == 0) {
            ((Object) null).hashCode();
        }
        return enabled;
    }

    /**
     * Same nested lookup as the warn flag handler. The shared pair means trace, debug, info and
     * warn flags all resolve through one case.
     */
    private static Object isTraceEnabledFlag(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        sequence = (cursor + 73) % 128;
        boolean enabled;
        if (sequence % 2 != 0) {
            enabled = (Boolean) dispatch(new Object[0], (-1787653321) * 1350830881, 1787653321 * 564856334, (int) System.currentTimeMillis());
            ((Object) null).hashCode();
        } else {
            enabled = (Boolean) dispatch(new Object[0], (-1787653321) * 1350830881, 1787653321 * 564856334, (int) System.currentTimeMillis());
        }
        // This counter write happens after the nested dispatch returns, overwriting whatever
        // cursor value the nested case left.
        cursor = (sequence + 27) % 128;
        return enabled;
    }

    /**
     * Expects (logger, marker, text, Object[]). Both paths call Log4oLogger.warn with the array,
     * and the marker is dropped.
     */
    private static Object warnMarkerArray(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        String text = (String) args[2];
        Object[] values = (Object[]) args[3];
        cursor = (sequence + 125) % 128;
        if (cursor % 2 == 0) {
            Log4oLogger.warn(logger.backend, text, values);
            ((Object) null).hashCode();
        } else {
            Log4oLogger.warn(logger.backend, text, values);
        }
        sequence = (cursor + 35) % 128;
        if (sequence % 2 != 0) {
            int quotient = 95 / 0;
        }
        return null;
    }

    /**
     * Expects (logger, marker, text, Throwable). Both paths call the throwable form of
     * Log4oLogger.warn.
     */
    private static Object warnMarkerThrowable(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        String text = (String) args[2];
        Throwable thrown = (Throwable) args[3];
        sequence = (cursor + 33) % 128;
        if (sequence % 2 != 0) {
            Log4oLogger.warn(logger.backend, text, thrown);
            int quotient = 26 / 0;
        } else {
            Log4oLogger.warn(logger.backend, text, thrown);
        }
        cursor = (sequence + 3) % 128;
        return null;
    }

    /**
     * Builds a new three-element array (backend, text, values) for Log4oLogger.dispatch. The same
     * constant pair appears everywhere a values array is handed to that method, so all those paths
     * receive the backend, the text and an Object[] at the same positions.
     */
    private static Object errorMarkerArray(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        String text = (String) args[2];
        Object[] values = (Object[]) args[3];
        // The third argument is the current time cast to int, which wraps. It only fills a
        // parameter slot of the called routine.
        Log4oLogger.dispatch(new Object[]{logger.backend, text, values}, 1132718753 * 1713152244, (-1132718753) * (-1145165933), (int) System.currentTimeMillis());
        sequence = (cursor + 75) % 128;
        return null;
    }

    /**
     * Expects (logger, text, Throwable) and calls the throwable form of Log4oLogger.warn. Both
     * counter writes here assign sequence, so the second one replaces the first.
     */
    private static Object warnThrowable(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        String text = (String) args[1];
        Throwable thrown = (Throwable) args[2];
        sequence = (cursor + 51) % 128;
        Log4oLogger.warn(logger.backend, text, thrown);
        sequence = (cursor + 29) % 128;
        if (sequence % 2 != 0) {
            ((Object) null).hashCode();
        }
        return null;
    }

    /**
     * Expects (logger, text). sequence comes out even, so the text-only Log4oLogger.info call
     * runs.
     */
    private static Object infoText(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        String text = (String) args[1];
        sequence = (cursor + 87) % 128;
        if (sequence % 2 != 0) {
            Log4oLogger.info(logger.backend, text, new Object[1]);
        } else {
            Log4oLogger.info(logger.backend, text);
        }
        cursor = (sequence + 93) % 128;
        if (cursor % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return null;
    }

    /**
     * Expects (logger, marker, text, Throwable). Unlike the array-based error cases, it calls
     * Log4oLogger.error directly.
     */
    private static Object errorMarkerThrowable(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        String text = (String) args[2];
        Throwable thrown = (Throwable) args[3];
        cursor = (sequence + 29) % 128;
        Log4oLogger.error(logger.backend, text, thrown);
        sequence = (cursor + 27) % 128;
        if (sequence % 2 != 0) {
            int quotient = 83 / 0;
        }
        return null;
    }

    /**
     * Expects (logger, text, value) and passes the single value as a plain Object to
     * Log4oLogger.debug.
     */
    private static Object debugValue(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        String text = (String) args[1];
        Object value = args[2];
        cursor = (sequence + 81) % 128;
        Log4oLogger.debug(logger.backend, text, value);
        cursor = (sequence + 41) % 128;
        if (cursor % 2 == 0) {
            int quotient = 8 / 0;
        }
        return null;
    }

    /**
     * Expects (logger, marker, text, Object[]). Both paths make the same array-based debug call.
     */
    private static Object debugMarkerArray(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        String text = (String) args[2];
        Object[] values = (Object[]) args[3];
        cursor = (sequence + 77) % 128;
        if (cursor % 2 == 0) {
            Log4oLogger.debug(logger.backend, text, values);
            int length = ((Object[]) null).length;
        } else {
            Log4oLogger.debug(logger.backend, text, values);
        }
        cursor = (sequence + 55) % 128;
        return null;
    }

    /**
     * Another level flag resolved through the shared empty-array pair. Unlike the trace flag
     * handler, it writes no counter after the nested call.
     */
    private static Object isDebugEnabledFlag(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        cursor = (sequence + 123) % 128;
        boolean enabled;
        if (cursor % 2 == 0) {
            enabled = (Boolean) dispatch(new Object[0], (-1787653321) * 1350830881, 1787653321 * 564856334, (int) System.currentTimeMillis());
            ((Object) null).hashCode();
        } else {
            enabled = (Boolean) dispatch(new Object[0], (-1787653321) * 1350830881, 1787653321 * 564856334, (int) System.currentTimeMillis());
        }
        return enabled;
    }

    /**
     * Expects (logger, marker, text, value). It calls the single-value Log4oLogger.warn, leaving
     * out the marker.
     */
    private static Object warnMarkerValue(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        String text = (String) args[2];
        Object value = args[3];
        cursor = (sequence + 41) % 128;
        Log4oLogger.warn(logger.backend, text, value);
        cursor = (sequence + 39) % 128;
        if (cursor % 2 == 0) {
            ((Object) null).hashCode();
        }
        return null;
    }

    /**
     * Expects five elements: the logger, the marker, the text and two values at indexes 3 and 4.
     */
    private static Object traceMarkerTwoValues(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        String text = (String) args[2];
        Object value = args[3];
        Object value2 = args[4];
        cursor = (sequence + 69) % 128;
        Log4oLogger.trace(logger.backend, text, value, value2);
        cursor = (sequence + 119) % 128;
        if (cursor % 2 == 0) {
            int quotient = 75 / 0;
        }
        return null;
    }

    /**
     * Expects five elements and passes both values separately to Log4oLogger.info. The marker at
     * index 1 is not used.
     */
    private static Object infoMarkerTwoValues(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        String text = (String) args[2];
        Object value = args[3];
        Object value2 = args[4];
        sequence = (cursor + 111) % 128;
        Log4oLogger.info(logger.backend, text, value, value2);
        sequence = (cursor + 53) % 128;
        if (sequence % 2 != 0) {
            ((Object) null).hashCode();
        }
        return null;
    }

    /**
     * Expects (logger, text, Throwable). Both paths call the throwable form of Log4oLogger.trace.
     */
    private static Object traceThrowable(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        String text = (String) args[1];
        Throwable thrown = (Throwable) args[2];
        sequence = (cursor + 55) % 128;
        if (sequence % 2 != 0) {
            Log4oLogger.trace(logger.backend, text, thrown);
            ((Object) null).hashCode();
        } else {
            Log4oLogger.trace(logger.backend, text, thrown);
        }
        cursor = (sequence + 57) % 128;
        if (cursor % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return null;
    }

    /**
     * Expects (logger, marker, text) and logs the text alone at debug level.
     */
    private static Object debugMarkerText(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        String text = (String) args[2];
        sequence = (cursor + 39) % 128;
        Log4oLogger.debug(logger.backend, text);
        cursor = (sequence + 7) % 128;
        if (cursor % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return null;
    }

    /**
     * Both branches assign false, so the result is false for any marker.
     */
    private static Object isTraceMarkerEnabled(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        sequence = (cursor + 89) % 128;
        boolean enabled;
        if (sequence % 2 != 0) {
            enabled = false;
        } else {
            enabled = false;
        }
        sequence = (cursor + 77) % 128;
        if (sequence % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return enabled;
    }

    /**
     * Expects (logger, text, Object[]). Both paths hand (backend, text, values) to
     * Log4oLogger.dispatch with the shared values pair.
     */
    private static Object errorArray(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        String text = (String) args[1];
        Object[] values = (Object[]) args[2];
        cursor = (sequence + 47) % 128;
        if (cursor % 2 == 0) {
            Log4oLogger.dispatch(new Object[]{logger.backend, text, values}, 1132718753 * 1713152244, (-1132718753) * (-1145165933), (int) System.currentTimeMillis());
            ((Object) null).hashCode();
        } else {
            Log4oLogger.dispatch(new Object[]{logger.backend, text, values}, 1132718753 * 1713152244, (-1132718753) * (-1145165933), (int) System.currentTimeMillis());
        }
        sequence = (cursor + 49) % 128;
        if (sequence % 2 != 0) {
            int quotient = 80 / 0;
        }
        return null;
    }

    /**
     * Expects (logger, text, Throwable). This handler writes only cursor, leaving it at sequence +
     * 3.
     */
    private static Object infoThrowable(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        String text = (String) args[1];
        Throwable thrown = (Throwable) args[2];
        cursor = (sequence + 3) % 128;
        if (cursor % 2 == 0) {
            Log4oLogger.info(logger.backend, text, thrown);
            int quotient = 61 / 0;
        } else {
            Log4oLogger.info(logger.backend, text, thrown);
        }
        return null;
    }

    /**
     * Uses the second Log4oLogger.dispatch pair, the one that carries a Throwable in place of a
     * values array. Case 20 uses it too.
     */
    private static Object debugThrowable(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        String text = (String) args[1];
        Throwable thrown = (Throwable) args[2];
        cursor = (sequence + 51) % 128;
        if (cursor % 2 == 0) {
            Log4oLogger.dispatch(new Object[]{logger.backend, text, thrown}, 77431255 * (-1183104447), (-77431255) * 1138179699, (int) System.currentTimeMillis());
            int length = ((Object[]) null).length;
        } else {
            Log4oLogger.dispatch(new Object[]{logger.backend, text, thrown}, 77431255 * (-1183104447), (-77431255) * 1138179699, (int) System.currentTimeMillis());
        }
        cursor = (sequence + 73) % 128;
        return null;
    }

    /**
     * Level flag resolved through the shared pair. The test here is cursor % 2 != 0, and cursor is
     * always odd, so the first branch supplies the result.
     */
    private static Object isInfoEnabledFlag(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        cursor = (sequence + 95) % 128;
        boolean enabled;
        if (cursor % 2 != 0) {
            enabled = (Boolean) dispatch(new Object[0], (-1787653321) * 1350830881, 1787653321 * 564856334, (int) System.currentTimeMillis());
        } else {
            enabled = (Boolean) dispatch(new Object[0], (-1787653321) * 1350830881, 1787653321 * 564856334, (int) System.currentTimeMillis());
            int quotient = 75 / 0;
        }
        return enabled;
    }

    /**
     * Expects (logger, text). sequence comes out even, so the routine receives a zero-length
     * values array. The text therefore reaches Log4oLogger.dispatch with no arguments rather than
     * with a null slot.
     */
    private static Object errorText(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        String text = (String) args[1];
        sequence = (cursor + 67) % 128;
        if (sequence % 2 != 0) {
            Object[] values = new Object[1];
            Log4oLogger.dispatch(new Object[]{logger.backend, text, values}, 1132718753 * 1713152244, (-1132718753) * (-1145165933), (int) System.currentTimeMillis());
        } else {
            Object[] values = new Object[0];
            Log4oLogger.dispatch(new Object[]{logger.backend, text, values}, 1132718753 * 1713152244, (-1132718753) * (-1145165933), (int) System.currentTimeMillis());
        }
        cursor = (sequence + 89) % 128;
        if (cursor % 2 == 0) {
            int quotient = 28 / 0;
        }
        return null;
    }

    /**
     * Expects (logger, marker, text, Object[]). Both paths pass the array to Log4oLogger.info, and
     * the marker is left out.
     */
    private static Object infoMarkerArray(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        Marker marker = (Marker) args[1];
        String text = (String) args[2];
        Object[] values = (Object[]) args[3];
        sequence = (cursor + 105) % 128;
        if (sequence % 2 != 0) {
            Log4oLogger.info(logger.backend, text, values);
            int length = ((Object[]) null).length;
        } else {
            Log4oLogger.info(logger.backend, text, values);
        }
        return null;
    }

    /**
     * Expects (logger, text) and logs the text alone at debug level.
     */
    private static Object debugText(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        String text = (String) args[1];
        sequence = (cursor + 89) % 128;
        Log4oLogger.debug(logger.backend, text);
        cursor = (sequence + 11) % 128;
        if (cursor % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return null;
    }

    /**
     * Expects (logger, text, Object[]) and forwards the array unchanged to Log4oLogger.debug.
     */
    private static Object debugArray(Object[] args) {
        DispatchLogger logger = (DispatchLogger) args[0];
        String text = (String) args[1];
        Object[] values = (Object[]) args[2];
        sequence = (cursor + 77) % 128;
        Log4oLogger.debug(logger.backend, text, values);
        sequence = (cursor + 33) % 128;
        if (sequence % 2 != 0) {
            int quotient = 57 / 0;
        }
        return null;
    }

    /**
     * Public and static, so any code can call it with any array. Each case casts elements by fixed
     * position: a shorter array throws ArrayIndexOutOfBoundsException and a wrong element type
     * throws ClassCastException. Logging cases return null, and query cases return a Boolean or a
     * String. By the selector identity v3 never changes the case: with v = 1 and v2 = 1 the
     * selector is 2 whatever v3 holds.
     */
    public static Object dispatch(Object[] array, int v, int v2, int v3) {
        Object result;
        // The selector always evaluates to v + v2.
        switch (-830 * v + 832 * v2 + -831 * (~(~v2 | ~v3) | ~(v | v2 | v3)) + -1662 * ~(~v2 | v | v3)
                + 831 * (~(~v | ~v3) | ~(v | v3) | ~(v2 | v3))) {
            // Answers through a nested dispatch with the probeEnabled pair, so the result is the
            // shared flag and does not depend on array[0].
            case 1: {
                DispatchLogger logger = (DispatchLogger) array[0];
                sequence = (cursor + 71) % 128;
                boolean enabled = (Boolean) dispatch(new Object[0], (-1787653321) * 1350830881, 1787653321 * 564856334, (int) System.currentTimeMillis());
                sequence = (cursor + 93) % 128;
                result = enabled;
                break;
            }
            // The remaining cases that only delegate to a named handler follow the same pattern:
            // the handler unpacks the array itself.
            case 2:
                result = warnArray(array);
                break;
            // Expects (logger, marker, text, value). sequence is even after the update, so the
            // single-value Log4oLogger.info call runs and the marker is dropped.
            case 3: {
                DispatchLogger logger = (DispatchLogger) array[0];
                Marker marker = (Marker) array[1];
                String text = (String) array[2];
                Object value = array[3];
                sequence = (cursor + 59) % 128;
                if (sequence % 2 != 0) {
                    Object[] values = new Object[0];
                    values[1] = value;
                    Log4oLogger.info(logger.backend, text, values);
                } else {
                    Log4oLogger.info(logger.backend, text, value);
                }
                result = null;
                break;
            }
            case 4:
                result = readName(array);
                break;
            // Returns false for any marker. The second cursor write replaces the first.
            case 5: {
                DispatchLogger logger = (DispatchLogger) array[0];
                Marker marker = (Marker) array[1];
                cursor = (sequence + 7) % 128;
                cursor = (sequence + 61) % 128;
                result = false;
                break;
            }
            case 6:
                result = debugMarkerValue(array);
                break;
            case 7:
                result = traceMarkerText(array);
                break;
            case 8:
                result = traceMarkerArray(array);
                break;
            case 9:
                result = isWarnMarkerEnabled(array);
                break;
            // Wraps the single value in a one-element array before calling Log4oLogger.dispatch
            // with the shared values pair. Both branches do the same thing.
            case 10: {
                DispatchLogger logger = (DispatchLogger) array[0];
                String text = (String) array[1];
                Object value = array[2];
                cursor = (sequence + 3) % 128;
                if (cursor % 2 == 0) {
                    Object[] values = {value};
                    Log4oLogger.dispatch(new Object[]{logger.backend, text, values}, 1132718753 * 1713152244, (-1132718753) * (-1145165933), (int) System.currentTimeMillis());
                } else {
                    Object[] values = {value};
                    Log4oLogger.dispatch(new Object[]{logger.backend, text, values}, 1132718753 * 1713152244, (-1132718753) * (-1145165933), (int) System.currentTimeMillis());
                }
                sequence = (cursor + 115) % 128;
                result = null;
                break;
            }
            // Expects (logger, text) and logs the text alone at trace level.
            case 11: {
                DispatchLogger logger = (DispatchLogger) array[0];
                String text = (String) array[1];
                cursor = (sequence + 117) % 128;
                Log4oLogger.trace(logger.backend, text);
                cursor = (sequence + 79) % 128;
                result = null;
                break;
            }
            case 12:
                result = warnMarkerText(array);
                break;
            case 13:
                result = debugTwoValues(array);
                break;
            case 14:
                result = isWarnEnabledFlag(array);
                break;
            // sequence = cursor + 45 is even, so enabled is false. For example, cursor 1 gives
            // sequence 46 and the result false.
            case 15: {
                DispatchLogger logger = (DispatchLogger) array[0];
                Marker marker = (Marker) array[1];
                sequence = (cursor + 45) % 128;
                boolean enabled;
                if (sequence % 2 != 0) {
                    enabled = true;
                } else {
                    enabled = false;
                }
                cursor = (sequence + 31) % 128;
                result = enabled;
                break;
            }
            case 16:
                result = isInfoMarkerEnabled(array);
                break;
            // Passes a fresh zero-length Object[] along with the text, so Log4oLogger.dispatch
            // receives no arguments. The marker is dropped.
            case 17: {
                DispatchLogger logger = (DispatchLogger) array[0];
                Marker marker = (Marker) array[1];
                String text = (String) array[2];
                sequence = (cursor + 7) % 128;
                Object[] values = new Object[0];
                Log4oLogger.dispatch(new Object[]{logger.backend, text, values}, 1132718753 * 1713152244, (-1132718753) * (-1145165933), (int) System.currentTimeMillis());
                cursor = (sequence + 1) % 128;
                result = null;
                break;
            }
            case 18:
                result = traceMarkerThrowable(array);
                break;
            case 19:
                result = errorThrowable(array);
                break;
            // Sends (backend, text, thrown) through the throwable pair of Log4oLogger.dispatch,
            // leaving out the marker.
            case 20: {
                DispatchLogger logger = (DispatchLogger) array[0];
                Marker marker = (Marker) array[1];
                String text = (String) array[2];
                Throwable thrown = (Throwable) array[3];
                sequence = (cursor + 87) % 128;
                Log4oLogger.dispatch(new Object[]{logger.backend, text, thrown}, 77431255 * (-1183104447), (-77431255) * 1138179699, (int) System.currentTimeMillis());
                cursor = (sequence + 13) % 128;
                result = null;
                break;
            }
            case 21:
                result = readEnabled(array);
                break;
            case 22:
                result = isTraceEnabledFlag(array);
                break;
            // Expects (logger, text, value). sequence is even here, so the single-value
            // Log4oLogger.warn call runs.
            case 23: {
                DispatchLogger logger = (DispatchLogger) array[0];
                String text = (String) array[1];
                Object value = array[2];
                sequence = (cursor + 97) % 128;
                if (sequence % 2 != 0) {
                    Object[] values = new Object[0];
                    values[1] = value;
                    Log4oLogger.warn(logger.backend, text, values);
                } else {
                    Log4oLogger.warn(logger.backend, text, value);
                }
                result = null;
                break;
            }
            // Both branches make the same single-value trace call, so the counters have no effect
            // on output.
            case 24: {
                DispatchLogger logger = (DispatchLogger) array[0];
                Marker marker = (Marker) array[1];
                String text = (String) array[2];
                Object value = array[3];
                sequence = (cursor + 45) % 128;
                if (sequence % 2 != 0) {
                    Log4oLogger.trace(logger.backend, text, value);
                } else {
                    Log4oLogger.trace(logger.backend, text, value);
                }
                result = null;
                break;
            }
            case 25:
                result = warnMarkerArray(array);
                break;
            case 26:
                result = warnMarkerThrowable(array);
                break;
            case 27:
                result = errorMarkerArray(array);
                break;
            case 28:
                result = warnThrowable(array);
                break;
            case 29:
                result = infoText(array);
                break;
            // Packs both values into a two-element array for Log4oLogger.dispatch. No counter is
            // written in this case.
            case 30: {
                DispatchLogger logger = (DispatchLogger) array[0];
                Marker marker = (Marker) array[1];
                String text = (String) array[2];
                Object value = array[3];
                Object value2 = array[4];
                Object[] values = {value, value2};
                Log4oLogger.dispatch(new Object[]{logger.backend, text, values}, 1132718753 * 1713152244, (-1132718753) * (-1145165933), (int) System.currentTimeMillis());
                result = null;
                break;
            }
            // Expects (logger, text) and calls the text-only Log4oLogger.warn.
            case 31: {
                DispatchLogger logger = (DispatchLogger) array[0];
                String text = (String) array[1];
                cursor = (sequence + 73) % 128;
                Log4oLogger.warn(logger.backend, text);
                cursor = (sequence + 5) % 128;
                result = null;
                break;
            }
            case 32:
                result = errorMarkerThrowable(array);
                break;
            case 33:
                result = debugValue(array);
                break;
            case 34:
                result = debugMarkerArray(array);
                break;
            case 35:
                result = isDebugEnabledFlag(array);
                break;
            case 36:
                result = warnMarkerValue(array);
                break;
            // Expects (logger, text, value, value2). sequence is even, so the two-argument trace
            // call runs rather than an array form.
            case 37: {
                DispatchLogger logger = (DispatchLogger) array[0];
                String text = (String) array[1];
                Object value = array[2];
                Object value2 = array[3];
                sequence = (cursor + 81) % 128;
                if (sequence % 2 != 0) {
                    Object[] values = new Object[5];
                    values[0] = value;
                    values[1] = value2;
                    Log4oLogger.trace(logger.backend, text, values);
                } else {
                    Log4oLogger.trace(logger.backend, text, value, value2);
                }
                result = null;
                break;
            }
            case 38:
                result = traceMarkerTwoValues(array);
                break;
            // Wraps the single value in a one-element array for Log4oLogger.dispatch. The marker
            // at index 1 is dropped.
            case 39: {
                DispatchLogger logger = (DispatchLogger) array[0];
                Marker marker = (Marker) array[1];
                String text = (String) array[2];
                Object value = array[3];
                cursor = (sequence + 115) % 128;
                Object[] values = {value};
                Log4oLogger.dispatch(new Object[]{logger.backend, text, values}, 1132718753 * 1713152244, (-1132718753) * (-1145165933), (int) System.currentTimeMillis());
                cursor = (sequence + 45) % 128;
                result = null;
                break;
            }
            case 40:
                result = infoMarkerTwoValues(array);
                break;
            case 41:
                result = traceThrowable(array);
                break;
            // The test here is sequence % 2 == 0, the reverse of most cases. Since sequence is
            // even, the first branch with the two-argument warn call runs.
            case 42: {
                DispatchLogger logger = (DispatchLogger) array[0];
                String text = (String) array[1];
                Object value = array[2];
                Object value2 = array[3];
                sequence = (cursor + 31) % 128;
                if (sequence % 2 == 0) {
                    Log4oLogger.warn(logger.backend, text, value, value2);
                } else {
                    Object[] values = new Object[5];
                    values[0] = value;
                    values[1] = value2;
                    Log4oLogger.warn(logger.backend, text, values);
                }
                result = null;
                break;
            }
            case 43:
                result = debugMarkerText(array);
                break;
            // Calls the throwable form of Log4oLogger.info. The marker is read and dropped.
            case 44: {
                DispatchLogger logger = (DispatchLogger) array[0];
                Marker marker = (Marker) array[1];
                String text = (String) array[2];
                Throwable thrown = (Throwable) array[3];
                cursor = (sequence + 67) % 128;
                Log4oLogger.info(logger.backend, text, thrown);
                cursor = (sequence + 1) % 128;
                result = null;
                break;
            }
            // cursor comes out odd, so the text-only Log4oLogger.info call runs.
            case 45: {
                DispatchLogger logger = (DispatchLogger) array[0];
                Marker marker = (Marker) array[1];
                String text = (String) array[2];
                cursor = (sequence + 71) % 128;
                if (cursor % 2 == 0) {
                    Log4oLogger.info(logger.backend, text, new Object[1]);
                } else {
                    Log4oLogger.info(logger.backend, text);
                }
                result = null;
                break;
            }
            // Expects (logger, text, value, value2) and passes both values separately to
            // Log4oLogger.info.
            case 46: {
                DispatchLogger logger = (DispatchLogger) array[0];
                String text = (String) array[1];
                Object value = array[2];
                Object value2 = array[3];
                cursor = (sequence + 53) % 128;
                Log4oLogger.info(logger.backend, text, value, value2);
                cursor = (sequence + 43) % 128;
                result = null;
                break;
            }
            // Both branches make the same two-value debug call. The marker at index 1 is not
            // passed on.
            case 47: {
                DispatchLogger logger = (DispatchLogger) array[0];
                Marker marker = (Marker) array[1];
                String text = (String) array[2];
                Object value = array[3];
                Object value2 = array[4];
                cursor = (sequence + 113) % 128;
                if (cursor % 2 != 0) {
                    Log4oLogger.debug(logger.backend, text, value, value2);
                } else {
                    Log4oLogger.debug(logger.backend, text, value, value2);
                }
                result = null;
                break;
            }
            case 48:
                result = isTraceMarkerEnabled(array);
                break;
            case 49:
                result = errorArray(array);
                break;
            case 50:
                result = infoThrowable(array);
                break;
            // Expects (logger, text, Object[]) and forwards the array unchanged to
            // Log4oLogger.trace.
            case 51: {
                DispatchLogger logger = (DispatchLogger) array[0];
                String text = (String) array[1];
                Object[] values = (Object[]) array[2];
                sequence = (cursor + 45) % 128;
                Log4oLogger.trace(logger.backend, text, values);
                sequence = (cursor + 79) % 128;
                result = null;
                break;
            }
            case 52:
                result = debugThrowable(array);
                break;
            // Wraps both values into a two-element array for Log4oLogger.dispatch, the same shape
            // case 30 builds for the marker form.
            case 53: {
                DispatchLogger logger = (DispatchLogger) array[0];
                String text = (String) array[1];
                Object value = array[2];
                Object value2 = array[3];
                Object[] values = {value, value2};
                Log4oLogger.dispatch(new Object[]{logger.backend, text, values}, 1132718753 * 1713152244, (-1132718753) * (-1145165933), (int) System.currentTimeMillis());
                cursor = (sequence + 43) % 128;
                result = null;
                break;
            }
            case 54:
                result = isInfoEnabledFlag(array);
                break;
            // Expects (logger, text, Object[]) and forwards the array unchanged to
            // Log4oLogger.info.
            case 55: {
                DispatchLogger logger = (DispatchLogger) array[0];
                String text = (String) array[1];
                Object[] values = (Object[]) array[2];
                sequence = (cursor + 39) % 128;
                Log4oLogger.info(logger.backend, text, values);
                sequence = (cursor + 19) % 128;
                result = null;
                break;
            }
            // cursor is odd, so the single-value trace call runs.
            case 56: {
                DispatchLogger logger = (DispatchLogger) array[0];
                String text = (String) array[1];
                Object value = array[2];
                cursor = (sequence + 121) % 128;
                if (cursor % 2 != 0) {
                    Log4oLogger.trace(logger.backend, text, value);
                } else {
                    Object[] values = new Object[1];
                    values[1] = value;
                    Log4oLogger.trace(logger.backend, text, values);
                }
                result = null;
                break;
            }
            // Expects five elements and calls the two-value Log4oLogger.warn. This case writes
            // both counters.
            case 57: {
                DispatchLogger logger = (DispatchLogger) array[0];
                Marker marker = (Marker) array[1];
                String text = (String) array[2];
                Object value = array[3];
                Object value2 = array[4];
                cursor = (sequence + 107) % 128;
                Log4oLogger.warn(logger.backend, text, value, value2);
                sequence = (cursor + 115) % 128;
                result = null;
                break;
            }
            case 58:
                result = errorText(array);
                break;
            case 59:
                result = infoMarkerArray(array);
                break;
            case 60:
                result = debugText(array);
                break;
            case 61:
                result = debugArray(array);
                break;
            // Reached by any sum outside 1 to 61, including the 0 that info(String, Object)
            // produces. It assumes at least three elements and a String at index 1, so a call with
            // a shorter array that lands here throws before logging.
            default: {
                DispatchLogger logger = (DispatchLogger) array[0];
                String text = (String) array[1];
                Object value = array[2];
                cursor = (sequence + 103) % 128;
                Log4oLogger.info(logger.backend, text, value);
                cursor = (sequence + 9) % 128;
                result = null;
                break;
            }
        }
        // null for logging cases, or the Boolean or String from a query case. The public callers
        // cast or unbox it according to their own return type.
        return result;
    }
}
