// Small replacement of the unserved moe.banana.jsonapi2 library, written for this project from
// its callers: finds the JSON names of a class's fields and sets them from JSON through Moshi.
// A field's name is taken from Moshi's @Json wherever Kotlin put it: on the field
// (@field:Json), on the property (the static synthetic "get<Name>$annotations" / "is<Name>$annotations"
// method Kotlin emits for an unqualified @Json on a class-body property), on the getter
// (@get:Json), or on the matching primary-constructor parameter (an unqualified @Json on a
// constructor property); otherwise the field's own name.
package moe.banana.jsonapi2;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.Moshi;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Members {
    /** One bindable field with its JSON name; its Moshi adapter is looked up on first use. */
    static final class Member {
        final Field field;
        final String name;
        private final Moshi moshi;
        private volatile JsonAdapter<Object> adapter;

        Member(Field field, String name, Moshi moshi) {
            this.field = field;
            this.name = name;
            this.moshi = moshi;
        }

        JsonAdapter<Object> adapter() {
            JsonAdapter<Object> result = adapter;
            if (result == null) {
                result = moshi.adapter(field.getGenericType());
                adapter = result;
            }
            return result;
        }

        void set(Object target, Object value) {
            try {
                field.set(target, value);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }

        Object get(Object target) {
            try {
                return field.get(target);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    private Members() {
    }

    /**
     * The instance fields of {@code type} and its superclasses below {@code stop}, by JSON name;
     * a subclass field wins over a superclass field of the same name.
     */
    static Map<String, Member> of(Class<?> type, Class<?> stop, Moshi moshi) {
        Map<String, Member> members = new LinkedHashMap<>();
        for (Class<?> c = type; c != null && c != stop && c != Object.class && !isPlatform(c);
                c = c.getSuperclass()) {
            Map<Field, Json> fromConstructor = constructorNames(c);
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) continue;
                String name = jsonName(field, fromConstructor.get(field));
                if (members.containsKey(name)) continue;
                field.setAccessible(true);
                members.put(name, new Member(field, name, moshi));
            }
        }
        return Collections.unmodifiableMap(members);
    }

    /**
     * Reads a JSON object's members into {@code target}. Unknown names and null values are
     * skipped, so such fields keep their initial values.
     */
    static void bind(JsonReader reader, Object target, Map<String, Member> members)
            throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            return;
        }
        reader.beginObject();
        while (reader.hasNext()) {
            Member member = members.get(reader.nextName());
            if (member == null || reader.peek() == JsonReader.Token.NULL) {
                reader.skipValue();
                continue;
            }
            Object value = member.adapter().fromJson(reader);
            if (value != null) member.set(target, value);
        }
        reader.endObject();
    }

    static boolean isPlatform(Class<?> c) {
        String n = c.getName();
        return n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("kotlin.")
                || n.startsWith("android.") || n.startsWith("androidx.");
    }

    static boolean isKotlin(Class<?> c) {
        for (Annotation a : c.getDeclaredAnnotations()) {
            if (a.annotationType().getName().equals("kotlin.Metadata")) return true;
        }
        return false;
    }

    static String jsonName(Field field, Json fromConstructor) {
        Json json = field.getAnnotation(Json.class);
        if (json == null) json = fromKotlinProperty(field);
        if (json == null) json = fromConstructor;
        return json != null ? json.name() : field.getName();
    }

    private static Json fromKotlinProperty(Field field) {
        Class<?> owner = field.getDeclaringClass();
        String n = field.getName();
        String capitalised = Character.toUpperCase(n.charAt(0)) + n.substring(1);
        List<String> candidates = new ArrayList<>(4);
        boolean isPrefixed = n.length() > 2 && n.startsWith("is")
                && !(n.charAt(2) >= 'a' && n.charAt(2) <= 'z');
        if (isPrefixed) {
            candidates.add(n + "$annotations");
            candidates.add(n);
        }
        candidates.add("get" + capitalised + "$annotations");
        candidates.add("get" + capitalised);
        for (String candidate : candidates) {
            try {
                Method method = owner.getDeclaredMethod(candidate);
                Json json = method.getAnnotation(Json.class);
                if (json != null) return json;
            } catch (NoSuchMethodException ignored) {
                // not this spelling
            }
        }
        return null;
    }

    /**
     * Kotlin puts an unqualified annotation of a constructor property on the constructor
     * parameter. The constructor whose parameter types are the class's first fields, in order,
     * is taken as the primary one; its parameter annotations name those fields.
     */
    private static Map<Field, Json> constructorNames(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        for (Field field : c.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) fields.add(field);
        }
        Constructor<?> best = null;
        for (Constructor<?> constructor : c.getDeclaredConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            if (params.length == 0 || params.length > fields.size()) continue;
            boolean matches = true;
            for (int i = 0; i < params.length && matches; i++) {
                matches = params[i] == fields.get(i).getType();
            }
            if (matches && (best == null || params.length > best.getParameterCount())) {
                best = constructor;
            }
        }
        if (best == null) return Collections.emptyMap();
        Map<Field, Json> names = new LinkedHashMap<>();
        Annotation[][] annotations = best.getParameterAnnotations();
        // Parameter annotations can be shorter than the parameter list (e.g. inner classes).
        int offset = best.getParameterCount() - annotations.length;
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation a : annotations[i]) {
                if (a instanceof Json) names.put(fields.get(i + offset), (Json) a);
            }
        }
        return names;
    }
}
