/*
 * Maps the ResourceCollection model onto the "RelationshipStack" table of a Realm database through
 * a proxy subclass whose getters and setters read and write a native row instead of Java fields.
 * The nested column-info class looks up the column indices of the three link fields (links, data,
 * meta) in the schema. Each proxy instance receives those indices and its row from a thread-local
 * object context during realm$injectObjectContext, which must happen before any accessor runs.
 * Static helpers build or update rows from JSON objects, JSON streams, unmanaged objects and bulk
 * inserts, and hand linked objects to the Link, RelationshipData and RelationshipMeta proxies.
 * They share an identity cache, so an object reached twice maps to one row. createDetachedCopy
 * goes the other way and produces unmanaged copies down to a depth limit.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.model.Links;
import app.network.model.RelationshipData;
import app.network.model.RelationshipMeta;
import app.network.model.ResourceCollection;

/**
 * Extends the model, so application code can hold the proxy as a ResourceCollection while every
 * field access goes through the overridden realmGet$ and realmSet$ accessors below.
 */
public class com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxy extends ResourceCollection
    implements RealmObjectProxy {

    /**
     * Holds the column indices of the RelationshipStack table as found in the current schema, so
     * accessors address row cells by number rather than by name.
     */
    static final class RelationshipStackColumnInfo extends ColumnInfo {
        long linksIndex;
        long dataIndex;
        long metaIndex;
        long maxColumnIndexValue;

        /**
         * Looks up each of the three columns by name in the "RelationshipStack" object schema; the
         * 3 passed to super matches the three columns registered here.
         */
        RelationshipStackColumnInfo(OsSchemaInfo schemaInfo) {
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RelationshipStack");
            this.linksIndex = addColumnDetails("links", "links", objectSchemaInfo);
            this.dataIndex = addColumnDetails("data", "data", objectSchemaInfo);
            this.metaIndex = addColumnDetails("meta", "meta", objectSchemaInfo);
            // Passed to OsObjectBuilder in copy when a new row is built.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copy constructor used by copy(boolean): the mutable flag goes to the base class, then
         * the indices are copied field by field.
         */
        RelationshipStackColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new RelationshipStackColumnInfo(this, mutable);
        }

        /**
         * Must copy every index field this class declares; an index field added without a line
         * here would keep its default 0 in copies.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final RelationshipStackColumnInfo src = (RelationshipStackColumnInfo) rawSrc;
            final RelationshipStackColumnInfo dst = (RelationshipStackColumnInfo) rawDst;
            dst.linksIndex = src.linksIndex;
            dst.dataIndex = src.dataIndex;
            dst.metaIndex = src.metaIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads and handed out by getExpectedObjectSchemaInfo as the table
     * layout this proxy expects.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Null until realm$injectObjectContext runs; every accessor depends on it to find its column.
     */
    private RelationshipStackColumnInfo columnInfo;
    /**
     * Binds this instance to its Realm and row; also null until injection.
     */
    private ProxyState<ResourceCollection> proxyState;
    /**
     * Built lazily by realmGet$data and reused by later calls on the same instance.
     */
    private RealmList<RelationshipData> dataRealmList;

    /**
     * newProxyInstance fills the thread-local context before calling this constructor;
     * setConstructionFinished ends the phase in which the setters take their under-construction
     * branch.
     */
    com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returns early if the proxy has already been injected, so a repeated call keeps the first
        // context.
        if (this.proxyState != null) {
            return;
        }
        // The context is thread-local, so the values read here are the ones newProxyInstance set
        // on this same thread just before constructing the object.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (RelationshipStackColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<ResourceCollection>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // These two values decide the early returns in the setters while the object is still under
        // construction.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public Links realmGet$links() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.linksIndex)) {
            return null;
        }
        return (Links) proxyState.getRealm$realm().get(Links.class, proxyState.getRow$realm().getLink(columnInfo.linksIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$links(Links value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("links")) {
                return;
            }
            // An unmanaged Links object has no row to link to, so it is first stored with
            // copyToRealm and the returned managed copy is linked instead.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();

            if (value == null) {
                row.nullifyLink(columnInfo.linksIndex);
            } else {
                // Rejects an object that is not a valid managed object of this Realm before its
                // row index is used.
                proxyState.checkValidObject(value);
                // Writes through the table with the flag set to true, unlike the plain row.setLink
                // used after construction.
                row.getTable().setLink(columnInfo.linksIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        // Outside construction, the Realm must be usable on this thread before the link column
        // changes.
        proxyState.getRealm$realm().checkIfValid();

        // A null value clears the link rather than deleting the linked row.
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.linksIndex);
            return;
        }
        proxyState.checkValidObject(value);
        // Stores the row index of the value's own row as the link target.
        proxyState.getRow$realm().setLink(columnInfo.linksIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }

    @Override
    public RealmList<RelationshipData> realmGet$data() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (dataRealmList != null) {
            return dataRealmList;
        } else {
            // getModelList gives the live native list of the column, so the cached RealmList shows
            // later changes without being rebuilt.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.dataIndex);
            dataRealmList = new RealmList<RelationshipData>(RelationshipData.class, osList, proxyState.getRealm$realm());
            return dataRealmList;
        }
    }

    @Override
    public void realmSet$data(RealmList<RelationshipData> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("data")) {
                return;
            }
            // During construction, unmanaged items are copied into the Realm one by one into a
            // fresh list so each element gets a row; null and already-managed items are kept as
            // they are, in the same order.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<RelationshipData> original = value;
                value = new RealmList<RelationshipData>();
                for (RelationshipData item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Unlike the link setters, the construction branch does not return, so both phases reach
        // this point and write the list.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.dataIndex);
        // A null value counts as size 0.
        int objects = (value == null) ? 0 : value.size();
        // Example: with 3 stored entries and a 3-element value, each slot is overwritten in place
        // by setRow; with a 2-element value, the stored list is emptied and the 2 row indices are
        // appended.
        if (objects == osList.size()) {
            // Update all.
            for (int i = 0; i < objects; i++) {
                RelationshipData linkedObject = value.get(i);
                // Each element must be a managed object of this Realm, because the list stores its
                // row index.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Remove all if size is different.
            osList.removeAll();
            // For null, the column stays empty after removeAll.
            if (value == null) {
                return;
            }
            for (int i = 0; i < objects; i++) {
                RelationshipData linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public RelationshipMeta realmGet$meta() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.metaIndex)) {
            return null;
        }
        return (RelationshipMeta) proxyState.getRealm$realm().get(RelationshipMeta.class, proxyState.getRow$realm().getLink(columnInfo.metaIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$meta(RelationshipMeta value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("meta")) {
                return;
            }
            // An unmanaged RelationshipMeta is stored first so that it has a row index to link to.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();

            if (value == null) {
                row.nullifyLink(columnInfo.metaIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.metaIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();

        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.metaIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.metaIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * Declares the three persisted columns: links and meta as single-object links, data as a list
     * link. The targets are the "Link", "RelationshipMeta" and "RelationshipData" tables, and the
     * 3 matches these three properties.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RelationshipStack", 3, 0);
        builder.addPersistedLinkProperty("links", RealmFieldType.OBJECT, "Link");
        builder.addPersistedLinkProperty("data", RealmFieldType.LIST, "RelationshipData");
        builder.addPersistedLinkProperty("meta", RealmFieldType.OBJECT, "RelationshipMeta");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static RelationshipStackColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RelationshipStackColumnInfo(schemaInfo);
    }

    /**
     * Returns the table name RelationshipStack, not the Java class name ResourceCollection.
     */
    public static String getSimpleClassName() {
        return "RelationshipStack";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "RelationshipStack";
    }

    /**
     * Builds a managed object from a JSON object. Each key present in the JSON goes into
     * excludeFields, so the object's own initial value for that field is not written, and the JSON
     * value is applied instead. Keys absent from the JSON are left alone, and the update flag is
     * only forwarded to the nested proxies.
     */
    public static ResourceCollection createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = new ArrayList<String>(3);
        if (json.has("links")) {
            excludeFields.add("links");
        }
        if (json.has("data")) {
            excludeFields.add("data");
        }
        if (json.has("meta")) {
            excludeFields.add("meta");
        }
        // Creates the managed object and its row before any nested object is made, so the links
        // below can point at existing rows.
        ResourceCollection obj = realm.createObjectInternal(ResourceCollection.class, true, excludeFields);

        if (json.has("links")) {
            // A JSON null clears the link; otherwise the Link proxy creates or updates the nested
            // object, and the result is linked.
            if (json.isNull("links")) {
                ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) obj).realmSet$links(null);
            } else {
                Links linksObj = com_talvazo_mercedesmemedia_network_model_LinkRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("links"), update);
                ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) obj).realmSet$links(linksObj);
            }
        }
        if (json.has("data")) {
            // A JSON null empties the list. Otherwise the list is cleared, then each array element
            // becomes a RelationshipData object appended in array order, so an empty array leaves
            // the list empty.
            if (json.isNull("data")) {
                ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) obj).realmSet$data(null);
            } else {
                ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) obj).realmGet$data().clear();
                // org.json throws JSONException here if the value under "data" is not an array.
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    RelationshipData item = com_talvazo_mercedesmemedia_network_model_RelationshipDataRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) obj).realmGet$data().add(item);
                }
            }
        }
        if (json.has("meta")) {
            // Same rule as links: a JSON null clears the meta link, and an object goes through the
            // RelationshipMeta proxy.
            if (json.isNull("meta")) {
                ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) obj).realmSet$meta(null);
            } else {
                RelationshipMeta metaObj = com_talvazo_mercedesmemedia_network_model_RelationshipMetaRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("meta"), update);
                ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) obj).realmSet$meta(metaObj);
            }
        }
        return obj;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ResourceCollection createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        ResourceCollection obj = new ResourceCollection();
        // The reader must be at the start of an object; the loop consumes exactly that object up
        // to endObject.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("links")) {
                // A null token must be consumed with skipValue, or the next nextName call would
                // meet the null instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$links(null);
                } else {
                    Links linksObj = com_talvazo_mercedesmemedia_network_model_LinkRealmProxy.createUsingJsonStream(realm, reader);
                    obj.realmSet$links(linksObj);
                }
            } else if (name.equals("data")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$data(null);
                } else {
                    // A fresh unmanaged list is set first, so the getter below returns a list the
                    // items can be appended to.
                    obj.realmSet$data(new RealmList<RelationshipData>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RelationshipData item = com_talvazo_mercedesmemedia_network_model_RelationshipDataRealmProxy.createUsingJsonStream(realm, reader);
                        obj.realmGet$data().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("meta")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$meta(null);
                } else {
                    RelationshipMeta metaObj = com_talvazo_mercedesmemedia_network_model_RelationshipMetaRealmProxy.createUsingJsonStream(realm, reader);
                    obj.realmSet$meta(metaObj);
                }
            } else {
                // Unknown keys are skipped together with their whole value, including nested
                // objects or arrays.
                reader.skipValue();
            }
        }
        reader.endObject();
        // copyToRealm stores the unmanaged graph and returns the managed copy as the result.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns object unchanged if a Realm at the same path already manages it. It throws if object
     * belongs to a Realm on another thread, returns an earlier copy from cache if there is one,
     * and otherwise makes a new copy.
     */
    public static ResourceCollection copyOrUpdate(Realm realm, RelationshipStackColumnInfo columnInfo, ResourceCollection object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy)object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = objectProxy.realmGet$proxyState().getRealm$realm();
                // The thread check comes before the path check, so an object from another thread
                // is rejected even when the paths match.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Matching paths count as the same Realm; a managed object from a Realm at a
                // different path is copied like an unmanaged one.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ResourceCollection) cachedRealmObject;
        } else {
            // The update flag, cache and flags pass through unchanged to copy and from there to
            // the nested proxies.
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates a new row for newObject and copies its three links into it. Each linked object is
     * taken from cache if already copied, and otherwise passed to its own proxy's copyOrUpdate.
     */
    public static ResourceCollection copy(Realm realm, RelationshipStackColumnInfo columnInfo, ResourceCollection newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ResourceCollection) cachedRealmObject;
        }

        Table table = realm.getTable(ResourceCollection.class);
        final OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Create the underlying object and cache it before handling any field that might create circular references
        com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxy realmObject = newProxyInstance(realm, builder.createNewObject());
        cache.put(newObject, realmObject);

        Links linksObj = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) newObject).realmGet$links();
        // realmObject is already past construction, so these setters write its row directly.
        if (linksObj == null) {
            ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) realmObject).realmSet$links(null);
        } else {
            Links cacheLinks = (Links) cache.get(linksObj);
            if (cacheLinks != null) {
                ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) realmObject).realmSet$links(cacheLinks);
            } else {
                ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) realmObject).realmSet$links(com_talvazo_mercedesmemedia_network_model_LinkRealmProxy.copyOrUpdate(realm, (com_talvazo_mercedesmemedia_network_model_LinkRealmProxy.LinkColumnInfo) realm.getSchema().getColumnInfo(Links.class), linksObj, update, cache, flags));
            }
        }

        RealmList<RelationshipData> dataList = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) newObject).realmGet$data();
        // A null source list leaves the new row's list untouched; otherwise the list is cleared
        // and refilled in source order.
        if (dataList != null) {
            RealmList<RelationshipData> dataRealmList = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) realmObject).realmGet$data();
            dataRealmList.clear();
            for (int i = 0; i < dataList.size(); i++) {
                RelationshipData dataItem = dataList.get(i);
                // An item already copied in this call is reused from cache, so an item that
                // appears twice becomes one row listed twice.
                RelationshipData cacheData = (RelationshipData) cache.get(dataItem);
                if (cacheData != null) {
                    dataRealmList.add(cacheData);
                } else {
                    dataRealmList.add(com_talvazo_mercedesmemedia_network_model_RelationshipDataRealmProxy.copyOrUpdate(realm, (com_talvazo_mercedesmemedia_network_model_RelationshipDataRealmProxy.RelationshipDataColumnInfo) realm.getSchema().getColumnInfo(RelationshipData.class), dataItem, update, cache, flags));
                }
            }
        }

        RelationshipMeta metaObj = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) newObject).realmGet$meta();
        if (metaObj == null) {
            ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) realmObject).realmSet$meta(null);
        } else {
            RelationshipMeta cacheMeta = (RelationshipMeta) cache.get(metaObj);
            if (cacheMeta != null) {
                ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) realmObject).realmSet$meta(cacheMeta);
            } else {
                ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) realmObject).realmSet$meta(com_talvazo_mercedesmemedia_network_model_RelationshipMetaRealmProxy.copyOrUpdate(realm, (com_talvazo_mercedesmemedia_network_model_RelationshipMetaRealmProxy.RelationshipMetaColumnInfo) realm.getSchema().getColumnInfo(RelationshipMeta.class), metaObj, update, cache, flags));
            }
        }

        return realmObject;
    }

    /**
     * Writes object as a new row without building a proxy and returns its row index. An object
     * already managed by a Realm at the same path is not copied, and its existing index is
     * returned. cache maps each written model to its index, so shared references reuse one row.
     */
    public static long insert(Realm realm, ResourceCollection object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy)object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(ResourceCollection.class);
        long tableNativePtr = table.getNativePtr();
        RelationshipStackColumnInfo columnInfo = (RelationshipStackColumnInfo) realm.getSchema().getColumnInfo(ResourceCollection.class);
        long objKey = OsObject.createRow(table);
        // Storing the index before the links are written lets any later reference to object in
        // this call reuse this row.
        cache.put(object, objKey);
        Links linksObj = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) object).realmGet$links();
        // A null links value is skipped, so the new row's link column stays unset.
        if (linksObj != null) {
            Long cacheLinks = cache.get(linksObj);
            if (cacheLinks == null) {
                cacheLinks = com_talvazo_mercedesmemedia_network_model_LinkRealmProxy.insert(realm, linksObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.linksIndex, objKey, cacheLinks, false);
        }

        RealmList<RelationshipData> dataList = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) object).realmGet$data();
        // A null data list adds nothing; otherwise the index of each item is appended in list
        // order, and items not yet in cache are inserted first.
        if (dataList != null) {
            OsList dataOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.dataIndex);
            for (RelationshipData dataItem : dataList) {
                Long cacheItemIndex = cache.get(dataItem);
                if (cacheItemIndex == null) {
                    cacheItemIndex = com_talvazo_mercedesmemedia_network_model_RelationshipDataRealmProxy.insert(realm, dataItem, cache);
                }
                dataOsList.addRow(cacheItemIndex);
            }
        }

        RelationshipMeta metaObj = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) object).realmGet$meta();
        if (metaObj != null) {
            Long cacheMeta = cache.get(metaObj);
            if (cacheMeta == null) {
                cacheMeta = com_talvazo_mercedesmemedia_network_model_RelationshipMetaRealmProxy.insert(realm, metaObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.metaIndex, objKey, cacheMeta, false);
        }
        return objKey;
    }

    /**
     * Runs the single-object insert steps for every object from the iterator and returns nothing,
     * so callers read the new indices from cache. An object already in cache is skipped, and a
     * same-path managed object only has its existing index recorded.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ResourceCollection.class);
        long tableNativePtr = table.getNativePtr();
        RelationshipStackColumnInfo columnInfo = (RelationshipStackColumnInfo) realm.getSchema().getColumnInfo(ResourceCollection.class);
        ResourceCollection object = null;
        while (objects.hasNext()) {
            object = (ResourceCollection) objects.next();
            // Objects seen earlier in this call, or added by nested inserts, are skipped, so a
            // duplicate in the iterator yields one row.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy)object;
                    if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long objKey = OsObject.createRow(table);
                cache.put(object, objKey);
                Links linksObj = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) object).realmGet$links();
                if (linksObj != null) {
                    Long cacheLinks = cache.get(linksObj);
                    if (cacheLinks == null) {
                        cacheLinks = com_talvazo_mercedesmemedia_network_model_LinkRealmProxy.insert(realm, linksObj, cache);
                    }
                    table.setLink(columnInfo.linksIndex, objKey, cacheLinks, false);
                }

                RealmList<RelationshipData> dataList = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) object).realmGet$data();
                if (dataList != null) {
                    OsList dataOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.dataIndex);
                    for (RelationshipData dataItem : dataList) {
                        Long cacheItemIndex = cache.get(dataItem);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = com_talvazo_mercedesmemedia_network_model_RelationshipDataRealmProxy.insert(realm, dataItem, cache);
                        }
                        dataOsList.addRow(cacheItemIndex);
                    }
                }

                RelationshipMeta metaObj = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) object).realmGet$meta();
                if (metaObj != null) {
                    Long cacheMeta = cache.get(metaObj);
                    if (cacheMeta == null) {
                        cacheMeta = com_talvazo_mercedesmemedia_network_model_RelationshipMetaRealmProxy.insert(realm, metaObj, cache);
                    }
                    table.setLink(columnInfo.metaIndex, objKey, cacheMeta, false);
                }
            }
        }
    }

    /**
     * Like insert, except that null links are written as explicit nulls and the data column is
     * reconciled against the row's current list. On the freshly created row that list starts
     * empty, so the equal-size branch runs only for an empty source list; a 4-item source goes
     * through removeAll and 4 addRow calls.
     */
    public static long insertOrUpdate(Realm realm, ResourceCollection object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy)object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(ResourceCollection.class);
        long tableNativePtr = table.getNativePtr();
        RelationshipStackColumnInfo columnInfo = (RelationshipStackColumnInfo) realm.getSchema().getColumnInfo(ResourceCollection.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        Links linksObj = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) object).realmGet$links();
        if (linksObj != null) {
            Long cacheLinks = cache.get(linksObj);
            if (cacheLinks == null) {
                // Nested objects go through insertOrUpdate as well, so the same mode applies to
                // the whole graph.
                cacheLinks = com_talvazo_mercedesmemedia_network_model_LinkRealmProxy.insertOrUpdate(realm, linksObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.linksIndex, objKey, cacheLinks, false);
        } else {
            // Writes an explicit null rather than leaving the column as it was.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.linksIndex, objKey);
        }

        OsList dataOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.dataIndex);
        RealmList<RelationshipData> dataList = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) object).realmGet$data();
        // A null source list falls to the else branch, where removeAll leaves the column empty.
        if (dataList != null && dataList.size() == dataOsList.size()) {
            // For lists of equal lengths, set each element directly.
            int objects = dataList.size();
            for (int i = 0; i < objects; i++) {
                RelationshipData dataItem = dataList.get(i);
                Long cacheItemIndex = cache.get(dataItem);
                if (cacheItemIndex == null) {
                    cacheItemIndex = com_talvazo_mercedesmemedia_network_model_RelationshipDataRealmProxy.insertOrUpdate(realm, dataItem, cache);
                }
                dataOsList.setRow(i, cacheItemIndex);
            }
        } else {
            // Otherwise we should just delete and insert.
            dataOsList.removeAll();
            if (dataList != null) {
                for (RelationshipData dataItem : dataList) {
                    Long cacheItemIndex = cache.get(dataItem);
                    if (cacheItemIndex == null) {
                        cacheItemIndex = com_talvazo_mercedesmemedia_network_model_RelationshipDataRealmProxy.insertOrUpdate(realm, dataItem, cache);
                    }
                    dataOsList.addRow(cacheItemIndex);
                }
            }
        }

        RelationshipMeta metaObj = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) object).realmGet$meta();
        if (metaObj != null) {
            Long cacheMeta = cache.get(metaObj);
            if (cacheMeta == null) {
                cacheMeta = com_talvazo_mercedesmemedia_network_model_RelationshipMetaRealmProxy.insertOrUpdate(realm, metaObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.metaIndex, objKey, cacheMeta, false);
        } else {
            // Writes an explicit null for a missing meta object, the same as for links.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.metaIndex, objKey);
        }
        return objKey;
    }

    /**
     * Runs the single-object insertOrUpdate steps for each object from the iterator and records
     * the new indices in cache. Objects already in cache are skipped, and same-path managed
     * objects keep their existing index.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ResourceCollection.class);
        long tableNativePtr = table.getNativePtr();
        RelationshipStackColumnInfo columnInfo = (RelationshipStackColumnInfo) realm.getSchema().getColumnInfo(ResourceCollection.class);
        ResourceCollection object = null;
        while (objects.hasNext()) {
            object = (ResourceCollection) objects.next();
            // Checking cache first means an object that repeats in the iterator is written only
            // once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy)object;
                    if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long objKey = OsObject.createRow(table);
                cache.put(object, objKey);
                Links linksObj = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) object).realmGet$links();
                if (linksObj != null) {
                    Long cacheLinks = cache.get(linksObj);
                    if (cacheLinks == null) {
                        cacheLinks = com_talvazo_mercedesmemedia_network_model_LinkRealmProxy.insertOrUpdate(realm, linksObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.linksIndex, objKey, cacheLinks, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.linksIndex, objKey);
                }

                OsList dataOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.dataIndex);
                RealmList<RelationshipData> dataList = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) object).realmGet$data();
                if (dataList != null && dataList.size() == dataOsList.size()) {
                    // For lists of equal lengths, set each element directly.
                    int objectsCount = dataList.size();
                    for (int i = 0; i < objectsCount; i++) {
                        RelationshipData dataItem = dataList.get(i);
                        Long cacheItemIndex = cache.get(dataItem);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = com_talvazo_mercedesmemedia_network_model_RelationshipDataRealmProxy.insertOrUpdate(realm, dataItem, cache);
                        }
                        dataOsList.setRow(i, cacheItemIndex);
                    }
                } else {
                    // Otherwise we should just delete and insert.
                    dataOsList.removeAll();
                    if (dataList != null) {
                        for (RelationshipData dataItem : dataList) {
                            Long cacheItemIndex = cache.get(dataItem);
                            if (cacheItemIndex == null) {
                                cacheItemIndex = com_talvazo_mercedesmemedia_network_model_RelationshipDataRealmProxy.insertOrUpdate(realm, dataItem, cache);
                            }
                            dataOsList.addRow(cacheItemIndex);
                        }
                    }
                }

                RelationshipMeta metaObj = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) object).realmGet$meta();
                if (metaObj != null) {
                    Long cacheMeta = cache.get(metaObj);
                    if (cacheMeta == null) {
                        cacheMeta = com_talvazo_mercedesmemedia_network_model_RelationshipMetaRealmProxy.insertOrUpdate(realm, metaObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.metaIndex, objKey, cacheMeta, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.metaIndex, objKey);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of realmObject and copies linked objects one depth level further on
     * each step. Copying stops once the depth would pass maxDepth. cache maps each managed object
     * to its copy and to the smallest depth at which that copy was filled.
     */
    public static ResourceCollection createDetachedCopy(ResourceCollection realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Example: with maxDepth 1, the top call at depth 0 requests links, meta and each data
        // item at depth 1. The depth-1 call then sets its own data to null and requests its links
        // and meta at depth 2.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Check if object is already cached
        // Or if it was cached, but the cached version had a lower max depth
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ResourceCollection unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new ResourceCollection();
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy first made at the same or a shallower depth already reaches at least as far
            // down, so it is reused. A copy made deeper is refilled from this shallower depth so
            // that more of the graph is included; for example, a copy cached at depth 2 and
            // reached again at depth 1 is refilled, and its depth becomes 1.
            if (currentDepth >= cachedObject.minDepth) {
                return (ResourceCollection) cachedObject.object;
            }
            unmanagedObject = (ResourceCollection) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        // Deep copy of links
        ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) unmanagedObject).realmSet$links(com_talvazo_mercedesmemedia_network_model_LinkRealmProxy.createDetachedCopy(((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) realmObject).realmGet$links(), currentDepth + 1, maxDepth, cache));
        // Deep copy of data
        if (currentDepth == maxDepth) {
            ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) unmanagedObject).realmSet$data(null);
        } else {
            RealmList<RelationshipData> managedlistdata = ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) realmObject).realmGet$data();
            // The new list is attached before it is filled; each element is copied at nextDepth in
            // the managed list's order.
            RealmList<RelationshipData> unmanagedlistdata = new RealmList<RelationshipData>();
            ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) unmanagedObject).realmSet$data(unmanagedlistdata);
            int nextDepth = currentDepth + 1;
            int size = managedlistdata.size();
            for (int i = 0; i < size; i++) {
                RelationshipData item = com_talvazo_mercedesmemedia_network_model_RelationshipDataRealmProxy.createDetachedCopy(managedlistdata.get(i), nextDepth, maxDepth, cache);
                unmanagedlistdata.add(item);
            }
        }
        // Deep copy of meta
        ((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) unmanagedObject).realmSet$meta(com_talvazo_mercedesmemedia_network_model_RelationshipMetaRealmProxy.createDetachedCopy(((com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxyInterface) realmObject).realmGet$meta(), currentDepth + 1, maxDepth, cache));
        return unmanagedObject;
    }

    /**
     * Sets the thread-local context, constructs the proxy so it picks up the realm, row and column
     * info, then clears the context so no later construction reuses this row.
     */
    private static com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(ResourceCollection.class), false, Collections.<String>emptyList());
        com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxy obj = new com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxy();
        objectContext.clear();
        return obj;
    }

    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RelationshipStack = proxy[");
        stringBuilder.append("{links:");
        stringBuilder.append(realmGet$links() != null ? "Link" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{data:");
        stringBuilder.append("RealmList<RelationshipData>[").append(realmGet$data().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{meta:");
        stringBuilder.append(realmGet$meta() != null ? "RelationshipMeta" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxy aResourceCollection = (com_talvazo_mercedesmemedia_network_model_RelationshipStackRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aResourceCollection.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aResourceCollection.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aResourceCollection.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
