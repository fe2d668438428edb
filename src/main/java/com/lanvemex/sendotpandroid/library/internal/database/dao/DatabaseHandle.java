/*
 * Fixes BaseDao to MobileDetails and adds reads and a raw write, each taking a SimpleSQLiteQuery
 * built by the caller, so the SQL text comes from the callers.
 */
package com.lanvemex.sendotpandroid.library.internal.database.dao;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.lanvemex.sendotpandroid.library.internal.database.tbls.MobileDetails;

import java.util.List;

public abstract class DatabaseHandle extends BaseDao<MobileDetails> {


    public abstract MobileDetails selectOne(SimpleSQLiteQuery query);


    public abstract List<MobileDetails> selectAll(SimpleSQLiteQuery query);


    /**
     * Boxed Long, so a missing or NULL value can come back as null.
     */
    public abstract Long selectFirstLong(SimpleSQLiteQuery query);


    public abstract void execute(SimpleSQLiteQuery query);
}
