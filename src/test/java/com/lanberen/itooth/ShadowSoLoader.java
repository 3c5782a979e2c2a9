package com.lanberen.itooth;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco calls SoLoader.init() from Fresco.initialize(); under Robolectric ApplicationInfo.nativeLibraryDir is null
 * and SoLoader throws. There is no native code to load on the JVM: init and loadLibrary do nothing.
 * Registered for all tests in robolectric.properties.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        return true;
    }
}
