// Stands in for the host's JSON serialization, handed on to Gson.
package kd.bos.dataentity.serialization;

import com.google.gson.Gson;

public class SerializationUtils {

    public static <T> T fromJsonString(final String json, final Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
