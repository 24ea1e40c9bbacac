/*
 * Links an ItemViewHolder's two fields to the image and text views found by id in its row view,
 * and fails if either view is missing or of the wrong type. unbind releases those references and
 * can succeed only once; a second call throws.
 */
package torvivan.lovemechat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import torvivan.lovemechat.R;

public class UserListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private UserListAdapter.ItemViewHolder target;

  public UserListAdapter$ItemViewHolder_ViewBinding(UserListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.mIvProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'mIvProfile'", ImageView.class);
    target.mTvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'mTvAge'", TextView.class);
  }

  @Override
  public void unbind() {
    UserListAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvProfile = null;
    target.mTvAge = null;
  }
}
