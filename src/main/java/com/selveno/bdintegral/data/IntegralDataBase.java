/*
 * Lazily builds one Room database file, integral.db, holding IntegralConfig rows, and hands out
 * its IntegralDao.
 */
package com.selveno.bdintegral.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.selveno.bdintegral.entity.IntegralConfig;

import integral.data.IntegralDao;

/**
 * The app's Room database of points missions (the integral_config table), one per process.
 */
@Database(entities = {IntegralConfig.class}, version = 1, exportSchema = false)
public abstract class IntegralDataBase extends RoomDatabase {

    public static final String NAME = "integral.db";

    public static volatile IntegralDataBase instance;

    public static IntegralDataBase getInstance(Context context) {
        // Double-checked locking: the unlocked test skips synchronizing once built, and the second
        // test inside the lock stops two threads that both saw null from building two databases.
        if (instance == null) {
            synchronized (IntegralDataBase.class) {
                if (instance == null) {
                    // The application context keeps the database from holding the Activity that
                    // first asked.
                    instance = Room.databaseBuilder(context.getApplicationContext(), IntegralDataBase.class, NAME)
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract IntegralDao integralDao();
}
