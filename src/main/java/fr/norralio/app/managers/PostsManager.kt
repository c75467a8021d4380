/*
 * Fetches posts from web service endpoints through Volley-backed API controllers, turns each
 * response item into DBFlow rows, and reads the local table back to build list items for screens.
 * Network callbacks lead to savePost or savePosts, which report the outcome through
 * stateObservable as a Result. Bulk fetches also clear the Flux requesting flag so its observers
 * learn that the fetch has ended. The select methods run in GlobalScope coroutines and query
 * DbPost, joined with PostTag for tags. They add subtitle, "ma une" and focus items between the
 * posts and hand the list to a PostInterface or FlashInterface callback. Shared preferences hold
 * the last bulk-update time, which picks the day window sent to the bulk endpoint, along with
 * per-search timestamps and two configuration flags.
 */
package fr.norralio.app.managers

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.NameAlias
import com.raizlabs.android.dbflow.sql.language.OperatorGroup
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.property.IProperty

import fr.norralio.app.BuildConfig
import fr.norralio.app.R
import fr.norralio.app.api.APIController
import fr.norralio.app.api.PathUtils
import fr.norralio.app.api.Result
import fr.norralio.app.api.ServiceVolley
import fr.norralio.app.data.FlashData
import fr.norralio.app.data.PostsData
import fr.norralio.app.data.PostsList
import fr.norralio.app.data.WsPost
import fr.norralio.app.database.AppDataBase
import fr.norralio.app.database.DbPost
import fr.norralio.app.database.DbPost_Table
import fr.norralio.app.database.PostTag
import fr.norralio.app.database.PostTag_Table
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.kotlin.lib.kobservation.observableProperty
import fr.obderia.kotlin.lib.kobservation.impl.observable.behavior.MultiObservableProperty
import fr.obderia.library.utils.manager.AbstractManager
import fr.obderia.library.utils.manager.get.M
import fr.obderia.library.utils.storage.PreferenceHelper

import java.util.Calendar
import java.util.Observable
import java.util.Observer
import java.util.TimeZone

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.format.DateTimeFormat

/**
 * Manager to fetch posts from WebServices, save it to database and fetch it to be displayed in lists
 */
class PostsManager(context: Context) : AbstractManager(context) {

    /**
     * Log tag used by the delay getters and the select methods.
     */
    val TAG = "PostsManager"
    //TIMESTAMP_POST is followed by the search string to get its value in preference helper
    private val TIMESTAMP_POST = "timestamp_post_"

    /**
     * Preference key where setDateUpdate stores the epoch milliseconds of the last successful bulk
     * fetch and where dateUpdate reads it back; it defaults to 0 when never written.
     */
    companion object {
        //Last update of latest posts
        val DATE_UPDATE = "fr.norralio.app.managers.PostsManager.DATE_UPDATE"
    }

    //Flux
    inner class Flux : Observable() {
        //Are we fetching data from WebService ?
        @get:Synchronized
        var isRequesting = false
            private set

        /**
         * The flag is written inside synchronized(this) before setChanged, because
         * java.util.Observable skips notifyObservers unless the object was first marked changed.
         * Observers run on whichever thread calls this, which may be a coroutine or a database
         * thread.
         */
        fun setFlux(refresh: Boolean) {
            synchronized(this) {
                isRequesting = refresh
            }
            setChanged()
            notifyObservers()
        }
    }
    /**
     * Created on first access, whether that is observeFlux, isRequesting or a fetch. Kotlin's
     * default lazy is synchronized, so every caller shares one instance.
     */
    internal val flux : Flux by lazy {
        Flux()
    }

    //Publisher to observe Whether there is a single or multiple post has been returned or an error
    val stateObservable : MultiObservableProperty<Result> = observableProperty(Result())
    /**
     * Delegated to stateObservable, so each assignment publishes a Result to its subscribers. The
     * code uses Result(true, -1) after a save, Result(false, -1) for a null body or a database
     * error, and Result(false, code) with the code from an error callback.
     */
    private var currentState : Result by stateObservable

