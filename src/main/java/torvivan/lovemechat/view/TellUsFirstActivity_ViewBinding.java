/*
 * Connects the female, male, next and back layouts to TellUsFirstActivity.OnClick. Each view is
 * found in the source view, kept in a field and given a DebouncingOnClickListener that passes on
 * the tapped view. unbind clears the target and removes those listeners.
 */
package torvivan.lovemechat.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import torvivan.lovemechat.R;

public class TellUsFirstActivity_ViewBinding implements Unbinder {
  private TellUsFirstActivity target;

  private View viewFemale;

  private View viewMale;

  private View viewNext;

  private View viewBack;

  public TellUsFirstActivity_ViewBinding(final TellUsFirstActivity target, View source) {
    this.target = target;

    View view;
    // Throws if lay_female is not in the layout; the other three lookups behave the same way.
    view = Utils.findRequiredView(source, R.id.lay_female, "method 'OnClick'");
    viewFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_male, "method 'OnClick'");
    viewMale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_next, "method 'OnClick'");
    viewNext = view;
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
    // A null target means unbind has already run, so a repeat call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    viewFemale.setOnClickListener(null);
    viewFemale = null;
    viewMale.setOnClickListener(null);
    viewMale = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
