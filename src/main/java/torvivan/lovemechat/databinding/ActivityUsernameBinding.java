/*
 * Binds the views of a username screen: a text field, an availability icon, text and progress bar,
 * and a next control. inflate() checks the root's layout tag, mapBindings fills a 6-slot array
 * through the id table, and the constructor casts each slot into a field. Nothing is bound to
 * data, so the dirty flags only mark that a rebind is pending.
 */
package torvivan.lovemechat.databinding;

import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import torvivan.lovemechat.R;

public class ActivityUsernameBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public final AppCompatEditText etUsername;
    public final ImageView ivAvail;
    public final LinearLayout layNext;
    public final ProgressBar pbAvail;
    public final TextView tvAvail;
    private final RelativeLayout rootLayout;
    /**
     * Id-to-slot table used by mapBindings; the five ids take slots 1 to 5, and the root takes 0.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits set, so hasPendingBindings() is true until executeBindings() clears it.
     */
    private long mDirtyFlags = -1L;

    /**
     * One set bit marks the binding dirty; the write is under the lock the other flag methods
     * share.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock executeBindings() uses to clear them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base constructor got 0 local fields, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags together means a concurrent invalidateAll is either seen
        // here or stays pending.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_username, 1);
        sViewsWithIds.put(R.id.iv_avail, 2);
        sViewsWithIds.put(R.id.pb_avail, 3);
        sViewsWithIds.put(R.id.tv_avail, 4);
        sViewsWithIds.put(R.id.lay_next, 5);
    }

    public ActivityUsernameBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 6 slots are the root plus five ids; R.id.et_username maps to 1, so bindings[1] is cast
        // to AppCompatEditText.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.etUsername = (AppCompatEditText) bindings[1];
        this.ivAvail = (ImageView) bindings[2];
        this.layNext = (LinearLayout) bindings[5];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's layout tag is cleared once mapping has read it.
        this.rootLayout.setTag(null);
        this.pbAvail = (ProgressBar) bindings[3];
        this.tvAvail = (TextView) bindings[4];
        setRootTag(root);
        // Called last so every final field is assigned before a rebind is requested.
        invalidateAll();
    }

    public static ActivityUsernameBinding inflate(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any tag other than this layout's string, null included, makes inflate() throw before any
        // view is mapped.
        if (!"layout/activity_username_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityUsernameBinding(bindingComponent, view);
    }
}
