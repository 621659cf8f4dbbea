package app.crypto;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class IntParameterEvent extends BaseProfile {
    public IntParameterEvent(int data) {
        super(AttributeConfig.AttributeKind.DEFAULT, new Pair[]{TuplesKt.to(ObfuscatedStrings.decodeString("", '\u0080', '\u0002'), data)});
    }
}
