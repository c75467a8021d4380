/*
 * Row model: a channel name as key and whether it is checked.
 */
package fr.norralio.app.database;

public class DbChannel {

    public String channel;

    public boolean checked;

}
