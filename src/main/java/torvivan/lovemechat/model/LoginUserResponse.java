/*
 * Read-only payload of a successful login: the token and profile fields that LoginActivity copies
 * one by one into UserSession. Unset strings read as null.
 */
package torvivan.lovemechat.model;

public class LoginUserResponse {

    String token;
    String nickname;
    String profilepic;
    int age;
    int gender;
    String aboutme;

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public String getAboutme() {
        return aboutme;
    }
}
