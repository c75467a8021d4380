/*
 * A plain mutable row bean with a getter and setter per column; nothing is checked, so any value
 * set is stored as given.
 */
package fr.norralio.app.database;

/**
 * Row of the DbMenu table: a settings page, keyed by id. index is its position in the server's
 * menu list.
 */
public class DbMenu {

    /**
     * A primitive int, so an unset id reads as 0 rather than null; index behaves the same way.
     */
    private int id;

    private String title;

    private String content;

    private int index;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
