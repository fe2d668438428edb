package com.lanvemex.sendotpandroid.library.internal.database.tbls;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.lanvemex.sendotpandroid.library.internal.database.IntSanitizer;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the MobileDetails table. It is Serializable so it can be passed around whole.
 */
@Entity
public class MobileDetails implements Serializable{

    @PrimaryKey(autoGenerate = true)
    private int Uid;
    private String number;
    private int countryCode;
    private int count;


    private Date createdDate;




    public int getCount() {
        return count;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getNumber() {
        return number;
    }

    public int getUid() {
        return Uid;
    }

    public void setCount(int count) {
        this.count = IntSanitizer.sanitize(count);
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = IntSanitizer.sanitize(countryCode);
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Null, empty and the text "null" are all stored as null. Any other number is kept as given:
     * every query binds it as a parameter, so a quote needs no doubling.
     */
    public void setNumber(String number) {
        if (number == null || number.equals("null") || number.equals("")) {
            number = null;
        }
        this.number = number;

    }

    /**
     * Uid is not sanitized. A value of 0 is treated by the insert as "no id yet".
     */
    public void setUid(int uid) {
        Uid = uid;
    }
}
