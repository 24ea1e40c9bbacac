/*
 * Registers two users on the stub server, signs in as the first, and opens the dashboard, then
 * polls until the OnlineUsersFragment's users list holds the second. The RecyclerView is measured
 * and laid out at a fixed size so that the second user's row gets a bound view holder. The row's
 * age badge is checked for its text and background color, and tapping the row must start
 * ConversationActivity with that user's id.
 */
package torvivan.lovemechat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.TestSupport;
import torvivan.lovemechat.model.User;
import torvivan.lovemechat.view.chat.OnlineUsersFragment;

/** The "New" tab (OnlineUsersFragment, GET /api/newusers); a tap opens a chat. */
@RunWith(RobolectricTestRunner.class)
public class UserGridTest {

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        TestSupport.resetDatabase();
    }

    @Test
    public void newUsersGridShowsServerUsersAndATapOpensTheirChat() throws Exception {
        String me = "me" + System.nanoTime(), other = "her" + System.nanoTime();
        // The second user is registered with age 31, which the row's badge must show.
        String token = TestSupport.register(me, me, 0, 20);
        TestSupport.register(other, other, 1, 31);
        AppClass.userSession.setUsername(me);
        AppClass.userSession.setToken(token);

        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);
        final OnlineUsersFragment grid = (OnlineUsersFragment) ChatListFragmentTest.fragment(activity, OnlineUsersFragment.class);
        // The list loads asynchronously, so the position is polled until it is no longer -1.
        assertTrue(TestSupport.waitFor(() -> position(grid, other) >= 0));
        int position = position(grid, other);

        RecyclerView list = grid.getView().findViewById(R.id.rv_online);
        // Robolectric does not lay out views on its own, and without a layout
        // findViewHolderForAdapterPosition has no bound holder to return; a 1080 by 4000 layout
        // gives the rows room to bind.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        TextView age = holder.itemView.findViewById(R.id.tv_age);
        assertEquals("31", age.getText().toString());
        // The badge background is a GradientDrawable whose default color must equal colorPrimary.
        assertEquals(activity.getResources().getColor(R.color.colorPrimary),
                ((GradientDrawable) age.getBackground()).getColor().getDefaultColor());

        holder.itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(other, intent.getStringExtra("user_id"));
    }

    /**
     * A linear scan of the loaded users that returns the index of the matching id, or -1 when the
     * list is still null or lacks the id.
     */
    private static int position(OnlineUsersFragment grid, String userId) {
        for (int i = 0; grid.users != null && i < grid.users.size(); i++)
            if (userId.equals(grid.users.get(i).getUserId())) return i;
        return -1;
    }

}
