/*
 * Holds the raw APDU responses of a command sequence, along with an optional status word and error
 * kind, and derives whether the sequence failed. The three-argument constructor infers the error
 * kind from the status word, and isFailure and isConnectionError read that result.
 */
package app.ble;

import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

import java.util.ArrayList;
import java.util.List;

public class ApduSequenceResult {

    /**
     * The list is kept as passed in and is not checked for null, so getHexResults, toString and
     * formatResults all rely on it being non-null.
     */
    private final List<ApduResult> results;
    private final StatusWord failureWord;
    private final ApduSequenceErrorType errorType;


    public ApduSequenceResult(List<ApduResult> apduResults) {
        this(apduResults, null, null);
    }

    public ApduSequenceResult(List<ApduResult> apduResults, StatusWord failureWord) {
        this(apduResults, failureWord, null);
    }

    public ApduSequenceResult(List<ApduResult> apduResults, StatusWord failureWord, ApduSequenceErrorType errorType) {
        this.results = apduResults;
        this.failureWord = failureWord;
        // With no error type given, any status word other than NO_ERROR is classed as
        // SECURE_ELEMENT_ERROR. A null or NO_ERROR word leaves errorType null, so the single-list
        // constructor always builds a success.
        if (errorType == null && failureWord != null && failureWord != StatusWord.NO_ERROR) {
            this.errorType = ApduSequenceErrorType.SECURE_ELEMENT_ERROR;
        } else {
            this.errorType = errorType;
        }
    }

    public boolean isFailure() {
        // The result fails when an error type is set, including one inferred in the constructor,
        // or when the word is not NO_ERROR.
        return errorType != null || (failureWord != null && failureWord != StatusWord.NO_ERROR);
    }

    public boolean isConnectionError() {
        // True only for CONNECTION_ERROR, which must be passed in explicitly because the
        // constructor never infers it.
        return errorType != null && errorType == ApduSequenceErrorType.CONNECTION_ERROR;
    }

    public List<String> getHexResults() {
        // The output has one string per response, in the same order as the list.
        List<String> hexResults = new ArrayList<>();
        for (ApduResult apduResult : results) {
            hexResults.add(apduResult.toHexString());
        }
        return hexResults;
    }

    @Override
    public String toString() {
        return "ApduSequenceResult{" +
                "apduResults=" + formatResults(results) +
                ", failureWord=" + failureWord +
                ", errorType=" + errorType +
                '}';
    }

    private String formatResults(List<ApduResult> apduResults) {
        StringBuilder sb = new StringBuilder("[");
        for (ApduResult apduResult : apduResults) {
            sb.append(apduResult.toHexString()).append(',');
        }
        // Removes the trailing comma, so two results print as [a,b] and an empty list prints as
        // [].
        if (!apduResults.isEmpty()) {
            sb.delete(sb.length() - 1, sb.length());
        }
        sb.append(']');
        return sb.toString();
    }

    public enum ApduSequenceErrorType {
        SECURE_ELEMENT_ERROR,
        CONNECTION_ERROR;

        public static ApduSequenceErrorType parse(String style) {
            // Enum.valueOf needs the exact constant name. Any other string throws
            // IllegalArgumentException, and null throws NullPointerException.
            return Enum.valueOf(ApduSequenceErrorType.class, style);
        }
    }

}
