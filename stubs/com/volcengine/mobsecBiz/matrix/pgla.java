// Stand-in for the security library's string call: decodes nothing and gives back its String
// argument unchanged.
package com.volcengine.mobsecBiz.matrix;

public final class pgla {
    private pgla() {}

    public static Object a(int op, int index, long key, String value, byte[] extra) {
        return value;
    }
}
