/*
 * Opens the local "chat.db" database at schema version 1 through one shared helper instance. On
 * first open it creates the two tables: table_conversation for messages and table_contacts for
 * contact profiles.
 */
package torvivan.lovemechat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatDbHelper extends SQLiteOpenHelper {


    /**
     * Created by the first getInstance call and reused after that; the context passed on later
     * calls is ignored.
     */
    private static ChatDbHelper instance;

    public static ChatDbHelper getInstance(Context context) {
        if(instance == null) {
            instance = new ChatDbHelper(context);
        }

        return instance;
    }

    private ChatDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private ChatDbHelper(Context context) {
        this(context, "chat.db", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // server_id and user_id are UNIQUE, which lets the repository's CONFLICT_IGNORE inserts
        // skip duplicates. timestamp defaults to the current UTC time when an insert leaves it
        // out.
        db.execSQL("CREATE TABLE IF NOT EXISTS table_conversation(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,server_id TEXT UNIQUE,message_type INTEGER,message TEXT,is_from INTEGER,from_user_id TEXT,read_status INTEGER,delivery_status INTEGER,media_status INTEGER DEFAULT 0,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,user_id TEXT UNIQUE,user_name TEXT,profile_image TEXT,age INTEGER,gender INTEGER,about_me TEXT,relation INTEGER DEFAULT 0,block_status INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
