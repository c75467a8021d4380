/*
 * Saves one DbAuthor through its DBFlow model adapter when the transaction it is given to
 * executes; the wrapper argument is not used.
 */
package fr.norralio.app.managers

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction

import fr.norralio.app.database.DbAuthor

internal class SaveAuthorTransaction(val dbAuthor: DbAuthor): ITransaction {

    override fun execute(wrapper: DatabaseWrapper?) {
        FlowManager.getModelAdapter(DbAuthor::class.java).save(dbAuthor)
    }
}
