/*
 * Stores a list of strings as one JSON text column and turns it back into a list for Room, using
 * the shared Gson from JsonUtil both ways.
 */
package integral.data;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;

import json.JsonUtil;

import java.lang.reflect.Type;
import java.util.List;

public class IntegralConverter {

    @TypeConverter
    public String fromList(List<String> rewards){
        return JsonUtil.getInstance().getGson().toJson(rewards);
    }

    @TypeConverter
    public List<String> toList(String jsonStr){
        // The anonymous TypeToken subclass keeps the List<String> generic type at runtime, so Gson
        // builds a list of strings instead of untyped objects.
        Type type = new TypeToken<List<String>>(){}.getType();
        return JsonUtil.getInstance().getGson().fromJson(jsonStr, type);
    }
}
