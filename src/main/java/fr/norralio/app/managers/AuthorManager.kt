/*
 * Fetches the author list from the API, stores it in the local database and reports each outcome
 * through stateObservable; it also reads a single stored author back by id. pullAuthors drives the
 * flow: a non-null response goes to saveAuthors, whose asynchronous transaction sets the state on
 * success or failure. A null body or a request error sets a failed Result straight away.
 * currentState is delegated to stateObservable, so every assignment is what observers receive.
 */
package fr.norralio.app.managers

import android.content.Context

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite

import fr.norralio.app.api.APIController
import fr.norralio.app.api.PathUtils
import fr.norralio.app.api.Result
import fr.norralio.app.api.ServiceVolley
import fr.norralio.app.data.AuthorList
import fr.norralio.app.database.AppDataBase
import fr.norralio.app.database.DbAuthor
import fr.norralio.app.database.DbAuthor_Table
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.kotlin.lib.kobservation.impl.observable.behavior.MultiObservableProperty
import fr.obderia.kotlin.lib.kobservation.observableProperty
import fr.obderia.library.utils.manager.AbstractManager

class AuthorManager(context: Context): AbstractManager(context) {
    val stateObservable: MultiObservableProperty<Result> = observableProperty(Result())
    /**
     * Delegated property: assigning here replaces the value held by stateObservable.
     */
    private var currentState: Result by stateObservable

    private val authorService = ServiceVolley<AuthorList>()
    private val authorApiController = APIController<AuthorList>(authorService)

    override fun getNode() = this::class.java

    override fun init() {
    }

    fun pullAuthors() {
        // Fills the {wp_id} placeholder of the authors path with the id from NorraLioUtils.
        val url = PathUtils.PATH_AUTHORS.replace("{wp_id}", NorraLioUtils.getWpId(context))

        authorApiController.get(context, AuthorList::class.java, url, null, {
            if (it != null) {
                saveAuthors(it)
            } else {
                // Handle onSuccess not applied
                currentState = Result(false, -1)
            }
        }, {
            // Handle error
            currentState = Result(false, it)
        })
    }

    private fun saveAuthors(users: List<DbAuthor>?) {
        // A null or empty list returns early without touching currentState, so observers get no
        // outcome for that pull.
        if (users == null || users.isEmpty()) {
            return
        }

        FlowManager.getDatabase(AppDataBase::class.java)
                .beginTransactionAsync(SaveAuthorsTransaction(users))
                .success {
                    currentState = Result(true)
                }
                .error { transaction, error ->
                    currentState = Result(false, -1)
                }
                .build()
                .execute()
    }

    private fun saveAuthor(dbAuthor: DbAuthor) {
        FlowManager.getDatabase(AppDataBase::class.java)
                .beginTransactionAsync(SaveAuthorTransaction(dbAuthor))
                .success {
                    currentState = Result(true)
                }
                .error { transaction, error ->
                    currentState = Result(false, -1)
                }
                .build()
                .execute()
    }

    /**
     * Returns null when no stored author has the given id.
     */
    fun selectAuthor(author: Int?): DbAuthor? {
        return SQLite.select().from(DbAuthor::class.java)
                .where(DbAuthor_Table.id.eq(author))
                .querySingle()
    }
}
