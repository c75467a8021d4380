// Stand-in for DBFlow's TypeConvertedProperty: a column whose compared values go through the
// model's TypeConverter (for example Boolean to INTEGER) before binding.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;

public class TypeConvertedProperty<T, V> extends Property<V> {

    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }

    private final boolean convertToDB;
    private final TypeConverterGetter getter;

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB,
                                 TypeConverterGetter getter) {
        super(table, columnName);
        this.convertToDB = convertToDB;
        this.getter = getter;
    }

    @SuppressWarnings("unchecked")
    @Override
    Object toDbValue(V value) {
        return convertToDB ? getter.getTypeConverter(table).getDBValue(value) : value;
    }
}
