/*
 * Mutable holder for a styled title and excerpt, an author-and-date string, a category name and a
 * category color as an int, ready for display. Each setter returns the same instance so calls
 * chain, as in new PostBinding(...).setTitle(t).setCatColor(c).
 */
package fr.norralio.app.data;

import android.text.Spanned;

public class PostBinding{



     private Spanned title;
     private Spanned excerpt;
     private String author_date;
     private String categoryName;
     /**
      * Packed color int, unlike the hex strings held by the other data classes.
      */
     private int catColor;

    public PostBinding(Spanned title, Spanned excerpt, String author_date, String categoryName, int catColor) {
        this.title = title;
        this.excerpt = excerpt;
        this.author_date = author_date;
        this.categoryName = categoryName;
        this.catColor = catColor;
    }

    public Spanned getTitle() {
        return title;
    }

    /**
     * Returns this rather than a copy, so every setter in a chain changes the one object.
     */
    public PostBinding setTitle(Spanned title) {
        this.title = title;
        return this;
    }

    public String getAuthor_date() {
        return author_date;
    }

    public PostBinding setAuthor_date(String author_date) {
        this.author_date = author_date;
        return this;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public PostBinding setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    public int getCatColor() {
        return catColor;
    }

    public PostBinding setCatColor(int catColor) {
        this.catColor = catColor;
        return this;
    }

    public Spanned getExcerpt() {
        return excerpt;
    }

    public PostBinding setExcerpt(Spanned excerpt) {
        this.excerpt = excerpt;
        return this;
    }
}
