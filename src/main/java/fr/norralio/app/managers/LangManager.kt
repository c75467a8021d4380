/*
 * Loads the list of editions from the API, saves them to the local database, and reports the
 * outcome through an observable Result. pullEditions sends the request, and a non-null reply goes
 * to saveLangs. saveLangs writes every entry inside one async DbFlow transaction and sets
 * currentState on success or error. Writes to currentState go through stateObservable, so
 * subscribers see each new Result. getLangs reads the saved rows back sorted by name.
 */
package fr.norralio.app.managers

import android.content.Context
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction
import fr.norralio.app.api.APIController
import fr.norralio.app.api.PathUtils
import fr.norralio.app.api.Result
import fr.norralio.app.api.ServiceVolley
import fr.norralio.app.data.LangList
import fr.norralio.app.database.AppDataBase
import fr.norralio.app.database.DbLang
import fr.norralio.app.database.DbLang_Table
import fr.obderia.kotlin.lib.kobservation.observableProperty
import fr.obderia.kotlin.lib.kobservation.impl.observable.behavior.MultiObservableProperty
import fr.obderia.library.utils.manager.AbstractManager

class LangManager(context: Context): AbstractManager(context) {
    override fun getNode(): Class<*> {
        return LangManager::class.java
    }

    val stateObservable: MultiObservableProperty<Result> = observableProperty(Result())
    /**
     * Delegated to stateObservable, so every assignment below notifies its observers.
     */
    private var currentState: Result by stateObservable
    private val langService = ServiceVolley<LangList>()
    private val langApiController = APIController<LangList>(langService)

    override fun init() {

    }

    fun pullEditions() {
        // The null argument is passed in the request slot after the path; the first lambda handles
        // a parsed reply, the second a failure value wrapped into a Result.
        langApiController.get(context, LangList::class.java, PathUtils.PATH_EDITIONS, null, { langList ->
            if (langList != null) {
                saveLangs(langList)
            } else {
                // A null reply counts as failure, using the same -1 second value as the
                // transaction callbacks.
                currentState = Result(false, -1)
            }
        }, { result ->
            currentState = Result(false, result)
        })
    }

    private fun saveLangs(langs: List<DbLang>?) {
        // A null or empty list saves nothing and leaves currentState unchanged, so observers get
        // no update.
        if (langs != null && !langs.isEmpty()) {
            val database = FlowManager.getDatabase(AppDataBase::class.java)
            // All saves run in one transaction on DbFlow's background queue, so they succeed or
            // fail together.
            val transaction = database.beginTransactionAsync(object : ITransaction {
                override fun execute(wrapper: DatabaseWrapper?) {
                    for (lang in langs) {
                        FlowManager.getModelAdapter(DbLang::class.java).save(lang)
                    }
                }
            })
                    .success(Transaction.Success {
                        currentState = Result(true, -1)
                    }).error(Transaction.Error { _, _ ->
                currentState = Result(false, -1)
            })
                    .build()
            // Queues the transaction; the success or error callback then sets currentState later.
            transaction.execute()
        }
    }

    /**
     * Runs the query synchronously on the caller's thread; true means ascending order by name.
     */
    fun getLangs(): List<DbLang> {
        return SQLite.select()
                .from(DbLang::class.java)
                .orderBy(DbLang_Table.name, true)
                .queryList()
    }
}
