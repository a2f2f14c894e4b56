// Stand-in for the GDT ad network SDK's manager type, given by GDTAdSdk.getGDTAdManger.
package com.qq.e.comm.managers;

public interface IGDTAdManager {
}
