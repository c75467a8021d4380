package fr.norralio.app.database;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.annotation.TypeConverter;

/**
 * Define here the {@link com.google.gson.Gson} converter
 * for converting an ArrayList<Integer> to a TEXT column in the DB and vice-versa.
 */
@TypeConverter
public class IntegerListConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<String, IntegerList> {

    /**
     * Writes the list as a JSON array string, for example [1,2,3]. A new Gson is created on each
     * call.
     */
    @Override
    public String getDBValue(IntegerList model) {
        return new Gson().toJson(model);
    }

    @Override
    public IntegerList getModelValue(String data) {
        // Text that is not valid JSON makes Gson throw JsonSyntaxException.
        return new Gson().fromJson(data, IntegerList.class);
    }
}
