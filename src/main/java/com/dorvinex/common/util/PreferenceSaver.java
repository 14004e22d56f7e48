package com.dorvinex.common.util;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper methods to persist preferences on all supported OS versions.
 */
public class PreferenceSaver {
    /**
     * Looked up once by reflection; null when Editor has no apply().
     */
    private final static Method applyMethod = findApplyMethod();

    public static void applyChanges(SharedPreferences.Editor prefEditor) {
        // apply() writes asynchronously. commit() is the blocking fallback when apply() is absent
        // or its call fails.
        if (applyMethod != null) {
            try {
                applyMethod.invoke(prefEditor);
                return;
            } catch (InvocationTargetException ex){
                // ignore exception and fall back to commit()
            } catch (IllegalAccessException ex){
                // ignore exception and fall back to commit()
            }
        }
        prefEditor.commit();
    }

    private static Method findApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch(NoSuchMethodException ex) {
            // apply() not available
            return null;
        }
    }
}
