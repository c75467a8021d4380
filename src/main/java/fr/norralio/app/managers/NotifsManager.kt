/*
 * Fetches the notification channel list from the server and stores it as DbNotif rows. It keeps
 * Firebase topic subscriptions in step with each row's isChecked flag. pullNotifChannels hands a
 * fetched list to saveNotifs, and reports failures by assigning currentState, which is delegated
 * to stateObservable. saveNotifs and deleteNotifs both keep a "my_one" channel row: saveNotifs
 * creates it if it is missing, and deleteNotifs keeps it across a full wipe. Separate queries read
 * checked DbMyOneNotif rows, used to subscribe or unsubscribe their channels as a group.
 */
package fr.norralio.app.managers

import android.content.Context
import android.util.Log

import com.google.firebase.messaging.FirebaseMessaging
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction

import fr.norralio.app.R
import fr.norralio.app.api.APIController
import fr.norralio.app.api.PathUtils
import fr.norralio.app.api.Result
import fr.norralio.app.api.ServiceVolley
import fr.norralio.app.data.NotifList
import fr.norralio.app.database.AppDataBase
import fr.norralio.app.database.DbLeftMenuItem
import fr.norralio.app.database.DbMyOneNotif
import fr.norralio.app.database.DbMyOneNotif_Table
import fr.norralio.app.database.DbNotif
import fr.norralio.app.database.DbNotif_Table
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.kotlin.lib.kobservation.observableProperty
import fr.obderia.library.utils.manager.AbstractManager

class NotifsManager(context: Context) : AbstractManager(context) {

    private val notifsService = ServiceVolley<NotifList>()
    private val notifsApiController = APIController(notifsService)

    /**
     * Observers read request outcomes here; writes to currentState below go through this property.
     */
    val stateObservable = observableProperty(Result())
    private var currentState by stateObservable


    override fun init() {

    }

    override fun getNode(): Class<*> {
        return NotifsManager::class.java
    }

    /**
     * Runs asynchronously through the API controller. A non-null list goes to saveNotifs, and a
     * null body sets Result(false, -1). Success does not change currentState.
     */
    fun pullNotifChannels() {


        // The "{wp_id}" placeholder in the path is filled with NorraLioUtils.getWpId.
        notifsApiController.get(context, NotifList::class.java, PathUtils.PATH_NOTIFS_CHANNELS.replace("{wp_id}", NorraLioUtils.getWpId(context)), null,
                { notifs ->
                    if (notifs != null) {
                        saveNotifs(notifs)
                    } else {
                        currentState = Result(false,-1)
                    }
                },
                { error -> currentState = Result(false,error)
                })
    }

    fun saveNotifs(notifs: NotifList) {

        // Local channels no longer sent by the server (tag, category and my_one channels are left out)
        val currentNotifs: List<DbNotif> = getNotifs().filter { notif -> !notif.channel.contains("tag_") && !notif.channel.contains("cat_") && !(notif.channel == "my_one") }
        // Relies on DbNotif equality. Example: local rows a, b and tag_x against server list a
        // give currentNotifs a, b and deletedNotifs b, while tag_x survives. The filter uses
        // contains, so a channel with "tag_" or "cat_" anywhere in its name is never removed here.
        val deletedNotifs = currentNotifs.minus(notifs)

        // Unsubscribing and deleting happen synchronously on the calling thread, before the
        // asynchronous save below starts.
        for (deletedNotif in deletedNotifs) {
            NorraLioUtils.unsubscribeFromTopic(context, deletedNotif.channel)
            FlowManager.getModelAdapter(DbNotif::class.java).delete(deletedNotif, FlowManager.getWritableDatabaseForTable(DbNotif::class.java))
        }

        val db = FlowManager.getDatabase(AppDataBase::class.java)

        // Asynchronous, so saveNotifs returns before the rows are saved or topics subscribed.
        db.beginTransactionAsync(object : ITransaction {
            override fun execute(databaseWrapper: DatabaseWrapper) {

                for (notif in notifs) {
                    FlowManager.getModelAdapter(DbNotif::class.java).save(notif)

                    // Every incoming channel is resubscribed or unsubscribed, so topic state
                    // follows the server's isChecked value.
                    if (notif.isChecked) {
                        NorraLioUtils.subscribeToTopic(context, notif.channel)
                    } else {
                        NorraLioUtils.unsubscribeFromTopic(context, notif.channel)
                    }
                }

                // Queries the table inside the transaction, after the loop, so a "my_one" row sent
                // by the server is not duplicated. Otherwise a checked row named from
                // R.string.page_my_one is added.
                if (channelMyOneNotif == null) {
                    val notif = DbNotif()
                    notif.channel = "my_one"
                    notif.name = context.getString(R.string.page_my_one)
                    notif.checked_by_default = true
                    notif.isChecked = true
                    FlowManager.getModelAdapter(DbNotif::class.java).save(notif)
                }

            }
        }).build().execute()

    }

