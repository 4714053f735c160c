/*
 * Fetches a JSON document with GET, turns it into MediaData with Gson and, before returning it,
 * replaces the matching cached records in the Realm database. parseNetworkResponse does both the
 * parse and the database write on Volley's network thread, so the listener gets the object only
 * after the cache is updated. The useToc flag picks both the primary key and which Resource rows
 * are cleared, so the key set on the object and the queries in the transaction must agree. A 304
 * reply delivers null and leaves the database untouched.
 */
package app.network.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.talvazo.mercedesmemedia.network.deserializer.MediaDataDeserializer;
import com.google.gson.FieldNamingPolicy;

import app.database.RealmProvider;
import app.network.model.MediaData;
import app.network.model.RelationshipData;
import app.network.model.Resource;

import json.GsonConfigBuilder;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class RealmCachedRequest extends JsonRequest<MediaData> {

    private final String username;
    private final String password;
    /**
     * When true, the headers carry an If-Modified-Since value, so the server may answer 304.
     */
    private final boolean ifModifiedSince;
    /**
     * Chooses the cache key: one built from the first resource plus "toc", or the fixed key
     * "events".
     */
    private final boolean useToc;

    public RealmCachedRequest(String url, String username, String password, boolean ifModifiedSince, boolean useToc,
                              Response.Listener<MediaData> listener, Response.ErrorListener errorListener) {
        // No body is sent; null is passed as the JSON request string.
        super(Method.GET, url, null, listener, errorListener);
        this.username = username;
        this.password = password;
        this.ifModifiedSince = ifModifiedSince;
        this.useToc = useToc;
    }

    @Override
    public Map<String, String> getHeaders() {
        return RequestHeaders.authHeaders(username, password, ifModifiedSince);
    }

    @Override
    protected Response<MediaData> parseNetworkResponse(NetworkResponse response) {
        String json;
        try {
            // A 304 Not Modified reply has no body to parse, so the else branch handles it.
            if (response.statusCode != 304) {
                json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                // Field names are mapped with LOWER_CASE_WITH_DASHES, both for plain fields and
                // inside the MediaData deserializer, so a Java field someField matches the JSON
                // key "some-field".
                Gson gson = new GsonConfigBuilder()
                        .setLimits(16, 128, 8)
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                        .registerTypeAdapter(MediaData.class,
                                new MediaDataDeserializer(FieldNamingPolicy.LOWER_CASE_WITH_DASHES))
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES)
                        .build();

                MediaData m = gson.fromJson(json, MediaData.class);

                // Gson returns null for an empty body; m is then returned as null and the database
                // is not touched.
                if (m != null) {
                    // With no resources there is no first resource to key on, so the database
                    // write is skipped, but m is still returned.
                    if (m.getData() != null && m.getData().size() > 0) {
                        if (useToc) {
                            Resource r = m.getData().first();
                            // The key is the first resource's type, then its id, then "toc"; type
                            // "events" with id "42" gives "events42toc". The query in the transaction
                            // below must build the same string.
                            m.setPrimKey(r.getDefaultType() + r.getId() + "toc");
                        } else {
                            m.setPrimKey("events");
                        }

                        final MediaData mediaData = m;

                        // executeTransaction runs the block synchronously and commits it, or
                        // cancels it if the block throws, so the cache write is finished before
                        // the response is returned.
                        RealmProvider.getRealmInstance().executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                RealmResults<Resource> tocData;
                                RealmResults<MediaData> cachedData;

                                Resource r = mediaData.getData().first();

                                if (useToc) {
                                    // Only resources with the same type and id as the first
                                    // resource are cleared, which matches the primary key set
                                    // above.
                                    tocData = realm.where(Resource.class)
                                            .equalTo("type", r.getDefaultType())
                                            .equalTo("id", r.getId())
                                            .findAll();

                                    cachedData = realm.where(MediaData.class)
                                            .equalTo("primKey", r.getDefaultType() + r.getId() + "toc")
                                            .findAll();
                                } else {
                                    // Without useToc, every stored resource of the first
                                    // resource's type is cleared, whatever its id.
                                    tocData = realm.where(Resource.class).equalTo("type", r.getDefaultType())
                                            .findAll();

                                    cachedData = realm.where(MediaData.class)
                                            .equalTo("primKey", "events")
                                            .findAll();
                                }

                                // Replace a missing first target entry of TOC entries with an empty placeholder
                                if (mediaData.getIncluded() != null) {
                                    for (int i = 0; i < mediaData.getIncluded().size(); i++) {
                                        if (mediaData.getIncluded().get(i) != null) {
                                            if (mediaData.getIncluded().get(i).getTypeString().equals("toc-entries") &&
                                                    mediaData.getIncluded().get(i).getRelationships() != null &&
                                                    mediaData.getIncluded().get(i).getRelationships().getTarget() != null &&
                                                    mediaData.getIncluded().get(i).getRelationships().getTarget().getData() != null &&
                                                    !mediaData.getIncluded().get(i).getRelationships().getTarget().getData().isEmpty() &&
                                                    mediaData.getIncluded().get(i).getRelationships().getTarget().getData().get(0) == null) {
                                                // Only index 0 is checked; an empty list is left
                                                // empty.
                                                mediaData.getIncluded().get(i).getRelationships().getTarget().getData().set(0, new RelationshipData("", ""));
                                            }
                                        }
                                    }
                                }

                                // Stale rows are deleted before the new copy is written, so
                                // resources absent from the new reply do not linger in the cache.
                                tocData.deleteAllFromRealm();
                                cachedData.deleteAllFromRealm();

                                // copyToRealmOrUpdate writes the whole object graph and updates
                                // any row whose primary key already exists.
                                realm.copyToRealmOrUpdate(mediaData);
                            }
                        });
                    }
                }

                return Response.success(m, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // On a 304 the listener receives null and must treat it as "unchanged".
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
