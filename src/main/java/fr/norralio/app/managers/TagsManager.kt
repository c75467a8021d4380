/*
 * Downloads a tag list, stores each tag locally, and answers lookups over the stored tags.
 * pullTags sends the request and passes a non-null list to saveTags, which saves every tag in one
 * async transaction and then reports the result through currentState, whose value is held by the
 * public stateObservable. Unlike a full replace, no rows are deleted first, so tags missing from a
 * later response stay in the table. Reads go straight to SQLite and see only tags whose save has
 * finished.
 */
package fr.norralio.app.managers

import android.content.Context

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite

import fr.norralio.app.api.APIController
import fr.norralio.app.api.PathUtils
import fr.norralio.app.api.Result
import fr.norralio.app.api.ServiceVolley
import fr.norralio.app.data.TagList
import fr.norralio.app.database.AppDataBase
import fr.norralio.app.database.DbTag
import fr.norralio.app.database.DbTag_Table
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.kotlin.lib.kobservation.observableProperty
import fr.obderia.library.utils.manager.AbstractManager

class TagsManager(context: Context) : AbstractManager(context) {
    override fun getNode(): Class<*> = TagsManager::class.java

    val stateObservable = observableProperty(Result())
    private var currentState: Result by stateObservable

    private val tagService = ServiceVolley<TagList>()
    private val tagApiController = APIController<TagList>(tagService)

    override fun init() {
    }

    fun pullTags() {
        val url = PathUtils.PATH_TAGS.replace("{wp_id}", NorraLioUtils.getWpId(context))
        tagApiController.get(context, TagList::class.java, url, null, { tagsList: TagList? ->
            if (tagsList != null) {
                saveTags(tagsList)
            } else {
                currentState = Result(false, -1)
            }
        }, { errorCode: Int -> currentState = Result(false, errorCode) })
    }

    /**
     * Returns null when no row matches.
     */
    fun selectTag(id: Int?): DbTag? {
        return SQLite.select()
                .from(DbTag::class.java)
                .where(DbTag_Table.id.eq(id))
                .querySingle()
    }

    /**
     * The name is wrapped in % on both sides, so "art" matches "Smart"; any % or _ inside name
     * also acts as a wildcard, and SQLite's LIKE ignores ASCII case by default.
     */
    fun selectTags(name: String): List<DbTag> {
        return SQLite.select()
                .from(DbTag::class.java)
                .where(DbTag_Table.name.like("%$name%"))
                .queryList()
    }

    fun selectTags(): List<DbTag> {
        return SQLite.select()
                .from(DbTag::class.java)
                .queryList()
    }

    /**
     * Returns the stored tags whose id appears in ids; ids with no stored row are skipped.
     */
    fun selectTags(ids: List<Int>): List<DbTag> {
        return SQLite.select()
                .from(DbTag::class.java)
                .where(DbTag_Table.id.`in`(ids))
                .queryList()
    }

    private fun saveTags(tags: List<DbTag>?) {
        // A null or empty list starts no transaction and leaves currentState unchanged.
        if (tags != null && tags.isNotEmpty()) {
            FlowManager.getDatabase(AppDataBase::class.java).beginTransactionAsync { _ ->
                tags.forEach { FlowManager.getModelAdapter(DbTag::class.java).save(it) }
            }.success {
                currentState = Result(true)
            }.error { _, _ ->
                currentState = Result(false, -1)
            }.build().execute()
        }
    }

    /**
     * Saves a single tag in its own async transaction with no success or error handler, so
     * currentState is not updated.
     */
    fun saveTag(apiTag: DbTag) {
        FlowManager.getDatabase(AppDataBase::class.java).beginTransactionAsync { _ ->
            FlowManager.getModelAdapter(DbTag::class.java).save(apiTag)
        }.build().execute()
    }

}
