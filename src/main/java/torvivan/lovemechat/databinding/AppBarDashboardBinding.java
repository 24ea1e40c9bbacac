/*
 * Binds the views of a dashboard app bar whose root is a CoordinatorLayout: a toolbar, tabs, a
 * view pager, a search button, and an info card with two text actions. inflate() checks the root's
 * layout tag. The constructor fills an 8-slot array through mapBindings and the id table, then
 * casts each slot into a field. No data is bound, so the flag methods only track and clear a
 * pending rebind.
 */
package torvivan.lovemechat.databinding;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import torvivan.lovemechat.R;

public class AppBarDashboardBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public final FloatingActionButton fabSearch;
    public final TextView layInfoDismiss;
    public final CardView layInfoMessageContainer;
    public final TextView layInfoNever;
    public final TabLayout tabbar;
    public final Toolbar toolbar;
    public final ViewPager vpMain;
    private final CoordinatorLayout rootLayout;
    /**
     * Id-to-slot table for mapBindings; seven ids take slots 1 to 7, and the root takes 0.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 sets every bit, so hasPendingBindings() is true from the start.
     */
    private long mDirtyFlags = -1L;

    /**
     * Marks the binding dirty with one bit under the lock, then requests a rebind.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the lock shared with invalidateAll and executeBindings(), so the read sees a
        // consistent flag value.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist in this layout, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base constructor was told 0 local fields, so no field change can request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and zeroed in one locked block; no view update follows because
            // nothing is bound.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tabbar, 2);
        sViewsWithIds.put(R.id.lay_info_message_container, 3);
        sViewsWithIds.put(R.id.lay_info_never, 4);
        sViewsWithIds.put(R.id.lay_info_dismiss, 5);
        sViewsWithIds.put(R.id.vp_main, 6);
        sViewsWithIds.put(R.id.fab_search, 7);
    }

    public AppBarDashboardBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 8 slots are the root plus seven ids; R.id.lay_info_message_container maps to 3, so
        // bindings[3] is cast to CardView.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.fabSearch = (FloatingActionButton) bindings[7];
        this.layInfoDismiss = (TextView) bindings[5];
        this.layInfoMessageContainer = (CardView) bindings[3];
        this.layInfoNever = (TextView) bindings[4];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // The root CoordinatorLayout's tag is cleared once mapping has used it.
        this.rootLayout.setTag(null);
        this.tabbar = (TabLayout) bindings[2];
        this.toolbar = (Toolbar) bindings[1];
        this.vpMain = (ViewPager) bindings[6];
        setRootTag(root);
        // Kept last so every final field is set before any rebind is scheduled.
        invalidateAll();
    }

    public static AppBarDashboardBinding inflate(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws for any view not tagged with this layout's string, including a view with a null
        // tag.
        if (!"layout/app_bar_dashboard_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AppBarDashboardBinding(bindingComponent, view);
    }
}
