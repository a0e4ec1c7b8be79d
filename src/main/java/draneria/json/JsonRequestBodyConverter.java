/*
 * Serializes any request value to JSON bytes with fastjson and wraps them as a UTF-8 JSON request
 * body.
 */
package draneria.json;

import com.alibaba.fastjson.JSON;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
* Description : retrofit json requestBody转换器
*/
public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    /**
     * One media type shared by all instances, parsed once when the class loads.
     */
    public static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public RequestBody convert(T value) {
        return RequestBody.create(mediaType, JSON.toJSONBytes(value));
    }


}
