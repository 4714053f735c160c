// Small replacement of the unserved moe.banana.jsonapi2 library, written for this project from
// its callers. Moshi 1.9 refuses to bind Kotlin classes reflectively without moshi-kotlin, but
// resource attributes hold plain Kotlin data classes (Format, MediaCount, Favorite, ...). Inside
// resource binding only, this factory binds such classes field by field (names as in Members),
// after every factory of the application's Moshi has had its turn.
package moe.banana.jsonapi2;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

final class KotlinClassAdapterFactory implements JsonAdapter.Factory {
    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        if (!annotations.isEmpty()) return null;
        Class<?> raw = Types.getRawType(type);
        int mod = raw.getModifiers();
        if (raw.isInterface() || raw.isEnum() || raw.isArray() || raw.isPrimitive()
                || raw.isAnonymousClass() || raw.isLocalClass() || Modifier.isAbstract(mod)
                || (raw.getEnclosingClass() != null && !Modifier.isStatic(mod))) {
            return null;
        }
        if (Resource.class.isAssignableFrom(raw) || raw == Document.class
                || Members.isPlatform(raw) || !Members.isKotlin(raw)) {
            return null;
        }
        return new ObjectAdapter(raw, Members.of(raw, Object.class, moshi)).nullSafe();
    }

    private static final class ObjectAdapter extends JsonAdapter<Object> {
        private final Class<?> type;
        private final Map<String, Members.Member> members;

        ObjectAdapter(Class<?> type, Map<String, Members.Member> members) {
            this.type = type;
            this.members = members;
        }

        @Override
        public Object fromJson(JsonReader reader) throws IOException {
            Object instance = allocate(type);
            Members.bind(reader, instance, members);
            return instance;
        }

        @Override
        public void toJson(JsonWriter writer, Object value) throws IOException {
            writer.beginObject();
            for (Members.Member member : members.values()) {
                Object fieldValue = member.get(value);
                if (fieldValue == null && !writer.getSerializeNulls()) continue;
                writer.name(member.name);
                member.adapter().toJson(writer, fieldValue);
            }
            writer.endObject();
        }

        @Override
        public String toString() {
            return "KotlinClassAdapter(" + type.getName() + ")";
        }
    }

    /** A new instance through the no-argument constructor, else without running a constructor. */
    static Object allocate(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            try {
                Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
                Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
                theUnsafe.setAccessible(true);
                Method allocateInstance = unsafeClass.getMethod("allocateInstance", Class.class);
                return allocateInstance.invoke(theUnsafe.get(null), type);
            } catch (ReflectiveOperationException unsafeFailure) {
                throw new IllegalStateException("Cannot create " + type.getName(), unsafeFailure);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}
