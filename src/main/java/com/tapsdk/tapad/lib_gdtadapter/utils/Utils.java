/*
 * Builds the maps that report a bidding result to the GDT SDK, and reads the app ID out of the GDT
 * ad manager by reflection. getWinMap and getLossMap each return a new HashMap under the key names
 * the GDT side reads. getOldAppId does not depend on either map and can be called at any time.
 */
package com.tapsdk.tapad.lib_gdtadapter.utils;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.IGDTAdManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Utils {
    /**
     * 转换为广点通竞胜信息
     */
    public static Map<String, Object> getWinMap(long lowestWinPrice, long expectPrice) {
        Map<String, Object> winInfoForGdt = new HashMap<>();
        winInfoForGdt.put("expectCostPrice", expectPrice);
        winInfoForGdt.put("highestLossPrice", lowestWinPrice);
        return winInfoForGdt;
    }

    private static final String GDT_BIDDER_NAME = "GDT";

    /**
     * 转换为广点通竞败信息
     */
    public static Map<String, Object> getLossMap(long highestLossPrice, String lossReason, String winBidderName) {
        Map<String, Object> lossInfoForGdt = new HashMap<>();
        lossInfoForGdt.put("winPrice", highestLossPrice);   // 竞胜价格
        lossInfoForGdt.put("lossReason", lossReason);    // 竞败原因
        // Objects.equals is null-safe and case-sensitive, so adnId is 1 only for the exact name
        // "GDT"; a null or any other winner name gives 2.
        lossInfoForGdt.put("adnId", Objects.equals(winBidderName, GDT_BIDDER_NAME) ? 1 : 2);   // 胜利ADN ID
        return lossInfoForGdt;
    }

    /**
     * 通过反射从广点通 SDK 管理器中获取 App ID
     */
    public static String getOldAppId() {
        // This value comes back unchanged when there is no manager or when no field matches.
        String appId = "";
        IGDTAdManager manager = GDTAdSdk.getGDTAdManger();
        if (null == manager) {
            return appId;
        }
        Class<?> managerClass = manager.getClass();
        Field[] fields = managerClass.getDeclaredFields();
        // The first String field of length 10 wins, and getDeclaredFields gives no guaranteed
        // order. Any exception while reading one field is swallowed so that the scan goes on to
        // the next field.
        for (Field f : fields) {
            try {
                f.setAccessible(true);
                Object o = f.get(manager);
                if (o instanceof String) {
                    String valueStr = (String) o;
                    // AppID 长度为 10
                    if (valueStr.length() == 10) {
                        appId = valueStr;
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        return appId;
    }

}
