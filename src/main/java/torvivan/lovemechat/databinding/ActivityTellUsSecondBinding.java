/*
 * Binds the views of a profile step: a round profile picture with a pick button and loading bar, a
 * nickname field, and back and done controls. inflate() first checks the layout tag. mapBindings
 * then fills a 7-slot array through the id table, and the constructor casts each slot into a
 * field. The class binds no data, so its flag methods only report and clear a pending rebind.
 */
package torvivan.lovemechat.databinding;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import torvivan.lovemechat.R;

public class ActivityTellUsSecondBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public final AppCompatEditText etNickname;
    public final FloatingActionButton fabPick;
    public final ProgressBar pbProfileLoading;
    public final CircleImageView ivProfilePic;
    public final LinearLayout layBack;
    public final LinearLayout layDone;
    private final RelativeLayout rootLayout;
    /**
     * Tells mapBindings which array slot each view id goes to; slots 1 to 6 are used and slot 0 is
     * the root.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits start set, so the binding is pending from construction onward.
     */
    private long mDirtyFlags = -1L;

    /**
     * Sets one dirty bit under the lock, then requests a rebind from the base class.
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
        // There are no layout variables, so false is returned for every id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, matching the 0 passed to the base constructor.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags in one locked block keeps them consistent with
            // invalidateAll and hasPendingBindings().
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_profile_pic, 1);
        sViewsWithIds.put(R.id.fab_pick, 2);
        sViewsWithIds.put(R.id.pb_profile_loading, 3);
        sViewsWithIds.put(R.id.et_nickname, 4);
        sViewsWithIds.put(R.id.lay_back, 5);
        sViewsWithIds.put(R.id.lay_done, 6);
    }

    public ActivityTellUsSecondBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 7 slots means the root plus six ids; R.id.fab_pick maps to 2, so bindings[2] becomes the
        // FloatingActionButton.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.etNickname = (AppCompatEditText) bindings[4];
        this.fabPick = (FloatingActionButton) bindings[2];
        // The layout must hold a CircleImageView at this id, or the cast throws.
        this.ivProfilePic = (CircleImageView) bindings[1];
        this.layBack = (LinearLayout) bindings[5];
        this.layDone = (LinearLayout) bindings[6];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's layout tag now that mapping has read it.
        this.rootLayout.setTag(null);
        this.pbProfileLoading = (ProgressBar) bindings[3];
        setRootTag(root);
        // invalidateAll() is kept last so all fields are set before any rebind is requested.
        invalidateAll();
    }

    public static ActivityTellUsSecondBinding inflate(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws for any view whose tag is not this layout's string, null included.
        if (!"layout/activity_tell_us_second_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityTellUsSecondBinding(bindingComponent, view);
    }
}
