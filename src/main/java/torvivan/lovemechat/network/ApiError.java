/*
 * Error body of a failed call; both fields stay null unless filled by conversion.
 */
package torvivan.lovemechat.network;

public class ApiError {

    private String token;
    private String message;

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }
}
