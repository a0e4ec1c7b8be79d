// Stand-in for react-native-code-push's Android package (com.microsoft.codepush.react): npm serves it only
// as source for a Gradle build, which this Maven build does not run. No update server is reached: the
// bundle always comes from the app's assets, so there is no downloaded update to roll back.
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class CodePush implements ReactPackage {

    private static final String ASSETS_BUNDLE_PREFIX = "assets://";

    private final String mDeploymentKey;
    private final String mServerUrl;

    public CodePush(String deploymentKey, Context context, boolean isDebugMode, String serverUrl) {
        mDeploymentKey = deploymentKey;
        mServerUrl = serverUrl;
    }

    /** The bundle to load: the one shipped in the assets, as no update has been downloaded. */
    public static String getJSBundleFile(String assetsBundleFileName) {
        return ASSETS_BUNDLE_PREFIX + assetsBundleFileName;
    }

    /** Rolls the bundle back to the shipped one, which is the one in use already. */
    public void bwtRollBack() {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // No native module is given, unlike the library, which registers the CodePush module that
        // JavaScript calls.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
