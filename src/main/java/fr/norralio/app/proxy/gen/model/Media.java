/*
 * Gson fills these two public fields by their annotated keys; MediaManager reads them and gets
 * null for any key the JSON lacks.
 */
package fr.norralio.app.proxy.gen.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a post's media, also stored as this JSON in DbPost.media.
 */
public class Media {

    @SerializedName("source_url")
    public String sourceUrl = null;

    /**
     * HTML, e.g. "<p>Photo: ...</p>".
     */
    @SerializedName("caption")
    public String caption = null;
}
