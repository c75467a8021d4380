/*
 * Feeds a RecyclerView with a mixed list of PostsData rows, where each row's type picks one of
 * four holders: plain post cards, a focus block of several posts, a native content ad, or an
 * onboarding step card. getItemViewType returns the row's type, onCreateViewHolder turns it into a
 * layout and holder, and onBindViewHolder fills that holder from the same row. Opening any post
 * builds listIds from all rows and starts ViewPagerActivity at that post's index, so the pager can
 * move through every post in list order. Focus rows report their link button through
 * OnLinkedPostListener, and onboarding rows call back into NavigationActivity.
 */
package fr.norralio.app.adapters

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView

import fr.norralio.app.NavigationActivity
import fr.norralio.app.R
import fr.norralio.app.ViewPagerActivity
import fr.norralio.app.data.PostsData
import fr.norralio.app.database.DbPost
import fr.norralio.app.managers.CategoryManager
import fr.norralio.app.utils.NorraLioUtils
import fr.norralio.app.views.CategoryLabelView
import fr.norralio.app.views.FocusItemView
import fr.obderia.library.utils.manager.get.M
import fr.obderia.library.utils.recycler.SimpleHolder
import fr.obderia.library.utils.recycler.ViewCreator
import fr.obderia.library.utils.recycler.impl.ClickableRecyclerViewAdapter

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period
import org.joda.time.PeriodType

/**
 * data is only read here, by position, and the inner holders reach this adapter's mContext,
 * listIds and mOnLinkedPostListener directly.
 */
