/*
 * Holds two mutable static settings shared across the process: a tag and a base URL.
 */
package draneria.account;

public class SdkConfig {
    public static  String tag="";
    public static String baseUrl = "http://test-api.example:8050/";
}
