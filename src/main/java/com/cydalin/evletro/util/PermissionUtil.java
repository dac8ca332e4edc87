/*
 * Holds a permission check stub that ignores all its arguments.
 */
package com.cydalin.evletro.util;

import android.content.Context;

public class PermissionUtil {
    /**
     * 权限检测，始终返回 false
     */
    public static boolean checkPermission(Context context, String operation, String packageName) {
        return false;
    }

}