    //Services
    private val postService = ServiceVolley<WsPost>()
    /**
     * One controller per response type: WsPost for a single post and PostsList for list endpoints.
     */
    private val postApiController = APIController(postService)
    private val postsService = ServiceVolley<PostsList>()
    internal val postsApiController = APIController(postsService)

    /**
     * Holds the latest posts from searchPosts() or from the single post saved by pullPost. It is
     * cleared and refilled only on success.
     */
    val searchPosts = PostsList()

    /**
     * Reads through flux's synchronized getter, and creates flux if it does not exist yet.
     */
    val isRequesting: Boolean
        get() = flux.isRequesting

    //Last update of latest posts
    private val dateUpdate: Long
        get() = PreferenceHelper(context).getLong(DATE_UPDATE, 0)


    //api's needs
    internal val norraLioDelay:Int
        get(){
            // When no update time is stored, the widest bucket of 30 days is requested.
            if(dateUpdate == 0L){
                return 30
            }

            val maintenant = DateTime(DateTimeZone.UTC)
            // Counts whole days between the last update and now, with any part of a day dropped.
            // For example, 36 hours gives 1 and 10 days gives 10.
            val days = Period(dateUpdate, maintenant.millis, PeriodType.days()).days
            val lastUpdate = DateTime(dateUpdate, DateTimeZone.UTC)
            Log.d(TAG, "getDelay: $dateUpdate  ${maintenant.millis}  days $days")

            // The same UTC calendar date gives 0. An update at 23:00 with now at 01:00 the next
            // day has days 0 but different dates, so it falls to the next branch and returns 1.
            // Three days gives 7, ten days gives 15 and twenty days gives 30.
            if(maintenant.toLocalDate() == lastUpdate.toLocalDate()){
                return 0
            }else if(days <= 1){
                return 1
            }else if(days <= 7){
                return  7
            }else if(days <= 15){
                return  15
            }

            return 30
        }

    //api's needs
    internal val matinsDelay:Int
        get(){
            // Same idea as norraLioDelay with buckets 0, 1 and 7. It is 7 when there has never been
            // an update.
            if(dateUpdate == 0L){
                // With no stored update the result is 7, the largest value this getter returns.
                return 7
            }

            // Uses the same UTC reference and whole-day count as norraLioDelay.
            val maintenant = DateTime(DateTimeZone.UTC)
            val days = Period(dateUpdate, maintenant.millis, PeriodType.days()).days
            val lastUpdate = DateTime(dateUpdate, DateTimeZone.UTC)
            Log.d(TAG, "getDelay: $dateUpdate  ${maintenant.millis}  days $days")

            // The same UTC date gives 0, at most one whole day gives 1, and anything older gives
            // 7. For example, three days since the last update yields 7.
            if(maintenant.toLocalDate() == lastUpdate.toLocalDate()){
                return 0
            }else if(days <= 1){
                return 1
            }

            return 7
        }

    /**
     * Observe when posts are beeing fetched
     * @param o
     */
    fun observeFlux(o: Observer) {
        // The observer is notified on every setFlux call, both when a fetch starts and when it
        // ends, so it should read isRequesting to tell the two apart.
        flux.addObserver(o)

    }

    /**
     * Stops notifications for an observer added through observeFlux.
     */
    fun removeFluxObserver(o: Observer) {
        flux.deleteObserver(o)
    }

    /**
     * Nothing to prepare; the state here is created lazily or read from preferences on each
     * access.
     */
    override fun init() {}

    override fun getNode(): Class<*> = PostsManager::class.java


    internal fun setDateUpdate() {
        // timeInMillis is epoch milliseconds, so the GMT zone does not change the stored value.
        // The delay getters then read it as a UTC instant.
        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        PreferenceHelper(context).putLong(DATE_UPDATE, time.timeInMillis)
    }

