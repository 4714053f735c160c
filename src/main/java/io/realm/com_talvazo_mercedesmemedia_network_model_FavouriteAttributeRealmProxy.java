/*
 * Binds the FavouriteAttribute model to a Realm table of fourteen persisted columns: a proxy
 * subclass reads and writes each field directly in its database row instead of in Java fields. A
 * nested column-info class resolves each field's column index from the live schema once. Every
 * accessor then finds its column through the columnInfo and proxyState fields, which
 * realm$injectObjectContext fills from the thread's object context during construction. Static
 * helpers bring data in from JSON objects, JSON streams, copies of unmanaged objects made through
 * an object builder, and bulk inserts that write cells straight into the native table. In the
 * other direction, createDetachedCopy rebuilds a plain FavouriteAttribute from a managed one, and
 * hashCode and equals identify a proxy by Realm path, table name and row index.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.model.FavouriteAttribute;

/**
 * Managed subclass of FavouriteAttribute. Every realmGet$ and realmSet$ override redirects to the
 * row held in proxyState, so an instance only works while that row and its Realm can be reached.
 * checkIfValid is called before each read and before each write made after construction.
 */
public class com_talvazo_mercedesmemedia_network_model_FavouriteAttributeRealmProxy extends FavouriteAttribute implements RealmObjectProxy{

    /**
     * Built once when the class is initialised and handed out by getExpectedObjectSchemaInfo, so
     * the table layout Realm expects is described in one place. Because it is static,
     * createExpectedObjectSchemaInfo must not depend on instance state.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column indices for this proxy's table, taken from the thread context in
     * realm$injectObjectContext. Every accessor reads its column index from here, so this field
     * must be set before any getter or setter runs.
     */
    private FavouriteAttributeColumnInfo columnInfo;
    /**
     * Holds the Realm, row, default-value flag and excluded fields for this instance. It stays
     * null until realm$injectObjectContext runs, and that method uses the null test so that its
     * work happens only once.
     */
    private ProxyState<FavouriteAttribute> proxyState;

    /**
     * Maps each persisted field to its column index in the open Realm file, so accessors never
     * look a column up by name. A new field needs an index field here, a registration in the
     * schema constructor and an assignment in copy, or copies will carry a stale index.
     */
    static final class FavouriteAttributeColumnInfo extends ColumnInfo {
        long versionIndex;
        long updatedAtIndex;
        long addedAtIndex;
        long mediaTypeIndex;
        long textIndex;
        long languageIndex;
        long parentIdIndex;
        long serializedIndex;
        long sortIndexIndex;
        long htmlIndex;
        long timecodeIndex;
        long videoTimeIndex;
        long cameraIdIndex;
        long downloadUrlIndex;
        /**
         * Highest column index in the table, read from the schema after every column is
         * registered. copy passes it to the OsObjectBuilder constructor together with the
         * per-column indices above.
         */
        long maxColumnIndexValue;

