/*
 * Holds typed references to the edit-profile views. The static table maps each view id to a slot,
 * the constructor has mapBindings fill an 11-slot array and casts each slot to its field, and
 * inflate checks the root's tag first. No variables exist, so binding passes only clear the dirty
 * flag.
 */
package torvivan.lovemechat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import torvivan.lovemechat.R;

/**
 * Keeps typed references to the edit-profile screen's views, found once when the binding is built.
 */
public class ProfileBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public final EditText etBio;
    public final EditText etNickname;
    public final ImageView ivGender;
    public final ImageView ivProfile;
    public final ProgressBar progressBar;
    public final DiscreteSeekBar seekBarAge;
    public final TextView tvAge;
    public final TextView tvGender;
    public final TextView tvSecureStatus;
    public final TextView tvUserId;
    private final RelativeLayout rootLayout;
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits are set at creation; invalidateAll narrows this to one bit and executeBindings
     * clears it, so hasPendingBindings is true from construction until the first bind pass.
     */
    private long mDirtyFlags = -1L;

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
        // No variables are declared, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and zeroing the flags under one lock keeps an invalidateAll from another thread
        // from landing between the two steps.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        // Slot 0 is the root; the ten ids fill slots 1 to 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_secure_status, 1);
        sViewsWithIds.put(R.id.iv_profile, 2);
        sViewsWithIds.put(R.id.tv_user_id, 3);
        sViewsWithIds.put(R.id.iv_gender, 4);
        sViewsWithIds.put(R.id.tv_gender, 5);
        sViewsWithIds.put(R.id.et_nickname, 6);
        sViewsWithIds.put(R.id.tv_age, 7);
        sViewsWithIds.put(R.id.seek_bar_age, 8);
        sViewsWithIds.put(R.id.et_bio, 9);
        sViewsWithIds.put(R.id.progress_bar, 10);
    }

    public ProfileBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array size must stay one above the highest slot in sViewsWithIds, here 10; adding a
        // view means raising both.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.etBio = (EditText) bindings[9];
        this.etNickname = (EditText) bindings[6];
        this.ivGender = (ImageView) bindings[4];
        this.ivProfile = (ImageView) bindings[2];
        this.progressBar = (ProgressBar) bindings[10];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Removing the layout tag before setRootTag lets the root carry this binding instead.
        this.rootLayout.setTag(null);
        this.seekBarAge = (DiscreteSeekBar) bindings[8];
        this.tvAge = (TextView) bindings[7];
        this.tvGender = (TextView) bindings[5];
        this.tvSecureStatus = (TextView) bindings[1];
        this.tvUserId = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public static ProfileBinding inflate(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The tag must exactly equal the mapper's row for activity_profile. Any other tag, or a
        // null one, throws with the tag found in the message.
        if (!"layout/activity_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProfileBinding(bindingComponent, view);
    }
}
