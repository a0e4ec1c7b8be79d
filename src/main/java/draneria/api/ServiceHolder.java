/*
 * Each instance fetches a MetroApi from the RetrofitClient singleton when it is constructed.
 */
package draneria.api;

public class ServiceHolder {
    public final MetroApi service = RetrofitClient.getInstance().getApi();
}
