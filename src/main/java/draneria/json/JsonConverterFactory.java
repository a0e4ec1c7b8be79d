/*
 * Retrofit converter factory that sends every response type to a fastjson-based response converter
 * and turns every request body type into JSON.
 */
package draneria.json;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
* Description : json 转换工厂类
*/

public class JsonConverterFactory
        extends Converter.Factory {

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A converter is returned for every type and never null, so Retrofit uses this factory for
        // every body it is asked about.
        return new JsonResponseBodyConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The request converter ignores the declared type and serializes any value.
        return new JsonRequestBodyConverter<>();
    }
}
