/*
 * Field accessor for a primitive float Java field, read by reflection and written to JSON as a
 * float: getValue boxes the value, writeValue emits the bare value, and writeFloatField passes it
 * to writeFloatValue and reports true.
 */
package json.codec;

import java.lang.reflect.Field;

import json.JsonException;
import json.JsonWriter;

public final class FloatFieldInfo<T>
        extends FieldInfo<T> {
    public final java.lang.reflect.Field javaField;

    public FloatFieldInfo(String name, int ordinal, String format, String label, java.lang.reflect.Field javaField) {
        // The features are 0, and both the declared class and the type are float.class.
        super(name, ordinal, 0L, format, label, float.class, float.class);

        this.javaField = javaField;
    }

    @Override
    public Object getValue(T object) {
        return getFloatValue(object);
    }

    @Override
    public void writeValue(JsonWriter jsonWriter, T object) {
        float fieldValue = getFloatValue(object);

        jsonWriter.writeFloat(fieldValue);
    }

    public float getFloatValue(T object) {
        try {
            // Reflection errors, such as an object of the wrong class, are rethrown as a
            // JsonException that names the field.
            return javaField.getFloat(object);
        } catch (IllegalArgumentException | IllegalAccessException ex) {
            throw new JsonException("field.get error, " + fieldName, ex);
        }
    }

    @Override
    public Field getField() {
        return javaField;
    }

    @Override
    public boolean writeFloatField(JsonWriter jsonWriter, T object) {
        float fieldValue = getFloatValue(object);

        writeFloatValue(jsonWriter, fieldValue);
        return true;
    }
}
