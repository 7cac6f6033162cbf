/*
 * Walks the destination's writable instance fields, looks each one up by name among the source's
 * fields, and writes the source value either as it is or after conversion by a shared Jackson
 * mapper. instanceFields supplies the field lookup and makes the fields accessible. copyFields
 * throws IllegalAccessException only from the reflective reads and writes.
 */
package com.ixrivex.fieldForce.views;

import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Copies values between two objects of different classes by field name, as used to move a bean
 * saved under an older schema into the current one. Every instance field of the destination
 * (including inherited ones) takes the value of the source field with the same name. Fields the
 * source lacks keep their value. A value whose type differs between the two versions (for example
 * a list of an older bean class) is converted through Jackson; a value that cannot be converted is
 * skipped and logged.
 */
public class ObjectCopier {

    /**
     * Annotations are ignored, so the conversion uses plain property names on both sides, and
     * unknown properties of an older bean are dropped instead of failing.
     */
    private static final JsonMapper CONVERTER = JsonMapper.builder()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(MapperFeature.USE_ANNOTATIONS, false)
            .build();

    private ObjectCopier() {
    }

    public static void copyFields(Object source, Object destination) throws IllegalAccessException {
        if (source == null || destination == null) {
            return;
        }
        Map<String, Field> sourceFields = instanceFields(source.getClass());
        for (Field destField : instanceFields(destination.getClass()).values()) {
            // Final fields are skipped, so they keep the value the destination was built with.
            if (Modifier.isFinal(destField.getModifiers())) {
                continue;
            }
            Field sourceField = sourceFields.get(destField.getName());
            if (sourceField == null) {
                continue;
            }
            Object value = sourceField.get(source);
            // A null source value is copied into object fields, but a primitive field keeps its
            // current value, since null cannot be stored in it.
            if (value == null) {
                if (!destField.getType().isPrimitive()) {
                    destField.set(destination, null);
                }
                continue;
            }
            Type sourceType = sourceField.getGenericType();
            Type destType = destField.getGenericType();
            // There are three direct cases: identical generic types, a plain destination class
            // that already accepts the value, or matching primitives; the last is needed because
            // the value read is boxed (an Integer), so int.class.isInstance would be false.
            if (sourceType.equals(destType) || (destType instanceof Class && ((Class<?>) destType).isInstance(value))
                    || (destField.getType().isPrimitive() && destField.getType() == sourceField.getType())) {
                destField.set(destination, value);
            } else {
                try {
                    // Everything else goes through Jackson: e.g. List<OldItem> into List<NewItem>
                    // is written out as a tree and read back as the destination's full generic
                    // type.
                    JavaType javaType = CONVERTER.getTypeFactory().constructType(destType);
                    destField.set(destination, CONVERTER.convertValue(value, javaType));
                } catch (IllegalArgumentException e) {
                    // convertValue reports a failed conversion as IllegalArgumentException, and
                    // the field then keeps its old value.
                    Log.d("ObjectCopier", "field " + destField.getName() + " not copied: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Non-static fields of the class and its superclasses by name; a subclass field hides a
     * superclass field with the same name.
     */
    private static Map<String, Field> instanceFields(Class<?> type) {
        Map<String, Field> fields = new LinkedHashMap<>();
        // Walks from the class up to, but not including, Object; fields seen first, the
        // subclass's, win.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // never copied.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || fields.containsKey(field.getName())) {
                    continue;
                }
                // setAccessible lets private bean fields be read and written.
                field.setAccessible(true);
                fields.put(field.getName(), field);
            }
        }
        return fields;
    }
}
