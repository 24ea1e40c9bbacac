package torvivan.lovemechat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import torvivan.lovemechat.R;

public class ChatListAdapter$ChatViewHolder_ViewBinding implements Unbinder {
  private ChatListAdapter.ChatViewHolder target;

  public ChatListAdapter$ChatViewHolder_ViewBinding(ChatListAdapter.ChatViewHolder target,
      View source) {
    this.target = target;

    // A missing ID or a view of the wrong class throws at bind time. The quoted field name appears
    // in that error.
    target.mIvProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'mIvProfile'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvLatestMsg = Utils.findRequiredViewAsType(source, R.id.tv_latest_message, "field 'mTvLatestMsg'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    // Looked up as a plain View, so no type check applies to lay_item.
    target.mLayItem = Utils.findRequiredView(source, R.id.lay_item, "field 'mLayItem'");
    target.mTvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'mTvUnreadCount'", TextView.class);
    target.ivImageType = Utils.findRequiredViewAsType(source, R.id.iv_image_type, "field 'ivImageType'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatListAdapter.ChatViewHolder target = this.target;
    // Unbinding is allowed only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvProfile = null;
    target.mTvName = null;
    target.mTvLatestMsg = null;
    target.mTvTime = null;
    target.mLayItem = null;
    target.mTvUnreadCount = null;
    target.ivImageType = null;
  }
}
