/*
 * Stand-in for SQLCipher for Android's SQLiteException (see SQLiteDatabase here).
 */
package net.sqlcipher.database;

import android.database.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException(String message) {
        super(message);
    }
}
