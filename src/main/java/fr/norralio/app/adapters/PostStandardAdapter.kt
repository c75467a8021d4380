/*
 * Fills a RecyclerView from WsPost items, treating any post with an empty title as a native
 * content ad slot and every other post as a card with image, title, age and category label.
 * getItemViewType picks type 1 for ad slots and 0 for posts, and onCreateViewHolder builds the
 * matching holder. onBindViewHolder fills only post cards; an ad holder requests and fills its own
 * ad once, when it is created. Tapping a card opens ViewPagerActivity with the ids of all titled
 * posts and the tapped post's index among them. MobileAds is initialized in the constructor,
 * before any ad holder can load.
 */
package fr.norralio.app.adapters

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import fr.norralio.app.R
import fr.norralio.app.ViewPagerActivity
import fr.norralio.app.data.WsPost
import fr.norralio.app.managers.CategoryManager
import fr.norralio.app.managers.MediaManager
import fr.norralio.app.proxy.gen.model.Post
import fr.norralio.app.utils.NorraLioUtils
import fr.norralio.app.views.CategoryLabelView
import fr.obderia.library.utils.manager.get.M
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period
import org.joda.time.PeriodType

/**
 * Adapter for posts -> includes native content ads and standard posts
 *
 */
class PostStandardAdapter(private val mContext: Context, data: List<WsPost>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adapter positions map one-to-one onto this list, ad slots included.
     */
    private var mData: List<WsPost> = ArrayList()
    private val mCategoryManager: CategoryManager

    init {
        MobileAds.initialize(mContext, "ca-app-pub-0000000000000000~0000000000")
        mData = data
        mCategoryManager = M.get(mContext, CategoryManager::class.java)
    }


    /**
     * Inflates with the parent so layout params resolve, but without attaching; the ad holder adds
     * the view to its container itself.
     */
    private fun displayContentAd(parent: ViewGroup): NativeContentAdView {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(R.layout.view_native_ad_list, parent, false) as NativeContentAdView
    }

    /**
     * Runs from the AdLoader callback. It writes the headline, first image and advertiser into
     * their views and registers each view with the ad view. It then hands over the ad, hides the
     * progress bar and makes the label and asset views visible.
     */
    fun setAdContent(adView: NativeContentAdView, ad: NativeContentAd) {
        val headline = adView.findViewById(R.id.titleTv) as TextView
        headline.text = ad.headline
        adView.headlineView = headline

        val contentImage = adView.findViewById(R.id.postImage) as SimpleDraweeView
        contentImage.setImageURI((ad.images[0]).uri, null)
        adView.imageView = contentImage

        val advertiser = adView.findViewById(R.id.advertiser) as TextView
        advertiser.text = ad.advertiser
        adView.advertiserView = advertiser
        // Called after all asset views are assigned, so the ad view knows which views belong to
        // the ad.
        adView.setNativeAd(ad)

        val loader = adView.findViewById(R.id.addProgress) as ProgressBar
        loader.visibility = View.GONE

        val label = adView.findViewById(R.id.categoryLabel) as CategoryLabelView

        label.visibility = View.VISIBLE
        headline.visibility = View.VISIBLE
        contentImage.visibility = View.VISIBLE
        advertiser.visibility = View.VISIBLE


    }

    /**
     * Type 1 gets the ad layout and a ViewHolderTypePub, whose constructor starts an ad request;
     * any other type gets the post layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: RecyclerView.ViewHolder

        // view type 1 is an ad slot
        if (viewType != 1) {
            val layout = LayoutInflater.from(mContext).inflate(R.layout.view_post_format_two, parent, false)
            view = ViewHolderTypeDefault(layout)
        } else {
            val layout = LayoutInflater.from(mContext).inflate(R.layout.view_post_format_five, parent, false)
            view = ViewHolderTypePub(parent, layout)
        }

        return view
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Ad slots are skipped because their content arrives asynchronously through the loader set
        // up in their holder.
        if (getItemViewType(position) != 1) {
            val mediaManager = M.get(mContext, MediaManager::class.java)
            val categoryManager = M.get(mContext, CategoryManager::class.java)

            val dbPost = mData[position]

            (holder as ViewHolderTypeDefault).mItemView.setOnClickListener {
                val listIds = getListIds()
                // Ids come from titled posts only, so the index counts titled posts: for [A, ad,
                // B], tapping B gives ids [A, B] and index 1, not position 2. With duplicate ids,
                // indexOf picks the first.
                val index = listIds.indexOf(dbPost.id)
                mContext.startActivity(ViewPagerActivity.newInstance(mContext, listIds, index))

            }

            holder.setImageUrl(mediaManager.getMediaUrl(dbPost.media))
            holder.setTitle(dbPost.title)
            holder.setTime(dbPost.modif_ts)

            val category = categoryManager.selectCategory(dbPost.category)

            // An unknown category gives an empty label and color; setLabel then leaves the
            // background unchanged.
            val label = category?.name ?: ""
            val color = category?.color ?: ""
            holder.setLabel(label, color)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(position: Int): Int {
        // posts without a title are ad slots
        return if (TextUtils.isEmpty(mData[position].title)) {
            1
        } else {
            0
        }
    }

    /**
     * Keeps list order and drops every post with a null or empty title, matching the ad-slot test
     * in getItemViewType.
     */
    fun getListIds(): List<Int> {
        val ids: ArrayList<Int> = ArrayList()

        mData.forEach { post ->
            if (!TextUtils.isEmpty(post.title))
                ids.add(post.id)
        }

        return ids
    }

    companion object {
        /**
         * Tag for this adapter's log lines.
         */
        val TAG: String = "PostStandardAdapter"
    }

    inner class ViewHolderTypeDefault(var mItemView: View) : RecyclerView.ViewHolder(mItemView) {

        private val mImageSdv: SimpleDraweeView
        private val mLabelView: CategoryLabelView
        private val mTitleTv: TextView
        private val mTimeTv: TextView
        private val context: Context

        init {
            mImageSdv = itemView.findViewById(R.id.postImage) as SimpleDraweeView
            mLabelView = itemView.findViewById(R.id.categoryLabel) as CategoryLabelView
            mTitleTv = itemView.findViewById(R.id.titleTv) as TextView
            mTimeTv = itemView.findViewById(R.id.timeTv) as TextView
            context = itemView.context
        }

        fun setImageUrl(url: String?) {
            mImageSdv.setImageURI(url)
        }

        fun setTitle(title: String) {
            mTitleTv.text = NorraLioUtils.fromHtml(title)
        }

        /**
         * Measures the span from ts to now in days, hours and minutes; the dayTime type keeps days
         * from folding into weeks or months. The largest non-zero unit is shown: 30 hours gives
         * days=1 and shows one day, 5 h 20 min shows 5 hours, and 40 min gives hours=0 and shows
         * 40 minutes. When no branch matches, for example when hours is negative, the text stays
         * empty.
         */
        fun setTime(ts: Long) {
            var time = ""

            val start = DateTime(ts)
            // Only the millis of both instants are used, so the differing time zones do not change
            // the span.
            val stop = DateTime.now(DateTimeZone.UTC)

            val period = Period(start.millis, stop.millis, PeriodType.dayTime())

            val days = period.days
            val hours = period.hours
            val minutes = period.minutes

            if (days >= 1) {
                time = context.getString(R.string.time_post,
                        days.toString(), context.resources.getQuantityString(R.plurals.plural_days, days))
            } else if (hours in 1..23) {
                time = context.getString(R.string.time_post,
                        hours.toString(), context.resources.getQuantityString(R.plurals.plural_hours, hours))
            } else if (hours == 0) {
                time = context.getString(R.string.time_post,
                        minutes.toString(), context.resources.getQuantityString(R.plurals.plural_minutes, minutes))
            }

            mTimeTv.text = time
            Post()
        }

        fun setLabel(label: String, color: String) {
            // an unknown category comes with an empty color, which cannot be parsed
            if (!TextUtils.isEmpty(color)) {
                mLabelView.setBackgroundColor(Color.parseColor(color))
            }
            mLabelView.text = label
        }
    }

    /**
     * Each instance inflates a new ad view, adds it to the container and starts a load, and the
     * callback fills the view later. Because this happens at creation rather than at bind, a
     * recycled ad holder keeps its first ad.
     */
    inner class ViewHolderTypePub(parent: ViewGroup, itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val container: FrameLayout

        init {
            container = itemView.findViewById(R.id.adContainer) as FrameLayout

            val ad = displayContentAd(parent)

            val builder = AdLoader.Builder(mContext, "ca-app-pub-0000000000000000/0000000000")
                    .forContentAd({ contentAd: NativeContentAd ->
                        Log.d(TAG, "healdline : " + contentAd.headline + "\n" + "advertiser : " + contentAd.advertiser)
                        setAdContent(ad, contentAd)
                    })
                    .withAdListener(object : AdListener() {
                        // Failure is only logged; setAdContent never runs, so the ad view stays as
                        // inflated, with its progress bar.
                        override fun onAdFailedToLoad(errorCode: Int) {
                            Log.d(TAG, "failed to load add : $errorCode")
                            super.onAdFailedToLoad(errorCode)
                        }

                    })
                    .build()
            val request = AdRequest.Builder().build()


            // The view is attached empty and filled in place once the loader delivers an ad.
            container.addView(ad)
            builder.loadAd(request)
        }
    }

}