    /**
     * Fetch single post from API
     * @param link unique link from API, not necessary full url
     */
    fun pullPost(link: String) {

        // The map carries the site id and the link under "q"; APIController decides how it is
        // sent.
        val headers = mutableMapOf<String, String>()
        headers["wp_id"] = NorraLioUtils.getWpId(context)
        headers["q"] = link

        // A non-null body goes to savePost, which publishes the state once its transaction
        // finishes. A null body or an error publishes a failure straight away. The Flux flag is
        // not touched on this path.
        postApiController.get(context, WsPost::class.java, PathUtils.PATH_POST,  headers, {
            result: WsPost? ->
            if(result != null) {
                savePost(result)
            }else{
                currentState = Result(false, -1)
            }
        }, { responseError: Int ->
            currentState = Result(false, responseError)
        })
    }

    /**
     * Fetch lots of posts from API
     * Sync database and loccal db
     */
    fun pullLastPosts() {
        // Runs on a GlobalScope coroutine and sets the flag to true before the request, so
        // observers see the fetch start. On success savePosts clears the flag; the null and error
        // branches clear it here.
        GlobalScope.launch {
            flux.setFlux(true)

            var delay: Int
            // The build flavor decides which delay buckets are sent to the server.
            if ( BuildConfig.FLAVOR_solution == "matins" ) {
                delay = matinsDelay
            } else {
                delay = norraLioDelay
            }

            // Fills the {wp_id} and {delay} placeholders of the path template, for example with
            // delay 7 after a three-day gap.
            val path = PathUtils.PATH_DELAY_POSTS.replace("{wp_id}", NorraLioUtils.getWpId(context))
                .replace("{delay}", delay.toString())
            postsApiController.get(context, PostsList::class.java, path, null, { result: PostsList? ->
                if(result != null) {
                    // The update time is stored before the save, so the next delay is measured
                    // from this response even if saving fails.
                    setDateUpdate()
                    savePosts(result)
                }else{
                    currentState = Result(false, -1)
                    flux.setFlux(false)
                }
            }, { responseError: Int ->
                flux.setFlux(false)
                currentState = Result(false, responseError)
            })
        }

    }

    /**
     * Fetch posts from API
     * @param search Needle to look for
     *        isTagOrCat is it a query from tag or category deails screen
     */
    fun searchPosts(search: String, isTagOrCat: Boolean = false) {

        // Search term and site id sent with the list request.
        val parameters = mutableMapOf<String, String>()

        parameters.put("search", search)
        parameters["wp_id"] = NorraLioUtils.getWpId(context)

        postsApiController.get(context, PostsList::class.java, PathUtils.PATH_SEARCH_POSTS,  parameters, { result: PostsList? ->
            if(result != null) {

                // The timestamp is kept only for tag or category screens, stored in seconds under
                // TIMESTAMP_POST plus the search string.
                if (isTagOrCat) {
                    setTimestampPost(search)
                }

                // searchPosts is replaced before the asynchronous save, so it already holds the
                // results when the state event arrives.
                searchPosts.clear()
                searchPosts.addAll(result)
                // savePosts also clears the Flux flag and publishes success, even though this path
                // never set the flag.
                savePosts(result)
            }else{
                currentState = Result(false, -1)
            }
        }, { responseError: Int ->
            currentState = Result(false, responseError)
        })
    }


    /**
     * Save a single post to local db
     * @param post retrieved Post object from API
     */
    private fun savePost(post: WsPost) {
        // Async DBFlow transaction; the outcome is reported only through the success and error
        // callbacks.
        val db = FlowManager.getDatabase(AppDataBase::class.java)
        val transaction = db.beginTransactionAsync { _ ->
            val dbPost = toDbObject(post)
            // toDbObject gives null when the post has no id. The transaction still succeeds, so
            // the success callback adds the post to searchPosts even though no row was written.
            if (dbPost != null) {
                FlowManager.getModelAdapter<DbPost>(DbPost::class.java)
                    .save(dbPost)

            }
        }
            .success {
                // searchPosts receives the API object, not the DbPost row.
                searchPosts.clear()
                searchPosts.add(post)
                currentState = Result(true, -1)
            }
            .error { _, _ ->
                currentState = Result(false, -1)
            }.build()
        // Starts the transaction; this method returns before it completes.
        transaction.execute()
    }


