/*
 * Mutable holder for one chat contact's profile: nickname, picture, age, gender and about-me text,
 * each with a plain getter and setter. Nothing checks the values, so age and gender keep whatever
 * int is set, and unset strings stay null.
 */
package torvivan.lovemechat.model;

public class ChatContact {

    String nickname;
    String profilepic;
    int age;
    int gender;
    String aboutme;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAboutme() {
        return aboutme;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }
}
