/*
 * Creates a view binding by reflection. It takes the first type argument of self's direct generic
 * superclass, as in Foo extends Base<FooBinding>, then calls that class's static
 * inflate(LayoutInflater). A failed lookup or invoke logs and returns null.
 */
package com.fenvira.androidlib.util;

import android.content.Context;
import android.view.LayoutInflater;

import com.fenvira.commonlib.util.MyLog;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

public class ViewBindingUtil {
    public static <T> T initViewBinding(Context context, Object self) {
        T binding = null;
        Class<T> bindingClass = (Class<T>) ((ParameterizedType) self.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Method method = null;
        try {
            method = bindingClass.getDeclaredMethod("inflate", LayoutInflater.class);
            binding = (T) method.invoke(null, LayoutInflater.from(context));
        } catch (Exception e) {
            MyLog.printStackTrace(e);
        }
        return binding;
    }
}