    /**
     * Save a posts list to local db
     * @param posts retrieved Post from API list
     */
    internal fun savePosts(posts: List<WsPost>) {
        // Runs on a GlobalScope coroutine. Both branches clear the Flux flag and publish success.
        GlobalScope.launch {
            if (!posts.isEmpty()) {
                val db = FlowManager.getDatabase(AppDataBase::class.java)
                // Synchronous transaction, so every row is written in one transaction before
                // execution continues in the coroutine. Posts without an id are filtered out
                // first.
                db.executeTransaction { _ ->
                    val postsList = posts.filter { it.id != null }
                    for (post in postsList) {
                        //Save every post in background
                        val dbPost = toDbObject(post)

                        if (dbPost != null) {
                            // Each save uses the writable database of the DbPost table.
                            val writableDb = FlowManager.getWritableDatabaseForTable(DbPost::class.java)
                            FlowManager.getModelAdapter<DbPost>(DbPost::class.java).save(dbPost, writableDb)
                        }
                    }
                    // These run inside the transaction block, so observers are notified before
                    // executeTransaction returns.
                    flux.setFlux(false)
                    currentState = Result(true, -1)
                }
            } else {
                flux.setFlux(false)
                currentState = Result(true, -1)
            }
            // Publishes Result(true, -1) once more after either branch.
            currentState = Result(true, -1)
        }
    }

    /**
     * querySingle gives null when no row has this id.
     */
    fun selectPost(postId: Int): DbPost? {
       return  SQLite.select()
                .from<DbPost>(DbPost::class.java)
                .where(DbPost_Table.id.eq(postId)).querySingle()
    }

    fun selectPostByLink(postLink: String): DbPost? {
        val link =  "%" + postLink.replace("http://", "").replace("https://", "")
        return  SQLite.select()
                .from<DbPost>(DbPost::class.java)
                .where(DbPost_Table.link.like(link)).querySingle()
    }


    /**
     * Position 0 gives type 1, positions that are multiples of 5 give type 3, and all others give
     * type 2. For example, positions 0 to 3 give 1, 2, 2, 2 and position 5 gives 3.
     */
    private fun getType(position:Int) : Int{

        if(position == 0){
            return 1
        }else{
            if(position % 5 == 0){
                return 3
            }else{
                return 2
            }
        }

    }

