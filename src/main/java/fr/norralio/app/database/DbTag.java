/*
 * Tag row with integer id, name and slug, mapped by DbTag_Table.
 */
package fr.norralio.app.database;

public class DbTag {

    public Integer id;

    public String name;

    public String slug;
}
