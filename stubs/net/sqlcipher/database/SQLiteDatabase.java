/*
 * Stand-in for SQLCipher for Android's SQLiteDatabase: the library is served only as an AAR whose
 * native code loads on Android alone. Only the members the app calls, handed on to the platform's
 * android.database.sqlite, which reads plain SQLite files: so it takes the empty passphrase alone,
 * as the real library opens such a file with it.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {

    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;

    /**
     * Empty here, while SQLCipher's interface declares newCursor.
     */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase database;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** The platform's SQLite needs no native library of its own to be loaded. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        if (!password.isEmpty()) {
            throw new SQLiteException("this stand-in opens unencrypted databases only");
        }
        try {
            // The factory argument is ignored; SQLCipher builds its cursors with it.
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(database.compileStatement(sql));
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public void close() {
        database.close();
    }
}
