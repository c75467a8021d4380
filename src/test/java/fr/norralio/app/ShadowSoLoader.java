/*
 * A Robolectric shadow that gives SoLoader.init(Context, int) an empty body, so native library
 * loading is skipped when the JVM tests run.
 */
package fr.norralio.app;

import android.content.Context;
import com.facebook.soloader.SoLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco.initialize() calls SoLoader.init(), which NPEs under Robolectric
 * (ApplicationInfo.nativeLibraryDir is null). Make it a no-op.
 * Enabled globally in robolectric.properties (shadows=..., instrumentedPackages=com.facebook.soloader).
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    public static void init(Context context, int flags) {}
}
