/*
 * Fetches a menu list from a remote endpoint, replaces the locally stored menu rows with it, and
 * answers read queries over those rows. pullMenu builds the request URL, runs the request through
 * the API controller, and on a non-null list deletes the old rows, stamps each item with its
 * position and hands the list to saveMenus. Every outcome of the request and of the save is
 * reported by assigning currentState, whose value is held by the public stateObservable.
 * selectPages and selectPage read whatever the last save wrote.
 */
package fr.norralio.app.managers

import android.content.Context

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite

import fr.norralio.app.api.APIController
import fr.norralio.app.api.PathUtils
import fr.norralio.app.api.Result
import fr.norralio.app.api.ServiceVolley
import fr.norralio.app.data.MenuList
import fr.norralio.app.database.AppDataBase
import fr.norralio.app.database.DbMenu
import fr.norralio.app.database.DbMenu_Table
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.kotlin.lib.kobservation.observableProperty
import fr.obderia.library.utils.manager.AbstractManager

class PageManager(context: Context) : AbstractManager(context) {
    override fun getNode(): Class<*> = PageManager::class.java

    val stateObservable = observableProperty(Result())
    private var currentState: Result by stateObservable

    private val menuService = ServiceVolley<MenuList>()
    private val menuApiController = APIController<MenuList>(menuService)

    override fun init() {
    }

    fun pullMenu() {
        // The "{wp_id}" placeholder in the path template is replaced by the value
        // NorraLioUtils.getWpId returns for this context.
        val url = PathUtils.PATH_MENU.replace("{wp_id}", NorraLioUtils.getWpId(context))
        menuApiController.get(context, MenuList::class.java, url, null, { menuList: MenuList? ->
            if (menuList != null) {
                // The table is cleared at once, but the new rows are saved later in an async
                // transaction. If that save fails, no pages remain. An empty list also clears
                // every page and reports success.
                deletePages()
                // The position in the response becomes the sort key used by selectPages, so the
                // third menu received gets index 2.
                menuList.forEachIndexed { index, menu -> menu.index = index }
                saveMenus(menuList)
            } else {
                // -1 is the code used when no error code comes from the request.
                currentState = Result(false, -1)
            }
        }, { errorCode: Int -> currentState = Result(false, errorCode) })
    }

    private fun saveMenus(menuList: List<DbMenu>?) {
        if (menuList != null && menuList.isNotEmpty()) {
            // The rows are written on DBFlow's transaction queue, so pullMenu's callback returns
            // before they exist and callers learn of completion only through currentState.
            FlowManager.getDatabase(AppDataBase::class.java).beginTransactionAsync { _ ->
                menuList.forEach { FlowManager.getModelAdapter(DbMenu::class.java).save(it) }
            }.success {
                currentState = Result(true, -1)
            }.error { _, _ ->
                currentState = Result(false, -1)
            }.build().execute()
        } else {
            currentState = Result(true, -1)
        }
    }

    /**
     * Only menus whose content is neither null nor "" are returned, in ascending index order.
     */
    fun selectPages(): List<DbMenu> {
        return SQLite.select()
                .from(DbMenu::class.java)
                .where(DbMenu_Table.content.isNotNull())
                .and(DbMenu_Table.content.notEq(""))
                .orderBy(DbMenu_Table.index, true)
                .queryList()
    }

    /**
     * Returns null when no row has this id.
     */
    fun selectPage(menuId: Int): DbMenu? {
        return SQLite.select()
                .from(DbMenu::class.java)
                .where(DbMenu_Table.id.eq(menuId))
                .querySingle()
    }

    private fun deletePages() {
        SQLite.delete(DbMenu::class.java)
                .execute()
    }

}
