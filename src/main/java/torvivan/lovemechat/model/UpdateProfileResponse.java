/*
 * Model holding a single profile picture string, read and written through plain accessors.
 */
package torvivan.lovemechat.model;

public class UpdateProfileResponse {
    String profilepic;

    public String getProfilepic() {
        return profilepic;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }
}
