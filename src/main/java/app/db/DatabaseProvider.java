/*
 * Gives callers writable and readable SQLite database handles from one source.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseProvider {

    SQLiteDatabase getWritableDatabase();

    SQLiteDatabase getReadableDatabase();

}
