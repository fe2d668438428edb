package com.lanvemex.sendotpandroid.library.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lanvemex.sendotpandroid.library.internal.ReflectionHelper;

import java.util.Locale;

/**
 * Static methods related to phone numbers and the paired country code / iso country code
 * Should only be used when libphonenumber is present in the class path
 */
public class PhoneNumberUtils {
    /**
     * Returns an upper-case ISO from the SIM when it is ready, otherwise the default locale's
     * country, which may be empty.
     */
    public static String getDefaultCountryIso(final Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return tm.getSimCountryIso().toUpperCase();
        }
        return Locale.getDefault().getCountry();
    }

    public static boolean isPossibleNumber(String number, String countryIso) {
        // A null result means the number could not be parsed for that region, which counts as not
        // possible.
        Phonenumber.PhoneNumber phoneNumber = ReflectionHelper.parseNumber(number, countryIso);
        if (phoneNumber == null) {
            return false;
        }
        return PhoneNumberUtil.getInstance().isPossibleNumber(phoneNumber);
    }
}