class PostsAdapter(
        private val mContext: Activity?,
        val data: List<PostsData>,
        internal val mOnLinkedPostListener: OnLinkedPostListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val TAG = "PostsAdapter"
    private val mCategoryManager: CategoryManager by lazy {
        M.get(mContext as Context?, CategoryManager::class.java)
    }

    /**
     * Inflates the ad layout with parent only for its layout params and without attaching it,
     * because the ad holder adds it to its own container.
     */
    private fun displayContentAd(parent: ViewGroup): NativeContentAdView {
        val inflater = mContext?.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(R.layout.view_native_ad_list, parent, false) as NativeContentAdView;
    }

    /**
     * Binds a loaded content ad into its view. Each asset view is registered on the
     * NativeContentAdView before setNativeAd, as the ads library expects, so that clicks and
     * impressions are tracked on those views. An ad with no images leaves the image view empty but
     * still registered.
     */
    internal fun setAdContent(adView: NativeContentAdView, ad: NativeContentAd) {
        /**headline **/
        val headline = adView.findViewById<TextView>(R.id.titleTv)
        headline.text = ad.headline
        adView.headlineView = headline

        /**img **/
        val image = adView.findViewById<SimpleDraweeView>(R.id.postImage)
        if (ad.images.size > 0) {
            val imgUrl = ad.images[0]
            image.setImageURI(imgUrl.uri, null)
        }
        adView.imageView = image

        /**advertiser **/
        val advertise = adView.findViewById<TextView>(R.id.advertiser)
        advertise.text = ad.advertiser
        adView.advertiserView = advertise
        adView.setNativeAd(ad)

        // The ad arrives after the row is on screen, so this hides the loading bar and makes the
        // label, headline, image and advertiser visible.
        val progress = adView.findViewById<View>(R.id.addProgress) as ProgressBar
        progress.visibility = View.GONE

        val labelView = adView.findViewById<View>(R.id.categoryLabel) as CategoryLabelView
        labelView.visibility = View.VISIBLE
        headline.visibility = View.VISIBLE
        image.visibility = View.VISIBLE
        advertise.visibility = View.VISIBLE
    }

    /**
     * Type 1 and 3 use their own layouts, 4 the focus block, 5 an ad and 6 an onboarding card,
     * while 2 or any other value gets format two. The three default layouts must all hold
     * postImage, categoryLabel, titleTv and timeTv, since ViewHolderTypeDefault looks up each of
     * them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.view_post_format_one, parent, false)
                ViewHolderTypeDefault(view)
            }
            3 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.view_post_format_three, parent, false)
                ViewHolderTypeDefault(view)
            }
            4 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.view_post_format_four, parent, false)
                return ViewHolderTypeFocus(view)
            }
            5 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.view_post_format_five, parent, false)
                return ViewHolderTypePub(parent, view)
            }
            6 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.view_user_config, parent, false)
                return ViewHolderTypeConfig(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.view_post_format_two, parent, false)
                ViewHolderTypeDefault(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Ad holders are not bound here: their ad is requested once when the holder is created, so
        // a recycled ad row keeps the ad it already has.
        if (holder is ViewHolderTypeFocus) {
            val data = data[position]
            // A focus row needs at least one post in focusPosts, because the first one gives the
            // header title, and an empty list throws here.
            val post = data.focusPosts[0]
            holder.setLinkInfo(data.isTag, data.idLink)
            holder.setImageUrl(data.focusBackground)
            holder.setTitle(post.title)
            holder.setLabel(data.labelName)
            holder.setFocusList(data.focusPosts)
        } else if (holder is ViewHolderTypeDefault) {
            val post = data[position].post
            // The index handed to the pager is the post's place in listIds, not the adapter
            // position, because listIds skips ad and onboarding rows and expands focus rows.
            // Example: rows of types 4 (three posts), 5 and 1 give listIds [a, b, c, d], so the
            // type-1 row at position 2 opens index 3. A row whose type is outside 1 to 3 has no
            // entry, and indexOf then passes -1.
            holder.mItemView.setOnClickListener {
                val list = listIds
                val position = list.indexOf(data[position].post.id)
                mContext?.startActivity(ViewPagerActivity.newInstance(mContext, list, position))
            }
            if (data[position].mediaUrl != null) {
                holder.setImageUrl(data[position].mediaUrl)
            } else {
                // A recycled row drops the previous post's picture.
                holder.setImageUrl(null)
            }
            holder.setTitle(post.title)

            holder.setTime(post.modif_ts)

            // A null category name or color becomes an empty string, and setLabel gives the
            // default background for an empty color.
            val name = if (data[position].categoryName == null) "" else data[position].categoryName
            val color = if (data[position].color == null) "" else data[position].color
            holder.setLabel(name, color)
        } else if (holder is ViewHolderTypeConfig) {
            // The category name "ma_une" marks the first onboarding step, and any other value
            // shows the notifications step. The click does something only when the host is a
            // NavigationActivity.
            val cat = data[position].categoryName
            holder.setUi(cat)
            holder.itemView.setOnClickListener {
                if (mContext is NavigationActivity) {
                    if(cat.equals("ma_une")){
                        mContext.changeOnMyOnePage()
                    } else{
                        mContext.openNotifiationsActivity()
                    }
                }

            }
        }
    }

    /**
     * The row's own type drives onCreateViewHolder, and values other than 1, 3, 4, 5 and 6 fall
     * back to the format-two card.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].type
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Rebuilt on every read, in row order: types 1 to 3 add their post id, type 4 adds all its
     * focus posts including the header, and other types add nothing. Every open-post click reads
     * it, so its order sets the pager's order.
     */
    val listIds: List<Int>
        get() {
            val ids = ArrayList<Int>()
            for (d in data) {
                if (d.type == 1 || d.type == 2 || d.type == 3) {
                    ids.add(d.post.id)
                } else if (d.type == 4) {
                    for (c in d.focusPosts) {
                        ids.add(c.id)
                    }
                }
            }
            return ids
        }

    /**
     * Serves types 1, 2, 3 and any unknown type. The views are looked up once per holder and then
     * reused on each rebind.
     */
    inner class ViewHolderTypeDefault(var mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        private val mImageSdv: SimpleDraweeView
        private val mLabelView: CategoryLabelView
        private val mTitleTv: TextView
        private val mTimeTv: TextView
        private val context: Context

        init {
            mImageSdv = mItemView.findViewById(R.id.postImage)
            mLabelView = mItemView.findViewById<View>(R.id.categoryLabel) as CategoryLabelView
            mTitleTv = mItemView.findViewById(R.id.titleTv)
            mTimeTv = mItemView.findViewById(R.id.timeTv)
            context = mItemView.context
        }

        fun setImageUrl(url: String?) {
            mImageSdv.setImageURI(url)

        }

        /**
         * Titles may carry HTML markup, which is rendered through NorraLioUtils.fromHtml instead
         * of being shown as raw text.
         */
        fun setTitle(title: String) {
            mTitleTv.text = NorraLioUtils.fromHtml(title)
        }

        /**
         * ts is epoch milliseconds. dayTime() has no years, months or weeks, so a post 45 days old
         * shows 45 days. Example: 2 days 5 hours shows the day count. Under a day, 1 to 23 hours
         * shows hours, and 0 hours shows minutes. A negative hour or minute count, from a time in
         * the future, shows an empty text.
         */
        fun setTime(ts: Long) {
            val date = DateTime(ts)
            val now = DateTime.now(DateTimeZone.UTC)
            val period = Period(date.getMillis(), now.getMillis(), PeriodType.dayTime())
            val days = period.days
            val hours = period.hours
            val minutes = period.minutes
            val timeText: String
            // The plural word is picked from the same count as the number, so a count of 1 and a
            // count of 5 get different unit words.
            if (days >= 1) {
                timeText = context.getString(R.string.time_post, days.toString(), context.resources.getQuantityString(R.plurals.plural_days, days))
            } else if (1 <= hours && 23 >= hours) {
                timeText = context.getString(R.string.time_post, hours.toString(), context.resources.getQuantityString(R.plurals.plural_hours, hours))
            } else if (hours == 0 && minutes >= 0) {
                timeText = context.getString(R.string.time_post, minutes.toString(), context.resources.getQuantityString(R.plurals.plural_minutes, minutes))
            } else {
                timeText = ""
            }
            mTimeTv.text = timeText
        }

        /**
         * Color.parseColor throws IllegalArgumentException on an unrecognised color string. An
         * empty color gives back the label's default background, so a recycled view does not keep
         * the previous post's color.
         */
        fun setLabel(label: String, color: String) {
            if (!TextUtils.isEmpty(color)) {
                mLabelView.setBackgroundColor(Color.parseColor(color))
            } else {
                mLabelView.setBackgroundResource(R.color.colorAccent)
            }
            mLabelView.text = label
        }
    }

    /**
     * Each ad holder inflates its own ad view and requests one ad in init, so an ad is fetched
     * once per created holder and not once per bind. A failed load is only logged, and
     * setAdContent never runs for it.
     */
    inner class ViewHolderTypePub(parent: ViewGroup, itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container: FrameLayout

        init {
            container = itemView.findViewById(R.id.adContainer)
            val view = displayContentAd(parent)
            val adLoader = AdLoader.Builder(mContext as Context?, "ca-app-pub-0000000000000000/0000000000").forContentAd { ad ->
                Log.d(TAG, "healdline : ${ad.headline}\nadvertiser : ${ad.advertiser}")
                setAdContent(view, ad)
            }.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    Log.d(TAG, "failed to load add : $errorCode")
                    super.onAdFailedToLoad(errorCode)
                }
            }).build()
            val adRequest = AdRequest.Builder().build()
            // The view is placed in the container before the load starts, so the row already has
            // its layout while the request is pending.
            container.addView(view)
            adLoader.loadAd(adRequest)

        }
    }

    /**
     * Onboarding card with two steps, whose texts all come from setUi.
     */
    inner class ViewHolderTypeConfig(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mStepTv: TextView
        private val mActionBrn: Button
        private val mMessageTv: TextView
        private val mTitleTv: TextView
        private val mStepProgress: ProgressBar

        init {
            mStepTv = itemView.findViewById<View>(R.id.stepsTv) as TextView
            mStepProgress = itemView.findViewById<View>(R.id.stepProgress) as ProgressBar
            mTitleTv = itemView.findViewById<View>(R.id.titleTv) as TextView
            mMessageTv = itemView.findViewById<View>(R.id.messageTv) as TextView
            mActionBrn = itemView.findViewById<View>(R.id.actionBtn) as Button
        }

        /**
         * The step text and the progress move together: "ma_une" gives step 1 of 2 with progress
         * 1, and anything else gives step 2 of 2 with progress 2.
         */
        fun setUi(type: String) {
            if (type.equals("ma_une")) {
                mStepTv.text = mContext?.getString(R.string.steps_progression, "1", "2")
                mStepProgress.progress = 1
                mTitleTv.text = mContext?.getString(R.string.onboarding_my_featured_title)
                mMessageTv.text = mContext?.getString(R.string.onboarding_my_featured_info, mContext.getString(R.string.my_app_name))
                mActionBrn.text = mContext?.getString(R.string.onboarding_my_featured_call_to_action)
            } else {
                mStepTv.text = mContext?.getString(R.string.steps_progression, "2", "2")
                mStepProgress.progress = 2
                mTitleTv.text = mContext?.getString(R.string.onboarding_notifications_title)
                mMessageTv.text = mContext?.getString(R.string.onboarding_notifications_info)
                mActionBrn.text = mContext?.getString(R.string.onboarding_notifications_call_to_action)
            }
        }
    }

    /**
     * Shows a header post above a nested list of the other focus posts. isTag and linkId, set on
     * each bind, feed the link button, and mInfo holds the full focus list for the header click.
     */
    inner class ViewHolderTypeFocus(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mImageSdv: SimpleDraweeView
        private val mLabelView: TextView
        private val mTitleTv: TextView
        private val mFocusRv: RecyclerView
        private val mFocusAdapter: ClickableRecyclerViewAdapter<FocusItemView, SimpleHolder<*>, DbPost>
        val context: Context
        var isTag = false
        /**
         * Stays -1 until the first bind calls setLinkInfo.
         */
        var linkId = -1
        var mInfo: List<DbPost> = ArrayList()

        init {
            context = itemView.context
            mLabelView = itemView.findViewById<View>(R.id.categoriesTv) as TextView
            mTitleTv = itemView.findViewById<View>(R.id.titleTv) as TextView
            mImageSdv = itemView.findViewById<View>(R.id.focusImage) as SimpleDraweeView
            // A header click opens mInfo[0], the post shown in the header, at its place in
            // listIds. mInfo is empty until setFocusList runs.
            mTitleTv.setOnClickListener {
                val list = listIds
                val position = list.indexOf(mInfo[0].id)
                context.startActivity(ViewPagerActivity.newInstance(context, list, position))
            }
            mFocusRv = itemView.findViewById(R.id.postsRv)
            mFocusAdapter = ClickableRecyclerViewAdapter(context, FocusItemView::class.java,
                    SimpleHolder::class.java)
            mFocusAdapter.setViewCreator(object : ViewCreator<FocusItemView> {
                override fun createView(context: Context, group: ViewGroup, viewType: Int): FocusItemView {
                    val view = FocusItemView(context)
                    view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    return view
                }
            })

            // Nested items open the pager at their post's place in the adapter-wide listIds, so
            // paging goes on across rows rather than staying inside this block.
            mFocusAdapter.setOnItemClickListener(object : ClickableRecyclerViewAdapter.OnItemClickListener<DbPost> {
                override fun onClick(view: View, holder: SimpleHolder<View>, data: DbPost) {
                    val list = listIds
                    val position = list.indexOf(data.id)

                    context.startActivity(ViewPagerActivity.newInstance(context, list, position))
                }
            })
            // A vertical list of FocusItemView rows, each one full width and wrapping its own
            // height.
            mFocusRv.layoutManager = LinearLayoutManager(context)
            mFocusRv.adapter = mFocusAdapter
            // isTag and linkId are read at click time, so the listener gets the values from the
            // latest bind, not the ones from holder creation.
            itemView.findViewById<View>(R.id.postLinks).setOnClickListener {
                mOnLinkedPostListener.onLinkPressed(isTag, linkId)
            }
        }

        fun setLinkInfo(isTag: Boolean, id: Int) {
            this.isTag = isTag
            linkId = id
        }

        fun setImageUrl(url: String) {
            mImageSdv.setImageURI(url)
        }

        fun setTitle(title: String) {
            mTitleTv.text = NorraLioUtils.fromHtml(title)
        }

        fun setLabel(label: String) {
            mLabelView.text = label
        }

        fun setFocusList(info: List<DbPost>) {
            mInfo = info
            // the first post is shown as the focus header, the rest goes to the list
            val sublist = info.subList(1, info.size)
            // A focus row with a single post leaves the nested list empty, and each bind passes
            // the current remainder to the nested adapter.
            mFocusAdapter.changeData(sublist)
        }
    }

    /**
     * Implemented by the adapter's owner and called from a focus row's link button with that row's
     * isTag flag and idLink.
     */
    interface OnLinkedPostListener {
        fun onLinkPressed(isTag: Boolean, id: Int)

    }


}
