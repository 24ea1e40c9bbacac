package torvivan.lovemechat.network;

public class SessionHolder {

    private String token;
    private String message;

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }
}
