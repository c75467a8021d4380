/*
 * Name and schema version of the app's database, as constants.
 */
package fr.norralio.app.database;

public class AppDataBase {

    public static final String NAME = "AppDatabase";

    public static final int VERSION = 5;

}