        FavouriteAttributeColumnInfo(OsSchemaInfo schemaInfo) {
            // The 14 sizes the info for fourteen columns, matching the fourteen addColumnDetails
            // calls below and the fourteen properties declared in createExpectedObjectSchemaInfo.
            super(14);
            // Looks up the table schema by its internal class name. The same string appears in
            // ClassNameHelper, getSimpleClassName and the schema builder, so a rename must change
            // all of them together.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("FavouriteAttribute");
            // Each call pairs the Java field name with the column name, which are identical here,
            // and returns the column index that the matching accessor will use.
            this.versionIndex = this.addColumnDetails("version", "version", objectSchemaInfo);
            this.updatedAtIndex = this.addColumnDetails("updatedAt", "updatedAt", objectSchemaInfo);
            this.addedAtIndex = this.addColumnDetails("addedAt", "addedAt", objectSchemaInfo);
            this.mediaTypeIndex = this.addColumnDetails("mediaType", "mediaType", objectSchemaInfo);
            this.textIndex = this.addColumnDetails("text", "text", objectSchemaInfo);
            this.languageIndex = this.addColumnDetails("language", "language", objectSchemaInfo);
            this.parentIdIndex = this.addColumnDetails("parentId", "parentId", objectSchemaInfo);
            this.serializedIndex = this.addColumnDetails("serialized", "serialized", objectSchemaInfo);
            this.sortIndexIndex = this.addColumnDetails("sortIndex", "sortIndex", objectSchemaInfo);
            this.htmlIndex = this.addColumnDetails("html", "html", objectSchemaInfo);
            this.timecodeIndex = this.addColumnDetails("timecode", "timecode", objectSchemaInfo);
            this.videoTimeIndex = this.addColumnDetails("videoTime", "videoTime", objectSchemaInfo);
            this.cameraIdIndex = this.addColumnDetails("cameraId", "cameraId", objectSchemaInfo);
            this.downloadUrlIndex = this.addColumnDetails("downloadUrl", "downloadUrl", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copying constructor used by copy(boolean). The superclass first copies its own state
         * with the given mutability, then copy(src, this) transfers every index field.
         */
        FavouriteAttributeColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean src) {
            return new FavouriteAttributeColumnInfo(this, src);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            FavouriteAttributeColumnInfo src = (FavouriteAttributeColumnInfo)rawSrc;
            FavouriteAttributeColumnInfo dst = (FavouriteAttributeColumnInfo)rawDst;
            dst.versionIndex = src.versionIndex;
            dst.updatedAtIndex = src.updatedAtIndex;
            dst.addedAtIndex = src.addedAtIndex;
            dst.mediaTypeIndex = src.mediaTypeIndex;
            dst.textIndex = src.textIndex;
            dst.languageIndex = src.languageIndex;
            dst.parentIdIndex = src.parentIdIndex;
            dst.serializedIndex = src.serializedIndex;
            dst.sortIndexIndex = src.sortIndexIndex;
            dst.htmlIndex = src.htmlIndex;
            dst.timecodeIndex = src.timecodeIndex;
            dst.videoTimeIndex = src.videoTimeIndex;
            dst.cameraIdIndex = src.cameraIdIndex;
            dst.downloadUrlIndex = src.downloadUrlIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Exposes the table's internal class name as a constant, the same string the schema and the
     * column-info lookup use.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "FavouriteAttribute";
    }

    /**
     * Package-private and reached through newProxyInstance. The body dereferences proxyState, so
     * realm$injectObjectContext must already have run with a context that newProxyInstance filled
     * in; otherwise this line throws NullPointerException. Marking construction finished moves the
     * setters from the default-value path to normal checked writes.
     */
    com_talvazo_mercedesmemedia_network_model_FavouriteAttributeRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Runs at most once per instance: once proxyState is set, any later call returns here. The
        // context read below therefore comes from whatever was on this thread at the first call.
        if (proxyState != null) {
            return;
        }
        // The context is a per-thread holder. This must run on the thread that filled it and
        // before it is cleared, which newProxyInstance guarantees by setting, constructing and
        // clearing in that order.
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was set with this table's column info, as newProxyInstance
        // does.
        columnInfo = (FavouriteAttributeColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Copies the construction options as well: whether writes made during construction are
        // kept as defaults, and which fields to leave out.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the integer column as a long and narrows it to int, so a stored value outside int
     * range wraps: 2147483648 comes back as -2147483648.
     */
    @Override
    public int realmGet$version() {
        // The Realm is checked before the row is touched, so a problem with the Realm is reported
        // here rather than inside the row read.
        proxyState.getRealm$realm().checkIfValid();
        return (int)proxyState.getRow$realm().getLong(this.columnInfo.versionIndex);
    }

    @Override
    public void realmSet$version(int value) {
        // Two paths. During construction the value goes to the table as a default-value write, and
        // it is dropped entirely when the context refuses defaults. After construction the Realm
        // is checked and the row cell is set normally. The int widens to long without loss.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Writes through the table with the row's index rather than through the Row, because
            // only this form takes the trailing default flag, set to true here.
            row.getTable().setLong(this.columnInfo.versionIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(this.columnInfo.versionIndex, value);
        }
    }

    @Override
    public Date realmGet$updatedAt() {
        proxyState.getRealm$realm().checkIfValid();
        // A null cell is reported as null. Otherwise getDate turns the stored timestamp into a
        // Date, so the row is read twice: once for the null test and once for the value.
        return proxyState.getRow$realm().isNull(this.columnInfo.updatedAtIndex) ? null : proxyState.getRow$realm().getDate(this.columnInfo.updatedAtIndex);
    }

    @Override
    public void realmSet$updatedAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.updatedAtIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(this.columnInfo.updatedAtIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(this.columnInfo.updatedAtIndex);
            } else {
                proxyState.getRow$realm().setDate(this.columnInfo.updatedAtIndex, value);
            }
        }
    }

    @Override
    public Date realmGet$addedAt() {
        proxyState.getRealm$realm().checkIfValid();
        // Same null handling as realmGet$updatedAt, applied to the addedAt column.
        return proxyState.getRow$realm().isNull(this.columnInfo.addedAtIndex) ? null : proxyState.getRow$realm().getDate(this.columnInfo.addedAtIndex);
    }

