package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The signed-in accounts, one row each in table MiniDB: Id, ClientID (the ds_user_id), Username,
 * ProfilePic, UserDisplayName and info_cok (the stored cookie), read by index 2 to 5.
 */
public class ClientDatabase extends SQLiteOpenHelper {

    /** Passed to updateUser in place of a value that stays as stored. */
    public static final String KEEP = "Mo_Ndrysho";

    private static final String TABLE = "MiniDB";

    private final Context context;

    public ClientDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS MiniDB(Id INTEGER PRIMARY KEY AUTOINCREMENT, ClientID VARCHAR, Username VARCHAR, ProfilePic VARCHAR, UserDisplayName VARCHAR, info_cok VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void executeSql(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /** Closes and deletes the database file; the next access creates it again. */
    public void dropDatabase() {
        close();
        context.deleteDatabase(getDatabaseName());
    }

    public Cursor rawQuery(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    public boolean exists(String table, String column, String value) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + table + " WHERE " + column + " = ? LIMIT 1", new String[]{value})) {
            return cursor.moveToFirst();
        }
    }

    /** Updates the rows of this client; each value equal to KEEP leaves its column unchanged. */
    public void updateUser(String clientId, String username, String profilePic, String displayName, String cookie) {
        ContentValues values = new ContentValues();
        putUnlessKept(values, "Username", username);
        putUnlessKept(values, "ProfilePic", profilePic);
        putUnlessKept(values, "UserDisplayName", displayName);
        putUnlessKept(values, "info_cok", cookie);
        if (values.size() > 0) {
            getWritableDatabase().update(TABLE, values, "ClientID = ?", new String[]{clientId});
        }
    }

    private static void putUnlessKept(ContentValues values, String column, String value) {
        if (!KEEP.equals(value)) {
            values.put(column, value);
        }
    }

    public void insertUser(String clientId, String username, String profilePic, String displayName, String cookie) {
        ContentValues values = new ContentValues();
        values.put("ClientID", clientId);
        values.put("Username", username);
        values.put("ProfilePic", profilePic);
        values.put("UserDisplayName", displayName);
        values.put("info_cok", cookie);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public long getRowCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    public void deleteClient(String clientId) {
        getWritableDatabase().delete(TABLE, "ClientID = ?", new String[]{clientId});
    }

    public void clearAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /** The ClientID of the first stored row, or "" when no account is stored. */
    public String getClientId() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT ClientID FROM MiniDB ORDER BY Id LIMIT 1", null)) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
            return "";
        }
    }
}
