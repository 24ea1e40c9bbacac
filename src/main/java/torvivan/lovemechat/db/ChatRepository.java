/*
 * Wraps the reads and writes of the chat database and fetches the database from the shared
 * ChatDbHelper on each call. Messages live in table_conversation, keyed locally by _id and also by
 * the unique server_id; contact profiles, the relation flag and the block flag live in
 * table_contacts, keyed by user_id. Writers return the new row id or the number of affected rows.
 * Methods that return a Cursor leave it open for the caller, while the boolean and single-value
 * lookups close their cursor before returning. Several writes can be grouped by calling
 * beginTransaction, then setTransactionSuccessful, then endTransaction.
 */
package torvivan.lovemechat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import torvivan.lovemechat.model.ChatContact;

import timber.log.Timber;

public class ChatRepository {

    private static final String TAG = ChatRepository.class.getSimpleName();
    private static ChatRepository instance = null;
    /**
     * Static, so every instance shares it; each constructor call replaces the stored context.
     */
    private static Context appContext = null;

    public ChatRepository(Context context) {
        appContext = context;
    }

    /**
     * Creates the instance on first use; the context passed on later calls is not used.
     */
    public static ChatRepository getInstance(Context context) {
        if(instance == null) {
            instance = new ChatRepository(context);
        }

        return instance;
    }

    private SQLiteDatabase getDatabase(boolean readable) {
        if(readable) {
            return ChatDbHelper.getInstance(appContext).getReadableDatabase();
        } else {
            return ChatDbHelper.getInstance(appContext).getWritableDatabase();
        }
    }

    /**
     * Must be paired with endTransaction on the same thread. Writes made in between are committed
     * only if setTransactionSuccessful was called before endTransaction; otherwise they are rolled
     * back.
     */
    public void beginTransaction() {
        getDatabase(false).beginTransaction();
    }

    public void setTransactionSuccessful() {
        getDatabase(false).setTransactionSuccessful();
    }

    public void endTransaction() {
        getDatabase(false).endTransaction();
    }


    /**
     * server_id is UNIQUE and conflicts are ignored, so a message whose server id is already
     * stored is skipped and -1 is returned instead of a row id; receiving the same message twice
     * therefore adds no duplicate row. A null server_id never conflicts, since SQLite allows many
     * NULLs in a UNIQUE column.
     */
    public long insertMessageWithTimestamp(int messageType, String serverId, int isFrom, String fromUserId, String message, int deliveryStatus, int readStatus, String timestamp) {
        SQLiteDatabase db = this.getDatabase(false);

        ContentValues values = new ContentValues();
        values.put("message_type", messageType);
        values.put("server_id", serverId);
        values.put("is_from", isFrom);
        values.put("from_user_id", fromUserId);
        values.put("message", message);
        values.put("delivery_status", deliveryStatus);
        values.put("read_status", readStatus);

        // Leaving timestamp out lets the column default, the current UTC time, apply.
        if(timestamp != null) {
            values.put("timestamp", timestamp);
        }

        Timber.tag(TAG).d("inserting the values"+values.toString());

        long newRowId = db.insertWithOnConflict("table_conversation", null, values, SQLiteDatabase.CONFLICT_IGNORE);

        return newRowId;
    }

    /**
     * Same as insertMessageWithTimestamp, with the insertion time used as the timestamp.
     */
    public long insertMessage(int messageType, String serverId, int isFrom, String fromUserId, String message, int deliveryStatus, int readStatus) {
        return insertMessageWithTimestamp(messageType, serverId, isFrom, fromUserId, message, deliveryStatus, readStatus, null);
    }

    /**
     * Matches on the local _id and, when serverId is non-null, stores it as well, so a message
     * inserted without a server id can receive one here; a null serverId leaves the stored value
     * as it is. Returns the number of rows updated, which is 0 if the id is unknown.
     */
    public long updateDeliveryStatus(int messageId, String serverId, int status) {
        SQLiteDatabase db = this.getDatabase(false);

        ContentValues values = new ContentValues();
        values.put("delivery_status", status);

        if(serverId != null) {
            values.put("server_id", serverId);
        }

        long updateCount = db.update("table_conversation", values, "_id=?", new String[]{String.valueOf(messageId)});

        return updateCount;
    }

