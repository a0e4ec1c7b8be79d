package com.torderix.newsdk.qrcode.hotupdate.storage;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.version.model.VersionPojo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleFiles {

    private String jsonPath;
    private String htmlPath;
    private String jsPath;
    /**
     * Cached descriptor text, filled on the first getJsonContent call that finds it empty.
     */
    private String jsonContent;

    public ModuleFiles(String jsonPath, String htmlPath, String jsPath) {
        this.jsonPath = jsonPath;
        this.htmlPath = htmlPath;
        this.jsPath = jsPath;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    public String getJsPath() {
        return jsPath;
    }

    public static VersionPojo parseInfo(ModuleFiles files) {
        if (CheckUtils.isNull(files) || !files.isValid()) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(files.getJsonContent());
            // Missing keys leave their values as empty strings rather than failing the parse; a
            // malformed descriptor is caught below and gives null.
            String version = "";
            if (jsonObject.has("version")) {
                version = jsonObject.getString("version");
            }
            String hashcode = "";
            if (jsonObject.has("hashCode")) {
                hashcode = jsonObject.getString("hashCode");
            }
            String publishDate = "";
            if (jsonObject.has("publishDate")) {
                publishDate = jsonObject.getString("publishDate");
            }
            VersionPojo versionPojo = new VersionPojo(version, files.getHtmlPath(), hashcode, publishDate);
            versionPojo.setVerifier(files);
            return versionPojo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isValid() {
        if (!CheckUtils.isAllNotEmpty(new String[]{jsonPath, htmlPath, jsPath})) {
            return false;
        }

        // Plain file paths are used only when none of the three starts with the asset prefix; then
        // each file must exist on disk.
        if (!jsonPath.startsWith("file:///android_asset/") &&
                !htmlPath.startsWith("file:///android_asset/") &&
                !jsPath.startsWith("file:///android_asset/")) {
            return new File(jsonPath).exists() && new File(htmlPath).exists()
                    && new File(jsPath).exists();
        } else {
            String[] nameSp = jsonPath.split("file:///android_asset/");
            String[] htlmSp = htmlPath.split("file:///android_asset/");
            String[] jsSp = jsPath.split("file:///android_asset/");
            if (!CheckUtils.allNotNull(nameSp, htlmSp, jsSp)) {
                return false;
            }

            if (2 != nameSp.length || 2 != htlmSp.length || 2 != jsSp.length) {
                return false;
            }
            return CheckUtils.isAllNotEmpty(new String[]{CheckUtils.readAsset(nameSp[1]),
                    CheckUtils.readAsset(htlmSp[1]), CheckUtils.readAsset(jsSp[1])});
        }
    }

    public String getJsonContent() {
        // Reads only while nothing non-empty is cached, so an empty read is retried on the next
        // call; an asset URL that does not split into two parts leaves the cache unchanged.
        if (CheckUtils.isNotEmpty(jsonPath) && CheckUtils.isEmpty(jsonContent)) {
            if (jsonPath.startsWith("file:///android_asset/")) {
                String[] split = jsonPath.split("file:///android_asset/");
                if (CheckUtils.isNotNull((Object) split) && 2 == split.length) {
                    jsonContent = CheckUtils.readAsset(split[1]);
                }
            } else {
                jsonContent = PackageStore.readFile(jsonPath);
            }
        }
        return jsonContent;
    }

}
