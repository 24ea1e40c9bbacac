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

public class ConversationAdapter$PartnerChatHolder_ViewBinding implements Unbinder {
  private ConversationAdapter.PartnerChatHolder target;

  public ConversationAdapter$PartnerChatHolder_ViewBinding(ConversationAdapter.PartnerChatHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if item_conversation_other lacks the ID or the view is not of the given
    // class. The quoted field name identifies the failure.
    target.mTvLeftText = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'mTvLeftText'", TextView.class);
    target.mTvLeftTimeStamp = Utils.findRequiredViewAsType(source, R.id.tv_timestamp_left, "field 'mTvLeftTimeStamp'", TextView.class);
    // Checked only as ViewGroup, so the concrete layout class of lay_iv_left can change without
    // touching this.
    target.mLayIvLeft = Utils.findRequiredViewAsType(source, R.id.lay_iv_left, "field 'mLayIvLeft'", ViewGroup.class);
    target.mIvLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'mIvLeft'", ImageView.class);
    target.mPbIvLeft = Utils.findRequiredViewAsType(source, R.id.pb_iv_left, "field 'mPbIvLeft'", ProgressBar.class);
    target.mLayCamLeft = Utils.findRequiredViewAsType(source, R.id.lay_cam_left, "field 'mLayCamLeft'", ViewGroup.class);
    target.mBtnDownload = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'mBtnDownload'", Button.class);
    target.mTvTimeView = Utils.findRequiredViewAsType(source, R.id.tv_timeview, "field 'mTvTimeView'", TextView.class);
  }

  @Override
  public void unbind() {
    ConversationAdapter.PartnerChatHolder target = this.target;
    // Unbinding is allowed once; a second call throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLeftText = null;
    target.mTvLeftTimeStamp = null;
    target.mLayIvLeft = null;
    target.mIvLeft = null;
    target.mPbIvLeft = null;
    target.mLayCamLeft = null;
    target.mBtnDownload = null;
    target.mTvTimeView = null;
  }
}