    /**
     * If the user_id is already stored, the insert does nothing and returns -1; updateContact is
     * the way to change an existing profile.
     */
    public long insertContact(String userId, String userName, String profileImage, int gender, int age, String aboutme) {
        SQLiteDatabase db = this.getDatabase(false);

        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("user_name", userName);
        values.put("profile_image", profileImage);
        values.put("gender", gender);
        values.put("age", age);
        values.put("about_me", aboutme);

        long newRowId = db.insertWithOnConflict("table_contacts", null, values, SQLiteDatabase.CONFLICT_IGNORE);


        return newRowId;
    }


    /**
     * Overwrites only the profile columns and leaves relation and block_status as they are;
     * returns 0 if the contact is not stored yet.
     */
    public long updateContact(String userId, String userName, String profileImage, int gender, int age, String aboutme) {
        SQLiteDatabase db = this.getDatabase(false);

        ContentValues values = new ContentValues();
        values.put("user_name", userName);
        values.put("profile_image", profileImage);
        values.put("gender", gender);
        values.put("age", age);
        values.put("about_me", aboutme);

        long updateCount = db.update("table_contacts", values, "user_id=?", new String[]{userId});

        return updateCount;
    }

    /**
     * Returns one user's messages oldest first, with the timestamp converted from stored UTC to
     * device local time. The caller owns the cursor and must close it.
     */
    public Cursor getConversation(String from_user_id) {
        SQLiteDatabase db = getDatabase(false);


        // the user id is bound as a query argument
        String query = "select  " +
                "_id, " +
                "message_type" + ", " +
                "message" + ", " +
                "is_from" + ", " +
                "from_user_id" + ", " +
                "delivery_status" + ", " +
                "media_status" + ", " +
                "datetime(" + "timestamp" +", 'localtime')  as " +
                "timestamp" +
                " from " +
                "table_conversation" +
                " where " +
                "from_user_id" + " = ?" +
                " order by " +
                "timestamp" + " asc";

        Timber.tag(TAG).d("querying for " + query);

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(from_user_id)});

        return cursor;
    }

    /**
     * Produces one row per sender. unread_count counts that sender's messages with read_status 1,
     * and display_name and profile_image come from the matching contact row, or are null when no
     * contact is stored. Rows are ordered newest first, and the cursor is left open for the
     * caller.
     */
    public Cursor getConversationList() {

        SQLiteDatabase db = getDatabase(false);


        String query = "select *, datetime(timestamp, 'localtime') as timestamp_local, " +
                "(select count(*) from table_conversation where from_user_id = a.from_user_id and read_status = 1) as unread_count, " +
                "(select user_name from table_contacts where user_id = a.from_user_id ) as display_name, " +
                "(select profile_image from table_contacts where user_id = a.from_user_id ) as profile_image " +
                "from table_conversation as a group by from_user_id order by timestamp desc";

        Timber.tag(TAG).d("querying for " + query);

        Cursor cursor = db.rawQuery(query, null);

        return cursor;
    }

    /**
     * Like getConversationList, but the join keeps only senders with a stored contact whose
     * relation is 1; senders without a contact row are left out.
     */
    public Cursor getContactConversationList() {

        SQLiteDatabase db = getDatabase(false);


        String query = "select *, datetime(timestamp, 'localtime') as timestamp_local, " +
                "(select count(*) from table_conversation where read_status = 1  and from_user_id = table_contacts.user_id) as unread_count, " +
                "(select user_name from table_contacts where user_id = from_user_id ) as display_name " +
                "from table_conversation, table_contacts where table_conversation.from_user_id=table_contacts.user_id and relation=1 group by from_user_id order by timestamp desc";

        Timber.tag(TAG).d("querying for " + query);

        Cursor cursor = db.rawQuery(query, null);

        return cursor;
    }

    /**
     * Returns the server_id of the newest stored message by timestamp, or null when the table is
     * empty or that message has no server id.
     */
    public String getLastServerId() {

        String lastServerId = null;
        SQLiteDatabase db = this.getDatabase(false);
        Cursor cursor = db.query("table_conversation",
                null,
                null,
                null,
                null,
                null,
                "timestamp" + " DESC",
                "1");

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            lastServerId = cursor.getString(cursor.getColumnIndex("server_id"));
            Timber.tag(TAG).d("database cursor " +  lastServerId + " ==> " + cursor.getString(cursor.getColumnIndex("message")));
        }

        if(!cursor.isClosed()) {
            cursor.close();
        }


        return lastServerId;
    }

    /**
     * A relation of 1 marks a contact as related, which isRelated and getContactConversationList
     * test; returns 0 if no contact row exists for userId.
     */
    public long setRelated(String userId) {
        SQLiteDatabase db = this.getDatabase(false);
        ContentValues values = new ContentValues();
        values.put("relation", 1);
        long affectedRows = db.update("table_contacts", values, "user_id=?", new String[]{userId});
        return affectedRows;
    }

    public long clearRelated(String userId) {
        SQLiteDatabase db = this.getDatabase(false);
        ContentValues values = new ContentValues();
        values.put("relation", 0);
        long affectedRows = db.update("table_contacts", values, "user_id=?", new String[]{userId});
        return affectedRows;
    }

    /**
     * Any status can be written, but isBlocked treats only 1 as blocked.
     */
    public long updateBlockStatus(String userId, int status) {
        SQLiteDatabase db = this.getDatabase(false);
        ContentValues values = new ContentValues();
        values.put("block_status", status);
        long affectedRows = db.update("table_contacts", values, "user_id=?", new String[]{userId});
        return affectedRows;
    }

    /**
     * A user with no contact row counts as not blocked.
     */
    public boolean isBlocked(String userId) {
        SQLiteDatabase db = this.getDatabase(false);

        Cursor cursor = db.query("table_contacts",
                null, "user_id=? and block_status=?",
                new String[]{userId, String.valueOf(1)},
                null,
                null,
                null);

        if(cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }

        if(cursor != null) {
            cursor.close();
        }
        return false;
    }

    public boolean isRelated(String userId) {
        SQLiteDatabase db = this.getDatabase(false);

        Cursor cursor = db.query("table_contacts",
                new String[]{"relation"}, "user_id=? and relation=?",
                new String[]{userId, "1"},
                null,
                null,
                null);

        if(cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }

        if(cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * Applies to every message from that user at once. getConversationList counts rows with
     * read_status 1 as unread, so writing 0 here drops that sender's unread_count to 0.
     */
    public long updateReadStatus(String userId, int status) {
        SQLiteDatabase db = this.getDatabase(false);
        ContentValues values = new ContentValues();
        values.put("read_status", status);
        long affectedRows = db.update("table_conversation", values, "from_user_id=?", new String[]{userId});
        return affectedRows;
    }

    public long deleteConversation(String userId) {
        SQLiteDatabase db = this.getDatabase(false);

        long affectedRows = db.delete("table_conversation", "from_user_id=?", new String[]{userId});
        return affectedRows;
    }

    /**
     * Empties both tables; the returned count is the number of contact rows removed.
     */
    public long deleteAll() {
        SQLiteDatabase db = this.getDatabase(false);

        long affectedRows = db.delete("table_conversation", null, null);
        affectedRows = db.delete("table_contacts", null, null);
        return affectedRows;
    }

    /**
     * Keyed by the local _id; media_status starts at 0 from the column default.
     */
    public long updateMediaStatus(long id, int status) {
        SQLiteDatabase db = this.getDatabase(false);
        ContentValues values = new ContentValues();
        values.put("media_status", status);
        long affectedRows = db.update("table_conversation", values, "_id=?", new String[]{String.valueOf(id)});
        return affectedRows;
    }

    /**
     * Returns null when no contact row matches. user_id is UNIQUE, so the loop sees at most one
     * row.
     */
    public ChatContact getContact(String userId) {

        SQLiteDatabase db = this.getDatabase(false);
        ChatContact contact = null;

        Cursor cursor = db.query("table_contacts", null, "user_id=?", new String[]{userId}, null, null, null);
        if(cursor != null && cursor.moveToFirst()) {
            contact = new ChatContact();
            do {
                contact.setNickname(cursor.getString(cursor.getColumnIndex("user_name")));
                contact.setProfilepic(cursor.getString(cursor.getColumnIndex("profile_image")));
                contact.setAge(cursor.getInt(cursor.getColumnIndex("age")));
                contact.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                contact.setAboutme(cursor.getString(cursor.getColumnIndex("about_me")));
            } while (cursor.moveToNext());
        }

        if(cursor != null) {
            cursor.close();
        }
        return contact;
    }
}
