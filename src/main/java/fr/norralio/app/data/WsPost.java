/*
 * Gson target for one post from a web service: each field maps to the JSON key in its
 * SerializedName annotation, and keys absent from the JSON leave the null defaults in place.
 */
package fr.norralio.app.data;

import com.google.gson.annotations.SerializedName;

import fr.norralio.app.proxy.gen.model.Media;

import java.util.ArrayList;
import java.util.List;

public class WsPost {

    @SerializedName("date")
    public String date = null;

    /**
     * Boxed Long so an absent timestamp stays null instead of reading as zero.
     */
    @SerializedName("ts")
    public Long ts = null;

    @SerializedName("modif_ts")
    public Long modif_ts = null;

    @SerializedName("id")
        public Integer id = null;

    @SerializedName("link")
        public String link = null;

    @SerializedName("short_url")
        public String short_url = null;

    @SerializedName("slug")
        public String slug = null;

    @SerializedName("title")
        public String title = null;

    @SerializedName("content")
        public String content = null;

    @SerializedName("author")
        public Integer author = null;

    @SerializedName("excerpt")
        public String excerpt = null;

    @SerializedName("featured_media")
        public Integer featuredMedia = null;

    @SerializedName("category")
        public Integer category = null;

    /**
     * Starts as an empty list so absent tags need no null check; an explicit JSON null still
     * replaces it with null.
     */
    @SerializedName("custom_tag")
        public List<Integer> customTag = new ArrayList<>();

    @SerializedName("media")
        public Media media = null;

    @SerializedName("hide_in_flash")
        public Boolean hide_in_flash = null;

    @SerializedName("hide_in_alaune")
        public Boolean hide_in_alaune = null;

    @SerializedName("author_name")
        public String authorName = null;



}
