/*
 * Gson target: each public field is filled from the JSON key named in its annotation and stays
 * null when that key is absent.
 */
package fr.norralio.app.proxy.gen.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a category from the web service.
 */
public class Category {

    @SerializedName("id")
    public Integer id = null;

    @SerializedName("name")
    public String name = null;

    @SerializedName("slug")
    public String slug = null;
}
