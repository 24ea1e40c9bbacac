/*
 * Follows the same pattern for the secure-account screen: three EditText slots filled by
 * mapBindings from the id table, a LinearLayout root whose tag is cleared, and a dirty flag that
 * marks a pending pass until executeBindings zeroes it.
 */
package torvivan.lovemechat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import torvivan.lovemechat.R;

/**
 * Keeps typed references to the secure-account screen's fields, found once when the binding is built.
 */
public class SetUpEmailPasswordBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public final EditText etConfirmPassword;
    public final EditText etEmail;
    public final EditText etPassword;
    private final LinearLayout rootLayout;
    private static final SparseIntArray sViewsWithIds;
    /**
     * The value -1 sets every bit until invalidateAll in the constructor sets just one; either way
     * hasPendingBindings reports true.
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
        // No variables are declared, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        // Slot 0 is the root; the three fields fill slots 1 to 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_email, 1);
        sViewsWithIds.put(R.id.et_password, 2);
        sViewsWithIds.put(R.id.et_confirm_password, 3);
    }

    public SetUpEmailPasswordBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size, 4, must stay one above the highest slot in the table. The casts below rely on
        // each slot holding the widget type the layout uses.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.etConfirmPassword = (EditText) bindings[3];
        this.etEmail = (EditText) bindings[1];
        this.etPassword = (EditText) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the layout tag so that setRootTag can attach this binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static SetUpEmailPasswordBinding inflate(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root without exactly the activity_set_up_email_password_0 tag, which the mapper also
        // uses, is rejected with an exception naming the tag found.
        if (!"layout/activity_set_up_email_password_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SetUpEmailPasswordBinding(bindingComponent, view);
    }
}
