/*
 * Reads a whole response body as UTF-8 text and parses it with fastjson into the type captured at
 * construction.
 */
package draneria.json;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

/**
* Description : josn Response 转换器
*/
public class JsonResponseBodyConverter<T>
        implements Converter<ResponseBody, T> {
    /**
     * Generic types such as lists keep their type parameters, so fastjson can build the element
     * types.
     */
    public final Type type;

    public JsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        try {
            BufferedSource buffer = Okio.buffer(value.source());
            // The entire body is held in memory as one string before parsing.
            String result = buffer.readUtf8();
            buffer.close();
            return JSON.parseObject(result, type);
        } finally {
            // Runs even if reading or parsing throws, so the body is closed on every path.
            value.close();
        }
    }
}
