/*
 * Checks two device lookups on Robolectric's shadow services. The first is the default country ISO
 * from PhoneNumberUtils, taken from a ready SIM and otherwise from the default locale. The second
 * is how ConnectivityUtils classes an active Wi-Fi network.
 */
package com.lanvemex.sendotpandroid.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Locale;

/**
 * PhoneNumberUtils' country and ConnectivityUtils' network kinds on the Robolectric device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void countryIsoComesFromAReadySimElseFromTheLocale() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("in");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        // The SIM's lowercase "in" comes back uppercased.
        assertEquals("IN", PhoneNumberUtils.getDefaultCountryIso(app));

        // With the SIM absent, its country "in" is still set but ignored, and the default locale
        // decides.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("en", "GB"));
        try {
            assertEquals("GB", PhoneNumberUtils.getDefaultCountryIso(app));
        } finally {
            // Locale.setDefault affects every later test in the JVM, so the old default is
            // restored even when the assertion fails.
            Locale.setDefault(before);
        }
    }

    @Test
    public void wifiCountsAsConnectedButNotAsMobile() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities carry only the Wi-Fi transport and are attached to the network the
        // manager reports as active.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        assertFalse(ConnectivityUtils.isMobileConnected(app));
        assertTrue(ConnectivityUtils.isMobileOrWifiConnected(app));
    }
}