    /**
     * Builds the front list from posts of the last 72 hours, adds layout items between them, and
     * hands the list back through postInterface.
     */
    fun selectLastPosts( postInterface: PostsManager.PostInterface) {

        GlobalScope.launch {
            // A 72-hour window in UTC milliseconds, compared with modif_ts.
            val since = DateTime(DateTimeZone.UTC).minusHours(72)

            val posts = mutableListOf<PostsData>()

            // Helper managers fetched through M.get and used for category names, colours, media
            // URLs and focus settings.
            val mediaManager = M.get(context, MediaManager::class.java)
            val categoryManager = M.get(context, CategoryManager::class.java)
            val optionsManager = M.get(context, OptionsWpManager::class.java)
            var isMaUneInserted = false


            // Keeps recent posts with content and title that are not hidden from the front list,
            // newest modification first.
            var dbPosts = SQLite.select().from<DbPost>(DbPost::class.java).where(DbPost_Table.modif_ts.greaterThan(since.millis))
                    .and(DbPost_Table.content.isNotNull)
                    .and(DbPost_Table.title.isNotNull)
                    .and(DbPost_Table.hide_in_alaune.eq(false))
                    .orderBy(DbPost_Table.modif_ts, false).queryList()


            Log.d(TAG, "posts size " + dbPosts.size)

            // j counts list positions including subtitles; i marks the position just after the
            // last subtitle.
            var j = 0
            var i = 0

            for (post in dbPosts) {

                // Tracing posts 1 to 9: posts 1 to 4 take positions 0 to 3 with types 1, 2, 2, 2.
                // A subtitle then sets j and i to 5, and post 5 gets type 3 at position 5. Posts 6
                // to 8 get type 2. At j 9 another subtitle moves both to 10, and post 9 gets type
                // 3. So a subtitle follows the first four posts and then every three posts after
                // that.
                if (j == i + 4) {

                    //Subtitle item
                    val data = PostsData()
                    data.type = 5
                    posts.add(data)

                    j++
                    i = j
                }

                val data = PostsData()

                val type = getType(j)
                data.type = type
                data.post = post
                val categoryPost = categoryManager.selectCategory(post.categories)
                data.categoryName = categoryPost?.name
                data.color = categoryPost?.color
                data.mediaUrl = mediaManager.getMediaUrl(post.media)
                posts.add(data)

                j++
            }

            // Inserted only with at least two items and when at least one configuration is still
            // unseen. categoryName is "ma_une" while maUneConfiguration is false, otherwise
            // "notification". With both seen, no item is added.
            if ( posts.size > 1 && ! (maUneConfiguration && notificationConfiguration) ) {
                //Ma une item
                val data = PostsData()
                data.type = 6
                if ( !maUneConfiguration ) {
                   data.categoryName = "ma_une"
                } else {
                   data.categoryName = "notification"
                }
                // Inserting at index 2 shifts every later item by one. This is why the focus
                // checks below use 11 with the item and 10 without it.
                posts.add(2, data)
                isMaUneInserted = true
            }


            val optionsWp = optionsManager.getSettings()

            if (optionsWp != null && optionsWp.focus != null) {

                // The size checks make sure index 10 or 11 exists for add(index), which accepts an
                // index up to the list size.
                if ((isMaUneInserted && posts.size >= 11) || (!isMaUneInserted && posts.size >= 10)) {

                    val focus = optionsWp.focus
                    if (focus.posts != null && !focus.posts.isEmpty()) {
                        val data = PostsData()
                        // Focus ids are looked up in the local table and ids with no row are
                        // dropped. If none remain, no focus item is added.
                        val focusPosts = focus.posts.mapNotNull { selectPost(it) }

                        if ( ! focusPosts.isEmpty() ) {

                            data.labelName = focus.title
                            data.idLink = focus.termId
                            // A focus counts as a tag only when its taxonomy is "custom_tag";
                            // anything else is treated as a category.
                            data.isTag = focus.taxonomy == "custom_tag"
                            data.focusPosts = focusPosts
                            //Focus item
                            data.type = 4
                            data.focusBackground = focus.background
                            if (isMaUneInserted) {
                                posts.add(11, data)
                            } else {
                                posts.add(10, data)
                            }
                        }
                    }
                }
            }

            Log.d(TAG, "posts size " + posts.size)
            // Called on a Dispatchers.Default thread, because GlobalScope.launch was given no
            // dispatcher.
            postInterface.onPostSelected(posts)
        }
    }

