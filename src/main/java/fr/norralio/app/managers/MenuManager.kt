/*
 * Fetches the tags and categories menus from the remote API, replaces the matching stored rows and
 * reports each outcome through one observable state. pullMenu starts both requests. Each success
 * callback deletes the old rows of its kind, stamps every item with a type string and a running
 * index, and passes the list to saveMenus, which writes it in an asynchronous transaction. Both
 * pulls write to the same currentState, so observers tell them apart by the type given to Result.
 * The select methods read back one kind, sorted by ascending index.
 */
package fr.norralio.app.managers

import android.content.Context
import android.util.Log

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite

import fr.norralio.app.api.APIController
import fr.norralio.app.api.PathUtils
import fr.norralio.app.api.Result
import fr.norralio.app.api.ServiceVolley
import fr.norralio.app.data.LeftMenuList
import fr.norralio.app.database.AppDataBase
import fr.norralio.app.database.DbLeftMenuItem
import fr.norralio.app.database.DbLeftMenuItem_Table
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.kotlin.lib.kobservation.observableProperty
import fr.obderia.library.utils.manager.AbstractManager

class MenuManager(context: Context) : AbstractManager(context) {

    /**
     * Observers watch this property; currentState delegates its reads and writes to it.
     */
    val stateObservable = observableProperty(Result())
    private var currentState by stateObservable

    private val menuService = ServiceVolley<LeftMenuList>()
    /**
     * One controller serves all three menu requests, and each response is parsed as LeftMenuList.
     */
    private val menuApiController = APIController<LeftMenuList>(menuService)

    /**
     * Issues the tags request and then the categories request; each reports on its own through
     * currentState.
     */
    fun pullMenu() {
        pullTagsMenu()
        pullCategoriesMenu()
    }

    // Result type 0 identifies the tags menu
    private fun pullTagsMenu() {
        // The {wp_id} placeholder in the path is replaced with the id from NorraLioUtils.
        val path = PathUtils.PATH_TAGS_MENU.replace("{wp_id}", NorraLioUtils.getWpId(context))

        menuApiController.get(context, LeftMenuList::class.java, path, null,
                {
                    if(it != null){
                        // Old tag rows are removed only once a non-null list arrives, so a failed
                        // request keeps the stored tags.
                        deleteLeftMenuTags()

                        // Starting at -1 with pre-increment numbers three items 0, 1, 2;
                        // selectLeftTagsMenu sorts by this index.
                        var index : Int = -1

                        it.forEach {
                            it.newType = "custom_tag"
                            it.index = ++index
                        }

                        Log.d("pull tags", "size ${it.size}")

                        saveMenus(it, 0)
                    } else {
                        // A null body is reported as a failed tags pull.
                        currentState = Result(false, -1, 0)
                    }
                },
                { currentState = Result(false, it, 0) })
    }

    // Result type 1 identifies the categories menu
    private fun pullCategoriesMenu() {
        val path = PathUtils.PATH_CATEGORIES_MENU.replace("{wp_id}", NorraLioUtils.getWpId(context))

        menuApiController.get(context, LeftMenuList::class.java, path, null,
                {
                    if(it != null){
                        deleteLeftMenuCategories()

                        // Starting at 0 with pre-increment numbers three items 1, 2, 3.
                        var index: Int = 0

                        it.forEach {
                            it.newType = "custom_category"
                            it.index = ++index
                        }

                        saveMenus(it, 1)
                    } else {
                        currentState = Result(false, -1, 1)
                    }
                },
                { currentState = Result(false, it, 1) })
    }

    /**
     * Replaces every stored menu row of any newType and saves without a type, so the reported
     * Result carries the default -1.
     */
    private fun pullLeftMenu() {
        val path = PathUtils.PATH_LEFT_MENU.replace("{wp_id}", NorraLioUtils.getWpId(context))

        menuApiController.get(context, LeftMenuList::class.java, path, null,
                {
                    if(it != null) {
                        deleteLeftMenu()
                        saveMenus(it)
                    } else {
                        currentState = Result(false, -1)
                    }
                },
                { currentState = Result(false, it) })
    }

    private fun saveMenus(menus: List<DbLeftMenuItem>, type: Int = -1) {

        // An empty list starts no transaction and leaves currentState unchanged.
        if (menus != null && !menus.isEmpty()) {
            val db = FlowManager.getDatabase(AppDataBase::class.java)
            // All saves run in one asynchronous transaction; its success or error callback sets
            // currentState with the given type.
            val transaction = db.beginTransactionAsync {
                for (item in menus) {
                    FlowManager.getModelAdapter(DbLeftMenuItem::class.java).save(item)
                }
            }.success {
                currentState = Result(true, -1, type)
            }.error { _, _ ->
                currentState = Result(false, -1, type)
            }.build()

            transaction.execute()
        }

    }

    /**
     * Returns the stored tag items in ascending index order, or an empty list if none are saved.
     */
    fun selectLeftTagsMenu(): List<DbLeftMenuItem> {
        return SQLite.select()
                .from(DbLeftMenuItem::class.java)
                .where(DbLeftMenuItem_Table.newType.eq("custom_tag"))
                .orderBy(DbLeftMenuItem_Table.index, true)
                .queryList()
    }

    fun selectLeftCategoriesMenu(): List<DbLeftMenuItem> {
        return SQLite.select()
                .from(DbLeftMenuItem::class.java)
                .where(DbLeftMenuItem_Table.newType.eq("custom_category"))
                .orderBy(DbLeftMenuItem_Table.index, true)
                .queryList()
    }

    /**
     * Deletes every row, with no filter on newType.
     */
    private fun deleteLeftMenu() {
        SQLite.delete(DbLeftMenuItem::class.java)
                .execute()
    }

    private fun deleteLeftMenuTags() {
        SQLite.delete(DbLeftMenuItem::class.java)
                .where(DbLeftMenuItem_Table.newType.eq("custom_tag"))
                .execute()
    }

    private fun deleteLeftMenuCategories() {
        SQLite.delete(DbLeftMenuItem::class.java)
                .where(DbLeftMenuItem_Table.newType.eq("custom_category"))
                .execute()
    }

    override fun init() {
    }

    /**
     * Reports MenuManager's own class to AbstractManager.
     */
    override fun getNode(): Class<*> {
        return MenuManager::class.java
    }

    companion object
}
