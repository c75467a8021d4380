/*
 * Keeps one Typeface per font name in a static map: the first request loads it from the fonts
 * folder of the assets, and every later view reuses it. The int overloads first read the name from
 * a string resource, then go through the same lookup.
 */
package fr.obderia.library.utils.core;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Loads a font from the assets once per name and sets it on text views. A font name is the file
 * under assets/fonts/, e.g. "Roboto-Bold.ttf"; a font id is a string resource holding such a name.
 */
public class FontCache {
    private static final String FONTS_FOLDER = "fonts/";
    private static final HashMap<String, Typeface> sTypefaces = new HashMap<>();

    private static Typeface get(Context context, String fontName) {
        Typeface typeface = sTypefaces.get(fontName);
        // A font is loaded only when its name is absent from the map. If createFromAsset throws,
        // nothing is cached and the next call tries again.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), FONTS_FOLDER + fontName);
            sTypefaces.put(fontName, typeface);
        }
        return typeface;
    }

    public static void setFont(TextView view, int fontID) {
        setFont(view, view.getContext().getString(fontID));
    }

    public static void setFont(TextView view, int fontID, int style) {
        setFont(view, view.getContext().getString(fontID), style);
    }

    public static void setFont(TextView view, String fontName) {
        view.setTypeface(get(view.getContext(), fontName));
    }

    public static void setFont(TextView view, String fontName, int style) {
        // style is passed on to TextView.setTypeface, which fakes bold or italic when the font
        // itself lacks that style.
        view.setTypeface(get(view.getContext(), fontName), style);
    }
}
