/*
 * Checks the dashboard's chat and friend lists against rows written straight into a freshly reset
 * database. It covers row order, latest-message text, the image marker, the unread badge, the
 * friend filter, the tap into a conversation and the empty-state text. Each test builds the full
 * DashboardActivity and then reaches into its fragments by class. Both list fragments use the same
 * view ids, so only a lookup inside one fragment's own view tree tells them apart.
 */
package torvivan.lovemechat.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import torvivan.lovemechat.R;
import torvivan.lovemechat.TestSupport;
import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.view.chat.ChatListFragment;
import torvivan.lovemechat.view.chat.FriendListFragment;

@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {

    private ChatRepository repository;

    @Before
    public void setUp() throws Exception {
        // Resetting first makes the item counts exact, since a row left by an earlier test would
        // shift every position below it.
        TestSupport.resetDatabase();
        repository = ChatRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsChatsAndFriendsWithUnreadBadgeAndImageRows() {
        repository.insertContact("alice", "Alice", null, 1, 22, "");
        repository.insertContact("bob", "Bob", null, 0, 25, "");
        // Only alice is marked related, which is why the friends list below holds one row while
        // the chat list holds both.
        repository.setRelated("alice");
        repository.insertMessageWithTimestamp(0, "a1", 1, "alice", "hello", 1, 1, "2020-01-01 10:00:00");
        repository.insertMessageWithTimestamp(0, "a2", 1, "alice", "hello", 1, 1, "2020-01-01 10:01:00");
        // Bob's single message carries the later timestamp, so with the chat list sorted newest
        // first he lands at position 0 and alice at position 1.
        repository.insertMessageWithTimestamp(1, "b1", 1, "bob", "pic.jpg", 1, 0, "2020-01-02 10:00:00");
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);

        RecyclerView chats = list(activity, ChatListFragment.class);
        assertEquals(2, chats.getAdapter().getItemCount());
        View bob = row(chats, 0);
        assertEquals("Bob", text(bob, R.id.tv_name));
        assertEquals("Image", text(bob, R.id.tv_latest_message));
        assertEquals(View.VISIBLE, bob.findViewById(R.id.iv_image_type).getVisibility());
        // Bob's row differs from alice's in its first and last numeric arguments, and the
        // assertions read those as the image row and the missing badge.
        assertEquals(View.GONE, bob.findViewById(R.id.tv_unread_count).getVisibility());
        View alice = row(chats, 1);
        assertEquals("Alice", text(alice, R.id.tv_name));
        assertEquals("hello", text(alice, R.id.tv_latest_message));
        // Alice's two rows, both ending in 1, give the badge text "2", while bob's row, ending in
        // 0, leaves his badge GONE.
        assertEquals("2", text(alice, R.id.tv_unread_count));
        assertEquals(View.VISIBLE, alice.findViewById(R.id.tv_unread_count).getVisibility());

        RecyclerView friends = list(activity, FriendListFragment.class);
        assertEquals(1, friends.getAdapter().getItemCount());
        assertEquals("Alice", text(row(friends, 0), R.id.tv_name));

        // Tapping bob's row container, a view fetched before the friends list was read, must start
        // ConversationActivity with his id as the "user_id" extra. getNextStartedActivity only
        // returns the recorded intent, so no conversation screen is built.
        bob.findViewById(R.id.lay_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bob", intent.getStringExtra("user_id"));
    }

    @Test
    public void emptyListsShowTheirOwnMessage() {
        // With nothing inserted, each fragment must hide the shared list view and show its own
        // text rather than the other one's.
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);
        assertEmpty(activity, ChatListFragment.class, R.string.txt_no_record_chats);
        assertEmpty(activity, FriendListFragment.class, R.string.txt_no_record_friend);
    }

    private static void assertEmpty(DashboardActivity activity, Class<? extends Fragment> type, int message) {
        View root = fragment(activity, type).getView();
        assertEquals(View.GONE, root.findViewById(R.id.rv_chat_list).getVisibility());
        TextView empty = root.findViewById(R.id.tv_no_records_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(message), empty.getText().toString());
    }

    /**
     * Returns the first attached fragment of the given class, or fails the test with that class's
     * simple name when none is attached. Package visibility lets other tests here reuse it.
     */
    static Fragment fragment(DashboardActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(DashboardActivity activity, Class<? extends Fragment> type) {
        return fragment(activity, type).getView().findViewById(R.id.rv_chat_list);
    }

    private static View row(RecyclerView list, int position) {
        // Expects the row to be laid out already, as it is after setupActivity. For a position
        // with no bound holder, findViewHolderForAdapterPosition gives null and this line throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
