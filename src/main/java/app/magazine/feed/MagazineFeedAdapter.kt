/*
 * Shows magazine feed items in a RecyclerView, inflating one item_feed row per item.
 * onBindViewHolder fills each recycled row from the item at its position: the teaser image through
 * Picasso, the location and date, title, media count, fuel label, favorite icon and theme colours.
 * Row clicks and favorite-button clicks look the item up in the current list and pass it to the
 * OnFeedClickListener given at construction. updateFeeds swaps that list and redraws every row, so
 * binding and clicks always read the list passed in last.
 */
package app.magazine.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.database.ThumborUrlBuilder
import app.dialer.MediaUtils
import com.talvazo.mercedesmemedia.dao.model.MagazineFeedItem
import com.talvazo.mercedesmemedia.util.DateUtils
import com.talvazo.mercedesmemedia.view.MeTextView
import com.mbusa.memedia.android.R
import com.squareup.picasso.Picasso
import androidx.core.content.ContextCompat

class MagazineFeedAdapter(
    feedsList: List<MagazineFeedItem>,
    private val theme: String?,
    private val windowWidth: Int,
    private val feedClickListener: OnFeedClickListener
) : RecyclerView.Adapter<MagazineFeedAdapter.FeedViewHolder>() {

    /**
     * Replaced as a whole by updateFeeds. getItemCount, binding and both click handlers read it,
     * so a click after an update resolves against the new list.
     */
    private var feeds: List<MagazineFeedItem> = feedsList
    private val picasso: Picasso = Picasso.get()
    private val imageUrlBuilder: ThumborUrlBuilder = ThumborUrlBuilder.getInstance()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feed, parent, false)
        return FeedViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: FeedViewHolder, position: Int) {
        val feedItem = feeds[position]
        // The context comes from the row's own view, so the string and colour lookups below use
        // it.
        val context = viewHolder.favoriteButton.context

        // Load image
        val imageUrl = feedItem.teaserImageUrl
        // A null, empty or whitespace-only URL hides the image. Otherwise the image is made
        // visible again, since a recycled row may have been hidden for an earlier item.
        if (imageUrl.isNullOrBlank()) {
            viewHolder.imageView.visibility = View.GONE
        } else {
            viewHolder.imageView.visibility = View.VISIBLE
            val imageSize = windowWidth
            // The full window width is passed as the requested size. fit and centerCrop then scale
            // the result to the view's bounds.
            picasso.load(imageUrlBuilder.buildUrl(imageUrl, imageSize))
                .fit()
                .centerCrop()
                .into(viewHolder.imageView)
        }

        // Set date and location
        feedItem.displayDate?.let { date ->
            val locationAndDate = context?.getString(
                R.string.location_comma,
                feedItem.location,
                DateUtils.formatDate(date)
            )
            viewHolder.dateView.text = locationAndDate
        }
        viewHolder.titleView.text = feedItem.title

        // Hide separator
        viewHolder.separatorView.visibility = View.GONE

        // Set media count
        val mediaContent = MediaUtils.formatMediaCount(context, feedItem.mediaCount)
        viewHolder.mediaContentView.text = mediaContent

        // Set subtitle (fuel label)
        if (feedItem.fuelLabel != null) {
            viewHolder.subtitleView.visibility = View.VISIBLE
            viewHolder.subtitleView.text = feedItem.fuelLabel
        } else {
            viewHolder.subtitleView.visibility = View.GONE
        }

        // Set favorite status
        viewHolder.favoriteButton.visibility = View.VISIBLE
        if (feedItem.isFavorite) {
            viewHolder.favoriteButton.setImageResource(R.drawable.favorite_active_blue)
        } else {
            viewHolder.favoriteButton.setImageResource(R.drawable.favorite_inactive_white)
        }

        // Click listener
        viewHolder.itemView.tag = position
        // The tag holds the bound position, which the listener reads at click time to find the
        // item in the current list.
        viewHolder.itemView.setOnClickListener { view ->
            val tag = view.tag as Int
            feedClickListener.onItemClicked(feeds[tag])
        }

        // Apply theme
        if (theme != null && theme.equals("ThemeLight", ignoreCase = true)) {
            // Only a theme equal to ThemeLight, in any letter case, gets white rows with black
            // text. A null theme or any other value falls to the dark branch.
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black))
            viewHolder.mediaContentView.setTextColor(ContextCompat.getColor(context, R.color.black))
            // This runs after the button was made visible above, so in the light theme the
            // favorite button is always invisible, though it still keeps its space.
            viewHolder.favoriteButton.visibility = View.INVISIBLE
        } else {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.black))
            viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white))
            viewHolder.mediaContentView.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    override fun getItemCount(): Int {
        return feeds.size
    }

    /**
     * Every row is rebound through notifyDataSetChanged, with no per-item diff.
     */
    fun updateFeeds(feedsList: List<MagazineFeedItem>) {
        feeds = feedsList
        notifyDataSetChanged()
    }

    interface OnFeedClickListener {
        fun onItemClicked(feedItem: MagazineFeedItem)
        fun onFavoriteClicked(feedItem: MagazineFeedItem)
    }

    inner class FeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.iv_feed_item_image)
        val titleView: MeTextView = itemView.findViewById(R.id.tv_feed_item_title)
        val subtitleView: MeTextView = itemView.findViewById(R.id.tv_feed_item_subtitle)
        val dateView: MeTextView = itemView.findViewById(R.id.tv_feed_item_date)
        val mediaContentView: MeTextView = itemView.findViewById(R.id.tv_feed_item_media_content)
        val favoriteButton: ImageView = itemView.findViewById(R.id.iv_feed_favorite)
        val separatorView: View = itemView.findViewById(R.id.separator_feed)

        init {
            // The listener is set once per holder rather than on each bind, so the item is found
            // by the holder's adapter position at the time of the click.
            favoriteButton.setOnClickListener { feedClickListener.onFavoriteClicked(feeds[adapterPosition]) }
        }
    }
}
