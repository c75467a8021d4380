/*
 * Plain holder of one media record with public fields and no methods. Every field starts as null
 * until a caller assigns it, with dates held as Date and numeric ids as boxed Integer, so an unset
 * value stays distinct from zero.
 */
package fr.norralio.app.database;

import java.util.Date;

public class DbMedia {
    public Date date = null;

    public Date dateGmt = null;

    public String guid = null;

    public Integer id = null;

    public String link = null;

    public Date modified = null;

    public Date modifiedGmt = null;

    public String password = null;

    public String slug = null;

    public String status = null;

    public String type = null;

    public String title = null;

    public Integer author = null;

    public String commentStatus = null;

    public String pingStatus = null;

    public String altText = null;

    public String caption = null;

    public String description = null;

    public String mediaType = null;

    public String mimeType = null;

    public String mediaDetails = null;

    public Integer post = null;

    public String sourceUrl = null;
}
