package json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Builds the Gson instances the requests and helpers parse with.
 */
public class GsonConfigBuilder {
    /**
     * One builder serves every build call, so settings accumulate on it; each Gson built later
     * carries all the settings made so far.
     */
    private final GsonBuilder builder = new GsonBuilder();

    /**
     * Parser limits the callers ask for (nesting depth, name length, number length). Gson 2.8
     * has no such limits, so they are accepted as given and Gson's own behaviour applies.
     */
    public GsonConfigBuilder setLimits(int maxDepth, int maxNameLength, int maxNumberLength) {
        return this;
    }

    public GsonConfigBuilder setDateFormat(String pattern) {
        builder.setDateFormat(pattern);
        return this;
    }

    public GsonConfigBuilder registerTypeAdapter(Class<?> type, Object typeAdapter) {
        builder.registerTypeAdapter(type, typeAdapter);
        return this;
    }

    public GsonConfigBuilder setFieldNamingPolicy(FieldNamingPolicy policy) {
        builder.setFieldNamingPolicy(policy);
        return this;
    }

    /**
     * Each call returns a new Gson; setters called afterwards do not change one already built.
     */
    public Gson build() {
        return builder.create();
    }
}
