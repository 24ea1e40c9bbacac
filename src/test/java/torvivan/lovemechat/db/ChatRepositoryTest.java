/*
 * Exercises ChatRepository on Robolectric's SQLite: message inserts with server-id de-duplication,
 * the per-sender conversation list with unread counts and contact names, related and blocked flags
 * on contacts, and the two delete paths. Each test starts from an empty database because setUp
 * clears the singletons before asking for the repository.
 */
package torvivan.lovemechat.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import torvivan.lovemechat.TestSupport;
import torvivan.lovemechat.model.ChatContact;

@RunWith(RobolectricTestRunner.class)
public class ChatRepositoryTest {

    private ChatRepository repository;

    @Before
    public void setUp() throws Exception {
        // Must run before getInstance, or the repository kept from a previous test would come back
        // with its data.
        TestSupport.resetDatabase();
        repository = ChatRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void insertSkipsADuplicateServerIdButNotMissingOnes() {
        // The new row id comes back on success, and -1 when server id s1 is already stored.
        assertTrue(repository.insertMessage(0, "s1", 1, "bob", "hi", 1, 1) > 0);
        assertEquals(-1, repository.insertMessage(0, "s1", 1, "bob", "again", 1, 1));
        // A null server id is never treated as a duplicate, so both local messages go in and the
        // conversation holds 3 rows.
        assertTrue(repository.insertMessage(0, null, 0, "bob", "mine", 0, 0) > 0);
        assertTrue(repository.insertMessage(0, null, 0, "bob", "mine too", 0, 0) > 0);
        Cursor cursor = repository.getConversation("bob");
        assertEquals(3, cursor.getCount());
        cursor.close();
    }

    @Test
    public void conversationListGivesOneRowPerSenderWithUnreadCountAndName() {
        repository.insertContact("bob", "Bobby", "bob.jpg", 0, 30, "about");
        // Fixed timestamps set the order: bob's latest message is later than carol's, so his row
        // comes first; the last int argument is 1 for bob's two messages and 0 for carol's,
        // matching unread counts of 2 and 0.
        repository.insertMessageWithTimestamp(0, "s1", 1, "bob", "one", 1, 1, "2026-01-01 10:00:00");
        repository.insertMessageWithTimestamp(0, "s2", 1, "bob", "two", 1, 1, "2026-01-01 10:01:00");
        repository.insertMessageWithTimestamp(0, "s3", 1, "carol", "hey", 1, 0, "2026-01-01 09:00:00");

        Cursor cursor = repository.getConversationList();
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("bob", cursor.getString(cursor.getColumnIndex("from_user_id")));
        assertEquals(2, cursor.getInt(cursor.getColumnIndex("unread_count")));
        assertEquals("Bobby", cursor.getString(cursor.getColumnIndex("display_name")));
        cursor.moveToNext();
        assertEquals(0, cursor.getInt(cursor.getColumnIndex("unread_count")));
        // carol has no contact row, so display_name is null rather than a fallback.
        assertNull(cursor.getString(cursor.getColumnIndex("display_name")));
        cursor.close();

        // Setting bob's flag to 0 clears his unread count.
        repository.updateReadStatus("bob", 0);
        cursor = repository.getConversationList();
        cursor.moveToFirst();
        assertEquals(0, cursor.getInt(cursor.getColumnIndex("unread_count")));
        cursor.close();
        // s3 was inserted after s2 yet s2 is returned, so the result is not simply the most
        // recently inserted row.
        assertEquals("s2", repository.getLastServerId());
    }

    @Test
    public void relatedAndBlockedContacts() {
        // Returns the number of rows changed, 0 when no such contact exists.
        assertEquals(0, repository.setRelated("nobody"));
        repository.insertContact("bob", "Bobby", null, 1, 22, null);
        // A second insert for the same user id returns -1 and keeps the first record, as
        // getContact later shows with nickname Bobby and age 22.
        assertEquals(-1, repository.insertContact("bob", "Other", null, 0, 40, null));
        repository.insertMessage(0, "s1", 1, "bob", "hi", 1, 1);
        repository.insertContact("carol", "Carol", null, 1, 25, null);
        repository.insertMessage(0, "s2", 1, "carol", "yo", 1, 1);

        assertFalse(repository.isRelated("bob"));
        repository.setRelated("bob");
        assertTrue(repository.isRelated("bob"));
        // Only bob is related, so only his conversation is listed, named from his contact.
        Cursor friends = repository.getContactConversationList();
        assertEquals(1, friends.getCount());
        friends.moveToFirst();
        assertEquals("Bobby", friends.getString(friends.getColumnIndex("display_name")));
        friends.close();
        repository.clearRelated("bob");
        assertFalse(repository.isRelated("bob"));

        repository.updateBlockStatus("carol", 1);
        assertTrue(repository.isBlocked("carol"));
        repository.updateBlockStatus("carol", 0);
        assertFalse(repository.isBlocked("carol"));

        ChatContact contact = repository.getContact("bob");
        assertEquals("Bobby", contact.getNickname());
        assertEquals(22, contact.getAge());
        assertNull(repository.getContact("nobody"));
    }

    @Test
    public void deleteConversationKeepsTheContactAndDeleteAllEmptiesBoth() {
        repository.insertContact("bob", "Bobby", null, 0, 30, null);
        repository.insertMessage(0, "s1", 1, "bob", "hi", 1, 1);
        repository.insertMessage(0, "s2", 1, "carol", "hi", 1, 1);
        // Returns the number of messages removed, one here, and bob's contact survives.
        assertEquals(1, repository.deleteConversation("bob"));
        assertEquals("Bobby", repository.getContact("bob").getNickname());
        // With carol's message and bob's contact left it returns 1, and afterwards neither
        // contacts nor conversations remain.
        assertEquals(1, repository.deleteAll());
        assertNull(repository.getContact("bob"));
        Cursor cursor = repository.getConversationList();
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
