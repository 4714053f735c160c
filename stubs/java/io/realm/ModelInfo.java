// Part of an in-memory stand-in of the Realm API for running on the JVM under Robolectric.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the in-memory store knows about one model class, found by reflection: its persisted fields
 * (declared in the class and its superclasses, minus static, transient, synthetic and @Ignore
 * fields), its @PrimaryKey field if any, and its no-argument constructor.
 */
final class ModelInfo {

    private static final String IGNORE_ANNOTATION = "io.realm.annotations.Ignore";

    private static final Map<Class<?>, ModelInfo> CACHE = new ConcurrentHashMap<>();

    final Class<?> type;
    /** Persisted fields, subclass fields first, each made accessible. */
    final List<Field> fields;
    /** The @PrimaryKey field, or null when the class has none. */
    final Field primaryKey;

    private final Map<String, Field> byName;
    private final Constructor<?> constructor;

    private ModelInfo(Class<?> type) {
        this.type = type;
        Map<String, Field> found = new LinkedHashMap<>();
        Field key = null;
        // Superclass fields are persisted too, whereas Realm accepts no model superclass but
        // RealmObject and rejects others at build time.
        for (Class<?> c = type; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!isPersisted(f) || found.containsKey(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                found.put(f.getName(), f);
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    // Two @PrimaryKey fields fail here at first use of the class, while Realm's
                    // annotation processor rejects them at build time.
                    if (key != null) {
                        throw new IllegalArgumentException(type.getName()
                                + " declares more than one @PrimaryKey field: " + key.getName()
                                + " and " + f.getName());
                    }
                    key = f;
                }
            }
        }
        this.byName = Collections.unmodifiableMap(found);
        this.fields = Collections.unmodifiableList(new ArrayList<>(found.values()));
        this.primaryKey = key;
        Constructor<?> ctor;
        try {
            // A private no-argument constructor is accepted too, and a missing one fails only in
            // newInstance, whereas Realm demands a public one at build time.
            ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            ctor = null;
        }
        this.constructor = ctor;
    }

    /**
     * @throws IllegalArgumentException if the class is not a model class.
     */
    static ModelInfo of(Class<?> type) {
        if (type == null) {
            throw new IllegalArgumentException("A model class is required, got null.");
        }
        if (!RealmModel.class.isAssignableFrom(type) || type.isInterface()
                || type == RealmObject.class) {
            throw new IllegalArgumentException(type.getName()
                    + " is not a model class (it must implement RealmModel or extend RealmObject).");
        }
        return CACHE.computeIfAbsent(type, ModelInfo::new);
    }

    private static boolean isPersisted(Field f) {
        int mod = f.getModifiers();
        if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
            return false;
        }
        for (Annotation a : f.getDeclaredAnnotations()) {
            if (a.annotationType().getName().equals(IGNORE_ANNOTATION)) {
                return false;
            }
        }
        return true;
    }

    /** The persisted field with this name, or null. */
    Field field(String name) {
        return byName.get(name);
    }

    Object newInstance() {
        if (constructor == null) {
            throw new IllegalArgumentException(type.getName()
                    + " needs a no-argument constructor to be stored or copied.");
        }
        try {
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException("Constructor of " + type.getName() + " failed.", cause);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot instantiate " + type.getName() + ".", e);
        }
    }

    static Object read(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot read field " + f.getName(), e);
        }
    }

    static void write(Field f, Object target, Object value) {
        try {
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot write field " + f.getName(), e);
        }
    }
}
