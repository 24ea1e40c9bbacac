/*
 * Connects the lay_next view of a UserNameActivity layout to its OnClick method through a
 * debouncing click listener, and removes that link on unbind.
 */
package torvivan.lovemechat.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import torvivan.lovemechat.R;

public class UserNameActivity_ViewBinding implements Unbinder {
  private UserNameActivity target;

  private View viewLayNext;

  public UserNameActivity_ViewBinding(final UserNameActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lay_next, "method 'OnClick'");
    viewLayNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserNameActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewLayNext.setOnClickListener(null);
    viewLayNext = null;
  }
}
