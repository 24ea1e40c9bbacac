/*
 * Gives an activity typed access to the settings screen's views without any findViewById calls.
 * inflate() first checks the root's layout tag. The constructor then lets mapBindings walk the
 * view tree, using the static id table to put each view at a fixed array slot, and casts each slot
 * into a public final field. No variables or observed fields are declared, so the dirty-flag
 * methods only track whether a rebind is pending, and executeBindings() writes nothing to the
 * views.
 */
package torvivan.lovemechat.databinding;

import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import torvivan.lovemechat.R;

public class ActivitySettingsBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public final CheckBox cbAllowNotification;
    public final LinearLayout layNotificationControl;
    public final ProgressBar pbLoading;
    public final Switch swAllowSearch;
    public final Switch swSound;
    public final Switch swVibrate;
    public final Toolbar toolbar;
    public final TextView toolbarTitle;
    public final TextView tvDeleteAccount;
    public final TextView tvLogout;
    public final TextView tvNotifications;
    public final TextView tvSendFeedback;
    private final RelativeLayout rootLayout;
    /**
     * Maps each view id to its slot in the array mapBindings fills; slot 0 is kept for the root,
     * so these ids take slots 1 through 12.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits start set, so hasPendingBindings() reports pending work even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    /**
     * Marks the binding dirty under the same lock the other flag methods use, then asks the base
     * class to schedule executeBindings().
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers 0 observable fields, so no change notice can ever request a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.tv_notifications, 3);
        sViewsWithIds.put(R.id.cb_allow_notification, 4);
        sViewsWithIds.put(R.id.lay_notification_control, 5);
        sViewsWithIds.put(R.id.sw_sound, 6);
        sViewsWithIds.put(R.id.sw_vibrate, 7);
        sViewsWithIds.put(R.id.sw_allow_search, 8);
        sViewsWithIds.put(R.id.tv_send_feedback, 9);
        sViewsWithIds.put(R.id.tv_logout, 10);
        sViewsWithIds.put(R.id.tv_delete_account, 11);
        sViewsWithIds.put(R.id.pb_loading, 12);
    }

    public ActivitySettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 13 slots are the root at 0 plus the 12 ids in sViewsWithIds; for example,
        // R.id.cb_allow_notification maps to 4, so bindings[4] is the view cast to CheckBox below.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.cbAllowNotification = (CheckBox) bindings[4];
        this.layNotificationControl = (LinearLayout) bindings[5];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Slot 0 is the root layout found through its tag; once mapping has used that tag it is
        // cleared here, so the string inflate() checks is no longer on this view.
        this.rootLayout.setTag(null);
        this.pbLoading = (ProgressBar) bindings[12];
        this.swAllowSearch = (Switch) bindings[8];
        this.swSound = (Switch) bindings[6];
        this.swVibrate = (Switch) bindings[7];
        this.toolbar = (Toolbar) bindings[1];
        this.toolbarTitle = (TextView) bindings[2];
        this.tvDeleteAccount = (TextView) bindings[11];
        this.tvLogout = (TextView) bindings[10];
        this.tvNotifications = (TextView) bindings[3];
        this.tvSendFeedback = (TextView) bindings[9];
        // Stores this binding on the root view; invalidateAll() comes last so every final field is
        // set before a rebind can be scheduled.
        setRootTag(root);
        invalidateAll();
    }

    public static ActivitySettingsBinding inflate(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view carrying exactly this tag is accepted; any other tag, null included, throws
        // before any mapping or casting is done.
        if (!"layout/activity_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySettingsBinding(bindingComponent, view);
    }
}
