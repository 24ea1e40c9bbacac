/*
 * Connects the pick, done and back views to TellUsSecondActivity.OnClick through
 * DebouncingOnClickListeners that pass on the tapped view, keeping each view in a field. unbind
 * releases the target and removes all three listeners.
 */
package torvivan.lovemechat.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import torvivan.lovemechat.R;

public class TellUsSecondActivity_ViewBinding implements Unbinder {
  private TellUsSecondActivity target;

  private View viewPick;

  private View viewDone;

  private View viewBack;

  public TellUsSecondActivity_ViewBinding(final TellUsSecondActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fab_pick, "method 'OnClick'");
    viewPick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_done, "method 'OnClick'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_back, "method 'OnClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means the bindings were already released, so a repeat unbind throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    viewPick.setOnClickListener(null);
    viewPick = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
