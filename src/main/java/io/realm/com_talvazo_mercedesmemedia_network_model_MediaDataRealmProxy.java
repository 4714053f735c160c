/*
 * Backs each MediaData instance with a row of the Realm "MediaData" table, keyed by a nullable
 * string primKey and linking to one Meta, one Attribute and two ordered lists of Resource ("data"
 * and "included"). The proxy's getters and setters read and write that row through the ProxyState
 * and the cached column indices, so the proxy holds no field values of its own. The static helpers
 * move objects into the Realm from a JSONObject, a JsonReader stream or a plain Java object (copy,
 * copyOrUpdate, update, insert, insertOrUpdate). createDetachedCopy goes the other way, building
 * standalone objects up to a depth limit. Each recursive path threads one cache map keyed by
 * source object, so a child reached twice, or through a cycle, maps to a single row. A proxy can
 * only be constructed while the thread-local object context is set, and it reads its realm, row
 * and column info from that context.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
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

import app.network.model.Attribute;
import app.network.model.MediaData;
import app.network.model.Meta;
import app.network.model.Resource;

/**
 * Every instance accessor first calls checkIfValid on the owning Realm, so a closed Realm or a
 * call from another thread fails before any row access. Links and lists are handled through row
 * indices of other tables rather than through Java references.
 */
