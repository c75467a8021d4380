/*
 * Author row model with id, name and slug as public fields.
 */
package fr.norralio.app.database;

public class DbAuthor {

    public Integer id;

    public String name;

    public String slug;
}