    /**
     * Builds the flash timeline: date labels of type 0 and post rows of type 1.
     */
    fun selectFlashData(flashInterface: FlashInterface) {

        GlobalScope.launch {
            val categoryManager = M.get(context, CategoryManager::class.java)

            // Latest 50 posts by modification time that have content and title and are not hidden
            // from flash.
            val dbPosts = SQLite.select().from<DbPost>(DbPost::class.java)
                    .orderBy(DbPost_Table.modif_ts, false)
                    .and(DbPost_Table.content.isNotNull)
                    .and(DbPost_Table.title.isNotNull)
                    .and(DbPost_Table.hide_in_flash.eq(false))
                    .limit(50).queryList()

            val labels = mutableListOf<FlashData>()

            var maintenant = DateTime(DateTimeZone.UTC)
            val pattern = DateTimeFormat.forPattern("dd MMMMM yyyy")


            //Date label items are of type 0, post items of type 1
            val label = context.getString(R.string.today)
            // The list always starts with the "today" label, even when no posts follow.
            labels.add(FlashData(-1, label, null, 0, -1))

            // The index mapping keeps every post, and the filter drops those without an id.
            dbPosts
                    .indices
                    .mapNotNull {
                        dbPosts[it]
                    }
                    .filter {
                        it.id != null
                    }
                    .forEach {
                        val date = it.modif_ts
                        val time = DateTime(date)

                        // A label is added each time the day of year differs from the previous
                        // item's, starting from today. For example, posts from today, today and
                        // yesterday give: today label, post, post, yesterday's date label, post.
                        if (time.dayOfYear != maintenant.dayOfYear) {
                            val title = time.toString(pattern)
                            labels.add(FlashData(-1, title, null, 0, -1))
                            maintenant = time
                        }


                        val categoryPost = categoryManager.selectCategory(it.categories)

                        val tz = TimeZone.getDefault()
                        val userTZ = DateTimeZone.forID(tz.id)
                        // The time shown is in the device's default zone and formatted like
                        // "14h05".
                        val dateTime = DateTime(time, userTZ)

                        val id = it.id
                        val title = it.title
                        val subTitle = dateTime.toString("HH'h'mm")
                        val catId = it.categories
                        val data = FlashData(id, title, subTitle, 1, catId)
                        data.labelColor = categoryPost?.color
                        labels.add(data)
                    }

            flashInterface.onFlashSelected(labels)

        }

    }

    /**
     * Search all post from specific tag or category. And display only posts less than 15 days
     *
     * @param lcats
     * List of categories
     * @param ltags
     * List of tags
     * @param postInterface
     * Async interface receiving the posts from given tags and categories
     */
    fun selectPostsByCatOrTag(lcats: List<Int>, ltags: List<Int>, postInterface: PostsManager.PostInterface) {

        // Same layout as selectLastPosts over a 15-day window, without "ma une" or focus items.
        GlobalScope.launch {
            val since = DateTime(DateTimeZone.UTC).minusDays(15)

            // DISTINCT keeps a post that has several matching tags from showing up more than once.
            // The outer join keeps posts without tags; the clause keeps the tag or category match
            // under the date, content and title filters.
            val dbPosts = SQLite
                    .select(*getArrayProperties(DbPost_Table.ALL_COLUMN_PROPERTIES))
                    .distinct()
                    .from<DbPost>(DbPost::class.java).`as`("post")
                    .leftOuterJoin<PostTag>(PostTag::class.java).`as`("tag")
                    .on(DbPost_Table.id.withTable(NameAlias.builder("post").build()).eq(PostTag_Table.postId.withTable(NameAlias.builder("tag").build())))
                    .where(DbPost_Table.modif_ts.greaterThan(since.millis))
                    .and(OperatorGroup.clause().and(PostTag_Table.tagId.`in`(ltags)).or(DbPost_Table.categories.`in`(lcats)))
                    .and(DbPost_Table.modif_ts.greaterThan(since.millis))
                    .and(DbPost_Table.content.isNotNull)
                    .and(DbPost_Table.title.isNotNull)
                    .orderBy(DbPost_Table.modif_ts, false)
                    .queryList()


            // Uses the same subtitle and type rules as selectLastPosts, based on j and i.
            val postsData = mutableListOf<PostsData>()

            val mediaManager = M.get(context, MediaManager::class.java)
            val categoryManager = M.get(context, CategoryManager::class.java)


            var j = 0
            var i = 0

            for (p in dbPosts) {


                if (j == i + 4) {

                    //Subtitle item
                    val data = PostsData()
                    data.type = 5
                    postsData.add(data)

                    j++
                    i = j
                }

                val data = PostsData()

                val type = getType(j)
                data.type = type
                data.post = p
                val categoryPost = categoryManager.selectCategory(p.categories)
                data.categoryName = categoryPost?.name
                data.mediaUrl = mediaManager.getMediaUrl(p.media)
                data.color = categoryPost?.color
                postsData.add(data)

                j++
            }


            // Called on a background coroutine thread.
            postInterface.onPostSelected(postsData)

        }

    }

