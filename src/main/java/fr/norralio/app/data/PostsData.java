/*
 * Public-field holder for one list entry: a DbPost, its category color and name, focus posts and
 * background, label and media.
 */
package fr.norralio.app.data;

import fr.norralio.app.database.DbPost;

import java.util.List;

public class PostsData {

    public int idLink;
    public DbPost post;
    public String color = "#00a7da";
    public String categoryName;
    public int type;
    public String focusBackground;
    public List<DbPost> focusPosts;
    public String labelName;
    public String mediaUrl;
    public boolean isTag;

}
