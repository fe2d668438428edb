/*
 * Checks that a MobileDetails row written through the SendOTP database handle reads back with the
 * values its setters normalised, and that update changes the stored row. Every handle call goes
 * through inBackground. Both reads use find, which builds a parameterised select on number and
 * countryCode.
 */
package com.lanvemex.sendotpandroid.library.internal.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvemex.sendotpandroid.library.internal.SendOTP;
import com.lanvemex.sendotpandroid.library.internal.database.dao.DatabaseHandle;
import com.lanvemex.sendotpandroid.library.internal.database.tbls.MobileDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The library's database through its handle; Room refuses the main thread, so the calls run on
 * another one.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileDetailsDaoTest {

    private static <T> T inBackground(Callable<T> work) throws Exception {
        // FutureTask.get rethrows a failure of the work wrapped in ExecutionException and gives up
        // after 20 seconds, so a stuck query fails the test.
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        return task.get(20, TimeUnit.SECONDS);
    }

    private static MobileDetails find(DatabaseHandle handle, String number, int countryCode) throws Exception {
        return inBackground(() -> handle.selectOne(new QueryBuilder().select().allColumns().from(MobileDetails.class)
                .whereEquals("number", number).and().andEquals("countryCode", countryCode).build()));
    }

    @Test
    public void storesNormalisedRowsAndReadsThemBack() throws Exception {
        SendOTP.initializeApp(RuntimeEnvironment.getApplication());
        DatabaseHandle handle = DatabaseProvider.getInstance().getHandle();
        MobileDetails row = new MobileDetails();
        row.setNumber("12'3");
        row.setCountryCode(-91);
        row.setCount(-5);
        long id = inBackground(() -> handle.insertAndGetId(row));

        // The quote is stored as given, negative numbers as 0, and no date as NULL.
        MobileDetails read = find(handle, "12'3", 0);
        // The id returned by insertAndGetId is the uid of the row read back, so find matched the
        // inserted row.
        assertEquals(id, read.getUid());
        assertEquals(0, read.getCount());
        assertNull(read.getCreatedDate());

        read.setCount(7);
        read.setCreatedDate(new Date(1000));
        inBackground(() -> {
            handle.update(read);
            return null;
        });
        // The row read back went through setNumber again and keeps its number.
        MobileDetails updated = find(handle, "12'3", 0);
        assertEquals(7, updated.getCount());
        assertEquals(new Date(1000), updated.getCreatedDate());

        // The text "null" gives a null number, while the quoted number above was kept as given.
        row.setNumber("null");
        assertNull(row.getNumber());
    }
}
