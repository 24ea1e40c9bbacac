package torvivan.lovemechat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import torvivan.lovemechat.R;

public class ConversationAdapter$SelfChatHolder_ViewBinding implements Unbinder {
  private ConversationAdapter.SelfChatHolder target;

  public ConversationAdapter$SelfChatHolder_ViewBinding(ConversationAdapter.SelfChatHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if item_conversation_self lacks the ID or the view is not of the given
    // class. The quoted field name identifies the failure.
    target.mTvRightText = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRightText'", TextView.class);
    target.mIvStatusRight = Utils.findRequiredViewAsType(source, R.id.iv_status_right, "field 'mIvStatusRight'", ImageView.class);
    target.mTvRightTimeStamp = Utils.findRequiredViewAsType(source, R.id.tv_timestamp_right, "field 'mTvRightTimeStamp'", TextView.class);
    // lay_iv_right and lay_cam_right are checked only as ViewGroup, so any layout class fits.
    target.mLayIvRight = Utils.findRequiredViewAsType(source, R.id.lay_iv_right, "field 'mLayIvRight'", ViewGroup.class);
    target.mIvRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mIvRight'", ImageView.class);
    target.mPbIvRight = Utils.findRequiredViewAsType(source, R.id.pb_iv_right, "field 'mPbIvRight'", ProgressBar.class);
    target.mBtnUpload = Utils.findRequiredViewAsType(source, R.id.btn_upload, "field 'mBtnUpload'", Button.class);
    target.mLayCamRight = Utils.findRequiredViewAsType(source, R.id.lay_cam_right, "field 'mLayCamRight'", ViewGroup.class);
    target.mTvTimeView = Utils.findRequiredViewAsType(source, R.id.tv_timeview, "field 'mTvTimeView'", TextView.class);
  }

  @Override
  public void unbind() {
    ConversationAdapter.SelfChatHolder target = this.target;
    // Unbinding is allowed once; a second call throws. After it, every view field of the holder is
    // null until it is bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRightText = null;
    target.mIvStatusRight = null;
    target.mTvRightTimeStamp = null;
    target.mLayIvRight = null;
    target.mIvRight = null;
    target.mPbIvRight = null;
    target.mBtnUpload = null;
    target.mLayCamRight = null;
    target.mTvTimeView = null;
  }
}
