/*
 * Builds the home screen's four tabs from one title array in onCreate, wires the info card and
 * search button, and counts app opens to decide on the rate-us dialog. onResume refreshes the chat
 * and friend lists of tabs whose views exist, and the menu opens the user's own profile or
 * settings. Preferences hold the info-card choice, the open count and the rating flags.
 */
package torvivan.lovemechat.view;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.databinding.AppBarDashboardBinding;
import torvivan.lovemechat.f.AppPreferences;
import torvivan.lovemechat.view.chat.AllUsersFragment;
import torvivan.lovemechat.view.chat.ChatListFragment;
import torvivan.lovemechat.view.chat.FriendListFragment;
import torvivan.lovemechat.view.chat.OnlineUsersFragment;
import torvivan.lovemechat.view.chat.RateUsFragment;

/**
 * Home screen: chats, friends, online and new users as tabs, the info card, the search button, a
 * menu to the own profile and settings, and the rate-us prompt on every third app open.
 */
public class DashboardActivity extends AppCompatActivity {

    private AppBarDashboardBinding binding;
    private AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DataBindingUtil inflates app_bar_dashboard and returns its binding, which the mapper
        // picks by the root's tag.
        binding = DataBindingUtil.setContentView(this, R.layout.app_bar_dashboard);
        setSupportActionBar(binding.toolbar);
        prefs = new AppPreferences(this);

        final int[] titles = {R.string.tab_chats, R.string.tab_friends, R.string.tab_online, R.string.tab_new_users};
        // Keeping three pages offscreen holds all four alive at once, so their fragments stay
        // reachable from onResume.
        binding.vpMain.setOffscreenPageLimit(titles.length - 1);
        binding.vpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions follow the order of titles; position 3 and any other position fall to
                // the default branch.
                switch (position) {
                    case 0: return ChatListFragment.newInstance(null, null);
                    case 1: return FriendListFragment.newInstance(null, null);
                    case 2: return AllUsersFragment.newInstance(null, null);
                    default: return OnlineUsersFragment.newInstance(null, null);
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Reads from the same titles array that getCount sizes, so adding a tab means
                // adding a title and a getItem case.
                return getString(titles[position]);
            }
        });
        binding.tabbar.setupWithViewPager(binding.vpMain);

        // Shown only while the never choice hasn't been stored. Dismiss hides the card for this
        // screen only, so it returns on the next create.
        binding.layInfoMessageContainer.setVisibility(prefs.isAllowChatInfo() ? View.VISIBLE : View.GONE);
        binding.layInfoDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.layInfoMessageContainer.setVisibility(View.GONE);
            }
        });
        binding.layInfoNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.setAllowChatInfo(false);
                binding.layInfoMessageContainer.setVisibility(View.GONE);
            }
        });

        binding.fabSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, SearchControllerActivity.class).putExtra("action", "search"));
            }
        });

        // Opens are counted only on a fresh create, so a rotation or restored state does not add
        // one. Example: opens 3, 6 and 9 show the dialog unless rating is finished or never-ask is
        // set.
        if (savedInstanceState == null) {
            int opens = prefs.getAppOpenCount() + 1;
            prefs.setAppOpenCount(opens);
            if (opens % 3 == 0 && !prefs.isRateFinished() && !prefs.isRateNever()) {
                // The tag lets the fragment manager find the dialog again as "rate_us".
                RateUsFragment.newInstance(null, false).show(getSupportFragmentManager().beginTransaction(), "rate_us");
            }
        }
    }

    /**
     * Reloads the local lists when coming back, e.g. from a conversation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Skips fragments without a view, whose lists have nothing to draw into yet.
            if (fragment.getView() == null) continue;
            if (fragment instanceof ChatListFragment) ((ChatListFragment) fragment).loadChats();
            if (fragment instanceof FriendListFragment) ((FriendListFragment) fragment).loadFriends();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_profile) {
            // Passes the user's own id, which UserSession reads from the stored username.
            startActivity(ViewProfileActivity.createIntent(this, AppClass.userSession.getUserId(), 0, null));
            return true;
        } else if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
