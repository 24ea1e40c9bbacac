/*
 * Reads image-picker options from the app's default shared preferences: a folder name, whether
 * multiple selection is allowed, and whether taken photos are copied. Each getter looks its value
 * up again on every call, so nothing is cached and later writes to those keys are seen at once.
 */
package torvivan.lovemechat.imagepicker.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

public class EasyImagePrefs {

    private Context context;

    /**
     * Package-private, so instances are created only within this package.
     */
    EasyImagePrefs(Context context) {
        this.context = context;
    }

    public String getFolderName() {
        // Falls back to a fixed default folder name when the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pl.aprilapps.folder_name", "EasyImage");
    }

    public boolean isMultipleAllowed() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pl.aprilapps.easyimage.allow_multiple", false);
    }

    public boolean isCopyTakenPhotosEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pl.aprilapps.easyimage.copy_taken_photos", false);
    }

}