    /**
     * Qualifies every DbPost column with the "post" alias, so the joined select does not clash
     * with PostTag columns that share a name, such as id.
     */
    private fun getArrayProperties(propertyArray: Array<IProperty<*>>): Array<IProperty<*>> {
        return Array(propertyArray.size) {
            propertyArray[it].withTable(NameAlias.builder("post").build())
        }
    }

    /**
     * Up to 100 posts of one category, newest first, with no date, content or title filter. The
     * category is looked up once and its name and colour are reused for every item.
     */
    fun selectPostsByCategory(category: Int?, postInterface: PostsManager.PostInterface) {

        GlobalScope.launch {
            Log.d(TAG, "selectPostsByCategory: " + category)

            val dbPosts = SQLite.select().from<DbPost>(DbPost::class.java)
                    .where(DbPost_Table.categories.eq(category))
                    .orderBy(DbPost_Table.modif_ts, false)
                    .limit(100).queryList()

            val postsData = mutableListOf<PostsData>()

            val mediaManager = M.get(context, MediaManager::class.java)
            val categoryPost = M.get(context, CategoryManager::class.java).selectCategory(category)

            Log.d(TAG, "category name " + categoryPost?.name + " id " + categoryPost?.id)

            var j = 0
            var i = 0

            var type: Int
            for (p in dbPosts) {


                // Same subtitle insertion as in selectLastPosts.
                if (j == i + 4) {

                    //Subtitle item
                    val data = PostsData()
                    data.type = 5
                    postsData.add(data)

                    j++
                    i = j
                }

                val data = PostsData()

                type = getType(j)
                data.type = type
                data.post = p
                data.categoryName = categoryPost?.name
                data.mediaUrl = mediaManager.getMediaUrl(p.media)
                data.color = categoryPost?.color
                postsData.add(data)

                j++
            }

            postInterface.onPostSelected(postsData)
        }

    }

    /**
     * Get all posts with the given tag
     *
     * @param tag
     * id
     * @param postInterface
     * Async interface
     */
    fun selectPostsByTag(tag: Int?, postInterface: PostsManager.PostInterface) {

        GlobalScope.launch {
            // The inner join keeps only posts that have a PostTag row for this tag. Up to 100
            // posts, newest first.
            val dbPosts = SQLite.select(*getArrayProperties(DbPost_Table.ALL_COLUMN_PROPERTIES))
                    .from<DbPost>(DbPost::class.java)
                    .`as`("post")
                    .innerJoin<PostTag>(PostTag::class.java)
                    .`as`("tag")
                    .on(DbPost_Table.id.withTable(NameAlias.builder("post").build()).eq(PostTag_Table.postId.withTable(NameAlias.builder("tag").build()))).where(PostTag_Table.tagId.eq(tag))
                    .orderBy(DbPost_Table.modif_ts, false)
                    .limit(100).queryList()

            val postsData = mutableListOf<PostsData>()

            val mediaManager = M.get(context, MediaManager::class.java)
            val categoryManager = M.get(context, CategoryManager::class.java)


            var j = 0
            var i = 0

            for (p in dbPosts) {


                // Same subtitle insertion as in selectLastPosts.
                if (j == i + 4) {

                    //Subtitle item
                    val data = PostsData()
                    data.type = 5
                    postsData.add(data)

                    j++
                    i = j
                }

                val data = PostsData()

                val type = getType(j)
                data.type = type
                data.post = p
                val category = categoryManager.selectCategory(p.categories)
                data.categoryName = category?.name
                data.mediaUrl = mediaManager.getMediaUrl(p.media)
                data.color = category?.color
                postsData.add(data)

                j++
            }
            postInterface.onPostSelected(postsData)
        }

    }


