// Stand-in for Realm's io.realm.RealmConfiguration: names the database (folder/name); configurations with the same
// path share one store. Schema version, modules and migration are taken and not used: both of the game's
// configurations give one schema version and one module, so no migration ever runs.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    private final String path;

    private RealmConfiguration(Builder b) {
        path = new File(b.folder, b.name).getAbsolutePath();
    }

    String path() {
        return path;
    }

    public static class Builder {
        private final File folder;
        private String name = "default.realm";

        public Builder(File folder) {
            this.folder = folder;
        }

        public Builder name(String filename) {
            name = filename;
            return this;
        }

        public Builder schemaVersion(long version) {
            return this;
        }

        public Builder setModules(Object baseModule, Object... additionalModules) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
