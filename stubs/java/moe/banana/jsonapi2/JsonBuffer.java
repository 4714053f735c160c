// Small replacement of the unserved moe.banana.jsonapi2 library, written for this project from
// its callers: a piece of JSON kept as read (maps, lists, strings, doubles, booleans, null),
// e.g. a document's "meta", to be decoded later with any Moshi JsonAdapter.
package moe.banana.jsonapi2;

import com.squareup.moshi.JsonAdapter;

public final class JsonBuffer {
    private final Object value;

    public JsonBuffer(Object value) {
        this.value = value;
    }

    /** The JSON value as Moshi's readJsonValue() returns it. */
    public Object getValue() {
        return value;
    }

    public <R> R get(JsonAdapter<R> adapter) {
        return adapter.fromJsonValue(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
