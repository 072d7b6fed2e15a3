/*
 * Writes lists of strings as JSON arrays, emitting each null item as null and every other item as
 * a string. writeList may write a type name taken from the list's runtime class before the array,
 * while writeStringList writes the bare array and places the commas itself.
 */
package json.codec;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import json.JsonWriter;
import json.util.TypeNameUtil;

final public class StringListCodec
        extends ValueWriter.Base {
    /**
     * A single shared instance; the codec has no fields of its own.
     */
    final public static StringListCodec INSTANCE = new StringListCodec();

    @Override
    public void writeStringList(JsonWriter jsonWriter, Object object, Object fieldName, Type fieldType, long features) {
        // A null list is written as JSON null, not as an empty array.
        if (object == null) {
            jsonWriter.writeNull();
            return;
        }
        List<String> list = (List<String>) object;

        jsonWriter.startArray();
        for (int i = 0; i < list.size(); ++i) {
            // A comma goes before every item except the first, so a list of "a" and null is
            // written as ["a",null].
            if (i != 0) {
                jsonWriter.writeComma();
            }

            String item = list.get(i);

            if (item == null) {
                jsonWriter.writeNull();
            } else {
                jsonWriter.writeString(item);
            }
        }

        jsonWriter.endArray();
    }

    @Override
    public void writeList(JsonWriter jsonWriter, Object object, Object fieldName, Type fieldType, long features) {
        if (object == null) {
            jsonWriter.writeArrayNull();;
            return;
        }

        Class<?> fieldClass = null;
        Type itemType = null;
        if (fieldType instanceof Class) {
            fieldClass = (Class<?>) fieldType;
        } else if (fieldType instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) fieldType).getActualTypeArguments();
            if (types.length == 1) {
                itemType = types[0];
            }

            // For List<String>, the raw class List becomes fieldClass and is used in the type-info
            // check below; itemType becomes String.
            Type rawType = ((ParameterizedType) fieldType).getRawType();
            if (rawType instanceof Class) {
                fieldType = fieldClass = (Class<?>) rawType;
            }
        }

        if (itemType instanceof Class) {
            Class<?> itemClass = (Class<?>) itemType;
        }

        Class<?> objectClass = object.getClass();
        // A sublist view's class is reported as ArrayList, so the type name written is that of a
        // plain list.
        if (jsonWriter.isWriteTypeInfo(object, fieldClass, features)) {
            // write type name
            jsonWriter.writeTypeName(TypeNameUtil.getTypeName(objectClass == ListCodec.SUB_LIST_CLASS ? ArrayList.class : objectClass));
        }

        List<String> list = (List<String>) object;
        int size = list.size();
        // The size is read once and passed to startArray, so the list must not change while it is
        // being written.
        jsonWriter.startArray(size);
        for (int i = 0; i < size; i++) {
            String item = list.get(i);
            if (item == null) {
                jsonWriter.writeNull();
            } else {
                jsonWriter.writeString(item);
            }
        }
        jsonWriter.endArray();
    }
}
