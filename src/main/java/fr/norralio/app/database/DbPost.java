/*
 * Holds one post row in the app database, keyed by id, with timestamps, author, text fields and
 * display flags as columns. Its tags are not a column but are read on demand from PostTag rows
 * whose postId equals this id.
 */
package fr.norralio.app.database;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

@Table(database = AppDataBase.class)
public class DbPost {

    @PrimaryKey
    public Integer id;

    @Column
    public Long ts;

    @Column
    public Long modif_ts;

    @Column
    public String content;

    @Column
    public Integer author;

    @Column
    public String authorName;

    @Column
    public String title;

    @Column
    public String type;

    @Column
    public Integer featuredMedia;

    @Column
    public String link;

    @Column
    public String short_url;

    @Column
    public String slug;

    @Column
    public String excerpt;

    @Column
    public String media;

    @Column
    public Integer categories;

    @Column
    public Boolean hide_in_alaune;

    @Column
    public Boolean hide_in_flash;

    public List<PostTag> tags;

    public List<PostTag> getTags() {
        // An empty list counts as not loaded, so a post with no tags queries again on every call.
        if (tags == null || tags.isEmpty()) {
            tags = SQLite.select().from(PostTag.class).where(PostTag_Table.postId.eq(id)).queryList();
        }
        return tags;
    }
}
