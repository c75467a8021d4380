/*
 * Plain holder for a post id, title, time string, type and category id, with a default hex label
 * color of "#00a7da".
 */
package fr.norralio.app.data;

public class FlashData {

    public int postId;
    public String title;
    public String time;
    public int type;
    public int catId;
    public String labelColor = "#00a7da";

    public FlashData(int postId, String title, String time, int type, int catId) {
        this.postId = postId;
        this.title = title;
        this.time = time;
        this.type = type;
        this.catId = catId;
    }
}
