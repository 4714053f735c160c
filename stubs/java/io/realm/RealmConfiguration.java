// Part of an in-memory stand-in of the Realm API for running on the JVM under Robolectric.
package io.realm;

/**
 * Settings for opening a Realm. Every configuration opens the same process-wide in-memory store.
 */
public class RealmConfiguration {

    private final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder builder) {
        this.deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
    }

    @Override
    public String toString() {
        return "RealmConfiguration{in-memory, deleteRealmIfMigrationNeeded="
                + deleteRealmIfMigrationNeeded + "}";
    }

    public static class Builder {

        private boolean deleteRealmIfMigrationNeeded;

        public Builder() {
        }

        /**
         * Recorded only: an in-memory store starts empty in every process, so there is never an
         * older schema to migrate.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
