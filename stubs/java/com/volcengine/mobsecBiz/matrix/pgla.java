// Stand-in for the ad SDK's string helper (com.volcengine.mobsecBiz.matrix), which no registry serves: decodes nothing, hands back its String argument.
package com.volcengine.mobsecBiz.matrix;

public class pgla {

    public static Object a(int i, int j, long l, String s, byte[] bytes) {
        return s;
    }
}
