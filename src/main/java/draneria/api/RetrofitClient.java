/*
 * Builds and holds one process-wide Retrofit instance for MetroApi. The constructor prepares an
 * OkHttp builder with SignatureInterceptor and five-second timeouts. initRetrofit then adds body
 * logging in debug mode and builds Retrofit with the JSON converter and the RxJava 2 call adapter.
 * getInstance creates the single instance lazily under double-checked locking.
 */
package draneria.api;

import com.torderix.draneria.TJMetroSdk;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import draneria.account.SdkConfig;
import draneria.json.JsonConverterFactory;

public class RetrofitClient {

    public JsonConverterFactory converterFactory;
    public OkHttpClient.Builder clientBuilder;
    public Retrofit retrofit = null;
    // 单例，双重检验保证不会因为多线程进行多次初始化
    public static volatile RetrofitClient instance;

    public RetrofitClient() {
        converterFactory = JsonConverterFactory.create();
        // SignatureInterceptor is added before the logging interceptor, so it runs outermost and
        // sees each response after logging has recorded it.
        clientBuilder = new OkHttpClient()
                .newBuilder()
                .addInterceptor(new SignatureInterceptor())
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.SECONDS);
        initRetrofit();
    }

    // 创建Retrofit
    public final void initRetrofit() {
        // The debug and release flags are read once, when the client is built; changing them later
        // does not affect this client.
        if (TJMetroSdk.getInstance().isDebug()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(loggingInterceptor);
        }
        // Release mode picks SdkConfig.tag as the base URL; any other mode picks
        // SdkConfig.baseUrl.
        retrofit = new Retrofit.Builder()
                .baseUrl(TJMetroSdk.getInstance().isRelease()?SdkConfig.tag:SdkConfig.baseUrl)
                .client(clientBuilder.build())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

    }

    // 获取实例
    public static RetrofitClient getInstance() {
        // 避免多次进入同步锁
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public MetroApi getApi() {
        // Creates a new proxy on each call, so callers may keep the result.
        return retrofit.create(MetroApi.class);
    }
}
