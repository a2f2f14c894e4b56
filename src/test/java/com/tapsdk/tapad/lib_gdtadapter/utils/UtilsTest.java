/*
 * Checks the GDT adapter's bid-report maps and how it reads the app id back from the GDT SDK.
 */
package com.tapsdk.tapad.lib_gdtadapter.utils;

import static org.junit.Assert.*;

import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void winAndLossMaps() {
        // Both prices are widened to long, and the loss map's adnId is 1 only for the exact string
        // GDT, while lowercase or null gives 2.
        assertEquals(Map.of("expectCostPrice", 200L, "highestLossPrice", 100L), Utils.getWinMap(100, 200));
        assertEquals(Map.of("winPrice", 300L, "lossReason", "r", "adnId", 1), Utils.getLossMap(300, "r", "GDT"));
        assertEquals(2, Utils.getLossMap(300, "r", "gdt").get("adnId"));
        assertEquals(2, Utils.getLossMap(300, "r", null).get("adnId"));
    }

    @Test
    public void oldAppIdReadFromInitializedSdk() {
        // Before GDTAdSdk.init the app id reads as an empty string; afterwards it is the id passed
        // in.
        assertEquals("", Utils.getOldAppId());
        GDTAdSdk.init(RuntimeEnvironment.getApplication(), "1234567890");
        assertEquals("1234567890", Utils.getOldAppId());
    }
}
