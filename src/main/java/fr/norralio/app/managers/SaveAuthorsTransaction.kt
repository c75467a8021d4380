/*
 * Saves each author in users, in list order, through the DBFlow model adapter; stored authors
 * missing from users are not deleted.
 */
package fr.norralio.app.managers

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction

import fr.norralio.app.database.DbAuthor

internal class SaveAuthorsTransaction(val users: List<DbAuthor>): ITransaction {

    override fun execute(wrapper: DatabaseWrapper?) {
        users.forEach { author ->
            FlowManager.getModelAdapter(DbAuthor::class.java).save(author)
        }
    }
}
