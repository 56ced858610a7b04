// Stand-in for Realm Java 0.8x io.realm.RealmConfiguration: names the database (folder/name), its schema
// version, modules and migration. Configurations with the same path share one store.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    private final String path;
    private final long schemaVersion;
    private final Object[] modules;
    private final RealmMigration migration;

    private RealmConfiguration(Builder b) {
        path = new File(b.folder, b.name).getAbsolutePath();
        schemaVersion = b.schemaVersion;
        modules = b.modules;
        migration = b.migration;
    }

    String path() {
        return path;
    }

    long schemaVersion() {
        return schemaVersion;
    }

    Object[] modules() {
        return modules;
    }

    RealmMigration migration() {
        return migration;
    }

    public static class Builder {
        private final File folder;
        private String name = "default.realm";
        private long schemaVersion;
        private Object[] modules;
        private RealmMigration migration;

        public Builder(File folder) {
            this.folder = folder;
        }

        public Builder name(String filename) {
            name = filename;
            return this;
        }

        public Builder schemaVersion(long version) {
            schemaVersion = version;
            return this;
        }

        public Builder setModules(Object baseModule, Object... additionalModules) {
            modules = new Object[additionalModules.length + 1];
            modules[0] = baseModule;
            System.arraycopy(additionalModules, 0, modules, 1, additionalModules.length);
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
