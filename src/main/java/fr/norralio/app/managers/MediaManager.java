/*
 * Holds no state: init does nothing, and each string call parses the stored JSON with a fresh Gson
 * before reading one field.
 */
package fr.norralio.app.managers;

import android.content.Context;

import com.google.gson.Gson;

import fr.norralio.app.proxy.gen.model.Media;
import fr.obderia.library.utils.manager.AbstractManager;

/**
 * Reads a post's media, either the Media object of the API or the JSON of it stored in DbPost.media.
 */
public class MediaManager extends AbstractManager {

    public MediaManager(Context context) {
        super(context);
    }

    @Override
    public void init() {
    }

    @Override
    public Class<?> getNode() {
        return MediaManager.class;
    }

    /**
     * A null, empty or "null" JSON string gives null.
     */
    public String getMediaUrl(String media) {
        return getMediaUrl(toMedia(media));
    }

    public String getMediaUrl(Media media) {
        return media == null ? null : media.sourceUrl;
    }

    /**
     * Parses the same way as getMediaUrl, so the same null cases apply; the caption comes back as
     * stored, HTML included.
     */
    public String getCaption(String media) {
        Media m = toMedia(media);
        return m == null ? null : m.caption;
    }

    private Media toMedia(String media) {
        // Malformed JSON makes Gson throw JsonSyntaxException, which reaches the caller.
        return new Gson().fromJson(media, Media.class);
    }
}
