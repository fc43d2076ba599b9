/*
 * Resources.getIdentifier answers 0 when nothing matches, and that 0 is returned unchanged.
 */
package com.bravitor.account.util;

import android.content.Context;

/**
 * 按类型和名称查找资源ID，包名取 context 的包名。
 */
public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
