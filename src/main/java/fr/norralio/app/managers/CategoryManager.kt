/*
 * Keeps the local category table in step with the API and answers category queries from it.
 * pullCategories fetches the list and hands a non-null result to saveCategories. saveCategories
 * replaces every stored category in one asynchronous transaction and then sets currentState. A
 * null body or a request error sets a failed Result at once. currentState is delegated to
 * stateObservable, so observers see each outcome. saveCategory converts a single API Category with
 * toDbObject and saves it without reporting any state.
 */
package fr.norralio.app.managers

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction

import fr.norralio.app.BuildConfig
import fr.norralio.app.R
import fr.norralio.app.api.APIController
import fr.norralio.app.api.PathUtils
import fr.norralio.app.api.Result
import fr.norralio.app.api.ServiceVolley
import fr.norralio.app.data.CategoryList
import fr.norralio.app.database.AppDataBase
import fr.norralio.app.database.DbCategory
import fr.norralio.app.database.DbCategory_Table
import fr.norralio.app.proxy.gen.model.Category
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.kotlin.lib.kobservation.impl.observable.behavior.MultiObservableProperty
import fr.obderia.kotlin.lib.kobservation.observableProperty
import fr.obderia.library.utils.manager.AbstractManager
import fr.obderia.library.utils.storage.PreferenceHelper

class CategoryManager(context: Context): AbstractManager(context) {
    val stateObservable: MultiObservableProperty<Result> = observableProperty(Result())
    private var currentState: Result by stateObservable

    private val categoriesService = ServiceVolley<CategoryList>()
    private val categoriesApiController = APIController<CategoryList>(categoriesService)

    override fun getNode() = this::class.java

    override fun init() {
        // nothing to do
    }

    fun pullCategories() {
        // Substitutes the site id into the {wp_id} placeholder of the categories path.
        val url = PathUtils.PATH_CATEGORIES.replace("{wp_id}", NorraLioUtils.getWpId(context))

        categoriesApiController.get(context, CategoryList::class.java, url, null,{
            if (it != null) {
                saveCategories(it)
            } else {
                // Handle onSuccess not applied
                currentState = Result(false, -1)
            }
        }, {
            // Handle error
            currentState = Result(false, it)
        })
    }

    fun selectAllCategories(): List<DbCategory> {
        return SQLite.select().from(DbCategory::class.java)
                .orderBy(DbCategory_Table.name, true)
                .queryList()
    }

    fun selectCategory(id: Int?): DbCategory? {
        return SQLite.select().from(DbCategory::class.java)
                .where(DbCategory_Table.id.eq(id))
                .querySingle()
    }

    fun selectCategories(ids: List<Int>) : List<DbCategory> {
        ids.forEach {
            val cat = SQLite.select().from(DbCategory::class.java)
                    .where(DbCategory_Table.id.eq(it))
                    .querySingle()
            Log.d("Manager", "category id $it name ${cat?.name}")
        }
        // Returns only the categories whose id is in ids; ids with no stored row are simply
        // absent, and since there is no ORDER BY the result need not follow the order of ids.
        return  SQLite.select().from(DbCategory::class.java)
                .where(DbCategory_Table.id.`in`(ids))
                .queryList()
    }

    private fun saveCategories(categories: List<DbCategory>?) {

        // Null or empty input returns early, so the stored categories are kept and no state is
        // emitted.
        if (categories == null || categories.isEmpty()) {
            return
        }

        FlowManager.getDatabase(AppDataBase::class.java)
                .beginTransactionAsync(object : ITransaction {
                    override fun execute(wrapper: DatabaseWrapper?) {
                        // Deleting everything first, inside the same transaction as the saves,
                        // drops categories the API no longer returns; selectAllCategories is read
                        // from within the transaction body.
                        FlowManager.getModelAdapter(DbCategory::class.java).deleteAll(selectAllCategories())
                        categories.forEach {
                            FlowManager.getModelAdapter(DbCategory::class.java).save(it)
                        }
                    }
                })
                .success {
                    // Runs only after the whole delete-and-save body completes without error.
                    currentState = Result(true)
                }
                .error { transaction, error ->
                    currentState = Result(false, -1)
                }
                .build()
                .execute()
    }

    /**
     * No success or error callback is attached, so currentState is not changed by this save.
     */
    fun saveCategory(apiCategory: Category) {
        FlowManager.getDatabase(AppDataBase::class.java)
                .beginTransactionAsync(object : ITransaction {
                    override fun execute(wrapper: DatabaseWrapper?) {
                        val category = toDbObject(apiCategory)
                        FlowManager.getModelAdapter(DbCategory::class.java).save(category)
                    }
                })
                .build()
                .execute()
    }

    /**
     * Copies only id, name and slug; any other DbCategory fields keep the values a new
     * DbCategory() starts with.
     */
    private fun toDbObject(apiCategory: Category): DbCategory =
            DbCategory().apply {
                id = apiCategory.id
                name = apiCategory.name
                slug = apiCategory.slug
            }

    fun getStringColor(categoryId: Int): String {
        return Integer.toHexString(ContextCompat.getColor(context, R.color.colorPrimary))
    }

    private fun getWpId(): String {
        if (!TextUtils.isEmpty(BuildConfig.WP_ID)) {
            return BuildConfig.WP_ID
        }
        return PreferenceHelper(context).getString("fr.norralio.app.wp_id")
    }
}