    @Override
    public void realmSet$addedAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.addedAtIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(this.columnInfo.addedAtIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(this.columnInfo.addedAtIndex);
            } else {
                proxyState.getRow$realm().setDate(this.columnInfo.addedAtIndex, value);
            }
        }
    }

    @Override
    public String realmGet$mediaType() {
        proxyState.getRealm$realm().checkIfValid();
        // Reads the string cell directly. The column is declared nullable in the schema, so
        // callers must expect null.
        return proxyState.getRow$realm().getString(this.columnInfo.mediaTypeIndex);
    }

    @Override
    public void realmSet$mediaType(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.mediaTypeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(this.columnInfo.mediaTypeIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(this.columnInfo.mediaTypeIndex);
            } else {
                proxyState.getRow$realm().setString(this.columnInfo.mediaTypeIndex, value);
            }
        }
    }

    @Override
    public String realmGet$text() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(this.columnInfo.textIndex);
    }

    @Override
    public void realmSet$text(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.textIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(this.columnInfo.textIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(this.columnInfo.textIndex);
            } else {
                proxyState.getRow$realm().setString(this.columnInfo.textIndex, value);
            }
        }
    }

    @Override
    public String realmGet$language() {
        proxyState.getRealm$realm().checkIfValid();
        // The language column is a nullable STRING in the schema, so a null read here is a valid
        // stored value.
        return proxyState.getRow$realm().getString(this.columnInfo.languageIndex);
    }

    @Override
    public void realmSet$language(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.languageIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(this.columnInfo.languageIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(this.columnInfo.languageIndex);
            } else {
                proxyState.getRow$realm().setString(this.columnInfo.languageIndex, value);
            }
        }
    }

    @Override
    public String realmGet$parentId() {
        proxyState.getRealm$realm().checkIfValid();
        // parentId is stored as a plain string column, not a link, so reading it loads no related
        // object.
        return proxyState.getRow$realm().getString(this.columnInfo.parentIdIndex);
    }

    @Override
    public void realmSet$parentId(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.parentIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(this.columnInfo.parentIdIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(this.columnInfo.parentIdIndex);
            } else {
                proxyState.getRow$realm().setString(this.columnInfo.parentIdIndex, value);
            }
        }
    }

    @Override
    public String realmGet$serialized() {
        proxyState.getRealm$realm().checkIfValid();
        // The serialized column comes back exactly as stored; this proxy neither parses nor
        // interprets its contents.
        return proxyState.getRow$realm().getString(this.columnInfo.serializedIndex);
    }

    @Override
    public void realmSet$serialized(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.serializedIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(this.columnInfo.serializedIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(this.columnInfo.serializedIndex);
            } else {
                proxyState.getRow$realm().setString(this.columnInfo.serializedIndex, value);
            }
        }
    }

    @Override
    public int realmGet$sortIndex() {
        proxyState.getRealm$realm().checkIfValid();
        // Same long-to-int narrowing as realmGet$version. sortIndex is a required column, so it
        // has no null case.
        return (int)proxyState.getRow$realm().getLong(this.columnInfo.sortIndexIndex);
    }

    @Override
    public void realmSet$sortIndex(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(this.columnInfo.sortIndexIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(this.columnInfo.sortIndexIndex, value);
        }
    }

    @Override
    public String realmGet$html() {
        proxyState.getRealm$realm().checkIfValid();
        // Returned exactly as stored, with no escaping or other change to the markup text.
        return proxyState.getRow$realm().getString(this.columnInfo.htmlIndex);
    }

    @Override
    public void realmSet$html(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.htmlIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(this.columnInfo.htmlIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(this.columnInfo.htmlIndex);
            } else {
                proxyState.getRow$realm().setString(this.columnInfo.htmlIndex, value);
            }
        }
    }

    @Override
    public String realmGet$timecode() {
        proxyState.getRealm$realm().checkIfValid();
        // Stored as a STRING column, separate from the FLOAT videoTime column; this proxy does no
        // conversion between the two.
        return proxyState.getRow$realm().getString(this.columnInfo.timecodeIndex);
    }

    @Override
    public void realmSet$timecode(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.timecodeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(this.columnInfo.timecodeIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(this.columnInfo.timecodeIndex);
            } else {
                proxyState.getRow$realm().setString(this.columnInfo.timecodeIndex, value);
            }
        }
    }

    @Override
    public float realmGet$videoTime() {
        proxyState.getRealm$realm().checkIfValid();
        // Stored as a FLOAT column, so it returns exactly the float that was written, with no
        // narrowing step. The column is required, so it is never null.
        return proxyState.getRow$realm().getFloat(this.columnInfo.videoTimeIndex);
    }

    @Override
    public void realmSet$videoTime(float value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setFloat(this.columnInfo.videoTimeIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setFloat(this.columnInfo.videoTimeIndex, value);
        }
    }

    @Override
    public int realmGet$cameraId() {
        proxyState.getRealm$realm().checkIfValid();
        // Same long-to-int narrowing as the other int getters; cameraId is required and therefore
        // never null.
        return (int)proxyState.getRow$realm().getLong(this.columnInfo.cameraIdIndex);
    }

    @Override
    public void realmSet$cameraId(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(this.columnInfo.cameraIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(this.columnInfo.cameraIdIndex, value);
        }
    }

    @Override
    public String realmGet$downloadUrl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(this.columnInfo.downloadUrlIndex);
    }

    @Override
    public void realmSet$downloadUrl(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.downloadUrlIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(this.columnInfo.downloadUrlIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(this.columnInfo.downloadUrlIndex);
            } else {
                proxyState.getRow$realm().setString(this.columnInfo.downloadUrlIndex, value);
            }
        }
    }

    /**
     * Describes the table Realm expects. The builder is told 14 persisted and 0 computed
     * properties, and each addPersistedProperty gives a name, a type and three flags: primary key,
     * indexed and required. None of the fields is a primary key or indexed. Only version,
     * sortIndex, videoTime and cameraId are required, which matches the fields whose JSON
     * importers reject null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("FavouriteAttribute", 14, 0);
        // Required because the Java field is an int; both JSON importers throw
        // IllegalArgumentException when this key is null.
        builder.addPersistedProperty("version", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("updatedAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("addedAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("mediaType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("text", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("language", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("parentId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("serialized", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("sortIndex", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("html", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("timecode", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("videoTime", RealmFieldType.FLOAT, false, false, true);
        builder.addPersistedProperty("cameraId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("downloadUrl", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the schema built once in the static initializer, so every call gets the same
     * instance.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh column info by resolving every index against the given schema, which must
     * describe the FavouriteAttribute table.
     */
    public static FavouriteAttributeColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new FavouriteAttributeColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "FavouriteAttribute";
    }

    /**
     * Creates a managed row first, through createObjectInternal with default values accepted, and
     * then applies only the keys present in the JSON. Keys that are absent leave the row's
     * defaults in place.
     */
    public static FavouriteAttribute createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        FavouriteAttribute obj = realm.createObjectInternal(FavouriteAttribute.class, true, Collections.<String>emptyList());
        // An explicit null for a required field throws IllegalArgumentException. The row created
        // above already exists by then, and any fields set before the failing key stay set.
        if (json.has("version")) {
            if (json.isNull("version")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'version' to null.");
            } else {
                // getInt throws JSONException when the value cannot be read as an int, leaving
                // earlier fields already written.
                obj.realmSet$version(json.getInt("version"));
            }
        }
        // Dates accept two forms. A JSON string is parsed by JsonUtils.stringToDate, and anything
        // else is read with getLong as milliseconds, so 1500 becomes new Date(1500).
        if (json.has("updatedAt")) {
            if (json.isNull("updatedAt")) {
                obj.realmSet$updatedAt(null);
            } else {
                Object timestamp = json.get("updatedAt");
                if (timestamp instanceof String) {
                    obj.realmSet$updatedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.realmSet$updatedAt(new Date(json.getLong("updatedAt")));
                }
            }
        }
        if (json.has("addedAt")) {
            if (json.isNull("addedAt")) {
                obj.realmSet$addedAt(null);
            } else {
                Object timestamp = json.get("addedAt");
                if (timestamp instanceof String) {
                    obj.realmSet$addedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.realmSet$addedAt(new Date(json.getLong("addedAt")));
                }
            }
        }
        if (json.has("mediaType")) {
            if (json.isNull("mediaType")) {
                obj.realmSet$mediaType(null);
            } else {
                obj.realmSet$mediaType(json.getString("mediaType"));
            }
        }
        if (json.has("text")) {
            if (json.isNull("text")) {
                obj.realmSet$text(null);
            } else {
                obj.realmSet$text(json.getString("text"));
            }
        }
        if (json.has("language")) {
            if (json.isNull("language")) {
                obj.realmSet$language(null);
            } else {
                obj.realmSet$language(json.getString("language"));
            }
        }
        if (json.has("parentId")) {
            if (json.isNull("parentId")) {
                obj.realmSet$parentId(null);
            } else {
                obj.realmSet$parentId(json.getString("parentId"));
            }
        }
        if (json.has("serialized")) {
            if (json.isNull("serialized")) {
                obj.realmSet$serialized(null);
            } else {
                obj.realmSet$serialized(json.getString("serialized"));
            }
        }
        // Same rule as version: an explicit null throws, while a missing key leaves the row's
        // default.
        if (json.has("sortIndex")) {
            if (json.isNull("sortIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sortIndex' to null.");
            } else {
                obj.realmSet$sortIndex(json.getInt("sortIndex"));
            }
        }
        if (json.has("html")) {
            if (json.isNull("html")) {
                obj.realmSet$html(null);
            } else {
                obj.realmSet$html(json.getString("html"));
            }
        }
        if (json.has("timecode")) {
            if (json.isNull("timecode")) {
                obj.realmSet$timecode(null);
            } else {
                obj.realmSet$timecode(json.getString("timecode"));
            }
        }
        if (json.has("videoTime")) {
            if (json.isNull("videoTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'videoTime' to null.");
            } else {
                // getDouble followed by a cast to float, so 0.1 is stored as the nearest float,
                // about 0.100000001.
                obj.realmSet$videoTime((float) json.getDouble("videoTime"));
            }
        }
        if (json.has("cameraId")) {
            if (json.isNull("cameraId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'cameraId' to null.");
            } else {
                obj.realmSet$cameraId(json.getInt("cameraId"));
            }
        }
        if (json.has("downloadUrl")) {
            if (json.isNull("downloadUrl")) {
                obj.realmSet$downloadUrl(null);
            } else {
                obj.realmSet$downloadUrl(json.getString("downloadUrl"));
            }
        }
        // Returns the managed object itself; its setters have already written every present key to
        // the row.
        return obj;
    }

    @TargetApi(11)
    public static FavouriteAttribute createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        final FavouriteAttribute obj = new FavouriteAttribute();
        reader.beginObject();
        while (reader.hasNext()) {
            // Keys may arrive in any order. A repeated key is read again and overwrites the
            // earlier value.
            String name = reader.nextName();
            if (name.equals("version")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextInt throws NumberFormatException for a number that is not exactly an
                    // int, such as 2.5 or 3000000000.
                    obj.realmSet$version(reader.nextInt());
                } else {
                    // The null token is consumed before the exception is thrown.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'version' to null.");
                }
            } else if (name.equals("updatedAt")) {
                // Date fields take three forms: JSON null, a number of milliseconds, or a string
                // handed to JsonUtils.stringToDate.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$updatedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // negative timestamps leave the field unset
                    if (timestamp > -1) {
                        obj.realmSet$updatedAt(new Date(timestamp));
                    }
                } else {
                    obj.realmSet$updatedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("addedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$addedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Zero passes this test and yields new Date(0), while -5 fails it and addedAt
                    // keeps whatever value the new object was constructed with.
                    if (timestamp > -1) {
                        obj.realmSet$addedAt(new Date(timestamp));
                    }
                } else {
                    obj.realmSet$addedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("mediaType")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$mediaType(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$mediaType(null);
                }
            } else if (name.equals("text")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$text(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$text(null);
                }
            } else if (name.equals("language")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$language(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$language(null);
                }
            } else if (name.equals("parentId")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$parentId(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$parentId(null);
                }
            } else if (name.equals("serialized")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$serialized(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$serialized(null);
                }
            } else if (name.equals("sortIndex")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$sortIndex(reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sortIndex' to null.");
                }
            } else if (name.equals("html")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$html(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$html(null);
                }
            } else if (name.equals("timecode")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$timecode(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$timecode(null);
                }
            } else if (name.equals("videoTime")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextDouble narrowed to float, the same conversion as in the JSONObject path.
                    obj.realmSet$videoTime((float) reader.nextDouble());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'videoTime' to null.");
                }
            } else if (name.equals("cameraId")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$cameraId(reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'cameraId' to null.");
                }
            } else if (name.equals("downloadUrl")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$downloadUrl(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$downloadUrl(null);
                }
            } else {
                // Unknown keys are skipped along with their whole value, including any nested
                // object or array.
                reader.skipValue();
            }
        }
        reader.endObject();
        // copyToRealm returns the managed copy; obj itself stays unmanaged.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a new proxy. The context receives this table's column info and
     * refuses default values, so nothing written during construction reaches the row.
     */
    private static com_talvazo_mercedesmemedia_network_model_FavouriteAttributeRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // the proxy constructor picks up its realm and row from the thread's object context
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(FavouriteAttribute.class), false, Collections.<String>emptyList());
        com_talvazo_mercedesmemedia_network_model_FavouriteAttributeRealmProxy obj = new com_talvazo_mercedesmemedia_network_model_FavouriteAttributeRealmProxy();
        // Clearing right after construction keeps this Realm and row out of the next proxy created
        // on this thread.
        objectContext.clear();
        return obj;
    }

    /**
     * Decides whether a copy is needed. An object managed by a Realm on another thread is
     * rejected, one already in this same Realm file is returned as it is, and one copied earlier
     * in this operation comes from the cache. Everything else goes to copy, which receives the
     * update and import flags unchanged.
     */
    public static FavouriteAttribute copyOrUpdate(Realm realm, FavouriteAttributeColumnInfo columnInfo, FavouriteAttribute object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // Thread ids are compared first, so an object from another thread fails even when it
            // belongs to the same file.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same thread and same file path means the object already lives here; returning it
            // avoids creating a duplicate row.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps each source object to its managed copy for the current operation, so an
        // object referenced twice produces one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (FavouriteAttribute) cachedRealmObject;
        }

        return copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Builds the row in one step. Each of the fourteen values is read from the source and staged
     * in an OsObjectBuilder, createNewObject writes the row, and newProxyInstance wraps it. The
     * cache entry is added after the row exists, so later references to the same source reuse this
     * proxy.
     */
    public static FavouriteAttribute copy(Realm realm, FavouriteAttributeColumnInfo columnInfo, FavouriteAttribute newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Checked again here because copy can be called directly, without going through
        // copyOrUpdate.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (FavouriteAttribute) cachedRealmObject;
        }

        Table table = realm.getTable(FavouriteAttribute.class);
        // maxColumnIndexValue comes from the same column info that supplies the per-column indices
        // below, so both must describe the same table layout.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        builder.addInteger(columnInfo.versionIndex, newObject.realmGet$version());
        // Nullable Date and String values are passed without a null test; the builder receives
        // null as it is.
        builder.addDate(columnInfo.updatedAtIndex, newObject.realmGet$updatedAt());
        builder.addDate(columnInfo.addedAtIndex, newObject.realmGet$addedAt());
        builder.addString(columnInfo.mediaTypeIndex, newObject.realmGet$mediaType());
        builder.addString(columnInfo.textIndex, newObject.realmGet$text());
        builder.addString(columnInfo.languageIndex, newObject.realmGet$language());
        builder.addString(columnInfo.parentIdIndex, newObject.realmGet$parentId());
        builder.addString(columnInfo.serializedIndex, newObject.realmGet$serialized());
        builder.addInteger(columnInfo.sortIndexIndex, newObject.realmGet$sortIndex());
        builder.addString(columnInfo.htmlIndex, newObject.realmGet$html());
        builder.addString(columnInfo.timecodeIndex, newObject.realmGet$timecode());
        builder.addFloat(columnInfo.videoTimeIndex, newObject.realmGet$videoTime());
        builder.addInteger(columnInfo.cameraIdIndex, newObject.realmGet$cameraId());
        builder.addString(columnInfo.downloadUrlIndex, newObject.realmGet$downloadUrl());

        com_talvazo_mercedesmemedia_network_model_FavouriteAttributeRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        cache.put(newObject, realmObjectCopy);
        return realmObjectCopy;
    }

    /**
     * Fast path: an object already managed by this Realm file returns its current row index and
     * nothing is written. Otherwise a new row is created, recorded in the cache and filled with
     * native setters. A null Date or String is skipped, so that cell keeps the value the new row
     * was created with.
     */
    public static long insert(Realm realm, FavouriteAttribute object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        } else {
            Table table = realm.getTable(FavouriteAttribute.class);
            // The native pointer is fetched once and reused for every cell write below.
            long tableNativePtr = table.getNativePtr();
            FavouriteAttributeColumnInfo columnInfo = (FavouriteAttributeColumnInfo)realm.getSchema().getColumnInfo(FavouriteAttribute.class);
            long rowIndex = OsObject.createRow(table);
            // The cache entry is added before any cell is written, so the mapping exists even if a
            // later write throws.
            cache.put(object, rowIndex);
            // The final false marks each write as an ordinary value, not a default.
            Table.nativeSetLong(tableNativePtr, columnInfo.versionIndex, rowIndex, (long)object.realmGet$version(), false);
            Date realmGet$updatedAt = object.realmGet$updatedAt();
            if (realmGet$updatedAt != null) {
                // Dates are stored as the milliseconds from getTime, so a Date of 2500 ms is
                // written as 2500.
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt.getTime(), false);
            }

            Date realmGet$addedAt = object.realmGet$addedAt();
            if (realmGet$addedAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.addedAtIndex, rowIndex, realmGet$addedAt.getTime(), false);
            }

            String realmGet$mediaType = object.realmGet$mediaType();
            if (realmGet$mediaType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mediaTypeIndex, rowIndex, realmGet$mediaType, false);
            }

            String realmGet$text = object.realmGet$text();
            if (realmGet$text != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.textIndex, rowIndex, realmGet$text, false);
            }

            String realmGet$language = object.realmGet$language();
            if (realmGet$language != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.languageIndex, rowIndex, realmGet$language, false);
            }

            String realmGet$parentId = object.realmGet$parentId();
            if (realmGet$parentId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.parentIdIndex, rowIndex, realmGet$parentId, false);
            }

            String realmGet$serialized = object.realmGet$serialized();
            if (realmGet$serialized != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.serializedIndex, rowIndex, realmGet$serialized, false);
            }

            Table.nativeSetLong(tableNativePtr, columnInfo.sortIndexIndex, rowIndex, (long)object.realmGet$sortIndex(), false);
            String realmGet$html = object.realmGet$html();
            if (realmGet$html != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.htmlIndex, rowIndex, realmGet$html, false);
            }

            String realmGet$timecode = object.realmGet$timecode();
            if (realmGet$timecode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.timecodeIndex, rowIndex, realmGet$timecode, false);
            }

            Table.nativeSetFloat(tableNativePtr, columnInfo.videoTimeIndex, rowIndex, object.realmGet$videoTime(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.cameraIdIndex, rowIndex, (long)object.realmGet$cameraId(), false);
            String realmGet$downloadUrl = object.realmGet$downloadUrl();
            if (realmGet$downloadUrl != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.downloadUrlIndex, rowIndex, realmGet$downloadUrl, false);
            }
            // The same row index is also in the cache, so later references to this object resolve
            // to this row.
            return rowIndex;
        }
    }

    /**
     * Batch form of insert that resolves the table, the pointer and the column info once. The
     * loops end only through the return when the iterator runs out. Each pass takes the next
     * object not yet in the cache, so for [a, b, a] the second a is skipped and two rows are made.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(FavouriteAttribute.class);
        long tableNativePtr = table.getNativePtr();
        FavouriteAttributeColumnInfo columnInfo = (FavouriteAttributeColumnInfo)realm.getSchema().getColumnInfo(FavouriteAttribute.class);

        while(true) {
            while(true) {
                FavouriteAttribute object;
                do {
                    if (!objects.hasNext()) {
                        return;
                    }
                    object = (FavouriteAttribute)objects.next();
                } while(cache.containsKey(object));

                // An object already managed by this Realm file is cached with its existing row
                // index and not written again.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    long rowIndex = OsObject.createRow(table);
                    cache.put(object, rowIndex);
                    Table.nativeSetLong(tableNativePtr, columnInfo.versionIndex, rowIndex, (long)object.realmGet$version(), false);
                    Date realmGet$updatedAt = object.realmGet$updatedAt();
                    if (realmGet$updatedAt != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt.getTime(), false);
                    }

                    Date realmGet$addedAt = object.realmGet$addedAt();
                    if (realmGet$addedAt != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.addedAtIndex, rowIndex, realmGet$addedAt.getTime(), false);
                    }

                    String realmGet$mediaType = object.realmGet$mediaType();
                    if (realmGet$mediaType != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.mediaTypeIndex, rowIndex, realmGet$mediaType, false);
                    }

                    String realmGet$text = object.realmGet$text();
                    if (realmGet$text != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.textIndex, rowIndex, realmGet$text, false);
                    }

                    String realmGet$language = object.realmGet$language();
                    if (realmGet$language != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.languageIndex, rowIndex, realmGet$language, false);
                    }

                    String realmGet$parentId = object.realmGet$parentId();
                    if (realmGet$parentId != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.parentIdIndex, rowIndex, realmGet$parentId, false);
                    }

                    String realmGet$serialized = object.realmGet$serialized();
                    if (realmGet$serialized != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.serializedIndex, rowIndex, realmGet$serialized, false);
                    }

                    Table.nativeSetLong(tableNativePtr, columnInfo.sortIndexIndex, rowIndex, (long)object.realmGet$sortIndex(), false);
                    String realmGet$html = object.realmGet$html();
                    if (realmGet$html != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.htmlIndex, rowIndex, realmGet$html, false);
                    }

                    String realmGet$timecode = object.realmGet$timecode();
                    if (realmGet$timecode != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.timecodeIndex, rowIndex, realmGet$timecode, false);
                    }

                    Table.nativeSetFloat(tableNativePtr, columnInfo.videoTimeIndex, rowIndex, object.realmGet$videoTime(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.cameraIdIndex, rowIndex, (long)object.realmGet$cameraId(), false);
                    String realmGet$downloadUrl = object.realmGet$downloadUrl();
                    if (realmGet$downloadUrl != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.downloadUrlIndex, rowIndex, realmGet$downloadUrl, false);
                    }
                }
            }
        }
    }

    /**
     * Same flow as the single insert, except that null Dates and Strings are written as explicit
     * nulls with nativeSetNull instead of being skipped. Every object not already managed here
     * still gets a fresh row from createRow; no existing row is searched for.
     */
    public static long insertOrUpdate(Realm realm, FavouriteAttribute object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        } else {
            Table table = realm.getTable(FavouriteAttribute.class);
            long tableNativePtr = table.getNativePtr();
            FavouriteAttributeColumnInfo columnInfo = (FavouriteAttributeColumnInfo)realm.getSchema().getColumnInfo(FavouriteAttribute.class);
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.versionIndex, rowIndex, (long)object.realmGet$version(), false);
            Date realmGet$updatedAt = object.realmGet$updatedAt();
            if (realmGet$updatedAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt.getTime(), false);
            } else {
                // Writing null explicitly leaves the cell null whatever the new row held before.
                Table.nativeSetNull(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, false);
            }

            Date realmGet$addedAt = object.realmGet$addedAt();
            if (realmGet$addedAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.addedAtIndex, rowIndex, realmGet$addedAt.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.addedAtIndex, rowIndex, false);
            }

            String realmGet$mediaType = object.realmGet$mediaType();
            if (realmGet$mediaType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mediaTypeIndex, rowIndex, realmGet$mediaType, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.mediaTypeIndex, rowIndex, false);
            }

            String realmGet$text = object.realmGet$text();
            if (realmGet$text != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.textIndex, rowIndex, realmGet$text, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.textIndex, rowIndex, false);
            }

            String realmGet$language = object.realmGet$language();
            if (realmGet$language != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.languageIndex, rowIndex, realmGet$language, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.languageIndex, rowIndex, false);
            }

            String realmGet$parentId = object.realmGet$parentId();
            if (realmGet$parentId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.parentIdIndex, rowIndex, realmGet$parentId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.parentIdIndex, rowIndex, false);
            }

            String realmGet$serialized = object.realmGet$serialized();
            if (realmGet$serialized != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.serializedIndex, rowIndex, realmGet$serialized, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.serializedIndex, rowIndex, false);
            }

            Table.nativeSetLong(tableNativePtr, columnInfo.sortIndexIndex, rowIndex, (long)object.realmGet$sortIndex(), false);
            String realmGet$html = object.realmGet$html();
            if (realmGet$html != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.htmlIndex, rowIndex, realmGet$html, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.htmlIndex, rowIndex, false);
            }

            String realmGet$timecode = object.realmGet$timecode();
            if (realmGet$timecode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.timecodeIndex, rowIndex, realmGet$timecode, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.timecodeIndex, rowIndex, false);
            }

            Table.nativeSetFloat(tableNativePtr, columnInfo.videoTimeIndex, rowIndex, object.realmGet$videoTime(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.cameraIdIndex, rowIndex, (long)object.realmGet$cameraId(), false);
            String realmGet$downloadUrl = object.realmGet$downloadUrl();
            if (realmGet$downloadUrl != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.downloadUrlIndex, rowIndex, realmGet$downloadUrl, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.downloadUrlIndex, rowIndex, false);
            }
            return rowIndex;
        }
    }

    /**
     * Batch insertOrUpdate with the same iteration and cache rules as the batch insert; null
     * fields are cleared with nativeSetNull.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(FavouriteAttribute.class);
        long tableNativePtr = table.getNativePtr();
        FavouriteAttributeColumnInfo columnInfo = (FavouriteAttributeColumnInfo)realm.getSchema().getColumnInfo(FavouriteAttribute.class);

        while(true) {
            while(true) {
                FavouriteAttribute object;
                do {
                    if (!objects.hasNext()) {
                        return;
                    }
                    object = (FavouriteAttribute)objects.next();
                } while(cache.containsKey(object));

                // Objects already in this Realm file only get their existing row index cached;
                // their cells are not rewritten.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    long rowIndex = OsObject.createRow(table);
                    cache.put(object, rowIndex);
                    Table.nativeSetLong(tableNativePtr, columnInfo.versionIndex, rowIndex, (long)object.realmGet$version(), false);
                    Date realmGet$updatedAt = object.realmGet$updatedAt();
                    if (realmGet$updatedAt != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt.getTime(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, false);
                    }

                    Date realmGet$addedAt = object.realmGet$addedAt();
                    if (realmGet$addedAt != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.addedAtIndex, rowIndex, realmGet$addedAt.getTime(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.addedAtIndex, rowIndex, false);
                    }

                    String realmGet$mediaType = object.realmGet$mediaType();
                    if (realmGet$mediaType != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.mediaTypeIndex, rowIndex, realmGet$mediaType, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.mediaTypeIndex, rowIndex, false);
                    }

                    String realmGet$text = object.realmGet$text();
                    if (realmGet$text != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.textIndex, rowIndex, realmGet$text, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.textIndex, rowIndex, false);
                    }

                    String realmGet$language = object.realmGet$language();
                    if (realmGet$language != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.languageIndex, rowIndex, realmGet$language, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.languageIndex, rowIndex, false);
                    }

                    String realmGet$parentId = object.realmGet$parentId();
                    if (realmGet$parentId != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.parentIdIndex, rowIndex, realmGet$parentId, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.parentIdIndex, rowIndex, false);
                    }

                    String realmGet$serialized = object.realmGet$serialized();
                    if (realmGet$serialized != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.serializedIndex, rowIndex, realmGet$serialized, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.serializedIndex, rowIndex, false);
                    }

                    Table.nativeSetLong(tableNativePtr, columnInfo.sortIndexIndex, rowIndex, (long)object.realmGet$sortIndex(), false);
                    String realmGet$html = object.realmGet$html();
                    if (realmGet$html != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.htmlIndex, rowIndex, realmGet$html, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.htmlIndex, rowIndex, false);
                    }

                    String realmGet$timecode = object.realmGet$timecode();
                    if (realmGet$timecode != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.timecodeIndex, rowIndex, realmGet$timecode, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.timecodeIndex, rowIndex, false);
                    }

                    Table.nativeSetFloat(tableNativePtr, columnInfo.videoTimeIndex, rowIndex, object.realmGet$videoTime(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.cameraIdIndex, rowIndex, (long)object.realmGet$cameraId(), false);
                    String realmGet$downloadUrl = object.realmGet$downloadUrl();
                    if (realmGet$downloadUrl != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.downloadUrlIndex, rowIndex, realmGet$downloadUrl, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.downloadUrlIndex, rowIndex, false);
                    }
                }
            }
        }
    }

    /**
     * Builds an unmanaged FavouriteAttribute holding the current values. It returns null when
     * realmObject is null or currentDepth exceeds maxDepth: with maxDepth 0, a call at depth 0
     * copies and a call at depth 1 returns null. The cache records each source with the shallowest
     * depth it was copied at.
     */
    public static FavouriteAttribute createDetachedCopy(FavouriteAttribute realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth <= maxDepth && realmObject != null) {
            CacheData<RealmModel> cachedObject = cache.get(realmObject);
            FavouriteAttribute unmanagedObject;
            if (cachedObject == null) {
                unmanagedObject = new FavouriteAttribute();
                // Cached before the fields are filled, so another lookup of the same source during
                // this copy finds this instance.
                cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
            } else {
                // already copied at this depth or shallower
                if (currentDepth >= cachedObject.minDepth) {
                    return (FavouriteAttribute)cachedObject.object;
                }

                // Reached when this source was copied deeper before, say at minDepth 3, and is now
                // met at depth 1. The same instance is filled again and minDepth drops to 1.
                unmanagedObject = (FavouriteAttribute)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
            // Reads go through the managed getters, so each one checks the source's Realm. All
            // fourteen fields are plain values, with no links to follow at a deeper level.
            unmanagedObject.realmSet$version(realmObject.realmGet$version());
            unmanagedObject.realmSet$updatedAt(realmObject.realmGet$updatedAt());
            unmanagedObject.realmSet$addedAt(realmObject.realmGet$addedAt());
            unmanagedObject.realmSet$mediaType(realmObject.realmGet$mediaType());
            unmanagedObject.realmSet$text(realmObject.realmGet$text());
            unmanagedObject.realmSet$language(realmObject.realmGet$language());
            unmanagedObject.realmSet$parentId(realmObject.realmGet$parentId());
            unmanagedObject.realmSet$serialized(realmObject.realmGet$serialized());
            unmanagedObject.realmSet$sortIndex(realmObject.realmGet$sortIndex());
            unmanagedObject.realmSet$html(realmObject.realmGet$html());
            unmanagedObject.realmSet$timecode(realmObject.realmGet$timecode());
            unmanagedObject.realmSet$videoTime(realmObject.realmGet$videoTime());
            unmanagedObject.realmSet$cameraId(realmObject.realmGet$cameraId());
            unmanagedObject.realmSet$downloadUrl(realmObject.realmGet$downloadUrl());
            return unmanagedObject;
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        // Prints Invalid object when the proxy is not valid. Otherwise it lists every field in
        // schema order, for example FavouriteAttribute = proxy[{version:3},{updatedAt:null},...],
        // and writes null for empty nullable fields.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        } else {
            StringBuilder stringBuilder = new StringBuilder("FavouriteAttribute = proxy[");
            stringBuilder.append("{version:");
            stringBuilder.append(this.realmGet$version());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{updatedAt:");
            // Each nullable getter is called twice, once for the test and once to append, so each
            // one reads the row again.
            stringBuilder.append(this.realmGet$updatedAt() != null ? this.realmGet$updatedAt() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{addedAt:");
            stringBuilder.append(this.realmGet$addedAt() != null ? this.realmGet$addedAt() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{mediaType:");
            stringBuilder.append(this.realmGet$mediaType() != null ? this.realmGet$mediaType() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{text:");
            stringBuilder.append(this.realmGet$text() != null ? this.realmGet$text() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{language:");
            stringBuilder.append(this.realmGet$language() != null ? this.realmGet$language() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{parentId:");
            stringBuilder.append(this.realmGet$parentId() != null ? this.realmGet$parentId() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{serialized:");
            stringBuilder.append(this.realmGet$serialized() != null ? this.realmGet$serialized() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{sortIndex:");
            stringBuilder.append(this.realmGet$sortIndex());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{html:");
            stringBuilder.append(this.realmGet$html() != null ? this.realmGet$html() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{timecode:");
            stringBuilder.append(this.realmGet$timecode() != null ? this.realmGet$timecode() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{videoTime:");
            stringBuilder.append(this.realmGet$videoTime());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{cameraId:");
            stringBuilder.append(this.realmGet$cameraId());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{downloadUrl:");
            stringBuilder.append(this.realmGet$downloadUrl() != null ? this.realmGet$downloadUrl() : "null");
            stringBuilder.append("}");
            stringBuilder.append("]");
            return stringBuilder.toString();
        }
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Gives Realm's helpers this instance's Realm and row; returns null until
        // realm$injectObjectContext has run.
        return this.proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = this.proxyState.getRealm$realm().getPath();
        String tableName = this.proxyState.getRow$realm().getTable().getName();
        long rowIndex = this.proxyState.getRow$realm().getIndex();
        int result = 17;
        result = 31 * result + (realmName != null ? realmName.hashCode() : 0);
        result = 31 * result + (tableName != null ? tableName.hashCode() : 0);
        result = 31 * result + (int)(rowIndex ^ rowIndex >>> 32);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            com_talvazo_mercedesmemedia_network_model_FavouriteAttributeRealmProxy aFavouriteAttribute = (com_talvazo_mercedesmemedia_network_model_FavouriteAttributeRealmProxy)o;
            String path = this.proxyState.getRealm$realm().getPath();
            String otherPath = aFavouriteAttribute.proxyState.getRealm$realm().getPath();
            // Two null paths count as equal; a null on only one side means different Realms.
            if (path == null) {
                if (otherPath != null) {
                    return false;
                }
            } else if (!path.equals(otherPath)) {
                return false;
            }

            String tableName = this.proxyState.getRow$realm().getTable().getName();
            String otherTableName = aFavouriteAttribute.proxyState.getRow$realm().getTable().getName();
            if (tableName == null) {
                if (otherTableName != null) {
                    return false;
                }
            } else if (!tableName.equals(otherTableName)) {
                return false;
            }

            // The row index decides last, once the file and the table agree.
            return this.proxyState.getRow$realm().getIndex() == aFavouriteAttribute.proxyState.getRow$realm().getIndex();
        } else {
            return false;
        }
    }
}
