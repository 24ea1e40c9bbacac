/*
 * Wraps AppPreferences so that callers see session terms. Every getter and setter delegates to one
 * preference, and several pairs share a key, so writing through one name changes what the other
 * returns.
 */
package torvivan.lovemechat;

import android.content.Context;

import torvivan.lovemechat.f.AppPreferences;

/**
 * The signed-in user's session, kept in AppPreferences: each member reads or writes the key of the
 * same meaning.
 */
public class UserSession {

    private final AppPreferences prefs;

    public UserSession(Context context) {
        prefs = new AppPreferences(context);
    }

    public String getToken() { return prefs.getAuthToken(); }

    public void setToken(String token) { prefs.setAuthToken(token); }

    /**
     * Reads the username key, so the user id is whatever setUsername last stored; LoginActivity
     * stores the typed login id there.
     */
    public String getUserId() { return prefs.getUsername(); }

    public String getUsername() { return prefs.getUsername(); }

    public void setUsername(String username) { prefs.setUsername(username); }

    public String getNickname() { return prefs.getNickName(); }

    public void setNickname(String nickname) { prefs.setNickName(nickname); }

    public int getAge() { return prefs.getUserAge(); }

    public void setAge(int age) { prefs.setUserAge(age); }

    public int getGender() { return prefs.getGender(); }

    public void setGender(int gender) { prefs.setGender(gender); }

    public String getProfilePic() { return prefs.getProfileImage(); }

    public void setProfilePic(String profilePic) { prefs.setProfileImage(profilePic); }

    /**
     * getBio and getAboutMe both read the same key that setBio writes.
     */
    public String getBio() { return prefs.getAboutMe(); }

    public String getAboutMe() { return prefs.getAboutMe(); }

    public void setBio(String bio) { prefs.setAboutMe(bio); }

    /**
     * isAccountSecure and hasPassword read the same flag, which LoginActivity sets to true after a
     * password login.
     */
    public boolean isAccountSecure() { return prefs.isSecureAccount(); }

    public boolean hasPassword() { return prefs.isSecureAccount(); }

    public void setAccountSecure(boolean secure) { prefs.setSecureAccount(secure); }

    /**
     * True once setProfileCompleted(true) has written the login-status key; LoginActivity then
     * skips straight to the dashboard.
     */
    public boolean isLoggedIn() { return prefs.isLoginStatus(); }

    public void setProfileCompleted(boolean completed) { prefs.setLoginStatus(completed); }

    /**
     * Both notification getters read the one key that setNotificationAllowed writes.
     */
    public boolean isNotificationAllowed() { return prefs.isNotificationStatus(); }

    public boolean isNotificationEnabled() { return prefs.isNotificationStatus(); }

    public void setNotificationAllowed(boolean allowed) { prefs.setNotificationStatus(allowed); }

    public boolean isSoundEnabled() { return prefs.isMessageSound(); }

    public void setSoundEnabled(boolean enabled) { prefs.setMessageSound(enabled); }

    public boolean isVibrateEnabled() { return prefs.isVibrateStatus(); }

    public void setVibrateEnabled(boolean enabled) { prefs.setVibrateStatus(enabled); }

    public boolean isSearchAllowed() { return prefs.isSearchStatus(); }

    public void setSearchAllowed(boolean allowed) { prefs.setSearchStatus(allowed); }

    /**
     * The counter is returned as stored; nothing here bounds or resets it.
     */
    public int getRateLaterCount() { return prefs.getNoCount(); }

    public void setRateLaterCount(int count) { prefs.setNoCount(count); }

    public void setRated(boolean rated) { prefs.setRateFinished(rated); }

    public void setNeverAskRating(boolean never) { prefs.setRateNever(never); }

    public void setMustUpdateVersion(int version) { prefs.setMustUpdateVersion(version); }

    /**
     * Hands the whole wipe to AppPreferences.clearAll.
     */
    public void clearSession() { prefs.clearAll(); }
}
