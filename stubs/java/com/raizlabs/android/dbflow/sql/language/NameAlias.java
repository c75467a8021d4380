// Stand-in for DBFlow's NameAlias: only a table alias name for IProperty.withTable.
package com.raizlabs.android.dbflow.sql.language;

/**
 * Just a name; DBFlow's NameAlias also holds an alias and quoting options.
 */
public class NameAlias {

    private final String name;

    private NameAlias(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static class Builder {

        private final String name;

        public Builder(String name) {
            this.name = name;
        }

        public NameAlias build() {
            return new NameAlias(name);
        }
    }
}
