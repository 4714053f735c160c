/*
 * Opens the default Realm after setting, on every call, a default configuration that deletes the
 * database whenever a migration would be needed.
 */
package app.database;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public final class RealmProvider {

    private RealmProvider() {
    }

    public static Realm getRealmInstance() {
        RealmConfiguration config = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();

        Realm.setDefaultConfiguration(config);
        return Realm.getDefaultInstance();
    }
}
