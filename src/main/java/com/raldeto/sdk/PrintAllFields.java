/*
 * Logs how many fields the object's runtime class declares, then each field's name and value.
 * Reflection makes private fields readable; inherited fields are not listed.
 */
package com.raldeto.sdk;

import com.sybevio.app.sdk.framework.PoolSdkLog;

import java.lang.reflect.Field;

public class PrintAllFields {
    public static void printAllFields(Object obj) {
        Class clazz = obj.getClass();
        Field[] fields = clazz.getDeclaredFields();

        PoolSdkLog.logInfo("共有"+fields.length+"个属性");

        for (Field field : fields) {
            field.setAccessible(true); // Set the field accessible
            try {
                System.out.println();
                PoolSdkLog.logInfo(field.getName() + ":" + field.get(obj));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
