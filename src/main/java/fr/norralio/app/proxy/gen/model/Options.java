/*
 * Gson builds Options and its nested Focus straight from the JSON, matching each field by its
 * annotated key; nothing is validated.
 */
package fr.norralio.app.proxy.gen.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the site options. Keys absent from the JSON leave the null defaults.
 */
public class Options {

    @SerializedName("focus")
    public Focus focus = null;

    /**
     * Tag ids suggested by search.
     */
    @SerializedName("tags")
    public List<Integer> tags = null;

    /**
     * The focus block of the home tab: a few post ids under the title of a category or tag.
     */
    public static class Focus {

        /**
         * Post ids in the JSON's order; an empty array gives an empty list, and a missing key
         * gives null.
         */
        @SerializedName("posts")
        public List<Integer> posts = null;

        @SerializedName("title")
        public String title = null;

        @SerializedName("term_id")
        public Integer termId = null;

        /**
         * "category" or "custom_tag".
         */
        @SerializedName("taxonomy")
        public String taxonomy = null;

        /**
         * Kept as the raw string received; nothing here parses it.
         */
        @SerializedName("background")
        public String background = null;
    }
}
