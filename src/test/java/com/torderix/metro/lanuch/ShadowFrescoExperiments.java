package com.torderix.metro.lanuch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host JVM loads no native libraries (SoLoader runs in its test mode): Fresco's pipeline runs with its
 * native code off, as its own experiment setting turns it off (Java-heap memory chunks, the Java transcoder).
 * Named in src/test/resources/robolectric.properties; on a device the app keeps Fresco's defaults.
 */
@Implements(className = "com.facebook.imagepipeline.core.ImagePipelineExperiments", isInAndroidSdk = false)
public class ShadowFrescoExperiments {

    @Implementation
    protected boolean isNativeCodeDisabled() {
        // Always true in tests, so every pipeline built here takes the Java-heap and Java
        // transcoder paths.
        return true;
    }
}
