/*
 * Implements the DatabaseHandle operations for MobileDetails rows on a RoomDatabase by hand.
 * Writes go through Room adapters, or through a statement compiled from the caller's query, always
 * inside a transaction that commits only if no exception is thrown. Reads run the caller's
 * SimpleSQLiteQuery and map each row with readMobileDetails, which copies only the columns the
 * query actually returns. The only state is the database and the adapters prepared in the
 * constructor, so no call order is needed once the object exists.
 */
package com.lanvemex.sendotpandroid.library.internal.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanvemex.sendotpandroid.library.internal.database.converter.DateConverter;
import com.lanvemex.sendotpandroid.library.internal.database.tbls.MobileDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields are raw types, so calling handle and insertAndReturnId with a MobileDetails
 * raises unchecked warnings, which this annotation silences.
 */
@SuppressWarnings("unchecked")
public final class MobileDetailsDaoImpl extends DatabaseHandle {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertAdapter;

    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Only prepares each statement's SQL and binding logic; nothing touches the database until a
     * method is called.
     */
    public MobileDetailsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<MobileDetails>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a Uid of 0 into NULL, so SQLite assigns a new key; any other
                // Uid replaces the row with that key. Example: Uid 0 inserts a fresh row, while
                // Uid 5 overwrites row 5 or creates it.
                return "INSERT OR REPLACE INTO `MobileDetails`(`Uid`,`number`,`countryCode`,`count`,`createdDate`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MobileDetails value) {
                stmt.bindLong(1, value.getUid());
                if (value.getNumber() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNumber());
                }
                stmt.bindLong(3, value.getCountryCode());
                stmt.bindLong(4, value.getCount());
                // The date is stored as the Long from DateConverter, and a null result is bound as
                // SQL NULL rather than as a number.
                Long createdDate = DateConverter.toTimestamp(value.getCreatedDate());
                if (createdDate == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, createdDate);
                }
            }

        };

        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<MobileDetails>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `MobileDetails` WHERE `Uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MobileDetails value) {
                stmt.bindLong(1, value.getUid());
            }
        };

        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MobileDetails>(database) {
            @Override
            public String createQuery() {
                // Parameters 1 and 6 both take the entity's Uid, so the key is set to itself and
                // only the other columns change; OR ABORT stops the statement on a constraint
                // clash.
                return "UPDATE OR ABORT `MobileDetails` SET `Uid` = ?,`number` = ?,`countryCode` = ?,`count` = ?,`createdDate` = ? WHERE `Uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MobileDetails value) {
                stmt.bindLong(1, value.getUid());
                if (value.getNumber() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNumber());
                }
                stmt.bindLong(3, value.getCountryCode());
                stmt.bindLong(4, value.getCount());
                Long createdDate = DateConverter.toTimestamp(value.getCreatedDate());
                if (createdDate == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, createdDate);
                }
                stmt.bindLong(6, value.getUid());
            }
        };

        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM MobileDetails";
            }
        };

    }

    @Override
    public void update(final MobileDetails mobileDetails) {
        // If handle throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the change back. A Uid with no matching row updates nothing, and handle's row
        // count is ignored.
        database.beginTransaction();
        try {
            updateAdapter.handle(mobileDetails);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private long insertInTransaction(final MobileDetails mobileDetails) {
        database.beginTransaction();
        try {
            // Returns the rowid SQLite gave the row, which for an entity with Uid 0 is the newly
            // generated key.
            long r = insertAdapter.insertAndReturnId(mobileDetails);
            database.setTransactionSuccessful();
            return r;
        } finally {
            database.endTransaction();
        }

    }

    @Override
    public long insertAndGetId(MobileDetails mobileDetails) {
        return insertInTransaction(mobileDetails);
    }

    @Override
    public  MobileDetails selectOne(SimpleSQLiteQuery simpleSQLiteQuery) {

        // Only the first row is read. The cursor is closed in finally even when mapping throws,
        // and an empty result gives null.
        Cursor cursor = database.query(simpleSQLiteQuery);
        try {
            if (cursor.moveToFirst()) {
                return readMobileDetails(cursor);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public List<MobileDetails> selectAll(SimpleSQLiteQuery simpleSQLiteQuery){
        Cursor cursor = database.query (simpleSQLiteQuery);

        try {
            // Sized from the row count. moveToNext starts before the first row and visits every
            // row, so an empty result gives an empty list, not null.
            final List<MobileDetails> result = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                result.add(readMobileDetails(cursor));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public Long selectFirstLong(SimpleSQLiteQuery simpleSQLiteQuery) {

        Cursor cursor = database.query(simpleSQLiteQuery);

        try {
            Long result = null;
            // Reads column 0 of the first row. Having no rows and an SQL NULL both give null, as
            // MAX does on an empty table, while a COUNT query gives its number.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                result = cursor.getLong(0);
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs a write statement (UPDATE) with the query's arguments bound, in a transaction like update.
     */
    @Override
    public void execute(SimpleSQLiteQuery simpleSQLiteQuery) {
        database.beginTransaction();
        try {
            // The SQL is compiled again on every call and the query's arguments are bound to it;
            // the count of affected rows is discarded.
            SupportSQLiteStatement stmt = database.compileStatement(simpleSQLiteQuery.getSql());
            simpleSQLiteQuery.bindTo(stmt);
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private static MobileDetails readMobileDetails(Cursor cursor) {
        // Column indexes are looked up by name for each row, so a query may return any subset of
        // columns in any order. A missing column gives -1, and that field keeps its default: Uid,
        // countryCode and count stay 0, number and createdDate stay null.
        final int _cursorIndexOfUid = cursor.getColumnIndex("Uid");
        final int _cursorIndexOfNumber = cursor.getColumnIndex("number");
        final int _cursorIndexOfCountryCode = cursor.getColumnIndex("countryCode");
        final int _cursorIndexOfCount = cursor.getColumnIndex("count");

        final int _cursorIndexOfCreatedDate = cursor.getColumnIndex("createdDate");

        final MobileDetails _item = new MobileDetails();

        if (_cursorIndexOfUid != -1) {
            _item.setUid(cursor.getInt(_cursorIndexOfUid));
        }

        if (_cursorIndexOfNumber != -1) {
            // setNumber stores null for an empty string or the text null, so those values read
            // back as null.
            _item.setNumber(cursor.getString(_cursorIndexOfNumber));
        }

        if (_cursorIndexOfCountryCode != -1) {
            _item.setCountryCode(cursor.getInt(_cursorIndexOfCountryCode));
        }

        if (_cursorIndexOfCount != -1) {
            _item.setCount(cursor.getInt(_cursorIndexOfCount));
        }


        if (_cursorIndexOfCreatedDate != -1) {
            final Long timestamp;
            // The isNull check keeps an SQL NULL date as null instead of letting getLong turn it
            // into a number.
            if (cursor.isNull(_cursorIndexOfCreatedDate)) {
                timestamp = null;
            } else {
                timestamp = cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _item.setCreatedDate(DateConverter.toDate(timestamp));
        }

        return _item;
    }
}
