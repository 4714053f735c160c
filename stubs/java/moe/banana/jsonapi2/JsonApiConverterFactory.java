// Small replacement of the unserved moe.banana.jsonapi2 library, written for this project from
// its callers: a Retrofit Converter.Factory for JSON:API responses, reading through a Moshi that
// has a ResourceAdapterFactory. It converts response bodies to Document, to a Resource subclass
// (the document's single or first primary resource) and to List<Resource subclass> (the primary
// resources of that class). Every other type, and every request body, is left to the next
// converter factory.
package moe.banana.jsonapi2;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class JsonApiConverterFactory extends Converter.Factory {
    private final Moshi moshi;

    private JsonApiConverterFactory(Moshi moshi) {
        this.moshi = moshi;
    }

    public static JsonApiConverterFactory create(Moshi moshi) {
        if (moshi == null) throw new NullPointerException("moshi == null");
        return new JsonApiConverterFactory(moshi);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {
        Class<?> raw = Types.getRawType(type);
        if (raw == Document.class) {
            return body -> readDocument(body);
        }
        if (Resource.class.isAssignableFrom(raw)) {
            return body -> {
                Resource first = readDocument(body).getFirst();
                if (first != null && !raw.isInstance(first)) {
                    throw new JsonDataException("Expected " + raw.getName() + " but the document holds "
                            + first.getClass().getName() + " (type " + first.getType() + ")");
                }
                return first;
            };
        }
        if ((raw == List.class || raw == Collection.class || raw == Iterable.class)
                && type instanceof ParameterizedType) {
            Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (element instanceof WildcardType) element = ((WildcardType) element).getUpperBounds()[0];
            Class<?> elementClass = Types.getRawType(element);
            if (Resource.class.isAssignableFrom(elementClass)) {
                return body -> {
                    List<Object> result = new ArrayList<>();
                    for (Resource r : readDocument(body).getData()) {
                        if (elementClass.isInstance(r)) result.add(r);
                    }
                    return result;
                };
            }
        }
        return null;
    }

    private Document readDocument(ResponseBody body) throws IOException {
        JsonAdapter<Document> adapter = moshi.adapter(Document.class);
        if (!(adapter instanceof ResourceAdapterFactory.DocumentAdapter)) {
            throw new IllegalStateException("The Moshi given to JsonApiConverterFactory has no ResourceAdapterFactory");
        }
        try {
            JsonReader reader = JsonReader.of(body.source());
            Document document = adapter.fromJson(reader);
            if (document == null) throw new JsonDataException("The response body is JSON null");
            return document;
        } finally {
            body.close();
        }
    }
}
