/*
 * Shows a list of page resources as rows with a title, text and an optional main image, and the
 * first row uses a larger title. Each image is looked up in Realm by the page's first main-image
 * reference and loaded with Picasso at screen width. Its id is appended once to downloadIds and
 * also set as the image view's tag. A tap finds that tag in downloadIds and starts
 * DetailDownloadActivity with the collected ids and that index.
 */
package agenda;

import com.talvazo.mercedesmemedia.activities.DetailDownloadActivity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvazo.mercedesmemedia.activities.BaseActivity;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;
import com.squareup.picasso.Picasso;

import app.database.RealmProvider;
import app.database.ThumborUrlBuilder;
import app.dialer.DisplayUtils;
import app.network.model.RelationshipData;
import app.network.model.Resource;

import java.util.ArrayList;
import java.util.List;

public class EventPageAdapter extends RecyclerView.Adapter<EventPageAdapter.PageViewHolder> {

    private final List<Resource> items;
    /**
     * Ids of every image loaded so far, in bind order, each once.
     */
    private final List<String> downloadIds;
    private final Context context;

    public EventPageAdapter(Context context, List<Resource> pages) {
        this.context = context;
        items = pages;
        downloadIds = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        Resource page = items.get(position);
        if (page != null) {

            // The title shows only when it is non-empty; otherwise GONE removes it from the
            // layout.
            if (page.getAttributes() != null && page.getAttributes().getTitle() != null && !page.getAttributes().getTitle().isEmpty()) {
                holder.titleView.setText(page.getAttributes().getTitle());
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }

            // Sets null text when attributes are missing, which clears text left by a recycled
            // row.
            holder.textView.setText(page.getAttributes() != null ? page.getAttributes().getText() : null);

            // A recycled row drops the image and tag of the page bound before, so its click
            // opens nothing until this page's image is found.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
            holder.imageView.setTag(null);
            // Rows without an image reference keep any earlier click listener, which does nothing
            // because the tag was cleared above.
            if (page.getRelationships() != null &&
                    page.getRelationships().getMainImage() != null &&
                    page.getRelationships().getMainImage().getData() != null &&
                    !page.getRelationships().getMainImage().getData().isEmpty()) {

                // Only the first main-image relationship is used.
                RelationshipData data = page.getRelationships().getMainImage().getData().get(0);
                if (data != null && data.getId() != null) {
                    Resource resImg = RealmProvider.getRealmInstance().where(Resource.class)
                            .equalTo("id", data.getId())
                            .equalTo("type", data.getType()).findFirst();

                    // Needs a stored image with a URL; otherwise the view stays empty and
                    // untagged.
                    if (resImg != null && resImg.getAttributes() != null && resImg.getAttributes().getUrl() != null) {
                        // The context must be a BaseActivity, since the window size comes from it.
                        Point screenSize = DisplayUtils.getScreenSize(((BaseActivity) context).getWindowManager());
                        String finalUrl = ThumborUrlBuilder.getInstance().buildResizedUrl(resImg.getAttributes().getUrl(), screenSize.x, 0);
                        Picasso.get().load(finalUrl).fit().centerInside().into(holder.imageView);
                        // This tag is the id the click handler searches for in downloadIds.
                        holder.imageView.setTag(resImg.getId());
                        if (!downloadIds.contains(resImg.getId()))
                            downloadIds.add(resImg.getId());
                    }
                }
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle data = new Bundle();
                        // A page whose image was not found has no tag and opens nothing.
                        if (v.getTag() == null)
                            return;
                        // Linear search that keeps the last match. Ids are added only once, so
                        // there is at most one match, and 0 stays if there is none. Example: ids
                        // [p, q, r] and tag r give 2.
                        int pos = 0;
                        for (int i = 0; i < downloadIds.size(); i++) {
                            if (downloadIds.get(i).equals(v.getTag().toString()))
                                pos = i;
                        }
                        data.putStringArrayList("argDownloadContent", new ArrayList<>(downloadIds));
                        data.putInt("argInitialPos", pos);
                        data.putInt("argDownloadType", 0);
                        data.putBoolean("argComesFromArticle", true);
                        ((BaseActivity) context).startActivityWithExtras(DetailDownloadActivity.class, data);
                    }
                });
            }

            // Position 0 gets the big title and keeps its separator; every other row hides the
            // separator.
            if (position == 0) {
                // getDimension returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid
                // scaling it a second time.
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.big_title_size));
            } else {
                holder.separatorView.setVisibility(View.GONE);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.title_size));
            }
        }
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_page_item, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PageViewHolder extends RecyclerView.ViewHolder {

        private final MeTextView titleView;
        private final MeTextView textView;
        private final ImageView imageView;
        private final View separatorView;

        public PageViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.page_title);
            textView = itemView.findViewById(R.id.page_text);
            imageView = itemView.findViewById(R.id.page_image);
            separatorView = itemView.findViewById(R.id.separator_view);
        }
    }
}
