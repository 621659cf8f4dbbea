package app.crypto;

import com.assaabloy.seos.access.apdu.ApduResult;

import java.util.ArrayList;
import java.util.List;

/** The applet's responses to an offline script. */
public class ScriptResult {
    private final List<ApduResult> results;

    public ScriptResult(List<ApduResult> results) {
        this.results = results;
    }

    /** The responses as hex, as the backend expects them. */
    public List<String> getResponseApdus() {
        List<String> hex = new ArrayList<>(results.size());
        for (ApduResult result : results) {
            hex.add(result.toHexString());
        }
        return hex;
    }
}
