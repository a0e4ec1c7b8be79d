package com.torderix.sdk.hotupdate.resource;

import com.torderix.sdk.core.hotupdate.version.VersionInfo;
import com.torderix.sdk.support.ObjectUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleConfig {
    private String jsonPath;
    private String htmlPath;
    private String jsPath;
    private String jsonContent;

    public BundleConfig(String jsonPath, String htmlPath, String jsPath) {
        this.jsonPath = jsonPath;
        this.htmlPath = htmlPath;
        this.jsPath = jsPath;
    }

    /**
     * Returns null for a null config, for missing files, or for a JSON parse error; a missing key
     * becomes an empty string, and the config itself is kept as the salt source.
     */
    public static VersionInfo parseVersionInfo(BundleConfig bundleConfig) {

        if (ObjectUtils.isNotEmpty(bundleConfig) && bundleConfig.filesExist()) {
            try {
                JSONObject jsonObject = new JSONObject(bundleConfig.readJsonContent());
                String version = "";
                String hashCode = "";
                String publishDate = "";
                if (jsonObject.has("version")) {
                    version = jsonObject.getString("version");
                }

                if (jsonObject.has("hashCode")) {
                    hashCode = jsonObject.getString("hashCode");
                }

                if (jsonObject.has("publishDate")) {
                    publishDate = jsonObject.getString("publishDate");
                }

                VersionInfo versionInfo = new VersionInfo(version, bundleConfig.getHtmlPath(), hashCode, publishDate);
                versionInfo.setSaltSource(bundleConfig);
                return versionInfo;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public String getHtmlPath() {
        return this.htmlPath;
    }

    public String getJsPath() {
        return this.jsPath;
    }

    public boolean filesExist() {
        if (!ObjectUtils.isNotEmpty(new String[]{this.jsonPath, this.htmlPath, this.jsPath})) {
            return false;
        } else {
            String schema = "file:///android_asset/";
            // Plain files are checked on disk only when none of the three paths has the asset
            // prefix; if any one has it, all three are judged by the asset rule.
            return !this.jsonPath.startsWith(schema) && !this.htmlPath.startsWith(schema) && !this.jsPath.startsWith(schema) ? (new File(this.jsonPath)).exists() && (new File(this.htmlPath)).exists() && (new File(this.jsPath)).exists() : this.filesExistInAssets();
        }
    }

    private boolean filesExistInAssets() {
        String schema = "file:///android_asset/";
        String[] jsonArray = this.jsonPath.split(schema);
        String[] htmlArray = this.htmlPath.split(schema);
        String[] jsArray = this.jsPath.split(schema);
        return ObjectUtils.hasSameLength(jsonArray, htmlArray, jsArray) && 2 == jsonArray.length && 2 == htmlArray.length && 2 == jsArray.length && ObjectUtils.isNotEmpty(new String[]{ObjectUtils.normalize(jsonArray[1]), ObjectUtils.normalize(htmlArray[1]), ObjectUtils.normalize(jsArray[1])});
    }

    /**
     * The result is cached: once jsonContent is non-empty, later calls return it without reading
     * again.
     */
    public String readJsonContent() {
        if (ObjectUtils.isNotEmpty(this.jsonPath) && ObjectUtils.isEmpty(this.jsonContent)) {
            String schema = "file:///android_asset/";
            if (this.jsonPath.startsWith(schema)) {
                String[] temp = this.jsonPath.split(schema);
                if (ObjectUtils.isNotEmpty(temp) && 2 == temp.length) {
                    // For an asset path this stores the normalized text after the prefix; it does
                    // not open a file.
                    this.jsonContent = ObjectUtils.normalize(temp[1]);
                }
            } else {
                this.jsonContent = ResourceManager.readFile(this.jsonPath);
            }
        }

        return this.jsonContent;
    }
}
