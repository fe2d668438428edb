/*
 * Checks the SQL text and the bound values that QueryBuilder produces, both for a select it builds
 * and for a statement written into its query buffer by hand. bound collects the values by handing
 * the query a proxy program.
 */
package com.lanvemex.sendotpandroid.library.internal.database;

import static org.junit.Assert.assertEquals;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;

import com.lanvemex.sendotpandroid.library.internal.database.tbls.MobileDetails;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QueryBuilderTest {

    /**
     * The values bound to the query, in order.
     */
    private static List<Object> bound(SimpleSQLiteQuery query) {
        List<Object> values = new ArrayList<>();
        // Each bindString or bindLong call passes the index first and the value second, so args[1]
        // is the value. SimpleSQLiteQuery binds an Integer through bindLong, which is why 91 comes
        // back as 91L.
        query.bindTo((SupportSQLiteProgram) Proxy.newProxyInstance(SupportSQLiteProgram.class.getClassLoader(),
                new Class<?>[]{SupportSQLiteProgram.class}, (proxy, method, args) -> values.add(args[1])));
        return values;
    }

    @Test
    public void selectBindsTheValuesAsParameters() {
        SimpleSQLiteQuery query = new QueryBuilder().select().allColumns().from(MobileDetails.class)
                .whereEquals("number", "98' OR '1'='1").and().andEquals("countryCode", 91).build();
        assertEquals("SELECT * FROM MobileDetails WHERE number = ? AND countryCode = ?", query.getSql());
        // The quoted text is bound as one value and never appears in the SQL string.
        assertEquals(Arrays.<Object>asList("98' OR '1'='1", 91L), bound(query));
    }

    @Test
    public void whereFollowsAHandWrittenStatement() {
        QueryBuilder queryBuilder = new QueryBuilder();
        // The query field is written directly. The trailing space is what separates the statement
        // from the WHERE that whereEquals appends.
        queryBuilder.query.append("UPDATE MobileDetails SET count = count+1 ");
        SimpleSQLiteQuery query = queryBuilder.whereEquals("number", "9876543210").and().andEquals("countryCode", 91).build();
        assertEquals("UPDATE MobileDetails SET count = count+1 WHERE number = ? AND countryCode = ?", query.getSql());
        assertEquals(Arrays.<Object>asList("9876543210", 91L), bound(query));
    }
}