    /**
     * Reads the "my_one" row before the delete, which removes every DbNotif row. Saving it back
     * leaves that row as the only survivor. Topic subscriptions are not touched.
     */
    fun deleteNotifs() {

        val myOneNotif = channelMyOneNotif
        SQLite.delete(DbNotif::class.java).execute()
        if (myOneNotif != null) {
            FlowManager.getModelAdapter(DbNotif::class.java).save(myOneNotif)
        }
    }

    /**
     * Returns null when no row has this channel.
     */
    fun getNotif(channel: String): DbNotif? {
        return SQLite.select().from(DbNotif::class.java).where(DbNotif_Table.channel.eq(channel)).querySingle()
    }

    /**
     * Asynchronous, so the row may not be written when this returns.
     */
    fun saveNotif(notif: DbNotif) {

        val db = FlowManager.getDatabase(AppDataBase::class.java)

        db.beginTransactionAsync(object : ITransaction {
            override fun execute(databaseWrapper: DatabaseWrapper) {

                FlowManager.getModelAdapter(DbNotif::class.java).save(notif)

            }
        }).build().execute()

    }

    fun getMyOneCheckedNotifs(): List<DbMyOneNotif> {
        return SQLite.select().from(DbMyOneNotif::class.java).where(DbMyOneNotif_Table.checked.eq(true)).queryList()
    }

    /**
     * Filters on the type column; getMyOneCheckedCatNotifs filters on newType instead.
     */
    fun getMyOneCheckedCats(): List<DbMyOneNotif> {
        return SQLite.select().from(DbMyOneNotif::class.java).where(DbMyOneNotif_Table.type.eq("category")).and(DbMyOneNotif_Table.checked.eq(true)).queryList()
    }

    fun getMyOneCheckedCatNotifs(): List<DbMyOneNotif> {
        return SQLite.select().from(DbMyOneNotif::class.java).where(DbMyOneNotif_Table.newType.eq("category")).and(DbMyOneNotif_Table.checked.eq(true)).queryList()
    }

    fun getMyOneNotif(channel: String): DbMyOneNotif? {
        Log.d("Manager", "query channel " + channel)
        return SQLite.select().from(DbMyOneNotif::class.java).where(DbMyOneNotif_Table.channel.eq(channel)).querySingle()
    }

    /**
     * Filters on type = "tag"; getMyOnCheckedTags uses the newType column.
     */
    fun getMyOneCheckedTagNotifs(): List<DbMyOneNotif> {
        return SQLite.select().from(DbMyOneNotif::class.java).where(DbMyOneNotif_Table.type.eq("tag")).and(DbMyOneNotif_Table.checked.eq(true)).queryList()
    }

    fun getMyOnCheckedTags(): List<DbMyOneNotif> {
        return SQLite.select().from(DbMyOneNotif::class.java).where(DbMyOneNotif_Table.newType.eq("tag")).and(DbMyOneNotif_Table.checked.eq(true)).queryList()
    }

    fun saveMyOneNotif(notif: DbMyOneNotif) {

        Log.d("Manager", "save channel " + notif.channel + " checked " + notif.checked)
        val db = FlowManager.getDatabase(AppDataBase::class.java)

        // Asynchronous save, like saveNotif.
        db.beginTransactionAsync(ITransaction { FlowManager.getModelAdapter(DbMyOneNotif::class.java).save(notif) }).build().execute()

    }

    /**
     * Uses every checked DbMyOneNotif row regardless of type or newType.
     */
    fun subscribeMyOneChannels() {
        for (notif in getMyOneCheckedNotifs()) {
            Log.d("Manager", "subscribe topic : " + notif.channel)
            NorraLioUtils.subscribeToTopic(context, notif.channel)
        }
    }

    fun unsubscribeMyOneChannels() {
        for (notif in getMyOneCheckedNotifs()) {
            Log.d("Manager", "unsubscribe topic : " + notif.channel)
            NorraLioUtils.unsubscribeFromTopic(context, notif.channel)
        }
    }

    /**
     * Not cached: each read runs a new query.
     */
    val channelMyOneNotif: DbNotif?
        get() = getNotif("my_one")


    /**
     * Sorted by name, ascending.
     */
    fun getNotifs(): List<DbNotif> = SQLite.select().from(DbNotif::class.java).orderBy(DbNotif_Table.name, true).queryList()


    /**
     * Only unsubscribes topics. DbNotif and DbMyOneNotif rows and their checked flags stay as they
     * are, so the same channels can be resubscribed later.
     */
    fun unsubscribeFromAllChannels() {

        for (notif in getNotifs()) {

            if (notif.isChecked) {
                NorraLioUtils.unsubscribeFromTopic(context, notif.channel)
            }
        }

        unsubscribeMyOneChannels()
    }


}
