/*
 * Maps a layout root to its binding class by the root's tag. getDataBinder scans BINDINGS for the
 * row whose first entry equals the tag, then builds the class named in the second entry by
 * reflection. The other lookups answer with fixed values.
 */
package android.databinding;

import android.view.View;

/**
 * Written by hand in place of the class the data-binding compiler generates: it finds the binding
 * class of a layout by the tag that the layout's root carries.
 */
public class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    /**
     * Each row pairs a tag with a class name. The class must have a public constructor taking
     * (DataBindingComponent, View), because getDataBinder looks up exactly that one.
     */
    private static final String[][] BINDINGS = {
            {"layout/activity_username_0", "torvivan.lovemechat.databinding.ActivityUsernameBinding"},
            {"layout/activity_tell_us_first_0", "torvivan.lovemechat.databinding.ActivityTellUsFirstBinding"},
            {"layout/activity_tell_us_second_0", "torvivan.lovemechat.databinding.ActivityTellUsSecondBinding"},
            {"layout/activity_on_boarding_0", "torvivan.lovemechat.databinding.OnBoardingBinding"},
            {"layout/app_bar_dashboard_0", "torvivan.lovemechat.databinding.AppBarDashboardBinding"},
            {"layout/activity_view_profile_0", "torvivan.lovemechat.databinding.ActivityViewProfileBinding"},
            {"layout/activity_profile_0", "torvivan.lovemechat.databinding.ProfileBinding"},
            {"layout/activity_set_up_email_password_0", "torvivan.lovemechat.databinding.SetUpEmailPasswordBinding"},
            {"layout/activity_settings_0", "torvivan.lovemechat.databinding.ActivitySettingsBinding"},
    };

    public DataBinderMapper() {
    }

    /**
     * The layout id is not consulted. For a root tagged "layout/activity_settings_0" the ninth row
     * matches and ActivitySettingsBinding is built; an untagged or unknown root gives null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        for (String[] binding : BINDINGS) {
            if (binding[0].equals(view.getTag())) {
                try {
                    return (ViewDataBinding) Class.forName(binding[1])
                            .getConstructor(DataBindingComponent.class, View.class)
                            .newInstance(component, view);
                } catch (ReflectiveOperationException e) {
                    // A missing class or constructor surfaces as an unchecked exception, so a
                    // wrong class name fails at inflation time.
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        return 0;
    }

    String convertBrIdToString(int id) {
        // Id 0 maps to "_all" and every other id gives null.
        return id == 0 ? "_all" : null;
    }
}
