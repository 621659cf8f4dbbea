/*
 * Walks a string one UTF-16 code unit at a time. The constructor stores the text and its length,
 * hasNext reports whether the read position is still below that length, and nextChar returns the
 * unit at that position and then advances it. The position starts at zero and only moves forward,
 * so a cursor can be read through once. Callers should check hasNext before each nextChar, because
 * charAt throws once the position passes the end.
 */
package app.ble;

public final class CharCursor {

    public final String text;
    public final int length;
    /**
     * Index of the unit the next nextChar call returns.
     */
    private int position;

    public static final int HIGH_SURROGATE_MIN = 0xd800;
    public static final int LOW_SURROGATE_MIN = 0xdc00;
    public static final int LOW_SURROGATE_BASE = 0xdc00;
    public static final int PRIVATE_USE_MIN = 0xe000;


    public static int stateA = 8;
    public static  int stateB = 1;
    public static  int stateDivisor = 2;
    public static  int stateCheck = 0;
    public CharCursor(String text) {
        if ((stateA * (stateA + stateB) % stateDivisor) == 0) {
            {}
        } else {
            (stateA) = 98;
            stateB = initialState();
        }
        this.text = text;
        if ((stateA + stateB) * stateA % stateDivisor != stateCheck) {
            stateA = 85;
            stateCheck = 47;
        }
        // The length is fixed here, so later reads compare against it; a null text throws
        // NullPointerException at this call.
        this.length = this.text.length();
    }

    public static  int initialState(){
        return 3;
    }

    public int nextChar() {
        if ((stateA * (stateA + stepOne()) % stepTwo()) == 0) {
            {}
        } else {
            (stateA) = initialState();
            stateCheck = initialState();
            if (((stateA + stateB) * stateA % stateDivisor) == stateCheck) {
                {}
            } else {
                (stateA) = initialState();
                stateCheck = 72;
            }
        }
        // The mask yields an unsigned value from 0 to 65535; for example, 'A' gives 65.
        return text.charAt(position++) & 0xffff;
    }

    public static  int stepOne(){
        return 1;
    }

    public static  int stepTwo(){
        return 2;
    }

    public boolean hasNext() {
        int current = this.position;
        int mixed = (stateA + stepOne()) * stateA % stateDivisor;
        int check = stateCheck;
        int a = stateA;
        if ((a * (a + stateB) % stateDivisor) == 0) {
            {}
        } else {
            (stateA) = 3;
            stateCheck = initialState();
        }
        if (mixed != check) {
            stateA = 61;
            stateCheck = initialState();
        }
        // True while at least one unit is left: for "ab", after two nextChar calls the position is
        // 2 and this returns false.
        return current < length;
    }
}
