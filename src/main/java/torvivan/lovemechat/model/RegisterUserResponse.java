/*
 * Registration payload holding the new account's token and profile picture, read-only.
 */
package torvivan.lovemechat.model;

public class RegisterUserResponse {

    String token;
    String profilepic;

    public String getToken() {
        return token;
    }

    public String getProfilepic() {
        return profilepic;
    }
}
