/*
 * Read-only user entry; the field user_id is exposed as getUserId, and the others under their own
 * names.
 */
package torvivan.lovemechat.model;

public class User {

    String user_id;
    String profilepic;
    int age;
    int gender;

    public String getUserId() {
        return user_id;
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
}
