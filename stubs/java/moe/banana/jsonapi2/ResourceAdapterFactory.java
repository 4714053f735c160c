// Small replacement of the unserved moe.banana.jsonapi2 library, written for this project from
// its callers: a Moshi JsonAdapter.Factory that reads JSON:API documents and resource objects.
// Register the resource classes with builder().add(Cls.class)...build() and add the result to
// Moshi.Builder. A resource's class is picked by its "type" among the registered @JsonApi types;
// an unregistered type falls back to the class registered as "default" (or Resource itself).
// "attributes" and "relationships" members are bound onto the class's fields by JSON name
// (see Members), each value through the Moshi adapter of the field's type; nulls are skipped.
// Writing JSON:API is not supported (no caller writes resources through Moshi).
package moe.banana.jsonapi2;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceAdapterFactory implements JsonAdapter.Factory {
    /** The @JsonApi type whose class receives resources of unregistered types. */
    public static final String DEFAULT_TYPE = "default";

    private final Map<String, Class<? extends Resource>> types;
    private final Map<Moshi, Binder> binders = new WeakHashMap<>();

    private ResourceAdapterFactory(Map<String, Class<? extends Resource>> types) {
        this.types = Collections.unmodifiableMap(new LinkedHashMap<>(types));
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final Map<String, Class<? extends Resource>> types = new LinkedHashMap<>();

        private Builder() {
        }

        /** Registers a resource class under the type of its @JsonApi annotation. */
        public <T extends Resource> Builder add(Class<T> type) {
            JsonApi api = type.getAnnotation(JsonApi.class);
            if (api == null) {
                throw new IllegalArgumentException(type.getName() + " has no @JsonApi annotation");
            }
            types.put(api.type(), type);
            return this;
        }

        public ResourceAdapterFactory build() {
            return new ResourceAdapterFactory(types);
        }
    }

    /** The registered class for a JSON:API type, or null. */
    public Class<? extends Resource> getType(String type) {
        return types.get(type);
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        if (!annotations.isEmpty()) return null;
        Class<?> raw = Types.getRawType(type);
        if (raw == Document.class) return new DocumentAdapter(binder(moshi));
        if (Resource.class.isAssignableFrom(raw)) {
            return new ResourceAdapter(binder(moshi), raw.asSubclass(Resource.class));
        }
        if (raw == HasOne.class) return new HasOneAdapter<>(targetOf(type));
        if (raw == HasMany.class) return new HasManyAdapter<>(targetOf(type));
        if (raw == ResourceIdentifier.class) return new IdentifierAdapter();
        return null;
    }

    private Binder binder(Moshi moshi) {
        synchronized (binders) {
            Binder binder = binders.get(moshi);
            if (binder == null) {
                binder = new Binder(this, moshi.newBuilder().add(new KotlinClassAdapterFactory()).build());
                binders.put(moshi, binder);
            }
            return binder;
        }
    }

    /** The resource class a relationship field's type argument names; Resource when unknown. */
    private static Class<? extends Resource> targetOf(Type type) {
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof WildcardType) {
                argument = ((WildcardType) argument).getUpperBounds()[0];
            }
            Class<?> raw = Types.getRawType(argument);
            if (Resource.class.isAssignableFrom(raw)) return raw.asSubclass(Resource.class);
        }
        return Resource.class;
    }

    /** Reading state for one Moshi: the Moshi used for field values and the member tables. */
    static final class Binder {
        private final ResourceAdapterFactory factory;
        private final Moshi moshi;
        private final Map<Class<?>, Map<String, Members.Member>> members = new ConcurrentHashMap<>();

        Binder(ResourceAdapterFactory factory, Moshi moshi) {
            this.factory = factory;
            this.moshi = moshi;
        }

        Class<? extends Resource> classFor(String type, Class<? extends Resource> requested) {
            Class<? extends Resource> registered = type == null ? null : factory.types.get(type);
            if (registered != null && requested.isAssignableFrom(registered)) return registered;
            if (requested != Resource.class && !Modifier.isAbstract(requested.getModifiers())) {
                return requested;
            }
            Class<? extends Resource> fallback = factory.types.get(DEFAULT_TYPE);
            if (fallback != null && requested.isAssignableFrom(fallback)) return fallback;
            if (!Modifier.isAbstract(requested.getModifiers())) return requested;
            throw new JsonDataException("No class for JSON:API type " + type);
        }

        Resource readResource(JsonReader reader, Class<? extends Resource> requested)
                throws IOException {
            if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
            Class<? extends Resource> type = classFor(peekType(reader), requested);
            Resource resource = (Resource) KotlinClassAdapterFactory.allocate(type);
            Map<String, Members.Member> table = membersOf(type);
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "type":
                        resource.setType(readString(reader));
                        break;
                    case "id":
                        resource.setId(readString(reader));
                        break;
                    case "attributes":
                    case "relationships":
                        Members.bind(reader, resource, table);
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
            return resource;
        }

        Document readDocument(JsonReader reader) throws IOException {
            if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
            Document document = new Document();
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "data":
                        JsonReader.Token token = reader.peek();
                        if (token == JsonReader.Token.BEGIN_ARRAY) {
                            document.setCollection(true);
                            for (Resource r : readResources(reader)) document.addData(r);
                        } else {
                            Resource r = readResource(reader, Resource.class);
                            if (r != null) document.addData(r);
                        }
                        break;
                    case "included":
                        for (Resource r : readResources(reader)) document.addIncluded(r);
                        break;
                    case "meta":
                        document.setMeta(new JsonBuffer(reader.readJsonValue()));
                        break;
                    case "errors":
                        document.setErrors(readErrors(reader.readJsonValue()));
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
            return document;
        }

        private List<Resource> readResources(JsonReader reader) throws IOException {
            List<Resource> resources = new ArrayList<>();
            if (reader.peek() == JsonReader.Token.NULL) {
                reader.nextNull();
                return resources;
            }
            reader.beginArray();
            while (reader.hasNext()) {
                Resource r = readResource(reader, Resource.class);
                if (r != null) resources.add(r);
            }
            reader.endArray();
            return resources;
        }

        private Map<String, Members.Member> membersOf(Class<? extends Resource> type) {
            Map<String, Members.Member> table = members.get(type);
            if (table == null) {
                table = Members.of(type, Resource.class, moshi);
                members.put(type, table);
            }
            return table;
        }

        @SuppressWarnings("unchecked")
        private static List<Map<String, Object>> readErrors(Object value) {
            List<Map<String, Object>> errors = new ArrayList<>();
            if (value instanceof List) {
                for (Object error : (List<Object>) value) {
                    if (error instanceof Map) errors.add((Map<String, Object>) error);
                }
            }
            return errors;
        }

        /** The value of the "type" member of the object at the reader, without consuming it. */
        private static String peekType(JsonReader reader) throws IOException {
            JsonReader peek = reader.peekJson();
            if (peek.peek() != JsonReader.Token.BEGIN_OBJECT) return null;
            peek.beginObject();
            while (peek.hasNext()) {
                if (peek.nextName().equals("type") && peek.peek() == JsonReader.Token.STRING) {
                    return peek.nextString();
                }
                peek.skipValue();
            }
            return null;
        }
    }

    static String readString(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
        return reader.nextString();
    }

    static ResourceIdentifier readIdentifier(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
        String type = null;
        String id = null;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "type":
                    type = readString(reader);
                    break;
                case "id":
                    id = readString(reader);
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new ResourceIdentifier(type, id);
    }

    /** Reads the "data" linkage of a relationship object as a list (one identifier, or many). */
    static List<ResourceIdentifier> readLinkage(JsonReader reader) throws IOException {
        List<ResourceIdentifier> linkage = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            if (!reader.nextName().equals("data")) {
                reader.skipValue();
                continue;
            }
            JsonReader.Token token = reader.peek();
            if (token == JsonReader.Token.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) {
                    ResourceIdentifier identifier = readIdentifier(reader);
                    if (identifier != null) linkage.add(identifier);
                }
                reader.endArray();
            } else {
                ResourceIdentifier identifier = readIdentifier(reader);
                if (identifier != null) linkage.add(identifier);
            }
        }
        reader.endObject();
        return linkage;
    }

    /**
     * Every toJson below throws this exception, unlike the moe.banana.jsonapi2 library, whose
     * adapters also serialize documents and resources back to JSON:API.
     */
    private static UnsupportedOperationException noWriting() {
        return new UnsupportedOperationException(
                "This jsonapi2 stand-in reads JSON:API only; writing is not supported");
    }

    static final class DocumentAdapter extends JsonAdapter<Document> {
        private final Binder binder;

        DocumentAdapter(Binder binder) {
            this.binder = binder;
        }

        @Override
        public Document fromJson(JsonReader reader) throws IOException {
            return binder.readDocument(reader);
        }

        @Override
        public void toJson(JsonWriter writer, Document value) {
            throw noWriting();
        }
    }

    static final class ResourceAdapter extends JsonAdapter<Resource> {
        private final Binder binder;
        private final Class<? extends Resource> type;

        ResourceAdapter(Binder binder, Class<? extends Resource> type) {
            this.binder = binder;
            this.type = type;
        }

        @Override
        public Resource fromJson(JsonReader reader) throws IOException {
            return binder.readResource(reader, type);
        }

        @Override
        public void toJson(JsonWriter writer, Resource value) {
            throw noWriting();
        }
    }

    static final class HasOneAdapter<T extends Resource> extends JsonAdapter<HasOne<T>> {
        private final Class<T> target;

        @SuppressWarnings("unchecked")
        HasOneAdapter(Class<? extends Resource> target) {
            this.target = (Class<T>) target;
        }

        @Override
        public HasOne<T> fromJson(JsonReader reader) throws IOException {
            if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
            List<ResourceIdentifier> linkage = readLinkage(reader);
            return new HasOne<>(target, linkage.isEmpty() ? null : linkage.get(0));
        }

        @Override
        public void toJson(JsonWriter writer, HasOne<T> value) {
            throw noWriting();
        }
    }

    static final class HasManyAdapter<T extends Resource> extends JsonAdapter<HasMany<T>> {
        private final Class<T> target;

        @SuppressWarnings("unchecked")
        HasManyAdapter(Class<? extends Resource> target) {
            this.target = (Class<T>) target;
        }

        @Override
        public HasMany<T> fromJson(JsonReader reader) throws IOException {
            if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
            return new HasMany<>(target, readLinkage(reader));
        }

        @Override
        public void toJson(JsonWriter writer, HasMany<T> value) {
            throw noWriting();
        }
    }

    static final class IdentifierAdapter extends JsonAdapter<ResourceIdentifier> {
        @Override
        public ResourceIdentifier fromJson(JsonReader reader) throws IOException {
            return readIdentifier(reader);
        }

        @Override
        public void toJson(JsonWriter writer, ResourceIdentifier value) {
            throw noWriting();
        }
    }
}
