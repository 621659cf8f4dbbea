package app.crypto;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class IntPairAttributes extends BaseProfile {

    private final int firstValue;

    private final int secondValue;

    public IntPairAttributes(int firstValue, int secondValue) {
        super(AttributeConfig.AttributeKind.DEFAULTS, new Pair[] {
                TuplesKt.to(ObfuscatedStrings.decodeString("", 'g', '\u0003'), firstValue),
                TuplesKt.to(ObfuscatedStrings.decodeWithKey("", '{', '\u00d4', '\u0001'), secondValue) });

        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    public final int getFirstValue() {
        return this.firstValue;
    }

    public final int getSecondValue() {
        return this.secondValue;
    }
}
