package json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * The SDK's JSON codec on Gson; configure sets the date pattern and null handling of every codec.
 */
public class JsonCodec {
    private static Gson gson = new Gson();

    public static void configure(String datePattern, boolean serializeNulls) {
        GsonBuilder builder = new GsonBuilder().setDateFormat(datePattern);
        if (serializeNulls) {
            builder.serializeNulls();
        }
        gson = builder.create();
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
