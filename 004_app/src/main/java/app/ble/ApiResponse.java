/*
 * Holds an HTTP status code and response body as immutable values, and classifies the status as
 * success or failure.
 */
package app.ble;

public class ApiResponse {

    private final int statusCode;
    private final String body;

    public ApiResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public boolean isSuccessful() {
        return isSuccessStatus(statusCode);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean hasBody() {
        // False for both a null body and an empty string.
        return body != null && !body.isEmpty();
    }

    public static boolean isSuccessStatus(int statusCode) {
        // Only 200, 201, 202 and 204 count as success, so 203, 206 and every 3xx code return
        // false.
        switch(statusCode) {
            case 200:
                return true;
            case 201:
                return true;
            case 202:
                return true;
            case 204:
                return true;
            default:
                return false;
        }
    }
}
