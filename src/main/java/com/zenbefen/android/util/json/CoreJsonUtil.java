/*
 * Converts between beans and org.json text by reflection. toJson and fromJson recurse over the
 * fields that fields collects, and fromJson hands list fields to listFromJson and nested objects
 * back to itself. The public methods wrap these so that any failure gives "", null or an empty
 * list instead of an exception.
 */
package com.zenbefen.android.util.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean <-> JSON by field name (org.json and reflection): strings, numbers, booleans, nested beans
 * and lists of those. A String field takes any JSON value as its text, so a bean can keep a nested
 * part as JSON to parse later.
 */
public class CoreJsonUtil {

    public static String getJsonString(Object o) {
        try {
            // A String, number or Boolean comes back unquoted, so getJsonString("a") is "a". Null
            // gives "null".
            return String.valueOf(toJson(o));
        } catch (Exception e) {
            return "";
        }
    }

    /** null when the text is empty or not a JSON object of that bean. */
    public static <T> T getJsonBean(String json, Class<T> cls) {
        try {
            if (json == null || json.trim().isEmpty()) return null;
            // Text holding a JSON array or a bare value fails the JSONObject constructor and gives
            // null.
            return fromJson(new JSONObject(json), cls);
        } catch (Exception e) {
            return null;
        }
    }

    /** Never null: empty when the text is empty or not a JSON array. */
    public static <T> ArrayList<T> getJsonList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        try {
            if (json == null || json.trim().isEmpty()) return list;
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on any item that is not an object, so [{...}, 3] empties
                // the whole list instead of skipping one item.
                list.add(fromJson(array.getJSONObject(i), cls));
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Fields of the class come first, then those of each superclass up to Object.
                // Static, transient and synthetic fields, such as an inner class's reference to
                // its outer instance, are left out in both directions.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Object toJson(Object o) throws Exception {
        if (o == null) return JSONObject.NULL;
        if (o instanceof String || o instanceof Number || o instanceof Boolean) return o;
        if (o instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) o) array.put(toJson(item));
            return array;
        }
        JSONObject json = new JSONObject();
        for (Field f : fields(o.getClass())) {
            Object v = f.get(o);
            // Null fields are left out instead of written as null. Any other non-list object
            // becomes a nested object of its own fields.
            if (v != null) json.put(f.getName(), toJson(v));
        }
        return json;
    }

    private static <T> T fromJson(JSONObject json, Class<T> cls) throws Exception {
        // The bean needs a no-argument constructor, which may be private; without one the whole
        // parse fails.
        java.lang.reflect.Constructor<T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        T bean = constructor.newInstance();
        for (Field f : fields(cls)) {
            // A field that is missing from the JSON, or null there, keeps the value the
            // constructor gave it.
            if (!json.has(f.getName()) || json.isNull(f.getName())) continue;
            Object v = json.get(f.getName());
            Class<?> t = f.getType();
            // String fields take the text of any value, so {"a":{"b":1}} gives field a the text
            // {"b":1}. Number and boolean fields use the typed getters, which throw on values they
            // cannot read and so fail the whole bean. A nested object is parsed as the field's
            // type. An array is read only into a List type that an ArrayList fits. Any other
            // pairing is skipped.
            if (t == String.class) f.set(bean, String.valueOf(v));
            else if (t == int.class || t == Integer.class) f.set(bean, json.getInt(f.getName()));
            else if (t == long.class || t == Long.class) f.set(bean, json.getLong(f.getName()));
            else if (t == float.class || t == Float.class) f.set(bean, (float) json.getDouble(f.getName()));
            else if (t == double.class || t == Double.class) f.set(bean, json.getDouble(f.getName()));
            else if (t == boolean.class || t == Boolean.class) f.set(bean, json.getBoolean(f.getName()));
            else if (v instanceof JSONObject) f.set(bean, fromJson((JSONObject) v, t));
            else if (v instanceof JSONArray && List.class.isAssignableFrom(t) && t.isAssignableFrom(ArrayList.class))
                f.set(bean, listFromJson((JSONArray) v, f.getGenericType()));
        }
        return bean;
    }

    private static List<Object> listFromJson(JSONArray array, Type type) throws Exception {
        Class<?> c = Object.class;
        // The element type comes from the generic argument, so List<Item> gives Item. A raw List,
        // a wildcard or a type variable leaves Object.
        if (type instanceof ParameterizedType) {
            Type a = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (a instanceof Class) c = (Class<?>) a;
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.get(i);
            // JSON null becomes a null element. String elements take any value as text, and
            // numeric and Boolean elements use the typed getters. Objects become beans of the
            // element type. Anything else, including every item of an Object list, is added as the
            // org.json value.
            if (item == JSONObject.NULL) list.add(null);
            else if (c == String.class) list.add(String.valueOf(item));
            else if (c == Integer.class) list.add(array.getInt(i));
            else if (c == Long.class) list.add(array.getLong(i));
            else if (c == Float.class) list.add((float) array.getDouble(i));
            else if (c == Double.class) list.add(array.getDouble(i));
            else if (c == Boolean.class) list.add(array.getBoolean(i));
            else if (item instanceof JSONObject && c != Object.class) list.add(fromJson((JSONObject) item, c));
            else list.add(item);
        }
        return list;
    }
}
