/*
 * Connects the four settings rows to SettingsActivity.OnClick. The constructor finds each row in
 * the source view, keeps it in a field and gives it a DebouncingOnClickListener that passes on the
 * tapped view, so OnClick can switch on its id. unbind drops the target and removes every
 * listener, so the rows stop calling into the activity.
 */
package torvivan.lovemechat.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import torvivan.lovemechat.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View viewNotifications;

  private View viewSendFeedback;

  private View viewLogout;

  private View viewDeleteAccount;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, naming OnClick in its message.
    view = Utils.findRequiredView(source, R.id.tv_notifications, "method 'OnClick'");
    viewNotifications = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_feedback, "method 'OnClick'");
    viewSendFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'OnClick'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_account, "method 'OnClick'");
    viewDeleteAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks the bindings as already released, so a second unbind throws instead of
    // silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    viewNotifications.setOnClickListener(null);
    viewNotifications = null;
    viewSendFeedback.setOnClickListener(null);
    viewSendFeedback = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewDeleteAccount.setOnClickListener(null);
    viewDeleteAccount = null;
  }
}
