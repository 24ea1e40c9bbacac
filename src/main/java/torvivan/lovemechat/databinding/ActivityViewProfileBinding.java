/*
 * Binds the views of a profile page: a blurred background, a profile image, gender icon, nickname,
 * age, id and about-me text, a back image and an edit button. inflate() checks the root's layout
 * tag, then the constructor fills a 10-slot array through mapBindings and the id table and casts
 * each slot into a field. No data is bound, so the dirty flags only record a pending rebind that
 * executeBindings() clears.
 */
package torvivan.lovemechat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import torvivan.lovemechat.R;

public class ActivityViewProfileBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public final Button btnEditProfile;
    public final ImageView ivBack;
    public final ImageView ivBlur;
    public final ImageView ivGender;
    public final ImageView ivProfile;
    public final TextView tvAboutMe;
    public final TextView tvAge;
    public final TextView tvNickname;
    public final TextView tvUserId;
    private final RelativeLayout rootLayout;
    /**
     * Gives mapBindings the slot for each view id: nine ids take slots 1 to 9, and slot 0 is the
     * root layout.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 sets every bit, so hasPendingBindings() is true from construction until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1L;

    /**
     * Sets a single dirty bit under the lock and asks the base class to schedule
     * executeBindings().
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Shares its lock with invalidateAll and executeBindings(), so the flag read is never torn
        // between them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no layout variables, so false is returned for any id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, matching the 0 passed to super, so this never
        // requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and zeroed under one lock, matching the lock in invalidateAll
            // and hasPendingBindings().
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_blur, 1);
        sViewsWithIds.put(R.id.iv_profile, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.tv_nickname, 4);
        sViewsWithIds.put(R.id.tv_age, 5);
        sViewsWithIds.put(R.id.iv_gender, 6);
        sViewsWithIds.put(R.id.tv_user_id, 7);
        sViewsWithIds.put(R.id.tv_about_me, 8);
        sViewsWithIds.put(R.id.btn_edit_profile, 9);
    }

    public ActivityViewProfileBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 10 slots are the root plus nine ids; R.id.btn_edit_profile maps to 9, so bindings[9] is
        // cast to Button.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.btnEditProfile = (Button) bindings[9];
        this.ivBack = (ImageView) bindings[3];
        this.ivBlur = (ImageView) bindings[1];
        this.ivGender = (ImageView) bindings[6];
        this.ivProfile = (ImageView) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        // After mapping, the root's layout tag is removed, so the string inflate() checks is no
        // longer on this view.
        this.rootLayout.setTag(null);
        this.tvAboutMe = (TextView) bindings[8];
        this.tvAge = (TextView) bindings[5];
        this.tvNickname = (TextView) bindings[4];
        this.tvUserId = (TextView) bindings[7];
        setRootTag(root);
        // invalidateAll() runs after every field assignment, so a scheduled rebind finds a
        // complete binding.
        invalidateAll();
    }

    public static ActivityViewProfileBinding inflate(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a view tagged with this layout's string; any other tag, or none, throws.
        if (!"layout/activity_view_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityViewProfileBinding(bindingComponent, view);
    }
}
