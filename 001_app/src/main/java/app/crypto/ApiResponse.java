/*
 * Holds an HTTP status code and body and reports whether the call succeeded and whether a body
 * came back.
 */
package app.crypto;

public class ApiResponse {
    private final int statusCode;
    private final String body;

    public ApiResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    /**
     * Only 200, 201, 202 and 204 count as success, so 203 or 206 returns false.
     */
    public static boolean isSuccessCode(int code) {
        return code == 200 || code == 201 || code == 202 || code == 204;
    }

    public String getBody() {
        return this.body;
    }

    public boolean isSuccess() {
        return isSuccessCode(this.statusCode);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean hasBody() {
        return this.body != null && !this.body.isEmpty();
    }
}
