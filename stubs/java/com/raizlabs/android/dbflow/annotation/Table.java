// Stand-in for DBFlow's @Table annotation: no annotation processor runs here; the adapters it would
// generate are committed in the app (fr.norralio.app.database.*_Table and the database definition).
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Table {
    /**
     * Only database is declared, where the real annotation also takes name and other attributes.
     */
    Class<?> database();
}
