/*
 * Uses reflection to log each field declared by the object's own class, with its name and current
 * value; inherited fields are not included and a null obj throws.
 */
package com.raldeto.ixx;

import android.util.Log;

import com.raldeto.util.CommonUtil;

import java.lang.reflect.Field;

public class PrintAllFields {

  public static void printAllFields(Object obj) {
    //反射获取对象类信息
    Class<?> clazz = obj.getClass();
    //反射获取所有属性
    Field[] fields = clazz.getDeclaredFields();
    Log.i(CommonUtil.GAME_TAG, "共有" + fields.length + "个属性");
    for (Field field : fields) {
      //设置对象的这个Field可以访问
      field.setAccessible(true);
      try {
        System.out.println();
        Log.i(CommonUtil.GAME_TAG, field.getName() + ":" + field.get(obj));
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
  }

}
