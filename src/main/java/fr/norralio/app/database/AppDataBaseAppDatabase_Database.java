/*
 * Built once by GeneratedDatabaseHolder, it records each migration under its target version and
 * registers one model adapter per table. The name and version come from AppDataBase's constants,
 * so a schema change means raising AppDataBase.VERSION there as well as adding the migration here.
 */
package fr.norralio.app.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

import fr.norralio.app.database.migrations.MigationAlterTable2;
import fr.norralio.app.database.migrations.MigrationAlterTableDbMenu;
import fr.norralio.app.database.migrations.MigrationAlterTableLang2;
import fr.norralio.app.database.migrations.MigrationPostAuthorName;

/**
 * What DBFlow's annotation processor would generate for AppDataBase: every table adapter of the
 * database and the migrations, each at the version that brings it. The adapters need the holder's
 * type converters, so the holder registers those first.
 */
public final class AppDataBaseAppDatabase_Database extends DatabaseDefinition {

  public AppDataBaseAppDatabase_Database(DatabaseHolder holder) {
    // On an upgrade, DBFlow runs the migrations whose version is above the old one and up to
    // AppDataBase.VERSION; going from 3 to 5 runs the ones at 4 and 5.
    addMigration(2, new MigationAlterTable2());
    addMigration(3, new MigrationAlterTableLang2());
    addMigration(4, new MigrationAlterTableDbMenu());
    addMigration(5, new MigrationPostAuthorName());
    addModelAdapter(new DbAuthor_Table(this), holder);
    addModelAdapter(new DbCategory_Table(this), holder);
    addModelAdapter(new DbNotif_Table(this), holder);
    addModelAdapter(new DbChannel_Table(this), holder);
    addModelAdapter(new DbLang_Table(this), holder);
    addModelAdapter(new DbLeftMenuItem_Table(this), holder);
    // DbMedia_Table and DbPost_Table also take the holder in their constructors, unlike the other
    // adapters.
    addModelAdapter(new DbMedia_Table(holder, this), holder);
    addModelAdapter(new DbMenu_Table(this), holder);
    addModelAdapter(new DbMyOneNotif_Table(this), holder);
    addModelAdapter(new DbPost_Table(holder, this), holder);
    addModelAdapter(new DbTag_Table(this), holder);
    addModelAdapter(new PostTag_Table(this), holder);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return AppDataBase.class;
  }

  @Override
  public final String getDatabaseName() {
    return AppDataBase.NAME;
  }

  @Override
  public final int getDatabaseVersion() {
    return AppDataBase.VERSION;
  }
}
