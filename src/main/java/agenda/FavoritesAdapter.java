/*
 * Shows favorites grouped by day as one flat RecyclerView list, where each day is a header row
 * holding its whole List<Favorite>, followed by that day's Favorite rows only while its formatted
 * day string is in expandedDays. buildRows derives rows from favoriteGroups and expandedDays and
 * is rerun when a header is tapped or updateGroups supplies new groups. While an expanded day is
 * built, favorites whose Resource is not in the local resources cache are fetched through
 * ArticleTeaserLoader, and each arrival refreshes its row. Favorite rows are bound by type from
 * that cache plus Realm lookups for images, and clicks go out through FavoriteActionListener.
 */
package agenda;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.talvazo.mercedesmemedia.api.model.Favorite;
import com.talvazo.mercedesmemedia.util.DateUtils;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;
import com.squareup.picasso.Picasso;

import app.database.ArticleTeaserLoader;
import app.database.RealmProvider;
import app.dialer.MediaUtils;
import app.network.model.ElementType;
import app.network.model.RelationshipData;
import app.network.model.Resource;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final FavoriteActionListener listener;
    /**
     * Flat row list mixing List<Favorite> entries (day headers) and Favorite entries;
     * getItemViewType tells them apart with instanceof, and click handlers index it by adapter
     * position, so it must match what was last notified.
     */
    private List<Object> rows;
    private List<List<Favorite>> favoriteGroups;
    /**
     * Formatted day strings of expanded days, compared with DateUtils.formatDate of each group's
     * first favorite; may start null, in which case a header tap creates it, and updateGroups
     * clears it in place.
     */
    private List<String> expandedDays;
    /**
     * Resources fetched for favorites, appended only in the loader callback and searched by
     * findResource; nothing removes entries, so a resource loaded once stays available across
     * rebuilds.
     */
    private final List<Resource> resources = new ArrayList<>();

    public FavoritesAdapter(List<List<Favorite>> favoriteGroups, Context context, List<String> expandedDays, FavoriteActionListener listener) {
        this.favoriteGroups = favoriteGroups;
        this.expandedDays = expandedDays;
        this.context = context;
        this.listener = listener;
        // Building rows here can already start loads and call the listener, which is why listener
        // is assigned before this call.
        this.rows = buildRows();
    }

    private void bindArticle(Favorite favorite, FavoriteViewHolder holder) {
        holder.typeIcon.setImageResource(R.drawable.icon_asset_article_small_white);
        // Title and summary come only from the cached Resource; when it is absent the texts are
        // cleared and the row shows just the type icon and label until a loader callback refreshes
        // it.
        Resource resource = findResource(favorite.getId());
        if (resource != null) {
            holder.titleText.setText(resource.getAttributes().getTitle());
            holder.contentText.setText(MediaUtils.formatMediaSummary(context, resource));
            // Hidden first so a recycled holder never shows an earlier row's image unless the
            // chain below yields a new URI.
            holder.image.setVisibility(View.GONE);
            // The header image is taken from the first section whose type is HEADERIMAGE, then
            // that section's first teaser, then the teaser's first image. Every hop is a separate
            // Realm lookup by id and type, and any missing link leaves the image hidden.
            if(resource.getRelationships().getSections() != null && resource.getRelationships().getSections().getData() != null) {
                // The loop does not stop at the first match, so each HEADERIMAGE section that
                // resolves issues another load into the same view.
                for (RelationshipData section : resource.getRelationships().getSections().getData()) {
                    Resource sectionResource = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", section.getId()).equalTo("type", section.getType()).findFirst();
                    if(sectionResource != null && sectionResource.getAttributes() != null && sectionResource.getAttributes().getSectionType() == ElementType.HEADERIMAGE) {
                        if(sectionResource.getRelationships() != null && sectionResource.getRelationships().getTeasers() != null && sectionResource.getRelationships().getTeasers().getData() != null && !sectionResource.getRelationships().getTeasers().getData().isEmpty() && sectionResource.getRelationships().getTeasers().getData().first() != null) {
                            Resource teaser = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", sectionResource.getRelationships().getTeasers().getData().first().getId()).equalTo("type", sectionResource.getRelationships().getTeasers().getData().first().getType()).findFirst();
                            if (teaser != null && teaser.getRelationships() != null && teaser.getRelationships().getImages() != null && teaser.getRelationships().getImages().getData() != null && !teaser.getRelationships().getImages().getData().isEmpty() && teaser.getRelationships().getImages().getData().first() != null) {
                                Resource media = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", teaser.getRelationships().getImages().getData().first().getId()).equalTo("type", teaser.getRelationships().getImages().getData().first().getType()).findFirst();
                                if (media != null && media.getAttributes() != null && media.getAttributes().getFormats() != null) {
                                    // Format index 0 is requested.
                                    String imageUri = media.getAttributes().getMediaLocation(0, context);
                                    if (imageUri != null) {
                                        Picasso.get().load(imageUri)
                                                .fit()
                                                .centerInside()
                                                .into(holder.image);
                                        holder.image.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            holder.titleText.setText("");
            holder.image.setVisibility(View.GONE);
            holder.contentText.setText("");
        }
        // Set in both branches, so the label is right even while the resource is still loading.
        holder.typeText.setText(context.getString(R.string.fav_article_type));
        holder.videoIcon.setVisibility(View.GONE);
    }

    private void bindAudio(Favorite favorite, FavoriteViewHolder holder) {
        holder.typeIcon.setImageResource(R.drawable.icon_asset_audio_small_white);
        holder.contentText.setText("");
        holder.image.setVisibility(View.GONE);
        if (favorite != null && favorite.getAttributes() != null) {
            // Audio rows are titled from the favorite's own text and never read the cached
            // Resource.
            holder.titleText.setText(favorite.getAttributes().getText());
        }
        holder.typeText.setText(context.getString(R.string.fav_audio_type));
        holder.videoIcon.setVisibility(View.GONE);
    }

    private void bindDocument(Favorite favorite, FavoriteViewHolder holder) {
        holder.typeIcon.setImageResource(R.drawable.icon_asset_document_small_white);
        holder.image.setVisibility(View.GONE);
        holder.contentText.setText("");
        Resource resource = findResource(favorite.getId());
        if (resource != null && resource.getAttributes() != null) {
            holder.titleText.setText(resource.getAttributes().getTitle());
        } else {
            holder.titleText.setText("");
        }
        holder.typeText.setText(context.getString(R.string.fav_doc_type));
        holder.videoIcon.setVisibility(View.GONE);
        // Document, transcript and text snippet rows clear the type container's background.
        holder.containerType.setBackground(null);
    }

    private void bindExternalLink(Favorite favorite, FavoriteViewHolder holder) {
        holder.typeIcon.setImageResource(R.drawable.icon_linkext_white);
        Resource resource = findResource(favorite.getId());
        if (resource != null) {
            holder.titleText.setText(resource.getAttributes().getTitle());
            holder.contentText.setText("");
            holder.image.setVisibility(View.GONE);
            // The image comes from the resource's own first image relation, one Realm lookup deep,
            // unlike the section, teaser, image chain used for articles.
            if(resource.getRelationships() != null && resource.getRelationships().getImages() != null && resource.getRelationships().getImages().getData() != null && !resource.getRelationships().getImages().getData().isEmpty() && resource.getRelationships().getImages().getData().first() != null) {
                Resource media = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", resource.getRelationships().getImages().getData().first().getId()).equalTo("type", resource.getRelationships().getImages().getData().first().getType()).findFirst();
                if (media != null && media.getAttributes() != null && media.getAttributes().getFormats() != null) {
                    String imageUri = media.getAttributes().getMediaLocation(0, context);
                    if (imageUri != null) {
                        Picasso.get().load(imageUri)
                                .fit()
                                .centerInside()
                                .into(holder.image);
                        holder.image.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            holder.titleText.setText("");
            holder.image.setVisibility(View.GONE);
            holder.contentText.setText("");
        }
        holder.typeText.setText(context.getString(R.string.fav_extlink_type));
        holder.videoIcon.setVisibility(View.GONE);
    }

    private void bindFooter(FooterViewHolder footer) {
        footer.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        footer.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        footer.itemView.setBackgroundColor(Color.BLACK);
    }

    private void bindHeader(Object rawHeader, HeaderViewHolder header) {
        // rawHeader is one of the favoriteGroups entries put into rows by buildRows; the cast is
        // unchecked and get(0) below needs a non-empty group.
        List<Favorite> favorites = (List<Favorite>) rawHeader;

        String favNo = String.valueOf(favorites.size());
        header.favoriteCount.setText(favNo);

        String date = "";
        if (favorites.get(0) != null && favorites.get(0).getAttributes() != null) {
            // Formatted the same way as in buildRows, so this key and the tag set below match the
            // strings held in expandedDays.
            date = DateUtils.formatDate(favorites.get(0).getAttributes().getAddedAt(), context);
            header.dayTitle.setText(date);
        }
        if (expandedDays != null && expandedDays.contains(date)) {
            // Expanded state: the count picks the plural form and fills it, e.g. 3 favorites give
            // the form for 3 formatted with 3, while the count badge is hidden and the arrow
            // points up.
            header.downloadText.setText(context.getResources().getQuantityString(R.plurals.content_fav, favorites.size(), favorites.size()));
            header.deleteText.setText(context.getResources().getQuantityString(R.plurals.content_fav, favorites.size(), favorites.size()));
            header.expandIcon.setImageResource(R.drawable.arrow_up_blue_big);
            header.favoriteCount.setVisibility(View.GONE);
            header.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.detail_item_bg));
        } else {
            header.expandIcon.setImageResource(R.drawable.arrow_down_white_big);
            header.downloadText.setText("");
            header.deleteText.setText("");
            header.favoriteCount.setVisibility(View.VISIBLE);
            header.itemView.setBackgroundColor(Color.BLACK);
        }
        // The day is kept on the row so that a click can toggle it
        header.itemView.setTag(date);
    }

    private void bindImage(Favorite favorite, FavoriteViewHolder holder) {
        holder.typeIcon.setImageResource(R.drawable.icon_asset_image_small_white);
        holder.contentText.setText(context.getString(R.string.one_image_fav));
        holder.image.setVisibility(View.GONE);
        Resource resource = findResource(favorite.getId());
        if (resource != null) {
            // Image rows use the caption rather than the title and load format 0 of the resource
            // itself, with no further Realm lookup.
            holder.titleText.setText(resource.getAttributes().getCaption());
            String imageUri = resource.getAttributes().getMediaLocation(0, context);
            if (imageUri != null) {
                Picasso.get().load(imageUri)
                        .fit()
                        .centerInside()
                        .into(holder.image);
                holder.image.setVisibility(View.VISIBLE);
            }
        } else {
            holder.titleText.setText("");
            holder.image.setVisibility(View.GONE);
        }
        holder.typeText.setText(context.getString(R.string.fav_image_type));
        holder.videoIcon.setVisibility(View.GONE);
    }

    private void bindFavorite(Object item, FavoriteViewHolder holder) {
        Favorite favorite = (Favorite) item;

        // A null favorite or type binds nothing and leaves the background unchanged.
        if (favorite != null && favorite.getType() != null) {
            switch (favorite.getType()) {
                case "articles":
                    bindArticle(favorite, holder);
                    break;
                case "editorial-media":
                    // The media type is compared ignoring case and needs non-null attributes; a
                    // media type outside these four calls no bind method.
                    if (favorite.getAttributes().getMediaType().equalsIgnoreCase("image")) {
                        bindImage(favorite, holder);
                    } else if (favorite.getAttributes().getMediaType().equalsIgnoreCase("video")) {
                        bindVideo(favorite, holder);
                    } else if (favorite.getAttributes().getMediaType().equalsIgnoreCase("document")) {
                        bindDocument(favorite, holder);
                    } else if (favorite.getAttributes().getMediaType().equalsIgnoreCase("audio")) {
                        bindAudio(favorite, holder);
                    }
                    break;
                case "externalLink":
                    bindExternalLink(favorite, holder);
                    break;
                case "textSnippet":
                    bindTextSnippet(favorite, holder);
                    break;
                case "capture":
                    bindCapture(favorite, holder);
                    break;
                case "transcripts":
                    bindTranscript(favorite, holder);
                    break;
                // Unknown types fall back to article binding, which reads the cached Resource by
                // id.
                default:
                    bindArticle(favorite, holder);
            }
            // Applied after whichever bind ran, so every typed favorite row gets the same
            // background.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.detail_item_bg));
        }
    }

    private void bindTranscript(Favorite favorite, FavoriteViewHolder holder) {
        holder.typeIcon.setImageResource(R.drawable.icon_asset_document_small_white);
        holder.image.setVisibility(View.GONE);
        holder.contentText.setText("");
        Resource resource = findResource(favorite.getId());
        if (resource != null && resource.getAttributes() != null) {
            holder.titleText.setText(resource.getAttributes().getTitle());
        } else {
            holder.titleText.setText("");
        }
        holder.typeText.setText(context.getString(R.string.fav_doc_type));
        holder.videoIcon.setVisibility(View.GONE);
        holder.containerType.setBackground(null);
    }

    private void bindCapture(Favorite favorite, FavoriteViewHolder holder) {
        holder.typeIcon.setImageResource(R.drawable.icon_asset_screenshot_small_white);
        holder.titleText.setText("");
        // Capture rows read attributes without a null check, so capture favorites must carry
        // attributes; the image loads straight from the download URL, not from the cache.
        holder.contentText.setText(favorite.getAttributes().getTimeCode());
        if (favorite.getAttributes().getDownloadUrl() != null) {
            Picasso.get().load(favorite.getAttributes().getDownloadUrl())
                    .fit()
                    .centerInside()
                    .into(holder.image);
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        holder.typeText.setText(context.getString(R.string.fav_screenshot_type));
        holder.videoIcon.setVisibility(View.GONE);
    }

    private void bindTextSnippet(Favorite favorite, FavoriteViewHolder holder) {
        holder.typeIcon.setImageResource(R.drawable.icon_asset_text_small_white);
        if (favorite != null && favorite.getAttributes() != null) {
            // The quantity is the text's character count, e.g. a 5-character snippet picks the
            // plural form for 5 and formats 5 into it.
            holder.contentText.setText(context.getResources().getQuantityString(R.plurals.fav_text_size, favorite.getAttributes().getText().length(), favorite.getAttributes().getText().length()));
            holder.titleText.setText(favorite.getAttributes().getText());
        }
        holder.image.setVisibility(View.GONE);
        holder.typeText.setText(context.getString(R.string.fav_text_type));
        holder.videoIcon.setVisibility(View.GONE);
        holder.containerType.setBackground(null);
    }

    private void bindVideo(Favorite favorite, FavoriteViewHolder holder) {
        holder.typeIcon.setImageResource(R.drawable.icon_asset_video_small_white);
        holder.contentText.setText(context.getString(R.string.one_video_fav));
        holder.image.setVisibility(View.GONE);
        Resource resource = findResource(favorite.getId());
        if (resource != null && resource.getAttributes() != null && resource.getAttributes().getFormats() != null) {
            holder.titleText.setText(resource.getAttributes().getTitle());
            // An empty or null preview URL leaves the image hidden while the title is still set.
            String videoPreview = resource.getAttributes().getVideoPreviewImage(2, "image/jpeg", context);
            if (!TextUtils.isEmpty(videoPreview)) {
                Picasso.get().load(videoPreview)
                        .fit()
                        .centerInside()
                        .into(holder.image);
                holder.image.setVisibility(View.VISIBLE);
            }
        } else {
            holder.titleText.setText("");
            holder.image.setVisibility(View.GONE);
        }
        holder.typeText.setText(context.getString(R.string.fav_video_type));
        // Only video rows show the video icon; every other bind hides it.
        holder.videoIcon.setVisibility(View.VISIBLE);
    }

    // Fetches the resources of a group that are not cached yet and refreshes their rows
    private void loadMissingItems(List<Favorite> group, int startPosition) {
        String endpoint;
        String id;
        // position counts every favorite in the group, including types with no endpoint, so
        // startPosition + position is that favorite's row; e.g. a header at row 4 gives
        // startPosition 5, and the third favorite (position 2) refreshes row 7.
        int position = 0;
        for (Favorite favorite : group) {
            id = favorite.getId();
            endpoint = null;
            if ("transcripts".equalsIgnoreCase(favorite.getType())) {
                endpoint = "/v1/transcripts";
            } else if ("editorial-media".equalsIgnoreCase(favorite.getType())) {
                endpoint = "/v1/editorial-media";
            } else if ("articles".equalsIgnoreCase(favorite.getType())) {
                endpoint = "/v1/articles";
            } else if ("externalLink".equalsIgnoreCase(favorite.getType())) {
                endpoint = "/v1/teasers";
            }
            // Types with no endpoint, such as capture and textSnippet, are never fetched and bind
            // from the favorite alone.
            if (endpoint != null) {
                if (findResource(id) == null) {
                    // Each missing resource raises the flag once and its callback lowers it, so
                    // several requests in flight give several true then false calls, not a count.
                    listener.onLoadingChanged(true);
                    // The row to refresh is computed from the position the callback receives.
                    ArticleTeaserLoader.getInstance().loadTeaser(endpoint, id, position, new ArticleTeaserLoader.TeaserListener() {
                        @Override
                        public void onError(VolleyError error) {
                            listener.onLoadingChanged(false);
                        }

                        @Override
                        public void onTeaserLoaded(Resource resource, int position) {
                            // Appending first lets findResource succeed on the rebind that
                            // notifyItemChanged triggers.
                            resources.add(resource);
                            listener.onLoadingChanged(false);
                            int itemPosition = startPosition + position;
                            notifyItemChanged(itemPosition);
                        }
                    });
                } else {
                    int itemPosition = startPosition + position;
                    notifyItemChanged(itemPosition);
                }
            }
            position++;
        }
    }

    /**
     * Linear scan comparing ids ignoring case and returning the first match; every cached Resource
     * must have a non-null id, or the comparison throws.
     */
    private Resource findResource(String id) {
        for (Resource r : resources) {
            if (r.getId().equalsIgnoreCase(id)) {
                return r;
            }
        }
        return null;
    }

    // One header row per day, followed by that day's favorites when the day is expanded
    private List<Object> buildRows() {
        List<Object> rows = new ArrayList<>();
        String dateHeader;
        for (int i = 0; i < favoriteGroups.size(); i++) {
            // Every group gets a header row; its favorites follow only when its day is expanded.
            rows.add(favoriteGroups.get(i));
            // The group must be non-empty, since its first favorite supplies the day key.
            if (expandedDays != null && !expandedDays.isEmpty() && favoriteGroups.get(i) != null && favoriteGroups.get(i).get(0) != null && favoriteGroups.get(i).get(0).getAttributes() != null) {
                dateHeader = DateUtils.formatDate(favoriteGroups.get(i).get(0).getAttributes().getAddedAt(), context);
                if (expandedDays.contains(dateHeader)) {
                    // Called before addAll, so rows.size() is the row index of the group's first
                    // favorite.
                    loadMissingItems(favoriteGroups.get(i), rows.size());
                    rows.addAll(favoriteGroups.get(i));
                }
            }
        }
        return rows;
    }

    /**
     * New groups collapse every day, because expandedDays is cleared and the rebuilt rows hold
     * headers only, so no loads start.
     */
    public void updateGroups(List<List<Favorite>> groups) {
        this.favoriteGroups = groups;
        if (this.expandedDays != null) {
            this.expandedDays.clear();
        }
        this.rows = buildRows();
        // A full refresh is used because the row count can change arbitrarily.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    // 1 is a favorite row, 0 a day header
    @Override
    public int getItemViewType(int position) {
        // Example: rows [groupA, favA1, favA2, groupB] give types 0, 1, 1, 0; NO_POSITION also
        // maps to the header type.
        return position == RecyclerView.NO_POSITION || !(rows.get(position) instanceof Favorite) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, set by the view type in onCreateViewHolder, picks which bind runs.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder h = (HeaderViewHolder) holder;
            bindHeader(rows.get(position), h);
        } else if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        } else if (holder instanceof FavoriteViewHolder) {
            FavoriteViewHolder f = (FavoriteViewHolder) holder;
            bindFavorite(rows.get(position), f);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1:
                View viewFav = inflater.inflate(R.layout.item_fav, parent, false);
                holder = new FavoriteViewHolder(viewFav);
                break;
            case 5:
                View viewFooter = inflater.inflate(R.layout.footer_my_content, parent, false);
                holder = new FooterViewHolder(viewFooter);
                break;
            // Any type other than 1 or 5, including 0, gets a header holder.
            default:
                View viewHeader = inflater.inflate(R.layout.item_fav_header, parent, false);
                holder = new HeaderViewHolder(viewHeader);
        }
        return holder;
    }

    /**
     * onFavoriteClick serves non-external rows, onExternalLinkClick gets the link from the cached
     * resource, onDeleteClick comes from the delete icon, and onLoadingChanged brackets each
     * fetch.
     */
    public interface FavoriteActionListener {

        void onFavoriteClick(Favorite favorite);

        void onExternalLinkClick(Favorite favorite, String url, boolean sharpLinks);

        void onDeleteClick(Favorite favorite);

        void onLoadingChanged(boolean loading);
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout downloadButton;
        private final RelativeLayout deleteButton;

        FooterViewHolder(View view) {
            super(view);
            downloadButton = view.findViewById(R.id.button_download);
            deleteButton = view.findViewById(R.id.button_delete);
        }
    }

    /**
     * Non-static so its click handler can change the adapter's expandedDays and rows.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final MeTextView dayTitle;
        private final TextView favoriteCount;
        private final ImageView expandIcon;
        private final MeTextView downloadText;
        private final MeTextView deleteText;

        public HeaderViewHolder(View view) {
            super(view);
            dayTitle = view.findViewById(R.id.tv_item_day_title);
            favoriteCount = view.findViewById(R.id.header_favorite_number);
            expandIcon = view.findViewById(R.id.iv_content_header_expand);
            downloadText = view.findViewById(R.id.text_expand_download);
            deleteText = view.findViewById(R.id.text_expand_delete);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the day string stored by bindHeader.
                    String date = String.valueOf(view.getTag());
                    if (expandedDays != null) {
                        if (expandedDays.contains(date)) {
                            expandedDays.remove(date);
                        } else {
                            expandedDays.add(date);
                        }
                    } else {
                        expandedDays = new ArrayList<>();
                        expandedDays.add(date);
                    }
                    // Rebuilding after the toggle also starts loads for a newly expanded day's
                    // missing resources.
                    rows = buildRows();
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Non-static so its handlers can read rows, listener and findResource.
     */
    public class FavoriteViewHolder extends RecyclerView.ViewHolder {

        private final ImageView typeIcon;
        private final MeTextView contentText;
        private final ImageView image;
        private final ImageView videoIcon;
        private final MeTextView titleText;
        private final MeTextView typeText;
        private final ImageView deleteButton;
        private final RelativeLayout containerType;

        FavoriteViewHolder(View view) {
            super(view);
            typeIcon = view.findViewById(R.id.icon_type_fav);
            contentText = view.findViewById(R.id.content_fav);
            image = view.findViewById(R.id.fav_image);
            videoIcon = view.findViewById(R.id.fav_video);
            titleText = view.findViewById(R.id.title_fav);
            typeText = view.findViewById(R.id.type_text_fav);
            deleteButton = view.findViewById(R.id.delete_fav);
            containerType = view.findViewById(R.id.container_type);
            deleteButton.setOnClickListener(this::onDeleteClick);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only view type 1 rows get this holder, so the entry is a Favorite as long as
                    // rows matches the last notify.
                    Favorite fav = (Favorite) rows.get(getAdapterPosition());
                    if (listener != null) {
                        if (fav.getType().equalsIgnoreCase("externalLink")) {
                            // Only the cache is consulted. If the teaser has not been loaded yet,
                            // r is null and the click opens nothing.
                            Resource r = findResource(fav.getId());
                            if (r != null)
                                listener.onExternalLinkClick(fav, r.getAttributes().getExternalLink(), r.getAttributes().hasSelfExternalLink());
                        } else {
                            listener.onFavoriteClick(fav);
                        }
                    }
                }
            });
        }

        private void onDeleteClick(View d) {
            // Uses the same adapter-position lookup as the row click, so the same Favorite is
            // reported as was displayed.
            Favorite fav = (Favorite) rows.get(getAdapterPosition());
            if (listener != null) {
                listener.onDeleteClick(fav);
            }
        }
    }
}
