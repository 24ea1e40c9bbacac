package torvivan.lovemechat.network;

public class SessionHolder {

    private String token;

    public String getToken() {
        return token;
    }
}
