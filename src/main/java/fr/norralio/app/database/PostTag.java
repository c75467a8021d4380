/*
 * Join row pairing a post id with a tag id, with its own string id.
 */
package fr.norralio.app.database;

public class PostTag {

    public String id;

    public Integer postId;

    public Integer tagId;

}