    /**
     * Parse WordPress API post and return a Bee.Geek post database object
     * @param apiPost Object
     * @return DbPost : Bee.Geek db Format
     */
    internal fun toDbObject(apiPost: WsPost?): DbPost? {

        // Stays null unless apiPost and its id are both non-null.
        var dbPost: DbPost? = null

        if(apiPost?.id != null) {
            dbPost = DbPost()

            dbPost.id = apiPost.id
            dbPost.author = apiPost.author
            dbPost.authorName = apiPost.authorName
            dbPost.categories = apiPost.category

            dbPost.content = apiPost.content
            dbPost.ts = apiPost.ts
            dbPost.modif_ts = apiPost.modif_ts
            dbPost.excerpt = apiPost.excerpt
            dbPost.featuredMedia = apiPost.featuredMedia
            dbPost.short_url = apiPost.short_url
            dbPost.link = apiPost.link
            dbPost.slug = apiPost.slug
            dbPost.title = apiPost.title
            // A missing flag becomes false, so the hide_in_flash and hide_in_alaune eq(false)
            // filters include such posts.
            dbPost.hide_in_flash = apiPost.hide_in_flash ?: false
            dbPost.hide_in_alaune = apiPost.hide_in_alaune ?: false
            // Media is stored as Gson JSON text; the select methods pass it to
            // MediaManager.getMediaUrl.
            dbPost.media = Gson().toJson(apiPost.media)
            val tags = mutableListOf<PostTag>()
            // One PostTag per entry in customTag, linked to the post id.
            for (i in apiPost.customTag) {
                val PTag = PostTag()
                // The tag id is the post id and tag id joined as text with "_", so post 12 with tag
                // 3 gives "12_3" and post 1 with tag 23 gives "1_23".
                PTag.id = apiPost.id.toString() + "_" + i.toString()
                PTag.postId = apiPost.id
                PTag.tagId = i
                tags.add(PTag)
            }

            dbPost.tags = tags
        }
        return dbPost
    }

    /**
     * Interface to return a list of posts
     */
    interface PostInterface {
        /**
         * Receives the finished list from a GlobalScope coroutine thread.
         */
        fun onPostSelected(posts: List<PostsData>)
    }

    /**
     * Interface to return a list of flash items
     */
    interface FlashInterface {
        /**
         * Receives the flash labels and post rows from a GlobalScope coroutine thread.
         */
        fun onFlashSelected(posts: List<FlashData>)
    }

    //Whether the ma une configuration has been seen
    var maUneConfiguration: Boolean
        get() = PreferenceHelper(context).getBoolean("configurationMaUne", false)
        set(seen) = PreferenceHelper(context).putBoolean("configurationMaUne", seen)

    //Whether the notification configuration has been seen
    var notificationConfiguration: Boolean
        get() = PreferenceHelper(context).getBoolean("configurationNotification", false)
        set(seen) = PreferenceHelper(context).putBoolean("configurationNotification", seen)


    fun setTimestampPost( search:String ) {
        // Stored in seconds, unlike DATE_UPDATE, which is in milliseconds.
        val time = System.currentTimeMillis() / 1000
        PreferenceHelper(context).putLong(TIMESTAMP_POST + search, time)


    }

    fun getTimestampPost( search: String) : Long {
        // Returns 0 when this search string has no stored timestamp.
        return PreferenceHelper(context).getLong(TIMESTAMP_POST + search, 0)

    }

}
