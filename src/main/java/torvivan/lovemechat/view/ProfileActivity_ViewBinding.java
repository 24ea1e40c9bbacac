/*
 * Connects ProfileActivity's OnClick handler to its save, pick-image and secure-status views. The
 * constructor looks up each view in the given root, keeps a reference to it and installs a
 * debouncing listener. That listener forwards the clicked view to target.OnClick, which switches
 * on the view id. unbind later detaches all three listeners.
 */
package torvivan.lovemechat.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import torvivan.lovemechat.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  private View viewBtnSave;

  private View viewFabPick;

  private View viewSecureStatus;

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the string names the bound
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'OnClick'");
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_pick, "method 'OnClick'");
    viewFabPick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_secure_status, "method 'OnClick'");
    viewSecureStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewFabPick.setOnClickListener(null);
    viewFabPick = null;
    viewSecureStatus.setOnClickListener(null);
    viewSecureStatus = null;
  }
}