@SuppressWarnings("all")
public class com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxy extends MediaData
    implements RealmObjectProxy {

    /**
     * Holds the column indices of the MediaData table, each looked up once by property name, so
     * the accessors can address cells by number instead of by name on every call.
     */
    static final class MediaDataColumnInfo extends ColumnInfo {
        long primKeyIndex;
        long metaIndex;
        long dataIndex;
        long includedIndex;
        long attributesIndex;
        /**
         * Taken from the schema, not counted here; OsObjectBuilder uses it to size its buffer in
         * copy and update.
         */
        long maxColumnIndexValue;

        MediaDataColumnInfo(OsSchemaInfo schemaInfo) {
            // Five is the number of columns registered below. Adding a property needs both this
            // count and a new addColumnDetails call.
            super(5);
            // The lookup is by the internal class name, which must match the name used in
            // createExpectedObjectSchemaInfo and in ClassNameHelper.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("MediaData");
            this.primKeyIndex = addColumnDetails("primKey", "primKey", objectSchemaInfo);
            this.metaIndex = addColumnDetails("meta", "meta", objectSchemaInfo);
            this.dataIndex = addColumnDetails("data", "data", objectSchemaInfo);
            this.includedIndex = addColumnDetails("included", "included", objectSchemaInfo);
            this.attributesIndex = addColumnDetails("attributes", "attributes", objectSchemaInfo);
            // Read after all columns are registered, so it covers every column the schema reports
            // for this table.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Used by copy(boolean) to build a mutable or immutable snapshot. The field values come
         * from the copy(src, dst) call below, not from the super constructor.
         */
        MediaDataColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean src) {
            // The boolean is passed on as the mutable flag of the copy constructor, whatever its
            // parameter name suggests.
            return new MediaDataColumnInfo(this, src);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // The casts assume both arguments are MediaDataColumnInfo, which holds whenever this
            // class's own constructor is the caller. Any other ColumnInfo type would throw
            // ClassCastException.
            final MediaDataColumnInfo src = (MediaDataColumnInfo) rawSrc;
            final MediaDataColumnInfo dst = (MediaDataColumnInfo) rawDst;
            dst.primKeyIndex = src.primKeyIndex;
            dst.metaIndex = src.metaIndex;
            dst.dataIndex = src.dataIndex;
            dst.includedIndex = src.includedIndex;
            dst.attributesIndex = src.attributesIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only by realm$injectObjectContext. Every accessor uses it to turn a property into a
     * column index.
     */
    private MediaDataColumnInfo columnInfo;
    /**
     * Stays null until realm$injectObjectContext runs. It then carries the realm, the row, the
     * default-value flag and the excluded fields for this instance.
     */
    private ProxyState<MediaData> proxyState;
    /**
     * Filled on the first realmGet$data call and returned afterwards. It wraps the native list, so
     * it tracks later changes to the row's list without being rebuilt.
     */
    private RealmList<Resource> dataRealmList;
    private RealmList<Resource> includedRealmList;

    /**
     * The body dereferences proxyState, so the object context must already have been injected by
     * the time it runs. Marking construction finished makes later setter calls write straight
     * through instead of taking the default-value path.
     */
    com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returning early keeps the first injected state. A second call would otherwise replace
        // the row with whatever the thread-local context holds at that moment.
        if (this.proxyState != null) {
            return;
        }
        // The context is a thread-local set by the static factories just before they call the
        // constructor. It is cleared right after, so reading it later would give nothing useful.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (MediaDataColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<MediaData>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // With this flag false, values that field initializers assign during construction are
        // dropped rather than written into an existing row.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$primKey() {
        proxyState.getRealm$realm().checkIfValid();
        // The column is nullable, so this can return null when the row was created with a null
        // key.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.primKeyIndex);
    }

    @Override
    public void realmSet$primKey(String value) {
        // During construction, any key assigned by a field initializer is dropped, because the row
        // already carries the key it was created with.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed after they are set.
        proxyState.getRealm$realm().checkIfValid();
        // Outside construction this always throws, even if the new value equals the current key,
        // after first checking the Realm is still usable.
        throw new RealmException("Primary key field 'primKey' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public Meta realmGet$meta() {
        proxyState.getRealm$realm().checkIfValid();
        // A null link maps to a null return rather than to an empty Meta object.
        if (proxyState.getRow$realm().isNullLink(columnInfo.metaIndex)) {
            return null;
        }
        // Wraps the linked row of the Meta table as a managed object, with no excluded fields and
        // default values off.
        return proxyState.getRealm$realm().get(Meta.class, proxyState.getRow$realm().getLink(columnInfo.metaIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$meta(Meta value) {
        // This branch handles assignments made while the proxy is being built, such as a field
        // initializer creating a default Meta.
        if (proxyState.isUnderConstruction()) {
            // When defaults are not accepted, for example when the proxy wraps an existing row,
            // the assigned value is ignored and the stored link stays.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // A field named in the exclude list will be set explicitly afterwards (for example
            // from JSON), so writing the default here would be redundant work.
            if (proxyState.getExcludeFields$realm().contains("meta")) {
                return;
            }
            // An unmanaged Meta is first written into the Realm with copyToRealm, because a link
            // can only point at a row that exists.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.metaIndex);
                return;
            }
            proxyState.checkValidObject(value);
            // The final true marks this write as a default value, unlike the plain setLink on the
            // normal path below.
            row.getTable().setLink(columnInfo.metaIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }

        // Normal path after construction: it needs a write transaction on a usable Realm and a
        // managed value from this Realm.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.metaIndex);
            return;
        }
        // checkValidObject is expected to reject a value that is not a valid managed object of
        // this Realm before its row index is used.
        proxyState.checkValidObject(value);
        // Stores only the row index of the target, so later changes to that Meta are seen through
        // this link.
        proxyState.getRow$realm().setLink(columnInfo.metaIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<Resource> realmGet$data() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (dataRealmList != null) {
            return dataRealmList;
        } else {
            // Built lazily, because creating the native list wrapper means a native call that many
            // reads of this object never need.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.dataIndex);
            dataRealmList = new RealmList<Resource>(Resource.class, osList, proxyState.getRealm$realm());
            return dataRealmList;
        }
    }

    @Override
    public void realmSet$data(RealmList<Resource> value) {
        // During construction an unmanaged list is first rebuilt as a list of managed items.
        // Unlike the single-link setters, this branch then falls through to the common write path
        // below instead of returning.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("data")) {
                return;
            }
            // Null items and items that are already managed are kept as they are. Each unmanaged
            // item is copied into the Realm, so a list of three unmanaged items makes three new
            // rows.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<Resource> original = value;
                value = new RealmList<Resource>();
                for (Resource item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList modelList = proxyState.getRow$realm().getModelList(columnInfo.dataIndex);
        // For equal sizes the rows are overwritten in place. Example: a stored list of 3 and a new
        // list of 3 gives three setRow calls and no removal.
        if (value != null && value.size() == modelList.size()) {
            // For lists of equal lengths, each element is set directly
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                modelList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Any size mismatch clears the stored list and then appends. For example, stored 3 and
            // new 2 gives removeAll then two addRow calls, so the final order follows value
            // exactly.
            modelList.removeAll();
            // A null value leaves the list empty; the column itself is never null.
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                modelList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Same lazy, cached wrapping as realmGet$data, but over the included column with its own cache
     * field.
     */
    @Override
    @SuppressWarnings("cast")
    public RealmList<Resource> realmGet$included() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (includedRealmList != null) {
            return includedRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.includedIndex);
            includedRealmList = new RealmList<Resource>(Resource.class, osList, proxyState.getRealm$realm());
            return includedRealmList;
        }
    }

    /**
     * Follows the same rules as realmSet$data: unmanaged items are copied in during construction,
     * equal lengths are overwritten in place, and other lengths are cleared and refilled. Null
     * leaves the included list empty.
     */
    @Override
    public void realmSet$included(RealmList<Resource> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("included")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<Resource> original = value;
                value = new RealmList<Resource>();
                for (Resource item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList modelList = proxyState.getRow$realm().getModelList(columnInfo.includedIndex);
        if (value != null && value.size() == modelList.size()) {
            // For lists of equal lengths, each element is set directly
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                modelList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            modelList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                modelList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Same pattern as realmGet$meta: a null link returns null, otherwise the linked Attribute row
     * is wrapped as a managed object.
     */
    @Override
    @SuppressWarnings("cast")
    public Attribute realmGet$attributes() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.attributesIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(Attribute.class, proxyState.getRow$realm().getLink(columnInfo.attributesIndex), false, Collections.<String>emptyList());
    }

    /**
     * Mirrors realmSet$meta for the attributes link, including the construction-time checks for
     * the default-value flag and excluded fields, and the copy of an unmanaged value.
     */
    @Override
    public void realmSet$attributes(Attribute value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("attributes")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.attributesIndex);
                return;
            }
            proxyState.checkValidObject(value);
            row.getTable().setLink(columnInfo.attributesIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.attributesIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.attributesIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Five persisted properties and no computed ones, matching the five columns registered in
        // MediaDataColumnInfo.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("MediaData", 5, 0);
        // The key column is flagged as primary key and indexed but not required, so a null key is
        // a legal value. That is why each lookup in this class has a findFirstNull branch.
        builder.addPersistedProperty("primKey", RealmFieldType.STRING, true, true, false);
        builder.addPersistedLinkProperty("meta", RealmFieldType.OBJECT, "Meta");
        // Both lists link to the schema class "Data", while the Java element type is Resource.
        // Changing either side means keeping the two consistent.
        builder.addPersistedLinkProperty("data", RealmFieldType.LIST, "Data");
        builder.addPersistedLinkProperty("included", RealmFieldType.LIST, "Data");
        builder.addPersistedLinkProperty("attributes", RealmFieldType.OBJECT, "Attribute");
        return builder.build();
    }

    /**
     * Returns the shared instance built at class load; callers get the same object each time.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Creates a fresh column-index snapshot for the given schema each time it is called.
     */
    public static MediaDataColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MediaDataColumnInfo(schemaInfo);
    }

    /**
     * The same name as the table and as INTERNAL_CLASS_NAME, so all three have to change together.
     */
    public static String getSimpleClassName() {
        return "MediaData";
    }

    /**
     * Exposes the internal table name as a compile-time constant, so other code can refer to it
     * without loading this class's static state.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "MediaData";
    }

    @SuppressWarnings("cast")
    public static MediaData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Collects the link fields the JSON sets explicitly. A new object is then created without
        // construction-time defaults for them, since they are about to be overwritten.
        final List<String> excludeFields = new ArrayList<String>(4);
        MediaData obj = null;
        // In update mode an existing row with the same key is reused. If none is found, obj stays
        // null and a new object is created below.
        if (update) {
            Table table = realm.getTable(MediaData.class);
            MediaDataColumnInfo columnInfo = (MediaDataColumnInfo) realm.getSchema().getColumnInfo(MediaData.class);
            long pkColumnIndex = columnInfo.primKeyIndex;
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is also true when the key is absent, so with update on and no
            // primKey in the JSON, this looks up and may reuse the row whose key is null.
            if (json.isNull("primKey")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("primKey"));
            }
            // A match is wrapped by setting the thread-local context around the constructor, with
            // defaults off. The finally block clears the context even if construction throws.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(MediaData.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Only reached when update is off or no row matched, and this is the only place a missing
        // primKey is rejected.
        if (obj == null) {
            if (json.has("meta")) {
                excludeFields.add("meta");
            }
            if (json.has("data")) {
                excludeFields.add("data");
            }
            if (json.has("included")) {
                excludeFields.add("included");
            }
            if (json.has("attributes")) {
                excludeFields.add("attributes");
            }
            // An explicit JSON null creates a row with a null key. A string creates a row with
            // that key, and the underlying create is expected to reject a key that already exists.
            if (json.has("primKey")) {
                if (json.isNull("primKey")) {
                    obj = (io.realm.com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxy) realm.createObjectInternal(MediaData.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxy) realm.createObjectInternal(MediaData.class, json.getString("primKey"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'primKey'.");
            }
        }
        // Each link field is touched only when the JSON names it. Absent fields keep their current
        // value on an updated row, or stay unset on a new one.
        if (json.has("meta")) {
            if (json.isNull("meta")) {
                ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmSet$meta(null);
            } else {
                // The nested object goes through the Meta proxy's own JSON import with the same
                // update flag, so it may reuse an existing Meta row by its key.
                Meta metaObj = com_talvazo_mercedesmemedia_network_model_MetaRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("meta"), update);
                ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmSet$meta(metaObj);
            }
        }
        // A JSON null empties the list through the setter. An array replaces the contents: the
        // list is cleared and then refilled in array order.
        if (json.has("data")) {
            if (json.isNull("data")) {
                ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmSet$data(null);
            } else {
                ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmGet$data().clear();
                // getJSONArray throws JSONException if the value is present but not an array;
                // nothing here catches it.
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    // Each element is created or updated through the Data proxy's JSON import, and
                    // that returned object is appended.
                    Resource item = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmGet$data().add(item);
                }
            }
        }
        // Same handling as data: a null empties the included list, and an array clears and refills
        // it in order.
        if (json.has("included")) {
            if (json.isNull("included")) {
                ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmSet$included(null);
            } else {
                ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmGet$included().clear();
                JSONArray array = json.getJSONArray("included");
                for (int i = 0; i < array.length(); i++) {
                    Resource item = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmGet$included().add(item);
                }
            }
        }
        // Handled like meta, through the Attribute proxy's JSON import with the same update flag.
        if (json.has("attributes")) {
            if (json.isNull("attributes")) {
                ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmSet$attributes(null);
            } else {
                Attribute attributesObj = com_talvazo_mercedesmemedia_network_model_AttributeRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("attributes"), update);
                ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmSet$attributes(attributesObj);
            }
        }
        // The returned object is managed in either case: either the wrapped existing row or the
        // newly created one.
        return obj;
    }

    /**
     * Parses into a plain unmanaged MediaData first, and writes it to the Realm only after the
     * whole JSON object has been read and the key check has passed.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static MediaData createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // Because obj is not a proxy, the setter calls below run MediaData's own field setters and
        // do no Realm writes.
        MediaData obj = new MediaData();
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("primKey")) {
                // A JSON null key is consumed with skipValue and stored as null, which still
                // counts as the key being present.
                if (reader.peek() != JsonToken.NULL) {
                    ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmSet$primKey((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmSet$primKey(null);
                }
                // Recorded for both a string and a null key, so only a missing primKey name
                // triggers the exception after the loop.
                jsonHasPrimaryKey = true;
            } else if (name.equals("meta")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmSet$meta(null);
                } else {
                    // Nested objects are read from the same reader. The nested parser must consume
                    // exactly its own object so this loop resumes at the next name.
                    Meta metaObj = com_talvazo_mercedesmemedia_network_model_MetaRealmProxy.createUsingJsonStream(realm, reader);
                    ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmSet$meta(metaObj);
                }
            } else if (name.equals("data")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmSet$data(null);
                } else {
                    ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmSet$data(new RealmList<Resource>());
                    // The list is set to a new empty RealmList first, so the loop can append
                    // through the getter; a repeated "data" name starts over with an empty list.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Resource item = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.createUsingJsonStream(realm, reader);
                        ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmGet$data().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("included")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmSet$included(null);
                } else {
                    ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmSet$included(new RealmList<Resource>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Resource item = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.createUsingJsonStream(realm, reader);
                        ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmGet$included().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("attributes")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmSet$attributes(null);
                } else {
                    Attribute attributesObj = com_talvazo_mercedesmemedia_network_model_AttributeRealmProxy.createUsingJsonStream(realm, reader);
                    ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) obj).realmSet$attributes(attributesObj);
                }
            } else {
                // Unknown names are skipped with their whole value, nested objects included, so
                // extra JSON fields are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after endObject, so a missing key is reported after the reader has consumed
        // the entire object.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'primKey'.");
        }
        // copyToRealm writes the unmanaged graph and returns the managed copy; the unmanaged obj
        // is not kept.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed MediaData equal to object. It reuses the same instance when it already
     * lives in this Realm file, reuses a cached copy from this pass, and otherwise updates the row
     * with a matching key (if update is set) or creates a new one.
     */
    public static MediaData copyOrUpdate(Realm realm, MediaDataColumnInfo columnInfo, MediaData object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Only proxies attached to a Realm get the thread and path checks. Unmanaged objects go
        // straight to the cache and key lookup.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy)object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                io.realm.BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                // Managed objects are bound to their thread, so reading one from another thread's
                // Realm is refused.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file means the object is already stored here and is returned unchanged. A
                // proxy from another file on the same thread falls through and is copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed copies made earlier in this pass. This
        // keeps an object reached twice from producing two rows.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (MediaData) cachedRealmObject;
        }

        MediaData realmObject = null;
        boolean canUpdate = update;
        // canUpdate starts as the update flag and drops to false when no row holds this key, which
        // sends control to copy.
        if (canUpdate) {
            Table table = realm.getTable(MediaData.class);
            long pkColumnIndex = columnInfo.primKeyIndex;
            String value = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$primKey();
            long rowIndex = Table.NO_MATCH;
            // A null key is a valid value for this nullable key column, so it is matched against
            // the row whose key is null.
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            if (rowIndex != Table.NO_MATCH) {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxy();
                    // The proxy is cached before update runs, so a cycle that leads back to object
                    // resolves to this row instead of recursing without end.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            } else {
                canUpdate = false;
            }
        }

        // update overwrites every field of the matched row. copy creates a new row and passes
        // update on, so children may still be updated by their own keys.
        if (canUpdate) {
            return update(realm, columnInfo, realmObject, object, cache, flags);
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates a new row carrying the key, wraps it in a proxy, and then fills the links using the
     * shared cache.
     */
    public static MediaData copy(Realm realm, MediaDataColumnInfo columnInfo, MediaData newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A cache hit means this object was already copied earlier in the same pass, and that copy
        // is returned.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (MediaData) cachedRealmObject;
        }

        Table table = realm.getTable(MediaData.class);
        // The builder collects plain values for the new row. Only primKey is such a value here;
        // every other field is a link.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"link" fields
        builder.addString(columnInfo.primKeyIndex, ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) newObject).realmGet$primKey());

        // Create the underlying object and cache it before setting any object/objectlist references.
        // This will allow us to break any circular dependencies by using the object cache.
        com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        Meta metaObj = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) newObject).realmGet$meta();
        // A null meta is written as a null link. Otherwise a copy cached in this pass is preferred
        // over calling copyOrUpdate again.
        if (metaObj == null) {
            realmObjectCopy.realmSet$meta(null);
        } else {
            // The cache is keyed by source object, so a Meta shared by several MediaData objects
            // becomes a single Meta row.
            Meta cachemeta = (Meta) cache.get(metaObj);
            if (cachemeta != null) {
                realmObjectCopy.realmSet$meta(cachemeta);
            } else {
                realmObjectCopy.realmSet$meta(com_talvazo_mercedesmemedia_network_model_MetaRealmProxy.copyOrUpdate(realm, (com_talvazo_mercedesmemedia_network_model_MetaRealmProxy.MetaColumnInfo) realm.getSchema().getColumnInfo(Meta.class), metaObj, update, cache, flags));
            }
        }

        RealmList<Resource> dataList = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) newObject).realmGet$data();
        // A null source list leaves the new row's list empty. The clear() before appending keeps
        // the result exact even if the list was not empty.
        if (dataList != null) {
            RealmList<Resource> dataRealmList = realmObjectCopy.realmGet$data();
            // Items are appended in source order. For each one, a cached copy is used when
            // present, otherwise the item goes through the Data proxy's copyOrUpdate with the same
            // update flag.
            dataRealmList.clear();
            for (int i = 0; i < dataList.size(); i++) {
                Resource resourceItem = dataList.get(i);
                Resource cachedata = (Resource) cache.get(resourceItem);
                if (cachedata != null) {
                    dataRealmList.add(cachedata);
                } else {
                    dataRealmList.add(com_talvazo_mercedesmemedia_network_model_DataRealmProxy.copyOrUpdate(realm, (com_talvazo_mercedesmemedia_network_model_DataRealmProxy.DataColumnInfo) realm.getSchema().getColumnInfo(Resource.class), resourceItem, update, cache, flags));
                }
            }
        }

        // Same handling as data, for the included list.
        RealmList<Resource> includedList = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) newObject).realmGet$included();
        if (includedList != null) {
            RealmList<Resource> includedRealmList = realmObjectCopy.realmGet$included();
            includedRealmList.clear();
            for (int i = 0; i < includedList.size(); i++) {
                Resource resourceItem = includedList.get(i);
                Resource cachedata = (Resource) cache.get(resourceItem);
                if (cachedata != null) {
                    includedRealmList.add(cachedata);
                } else {
                    includedRealmList.add(com_talvazo_mercedesmemedia_network_model_DataRealmProxy.copyOrUpdate(realm, (com_talvazo_mercedesmemedia_network_model_DataRealmProxy.DataColumnInfo) realm.getSchema().getColumnInfo(Resource.class), resourceItem, update, cache, flags));
                }
            }
        }

        // Follows the meta branch: null gives a null link, then the cache is tried, then the
        // Attribute proxy's copyOrUpdate.
        Attribute attributesObj = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) newObject).realmGet$attributes();
        if (attributesObj == null) {
            realmObjectCopy.realmSet$attributes(null);
        } else {
            Attribute cacheattributes = (Attribute) cache.get(attributesObj);
            if (cacheattributes != null) {
                realmObjectCopy.realmSet$attributes(cacheattributes);
            } else {
                realmObjectCopy.realmSet$attributes(com_talvazo_mercedesmemedia_network_model_AttributeRealmProxy.copyOrUpdate(realm, (com_talvazo_mercedesmemedia_network_model_AttributeRealmProxy.AttributeColumnInfo) realm.getSchema().getColumnInfo(Attribute.class), attributesObj, update, cache, flags));
            }
        }

        // The copy returned is the same proxy instance stored in the cache for newObject.
        return realmObjectCopy;
    }

    /**
     * Writes object into the table without building proxies and returns its row index. It raises
     * an error when a row with the same key already exists.
     */
    public static long insert(Realm realm, MediaData object, Map<RealmModel,Long> cache) {
        // An object already stored in this Realm file is not written again; its existing row index
        // is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(MediaData.class);
        long tableNativePtr = table.getNativePtr();
        MediaDataColumnInfo columnInfo = (MediaDataColumnInfo) realm.getSchema().getColumnInfo(MediaData.class);
        long pkColumnIndex = columnInfo.primKeyIndex;
        String primaryKeyValue = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$primKey();
        long rowIndex = Table.NO_MATCH;
        // Both the null and non-null key lookups go through native calls on the raw table pointer.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a missing key creates a row. A match goes to throwDuplicatePrimaryKeyException,
        // because insert never overwrites.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before the links are written, so a child that refers back to
        // this object finds it in the cache instead of inserting it again.
        cache.put(object, rowIndex);

        Meta metaObj = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$meta();
        // A null meta is skipped, which leaves the fresh row's link empty. A cached index is
        // reused; otherwise the Meta is inserted recursively.
        if (metaObj != null) {
            Long cachemeta = cache.get(metaObj);
            if (cachemeta == null) {
                cachemeta = com_talvazo_mercedesmemedia_network_model_MetaRealmProxy.insert(realm, metaObj, cache);
            }
            // The trailing false marks this as a normal write, not a default value.
            Table.nativeSetLink(tableNativePtr, columnInfo.metaIndex, rowIndex, cachemeta, false);
        }

        RealmList<Resource> dataList = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$data();
        // Only non-null lists are written. The row is new, so appending builds the list from
        // scratch in source order.
        if (dataList != null) {
            // The OsList wraps the list cell of the new row directly, with no RealmList built in
            // between.
            OsList dataOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.dataIndex);
            for (Resource resourceItem : dataList) {
                Long cacheItemIndexdata = cache.get(resourceItem);
                if (cacheItemIndexdata == null) {
                    cacheItemIndexdata = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.insert(realm, resourceItem, cache);
                }
                dataOsList.addRow(cacheItemIndexdata);
            }
        }

        RealmList<Resource> includedList = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$included();
        if (includedList != null) {
            OsList includedOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.includedIndex);
            for (Resource resourceItem : includedList) {
                Long cacheItemIndexdata = cache.get(resourceItem);
                if (cacheItemIndexdata == null) {
                    cacheItemIndexdata = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.insert(realm, resourceItem, cache);
                }
                includedOsList.addRow(cacheItemIndexdata);
            }
        }

        // Same as meta: a null value leaves the link empty, and a missing cache entry triggers a
        // recursive insert of the Attribute.
        Attribute attributesObj = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$attributes();
        if (attributesObj != null) {
            Long cacheattributes = cache.get(attributesObj);
            if (cacheattributes == null) {
                cacheattributes = com_talvazo_mercedesmemedia_network_model_AttributeRealmProxy.insert(realm, attributesObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.attributesIndex, rowIndex, cacheattributes, false);
        }
        // Returns the index of the new row; with a duplicate key the method raises an error
        // instead.
        return rowIndex;
    }

    /**
     * Bulk version of insert. Table, pointer and column info are resolved once for the whole batch
     * instead of once per object.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(MediaData.class);
        long tableNativePtr = table.getNativePtr();
        MediaDataColumnInfo columnInfo = (MediaDataColumnInfo) realm.getSchema().getColumnInfo(MediaData.class);
        long pkColumnIndex = columnInfo.primKeyIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            // Each element must be a MediaData; any other RealmModel makes this cast throw
            // ClassCastException.
            object = (MediaData) objects.next();
            // Objects already in the cache were handled earlier in this batch or in a recursive
            // call, and are skipped.
            if(!cache.containsKey(object)) {
                // A managed object of this Realm file is only recorded with its existing row
                // index, so children that point at it can resolve it.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$primKey();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // As in the single insert, an existing key raises the duplicate-key error, which
                // stops the rest of the batch.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);

                Meta metaObj = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$meta();
                if (metaObj != null) {
                    Long cachemeta = cache.get(metaObj);
                    if (cachemeta == null) {
                        cachemeta = com_talvazo_mercedesmemedia_network_model_MetaRealmProxy.insert(realm, metaObj, cache);
                    }
                    // Goes through the Table wrapper rather than the native call used in the
                    // single-object insert. The arguments are the same, including the false
                    // default flag.
                    table.setLink(columnInfo.metaIndex, rowIndex, cachemeta, false);
                }

                RealmList<Resource> dataList = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$data();
                if (dataList != null) {
                    OsList dataOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.dataIndex);
                    for (Resource resourceItem : dataList) {
                        Long cacheItemIndexdata = cache.get(resourceItem);
                        if (cacheItemIndexdata == null) {
                            cacheItemIndexdata = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.insert(realm, resourceItem, cache);
                        }
                        dataOsList.addRow(cacheItemIndexdata);
                    }
                }

                RealmList<Resource> includedList = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$included();
                if (includedList != null) {
                    OsList includedOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.includedIndex);
                    for (Resource resourceItem : includedList) {
                        Long cacheItemIndexdata = cache.get(resourceItem);
                        if (cacheItemIndexdata == null) {
                            cacheItemIndexdata = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.insert(realm, resourceItem, cache);
                        }
                        includedOsList.addRow(cacheItemIndexdata);
                    }
                }

                Attribute attributesObj = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$attributes();
                if (attributesObj != null) {
                    Long cacheattributes = cache.get(attributesObj);
                    if (cacheattributes == null) {
                        cacheattributes = com_talvazo_mercedesmemedia_network_model_AttributeRealmProxy.insert(realm, attributesObj, cache);
                    }
                    table.setLink(columnInfo.attributesIndex, rowIndex, cacheattributes, false);
                }
            }
        }
    }

    /**
     * Like insert, but a row with the same key is reused and overwritten instead of raising an
     * error, and every link is rewritten, nulls included.
     */
    public static long insertOrUpdate(Realm realm, MediaData object, Map<RealmModel,Long> cache) {
        // An object already stored in this Realm file is returned by its row index with no writes.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(MediaData.class);
        long tableNativePtr = table.getNativePtr();
        MediaDataColumnInfo columnInfo = (MediaDataColumnInfo) realm.getSchema().getColumnInfo(MediaData.class);
        long pkColumnIndex = columnInfo.primKeyIndex;
        String primaryKeyValue = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$primKey();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A new row is created only when the key is not found. Otherwise the existing row is kept
        // and its fields are replaced below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        // Cached before the children are written, so a cycle back to this object reuses this row
        // index.
        cache.put(object, rowIndex);

        Meta metaObj = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$meta();
        if (metaObj != null) {
            Long cachemeta = cache.get(metaObj);
            if (cachemeta == null) {
                cachemeta = com_talvazo_mercedesmemedia_network_model_MetaRealmProxy.insertOrUpdate(realm, metaObj, cache);
            }
            // Children are written with insertOrUpdate, so a linked Meta with a known key is
            // updated rather than duplicated.
            Table.nativeSetLink(tableNativePtr, columnInfo.metaIndex, rowIndex, cachemeta, false);
        } else {
            // A null meta clears any link an existing row already had, which insert never needs to
            // do on its fresh rows.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.metaIndex, rowIndex);
        }

        // The list is wrapped before the comparison, because its current size decides between
        // overwriting in place and rebuilding.
        OsList dataOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.dataIndex);
        RealmList<Resource> dataList = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$data();
        // Equal sizes overwrite the elements by position. Example: a stored list of 2 and a new
        // list of 2 gives two setRow calls with no removal.
        if (dataList != null && dataList.size() == dataOsList.size()) {
            // For lists of equal lengths, each element is set directly
            int objectCount = dataList.size();
            for (int i = 0; i < objectCount; i++) {
                Resource resourceItem = dataList.get(i);
                Long cacheItemIndexdata = cache.get(resourceItem);
                if (cacheItemIndexdata == null) {
                    cacheItemIndexdata = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.insertOrUpdate(realm, resourceItem, cache);
                }
                dataOsList.setRow(i, cacheItemIndexdata);
            }
        } else {
            // A different size, or a null list, empties the stored list first; a null list then
            // leaves it empty.
            dataOsList.removeAll();
            if (dataList != null) {
                for (Resource resourceItem : dataList) {
                    Long cacheItemIndexdata = cache.get(resourceItem);
                    if (cacheItemIndexdata == null) {
                        cacheItemIndexdata = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.insertOrUpdate(realm, resourceItem, cache);
                    }
                    dataOsList.addRow(cacheItemIndexdata);
                }
            }
        }

        OsList includedOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.includedIndex);
        RealmList<Resource> includedList = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$included();
        if (includedList != null && includedList.size() == includedOsList.size()) {
            // For lists of equal lengths, each element is set directly
            int objectCount = includedList.size();
            for (int i = 0; i < objectCount; i++) {
                Resource resourceItem = includedList.get(i);
                Long cacheItemIndexdata = cache.get(resourceItem);
                if (cacheItemIndexdata == null) {
                    cacheItemIndexdata = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.insertOrUpdate(realm, resourceItem, cache);
                }
                includedOsList.setRow(i, cacheItemIndexdata);
            }
        } else {
            includedOsList.removeAll();
            if (includedList != null) {
                for (Resource resourceItem : includedList) {
                    Long cacheItemIndexdata = cache.get(resourceItem);
                    if (cacheItemIndexdata == null) {
                        cacheItemIndexdata = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.insertOrUpdate(realm, resourceItem, cache);
                    }
                    includedOsList.addRow(cacheItemIndexdata);
                }
            }
        }

        // Same as meta: a value is linked, updated through the Attribute proxy's insertOrUpdate if
        // needed, and null clears the link.
        Attribute attributesObj = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$attributes();
        if (attributesObj != null) {
            Long cacheattributes = cache.get(attributesObj);
            if (cacheattributes == null) {
                cacheattributes = com_talvazo_mercedesmemedia_network_model_AttributeRealmProxy.insertOrUpdate(realm, attributesObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.attributesIndex, rowIndex, cacheattributes, false);
        } else {
            // Returns the row that was either found by key or newly created.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.attributesIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, with the same per-object rules. Table lookups happen once, and
     * objects already cached are skipped.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(MediaData.class);
        long tableNativePtr = table.getNativePtr();
        MediaDataColumnInfo columnInfo = (MediaDataColumnInfo) realm.getSchema().getColumnInfo(MediaData.class);
        long pkColumnIndex = columnInfo.primKeyIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (MediaData) objects.next();
            // Skipping cached objects also covers an element that was reached as a child of an
            // earlier element in the same batch.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$primKey();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // Unlike the bulk insert, a key that is already present just reuses that row.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);

                Meta metaObj = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$meta();
                if (metaObj != null) {
                    Long cachemeta = cache.get(metaObj);
                    if (cachemeta == null) {
                        cachemeta = com_talvazo_mercedesmemedia_network_model_MetaRealmProxy.insertOrUpdate(realm, metaObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.metaIndex, rowIndex, cachemeta, false);
                } else {
                    // Links are always rewritten, so a null meta clears the link left on a reused
                    // row.
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.metaIndex, rowIndex);
                }

                // The list handling is the same as in the single insertOrUpdate: overwrite by
                // position for equal sizes, otherwise clear and append.
                OsList dataOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.dataIndex);
                RealmList<Resource> dataList = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$data();
                if (dataList != null && dataList.size() == dataOsList.size()) {
                    int objectCount = dataList.size();
                    for (int i = 0; i < objectCount; i++) {
                        Resource resourceItem = dataList.get(i);
                        Long cacheItemIndexdata = cache.get(resourceItem);
                        if (cacheItemIndexdata == null) {
                            cacheItemIndexdata = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.insertOrUpdate(realm, resourceItem, cache);
                        }
                        dataOsList.setRow(i, cacheItemIndexdata);
                    }
                } else {
                    dataOsList.removeAll();
                    if (dataList != null) {
                        for (Resource resourceItem : dataList) {
                            Long cacheItemIndexdata = cache.get(resourceItem);
                            if (cacheItemIndexdata == null) {
                                cacheItemIndexdata = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.insertOrUpdate(realm, resourceItem, cache);
                            }
                            dataOsList.addRow(cacheItemIndexdata);
                        }
                    }
                }

                OsList includedOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.includedIndex);
                RealmList<Resource> includedList = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$included();
                if (includedList != null && includedList.size() == includedOsList.size()) {
                    int objectCount = includedList.size();
                    for (int i = 0; i < objectCount; i++) {
                        Resource resourceItem = includedList.get(i);
                        Long cacheItemIndexdata = cache.get(resourceItem);
                        if (cacheItemIndexdata == null) {
                            cacheItemIndexdata = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.insertOrUpdate(realm, resourceItem, cache);
                        }
                        includedOsList.setRow(i, cacheItemIndexdata);
                    }
                } else {
                    includedOsList.removeAll();
                    if (includedList != null) {
                        for (Resource resourceItem : includedList) {
                            Long cacheItemIndexdata = cache.get(resourceItem);
                            if (cacheItemIndexdata == null) {
                                cacheItemIndexdata = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.insertOrUpdate(realm, resourceItem, cache);
                            }
                            includedOsList.addRow(cacheItemIndexdata);
                        }
                    }
                }

                Attribute attributesObj = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) object).realmGet$attributes();
                if (attributesObj != null) {
                    Long cacheattributes = cache.get(attributesObj);
                    if (cacheattributes == null) {
                        cacheattributes = com_talvazo_mercedesmemedia_network_model_AttributeRealmProxy.insertOrUpdate(realm, attributesObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.attributesIndex, rowIndex, cacheattributes, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.attributesIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of realmObject, copying links and lists down to maxDepth. The cache
     * maps each managed object to its copy and to the shallowest depth it was copied at.
     */
    public static MediaData createDetachedCopy(MediaData realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Past the depth limit, or for a null source, the result is null. That is how links beyond
        // maxDepth end up null in the copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache lets a shared or cyclic reference reuse one standalone object instead of being
        // copied again.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        MediaData standaloneObject;
        if (cachedObject == null) {
            standaloneObject = new MediaData();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, standaloneObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Reached at the same or a greater depth than before, the existing copy is already
                // at least this complete and is returned as is.
                return (MediaData)cachedObject.object;
            }
            standaloneObject = (MediaData) cachedObject.object;
            // Reached at a shallower depth, the same object is filled again with more room for
            // children. Example: first met at depth 3 with maxDepth 4, then at depth 1, it is
            // refilled so its lists now go three levels deeper.
            cachedObject.minDepth = currentDepth;
        }
        ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) standaloneObject).realmSet$primKey(((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) realmObject).realmGet$primKey());
        // Deep copy of meta
        ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) standaloneObject).realmSet$meta(com_talvazo_mercedesmemedia_network_model_MetaRealmProxy.createDetachedCopy(((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) realmObject).realmGet$meta(), currentDepth + 1, maxDepth, cache));

        // Deep copy of data
        if (currentDepth == maxDepth) {
            ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) standaloneObject).realmSet$data(null);
        } else {
            // At maxDepth the lists are set to null rather than to empty lists. Below it, every
            // element is copied at depth currentDepth + 1.
            RealmList<Resource> manageddataList = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) realmObject).realmGet$data();
            RealmList<Resource> standalonedataList = new RealmList<Resource>();
            ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) standaloneObject).realmSet$data(standalonedataList);
            // The list elements use the next depth, so an element that reaches the limit gets its
            // own links and lists cut off.
            int nextDepth = currentDepth + 1;
            int size = manageddataList.size();
            for (int i = 0; i < size; i++) {
                Resource item = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.createDetachedCopy(manageddataList.get(i), nextDepth, maxDepth, cache);
                standalonedataList.add(item);
            }
        }

        // Deep copy of included
        if (currentDepth == maxDepth) {
            ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) standaloneObject).realmSet$included(null);
        } else {
            // Same depth rule as data, applied to the included list.
            RealmList<Resource> managedincludedList = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) realmObject).realmGet$included();
            RealmList<Resource> standaloneincludedList = new RealmList<Resource>();
            ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) standaloneObject).realmSet$included(standaloneincludedList);
            int nextDepth = currentDepth + 1;
            int size = managedincludedList.size();
            for (int i = 0; i < size; i++) {
                Resource item = com_talvazo_mercedesmemedia_network_model_DataRealmProxy.createDetachedCopy(managedincludedList.get(i), nextDepth, maxDepth, cache);
                standaloneincludedList.add(item);
            }
        }

        // Deep copy of attributes
        ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) standaloneObject).realmSet$attributes(com_talvazo_mercedesmemedia_network_model_AttributeRealmProxy.createDetachedCopy(((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) realmObject).realmGet$attributes(), currentDepth + 1, maxDepth, cache));

        // The returned object is also the one stored in the cache, so later references to the same
        // source get this instance.
        return standaloneObject;
    }

    /**
     * Overwrites every field of the row behind realmObject with values from newObject and returns
     * realmObject. Linked children go through copyOrUpdate with update forced to true.
     */
    static MediaData update(Realm realm, MediaDataColumnInfo columnInfo, MediaData realmObject, MediaData newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(MediaData.class);
        // Unlike copy, all fields including links are staged in the builder and applied in a
        // single write at the end.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"link" fields
        builder.addString(columnInfo.primKeyIndex, ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) newObject).realmGet$primKey());

        Meta metaObj = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) newObject).realmGet$meta();
        if (metaObj == null) {
            // A null link is staged as an explicit null, so the row's old link is cleared rather
            // than kept.
            builder.addNull(columnInfo.metaIndex);
        } else {
            Meta cachemeta = (Meta) cache.get(metaObj);
            if (cachemeta != null) {
                builder.addObject(columnInfo.metaIndex, cachemeta);
            } else {
                builder.addObject(columnInfo.metaIndex, com_talvazo_mercedesmemedia_network_model_MetaRealmProxy.copyOrUpdate(realm, (com_talvazo_mercedesmemedia_network_model_MetaRealmProxy.MetaColumnInfo) realm.getSchema().getColumnInfo(Meta.class), metaObj, true, cache, flags));
            }
        }

        RealmList<Resource> dataList = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) newObject).realmGet$data();
        if (dataList != null) {
            // Elements are gathered into an unmanaged RealmList of managed items, with cached
            // copies preferred, before being staged as a whole list.
            RealmList<Resource> dataManagedCopy = new RealmList<Resource>();
            for (int i = 0; i < dataList.size(); i++) {
                Resource resourceItem = dataList.get(i);
                Resource cachedata = (Resource) cache.get(resourceItem);
                if (cachedata != null) {
                    dataManagedCopy.add(cachedata);
                } else {
                    dataManagedCopy.add(com_talvazo_mercedesmemedia_network_model_DataRealmProxy.copyOrUpdate(realm, (com_talvazo_mercedesmemedia_network_model_DataRealmProxy.DataColumnInfo) realm.getSchema().getColumnInfo(Resource.class), resourceItem, true, cache, flags));
                }
            }
            // The staged list replaces the column's whole contents, in source order.
            builder.addObjectList(columnInfo.dataIndex, dataManagedCopy);
        } else {
            // A null source list is staged as an empty list, so any old elements in the row are
            // removed.
            builder.addObjectList(columnInfo.dataIndex, new RealmList<Resource>());
        }

        RealmList<Resource> includedList = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) newObject).realmGet$included();
        if (includedList != null) {
            RealmList<Resource> includedManagedCopy = new RealmList<Resource>();
            for (int i = 0; i < includedList.size(); i++) {
                Resource resourceItem = includedList.get(i);
                Resource cachedata = (Resource) cache.get(resourceItem);
                if (cachedata != null) {
                    includedManagedCopy.add(cachedata);
                } else {
                    includedManagedCopy.add(com_talvazo_mercedesmemedia_network_model_DataRealmProxy.copyOrUpdate(realm, (com_talvazo_mercedesmemedia_network_model_DataRealmProxy.DataColumnInfo) realm.getSchema().getColumnInfo(Resource.class), resourceItem, true, cache, flags));
                }
            }
            // Same replace-whole-list rule for included as for data.
            builder.addObjectList(columnInfo.includedIndex, includedManagedCopy);
        } else {
            // As with data, a null included list leaves the stored list empty.
            builder.addObjectList(columnInfo.includedIndex, new RealmList<Resource>());
        }

        Attribute attributesObj = ((com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxyInterface) newObject).realmGet$attributes();
        if (attributesObj == null) {
            builder.addNull(columnInfo.attributesIndex);
        } else {
            Attribute cacheattributes = (Attribute) cache.get(attributesObj);
            if (cacheattributes != null) {
                builder.addObject(columnInfo.attributesIndex, cacheattributes);
            } else {
                builder.addObject(columnInfo.attributesIndex, com_talvazo_mercedesmemedia_network_model_AttributeRealmProxy.copyOrUpdate(realm, (com_talvazo_mercedesmemedia_network_model_AttributeRealmProxy.AttributeColumnInfo) realm.getSchema().getColumnInfo(Attribute.class), attributesObj, true, cache, flags));
            }
        }

        // Writes the staged values into the existing row found by the key staged in the builder.
        // Nothing is written before this call.
        builder.updateExistingObject();
        // Returns the proxy that was created and cached in copyOrUpdate, which now reflects the
        // new values.
        return realmObject;
    }

    /**
     * Wraps an existing row in a new proxy by setting the thread-local context around the
     * constructor and clearing it right after.
     */
    private static com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Default values are off, so field initializers run by the constructor do not create
        // linked objects or overwrite the row.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(MediaData.class), false, Collections.<String>emptyList());
        io.realm.com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxy obj = new io.realm.com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxy();
        // The context must be cleared after each construction; leftover state would be picked up
        // by the next proxy built on this thread.
        objectContext.clear();
        return obj;
    }

    /**
     * Shows links only as a type name or "null" and lists only by length. Example: "MediaData =
     * proxy[{primKey:k1},{meta:null},{data:RealmList<Data>[2]},{included:RealmList<Data>[0]},{attributes:Attribute}]".
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Checked first because every getter below calls checkIfValid and would throw on a deleted
        // or closed object.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("MediaData = proxy[");
        stringBuilder.append("{primKey:");
        stringBuilder.append(realmGet$primKey() != null ? realmGet$primKey() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{meta:");
        stringBuilder.append(realmGet$meta() != null ? "Meta" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{data:");
        stringBuilder.append("RealmList<Data>[").append(realmGet$data().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{included:");
        stringBuilder.append("RealmList<Data>[").append(realmGet$included().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{attributes:");
        stringBuilder.append(realmGet$attributes() != null ? "Attribute" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives Realm internals access to this object's realm and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes on identity in storage, meaning realm file path, table name and row index, rather
     * than on field values. This matches equals.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17/31 combination: start at 17, then multiply by 31 and add each part's hash in
        // turn.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int. Example: index 0x100000003 gives 0x100000003 ^ 0x1 =
        // 0x100000002, which casts to 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in the same Realm
     * file; the field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class check, so an unmanaged MediaData is never equal to a proxy even if its
        // fields match.
        if (o == null || getClass() != o.getClass()) return false;
        com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxy aMediaData = (com_talvazo_mercedesmemedia_network_model_MediaDataRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aMediaData.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely: both null counts as equal, one null does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aMediaData.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indices are compared last, after path and table name have matched.
        if (proxyState.getRow$realm().getIndex() != aMediaData.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
