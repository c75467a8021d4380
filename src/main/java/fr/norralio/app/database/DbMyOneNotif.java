/*
 * Plain mutable holder with public fields and no behaviour.
 */
package fr.norralio.app.database;

public class DbMyOneNotif {
    public String channel;
    public String name;
    public String type;
    public int id;
    public boolean checked;
    public String newType;
}
