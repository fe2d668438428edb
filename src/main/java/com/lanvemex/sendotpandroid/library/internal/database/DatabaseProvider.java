package com.lanvemex.sendotpandroid.library.internal.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.lanvemex.sendotpandroid.library.internal.SendOTP;
import com.lanvemex.sendotpandroid.library.internal.database.converter.DateConverter;
import com.lanvemex.sendotpandroid.library.internal.database.dao.DatabaseHandle;
import com.lanvemex.sendotpandroid.library.internal.database.dao.MobileDetailsDaoImpl;
import com.lanvemex.sendotpandroid.library.internal.database.tbls.MobileDetails;

/**
 * Opens the library's database on first use with the context SendOTP was initialised with, so
 * SendOTP.initializeApp must have run before.
 */
public final class DatabaseProvider {
    private static DatabaseProvider instance;
    private final DatabaseHandle handle;

    private DatabaseProvider() {
        OtpDatabase database = Room.databaseBuilder(SendOTP.getInstance().getContext(), OtpDatabase.class, "sendotp.db").build();
        handle = new MobileDetailsDaoImpl(database);
    }

    public static synchronized DatabaseProvider getInstance() {
        if (instance == null) {
            instance = new DatabaseProvider();
        }
        return instance;
    }

    public DatabaseHandle getHandle() {
        return handle;
    }

    /**
     * Room generates only the table setup; the rows are read and written by MobileDetailsDaoImpl.
     */
    @Database(entities = {MobileDetails.class}, version = 1, exportSchema = false)
    @TypeConverters(DateConverter.class)
    public static abstract class OtpDatabase extends RoomDatabase {
    }
}
