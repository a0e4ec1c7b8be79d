/*
 * Static null, blank and collection checks, plus small helpers for joining strings, copying
 * collections, parsing JSON arrays and reading asset text; the later methods are other names that
 * delegate to the first ones. Blank here means null, whitespace only, or the text "null" after
 * trimming, and the string checks build on that rule.
 */
package com.torderix.newsdk.qrcode.business;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CheckUtils {

    /**
     *判断不为空
     */
    public static boolean isNotNull(Object obj){

        return !isNull(obj);
    }

    /**
     * False when the varargs array itself is null, and false as soon as any element is null; zero
     * arguments give true.
     */
    public static boolean allNotNull(Object... obj){
        if(isNull(obj)){
            return false;
        }
        for(Object o : obj){
            if(isNull(o)){
                return false;
            }
        }
        return true;
    }

    /**
     *判断为空
     */
    public static boolean isNull(Object obj){

        return null == obj;
    }

    /**
     * 判断不为空字符串
     */
    public static boolean isNotBlank(String str){

        return !isBlank(str);
    }

    public static boolean containsText(String text, String search) {
        if(allNotBlank(text, search)){
            return text.contains(search);
        }
        return false;
    }

    /**
     * 判断空字符串
     */
    public static boolean isBlank(String str){

        // Trimming first makes "  null " count as blank, the same as "" or null.
        return null == str ||"".equals(str.trim()) || "null".equals(str.trim());
    }

    public static boolean isNotEmpty(Collection collection) {
        return !isNull(collection) && collection.size() > 0;
    }

    public static boolean isEqual(String s1, String s2){
        if(isNull(s1) || isNull(s2)){
            return false;
        }else {
            return s1.equals(s2);
        }
    }

    /**
     * Clears the target before copying, so a null or empty source leaves it empty; a null target
     * makes this a no-op. The target must support clear and add.
     */
    public static <T> void copyCollection(Collection<T> from, Collection<T> to) {
        if(isNull(to)){
            return;
        }
        to.clear();
        if(isNotEmpty(from)) {
            for (T t : from) {
                to.add(t);
            }
        }
    }

    /**
     * Each entry must pass isNotBlank; a null array returns false while an empty array returns
     * true.
     */
    public static boolean allNotBlank(String... params) {
        if(isNull(params)){
            return false;
        }
        for(String str : params){
            if(!isNotBlank(str)){
                return false;
            }
        }
        return true;
    }

    /**
     * 从assets中读取txt文件中的内容
     * @param fileName "xxx.txt"
     * @return 数据
     */
    public static String readAssetText(String fileName) {
        if (isBlank(fileName)) {
            return null;
        }

        InputStreamReader inputStreamReader = null;
        BufferedReader bufReader = null;
        try {
            // Opens the asset through the context held by AppContextHolder, so that holder must
            // already have a context.
            inputStreamReader = new InputStreamReader(AppContextHolder.getContext().getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputStreamReader);
            String line;
            String result = "";
            while ((line = bufReader.readLine()) != null) result += line;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an open or read failure, so a missing asset gives null rather than
        // "".
        return null;
    }

    public static String[] listAssets(Context context, String path) {
        AssetManager am = context.getAssets();//获得该应用的AssetManager
        String[] lists = null;
        try {
            // The array stays null when listing fails, so callers must null-check it.
            lists = am.list(path);
        } catch (
                IOException e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * 拼接参数中不为空的字符串
     * @param arr 待拼接的参数
     * @return 参数数组为null或长度为0时返回null，否则返回拼接字符串
     */
    public static String joinNonBlank(String... arr) {
        // Blank entries are skipped, so ("a", null, " ", "b") gives "ab" and all-blank input gives
        // "", while a null or zero-length array gives null.
        if (arr == null || arr.length == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for(String s : arr) {
            if (isNotBlank(s)) {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * 如果对象为空，抛出异常
     */
    public static void checkNotNull(String msg, Object object){
        if(null == object){
            // A null message falls back to a fixed text, so the exception always carries one.
            throw new IllegalArgumentException(msg==null?"params is null":msg);
        }
    }

    public static <T> List<T> parseList(String content, Class<T[]> cls) {
        if(content == null){
            return null;
        }

        // The text is parsed twice, once to test for failure and once for the result; the list
        // returned is the fixed-size view from Arrays.asList.
        if( JsonUtils.fromJson(content,cls)==null){
            return null;
        }
        return Arrays.asList(JsonUtils.fromJson(content, cls));
    }

    /**
     * Empty: null, a blank String, a String[] holding a blank entry, an empty Collection.
     */
    public static boolean isEmpty(Object obj) {
        if (obj instanceof String) return isBlank((String) obj);
        // A String[] is empty when any entry is blank; a zero-length array passes allNotBlank and
        // so counts as not empty.
        if (obj instanceof String[]) return !allNotBlank((String[]) obj);
        if (obj instanceof Collection) return !isNotEmpty((Collection) obj);
        // Any other type, such as a Map, is empty only when null.
        return isNull(obj);
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    // The names the callers use for the checks above.
    public static boolean allNotEmpty(String... params) {
        return allNotBlank(params);
    }

    public static boolean isAllNotEmpty(String... params) {
        return allNotBlank(params);
    }

    public static boolean areNotEmpty(String... params) {
        return allNotBlank(params);
    }

    public static boolean isAllPresent(String... params) {
        return allNotBlank(params);
    }

    public static boolean hasText(String str) {
        return isNotBlank(str);
    }

    public static boolean isNotEmptyString(String str) {
        return isNotBlank(str);
    }

    public static boolean isSame(String s1, String s2) {
        return isEqual(s1, s2);
    }

    public static boolean isContextValid(Object context) {
        return isNotNull(context);
    }

    public static boolean isWrapperValid(Object wrapper) {
        return isNotNull(wrapper);
    }

    public static boolean startsWith(String str, String prefix) {
        return allNotBlank(str, prefix) && str.startsWith(prefix);
    }

    public static String concat(String... arr) {
        return joinNonBlank(arr);
    }

    public static String join(String... arr) {
        return joinNonBlank(arr);
    }

    public static String joinStrings(String... arr) {
        return joinNonBlank(arr);
    }

    public static <T> void addAll(Collection<T> from, Collection<T> to) {
        copyCollection(from, to);
    }

    public static <T> void copyAll(Collection<T> from, Collection<T> to) {
        copyCollection(from, to);
    }

    /**
     * Throws IllegalArgumentException through checkNotNull when the object is null; nothing is
     * logged.
     */
    public static void logIfNull(String msg, Object object) {
        checkNotNull(msg, object);
    }

    public static <T> List<T> parseArray(String content, Class<T[]> cls) {
        return parseList(content, cls);
    }

    public static String readAsset(String fileName) {
        return readAssetText(fileName);
    }
}
