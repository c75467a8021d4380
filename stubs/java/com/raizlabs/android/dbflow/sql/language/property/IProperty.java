// Stand-in for DBFlow's IProperty: a column that writes itself into a query.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;

public interface IProperty<P extends IProperty> {

    /**
     * The quoted column, qualified by its table alias when it has one: `post`.`id`.
     */
    String getQuery();

    P withTable(NameAlias tableNameAlias);
}
