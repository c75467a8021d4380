/*
 * Fills the holder in one constructor: three type converters keyed by the class they convert, then
 * the database definition, which is handed this holder.
 */
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.DateConverter;

import fr.norralio.app.database.AppDataBaseAppDatabase_Database;
import fr.norralio.app.database.IntegerList;
import fr.norralio.app.database.IntegerListConverter;

import java.util.Date;

/**
 * What DBFlow's annotation processor would generate for the app: the type converters, then the
 * AppDataBase definition. FlowManager.init loads this class by name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

  public GeneratedDatabaseHolder() {
    typeConverters.put(Boolean.class, new BooleanConverter());
    typeConverters.put(Date.class, new DateConverter());
    typeConverters.put(IntegerList.class, new IntegerListConverter());
    // The definition isn't kept in a field; it reaches the holder only through the addModelAdapter
    // calls its constructor makes with this holder.
    new AppDataBaseAppDatabase_Database(this);
  }
}
