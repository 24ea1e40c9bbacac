/*
 * Connects SetUpEmailPasswordActivity's OnClick handler to the submit button through a debouncing
 * listener, which passes on the clicked view so OnClick can switch on its id; unbind detaches the
 * listener and clears both references.
 */
package torvivan.lovemechat.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import torvivan.lovemechat.R;

public class SetUpEmailPasswordActivity_ViewBinding implements Unbinder {
  private SetUpEmailPasswordActivity target;

  private View viewBtnSubmit;

  @UiThread
  public SetUpEmailPasswordActivity_ViewBinding(final SetUpEmailPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'OnClick'");
    viewBtnSubmit = view;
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
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
  }
}
