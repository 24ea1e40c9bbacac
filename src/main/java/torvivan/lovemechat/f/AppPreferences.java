/*
 * Wraps one private SharedPreferences file, named after this package, in typed getters and
 * setters, one pair per key, plus clearAll to wipe it. Each setter opens a fresh editor, writes a
 * single key and calls apply, so the new value is visible to getters in memory at once while the
 * disk write happens in the background. Getters never write; a key that was never set, or was
 * removed by clearAll, yields that getter's default, which differs by key. setMustUpdateVersion
 * has no matching getter here, so that value is only ever written through this class.
 */
package torvivan.lovemechat.f;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    @SuppressWarnings("unused")
    private static final String tag = AppPreferences.class.getSimpleName();
    /**
     * File name for getSharedPreferences; it is the same constant for every instance, so values
     * set through one AppPreferences object are read back by any other.
     */
    private static final String packageName= AppPreferences.class.getPackage().getName();

    private Context context;
    private SharedPreferences prefs;
    /**
     * Reassigned by every setter and by clearAll; it carries no state between calls, since each
     * call takes a new editor from prefs.
     */
    private SharedPreferences.Editor editor;

    public AppPreferences(Context c) {
        this.context = c;
        // MODE_PRIVATE keeps the file private to this app.
        this.prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
    }

    public void setMustUpdateVersion(int value){
        editor = prefs.edit();
        editor.putInt("must_update_version", value);
        // apply queues the disk write and returns without waiting; unlike commit it reports no
        // success or failure.
        editor.apply();
    }

    public void setAuthToken(String value){
        editor = prefs.edit();
        editor.putString("auth_token", value);
        editor.apply();
    }

    public String getAuthToken(){
        // null when no token has been stored, or after clearAll.
        return prefs.getString("auth_token", null);
    }

    public void setTermsAccept(boolean value){
        editor = prefs.edit();
        editor.putBoolean("terms_accept", value);
        editor.apply();
    }

    public boolean isTermsAccept(){
        return prefs.getBoolean("terms_accept", false);
    }

    public void setNoCount(int value){
        editor =  prefs.edit();
        editor.putInt("no_count", value);
        editor.apply();
    }

    public int getNoCount(){
        return prefs.getInt("no_count", 0);
    }

    public void setRateNever(boolean value){
        editor = prefs.edit();
        editor.putBoolean("rate_never", value);
        editor.apply();
    }

    public boolean isRateNever(){
        return prefs.getBoolean("rate_never", false);
    }

    public void setRateFinished(boolean value){
        editor = prefs.edit();
        editor.putBoolean("rate_finished", value);
        editor.apply();
    }

    public boolean isRateFinished(){
        return prefs.getBoolean("rate_finished", false);
    }

    public void setNotificationStatus(boolean value){
        editor = prefs.edit();
        editor.putBoolean("notification_status", value);
        editor.apply();
    }

    public boolean isNotificationStatus(){
        // Defaults to true, as do the vibrate, message sound, search and allow-chat-info flags, so
        // these features count as on until a setter turns them off.
        return prefs.getBoolean("notification_status", true);
    }

    public void setVibrateStatus(boolean value){
        editor = prefs.edit();
        editor.putBoolean("vibrate_status", value);
        editor.apply();
    }

    public boolean isVibrateStatus(){
        return prefs.getBoolean("vibrate_status", true);
    }

    public void setMessageSound(boolean value){
        editor = prefs.edit();
        editor.putBoolean("message_sound", value);
        editor.apply();
    }

    public boolean isMessageSound(){
        return prefs.getBoolean("message_sound", true);
    }

    public void setSearchStatus(boolean value){
        editor = prefs.edit();
        editor.putBoolean("search_status", value);
        editor.apply();
    }

    public boolean isSearchStatus(){
        return prefs.getBoolean("search_status", true);
    }

    public void setGender(int value){
        editor = prefs.edit();
        editor.putInt("gender", value);
        editor.apply();
    }

    public int getGender(){
        return prefs.getInt("gender", 0);
    }

    public void setUserAge(int value){
        editor = prefs.edit();
        editor.putInt("user_age", value);
        editor.apply();
    }

    public int getUserAge(){
        // Defaults to 18 rather than 0 when no age has been stored.
        return prefs.getInt("user_age", 18);
    }

    public void setProfileImage(String value){
        editor = prefs.edit();
        editor.putString("profile_image", value);
        editor.apply();
    }

    public String getProfileImage(){
        return prefs.getString("profile_image",null);
    }

    public void setUsername(String value){
        editor = prefs.edit();
        editor.putString("username", value);
        editor.apply();
    }

    public String getUsername(){ return prefs.getString("username", null); }

    public void setNickName(String value){
        editor = prefs.edit();
        editor.putString("nick_name", value);
        editor.apply();
    }

    public String getNickName(){ return  prefs.getString("nick_name", null); }

    public void setLoginStatus(boolean value){
        editor = prefs.edit();
        editor.putBoolean("login_status", value);
        editor.apply();
    }

    public boolean isLoginStatus(){
        return prefs.getBoolean("login_status", false);
    }

    public void setSecureAccount(boolean value){
        editor = prefs.edit();
        editor.putBoolean("secure_account", value);
        editor.apply();
    }

    public boolean isSecureAccount(){ return prefs.getBoolean("secure_account", false); }

    public void setAboutMe(String value){
        editor = prefs.edit();
        editor.putString("about_me", value);
        editor.apply();
    }

    public String getAboutMe(){
        // Unlike the other String getters, which return null when unset, this one returns an empty
        // string.
        return prefs.getString("about_me", "");
    }

    /**
     * Removes every key in the file, including the auth token and login status; afterwards each
     * getter returns its default, for example isNotificationStatus gives true and getUserAge gives
     * 18.
     */
    public void clearAll(){
        editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    public void setAdControl(int value) {
        editor = prefs.edit();
        editor.putInt("ad_control", value);
        editor.apply();
    }

    public int getAdControl(){
        return prefs.getInt("ad_control", 0);
    }

    public void setAllowChatInfo(boolean value){
        editor = prefs.edit();
        editor.putBoolean("allow_chat_info", value);
        editor.apply();
    }

    public boolean isAllowChatInfo(){
        return prefs.getBoolean("allow_chat_info", true);
    }

    public void setAppOpenCount(int value){
        editor = prefs.edit();
        editor.putInt("app_open_count", value);
        editor.apply();
    }

    /**
     * Starts at 0; this class only stores the value, so counting an open means the caller reads
     * it, adds one and passes the sum to setAppOpenCount.
     */
    public int getAppOpenCount(){
        return prefs.getInt("app_open_count", 0);
    }
}
