/*
 * Binds the views of a sign-up step that has an age seek bar with its label, two gender choices
 * with check marks, and back and next controls. inflate() checks the root's layout tag. The
 * constructor fills a 9-slot array through mapBindings and the id table, then casts each slot into
 * a field. With no variables or observed fields, the dirty flags only record that a rebind is
 * pending, and executeBindings() just clears them.
 */
package torvivan.lovemechat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import torvivan.lovemechat.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ActivityTellUsFirstBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public final ImageView ivCheckFemale;
    public final ImageView ivCheckMale;
    public final LinearLayout layBack;
    public final LinearLayout layFemale;
    public final LinearLayout layMale;
    public final LinearLayout layNext;
    public final DiscreteSeekBar sbAge;
    public final TextView tvAge;
    private final RelativeLayout rootLayout;
    /**
     * Id-to-slot table for mapBindings: ids use slots 1 to 8, and slot 0 is the root layout.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starting with every bit set makes the binding count as pending before its first rebind.
     */
    private long mDirtyFlags = -1L;

    /**
     * The single bit written here is enough to make hasPendingBindings() true until
     * executeBindings() zeroes it.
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
                // Any set bit counts as pending work, and the lock is the same one executeBindings() uses to
                // clear.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so any variable id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were passed to the base constructor, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed but no view is updated, since nothing is bound to these
        // views.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_age, 1);
        sViewsWithIds.put(R.id.sb_age, 2);
        sViewsWithIds.put(R.id.lay_male, 3);
        sViewsWithIds.put(R.id.iv_check_male, 4);
        sViewsWithIds.put(R.id.lay_female, 5);
        sViewsWithIds.put(R.id.iv_check_female, 6);
        sViewsWithIds.put(R.id.lay_back, 7);
        sViewsWithIds.put(R.id.lay_next, 8);
    }

    public ActivityTellUsFirstBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 9 is the root plus the 8 mapped ids; R.id.sb_age maps to 2, so bindings[2] is cast to
        // DiscreteSeekBar below.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.ivCheckFemale = (ImageView) bindings[6];
        this.ivCheckMale = (ImageView) bindings[4];
        this.layBack = (LinearLayout) bindings[7];
        this.layFemale = (LinearLayout) bindings[5];
        this.layMale = (LinearLayout) bindings[3];
        this.layNext = (LinearLayout) bindings[8];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's layout tag is removed after mapping, so inflate()'s tag check would no longer
        // match this view.
        this.rootLayout.setTag(null);
        // This cast throws ClassCastException if the layout's view at this id is not a
        // DiscreteSeekBar.
        this.sbAge = (DiscreteSeekBar) bindings[2];
        this.tvAge = (TextView) bindings[1];
        // invalidateAll() runs after every field is assigned, so a scheduled rebind sees a
        // complete binding.
        setRootTag(root);
        invalidateAll();
    }

    public static ActivityTellUsFirstBinding inflate(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag differs from this layout's string, including a view with no
        // tag.
        if (!"layout/activity_tell_us_first_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityTellUsFirstBinding(bindingComponent, view);
    }
}
