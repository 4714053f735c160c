/*
 * Shows an article as a RecyclerView list of mixed rows: header, header image, HTML text, section
 * titles, image rows, videos, audio items, documents, contacts, embargo dates and "more" buttons.
 * Each row is a RequestState; its view type picks the layout and holder, and its payload supplies
 * the data. The constructor groups the rows by view type into itemsByType. The more and show-all
 * buttons set or clear each grouped row's flag and notify the affected range. On rebind, media
 * rows with the flag off collapse to zero height. A tap on a media row works out that item's index
 * within its media kind and opens DetailDownloadActivity with the id list given to
 * setDownloadLists.
 */
package agenda;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialer.IntentHelper;
import app.dialer.MediaUtils;
import app.network.model.ElementType;
import app.network.model.EmbargoDates;
import app.network.model.MediaItemHolder;
import app.network.model.MediaItemHolderAlt;
import app.network.model.MediaItemHolderLinked;
import app.network.model.RequestState;
import app.network.model.Resource;
import app.network.model.StringListHolder;
import app.network.model.TypedValue;

import com.talvazo.mercedesmemedia.activities.ArticleActivity;
import com.talvazo.mercedesmemedia.activities.BaseActivity;
import com.talvazo.mercedesmemedia.activities.DetailDownloadActivity;
import com.talvazo.mercedesmemedia.util.DateUtils;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for resources and strings, and cast to an activity on some taps: BaseActivity to launch
     * downloads, ArticleActivity for the embargo calendar. It must therefore be an activity of the
     * matching type.
     */
    private final Context context;
    /**
     * The rows in display order; an adapter position is used directly as an index into this list.
     * The list is held by reference, so the flags set by the more and show-all buttons change the
     * caller's RequestState objects.
     */
    private final List<RequestState> items;
    /**
     * Maps each view type to its rows, in list order. It is filled once from the constructor and
     * never rebuilt, so group sizes reflect the list as it was first passed in.
     */
    private final SparseArray<ArrayList<RequestState>> itemsByType = new SparseArray<>();
    /**
     * Stays null until onAttachedToRecyclerView runs; while it is null, scrollToSection does
     * nothing.
     */
    private RecyclerView recyclerView;

    private final String eventId;
    /**
     * When non-empty, this text replaces the computed media summary in the header; null or empty
     * falls back to MediaUtils.formatMediaSummary.
     */
    private final String headerDataText;
    private final String articleId;
    private final String preMediaId;

    /**
     * These four id lists stay null until setDownloadLists is called. startDownload copies
     * whichever one matches its type code into the launch bundle.
     */
    private List<String> imageIds;
    private List<String> videoIds;
    private List<String> documentIds;
    private List<String> audioIds;

    /**
     * The grouping runs immediately, so items must already hold every row when the adapter is
     * built.
     */
    public ArticleAdapter(@NonNull List<RequestState> items,
                          @NonNull Context context,
                          @Nullable String eventId,
                          @Nullable String headerData,
                          @Nullable String articleId,
                          @Nullable String preMediaId) {
        this.items = items;
        this.context = context;
        this.eventId = eventId;
        this.headerDataText = headerData;
        this.articleId = articleId;
        this.preMediaId = preMediaId;
        indexItemsByType();
    }

    /**
     * The lists are stored by reference, not copied, so later changes to them show up in the next
     * download launch. This must be called before any media row can be tapped.
     */
    public void setDownloadLists(@NonNull List<String> imageIds,
                     @NonNull List<String> documentIds,
                     @NonNull List<String> videoIds,
                     @NonNull List<String> audioIds) {
        this.imageIds = imageIds;
        this.documentIds = documentIds;
        this.videoIds = videoIds;
        this.audioIds = audioIds;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type numbers map to: 0 header, 1 header image, 2 text, 3 more button, 4 section
        // title, 5 image row, 6 video, 7 document, 8 contact, 9 audio item, 10 embargo dates.
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;

        switch (viewType) {
            case 0:
                itemView = inflater.inflate(R.layout.item_article_header, parent, false);
                holder = new HeaderHolder(itemView);
                break;
            case 1:
                itemView = inflater.inflate(R.layout.item_article_header_image, parent, false);
                holder = new ImageHolder(itemView);
                break;
            case 2:
                itemView = inflater.inflate(R.layout.item_article_text, parent, false);
                holder = new TextHolder(itemView);
                break;
            case 3:
                itemView = inflater.inflate(R.layout.item_article_more_button, parent, false);
                holder = new MoreHolder(itemView);
                break;
            case 4:
                itemView = inflater.inflate(R.layout.item_article_section, parent, false);
                holder = new SectionHolder(itemView);
                break;
            case 5:
                itemView = inflater.inflate(R.layout.item_article_images, parent, false);
                holder = new ImagesHolder(itemView);
                break;
            case 6:
                itemView = inflater.inflate(R.layout.item_article_video, parent, false);
                holder = new VideoHolder(itemView);
                break;
            case 7:
                itemView = inflater.inflate(R.layout.item_article_document, parent, false);
                holder = new DocumentHolder(itemView);
                break;
            case 8:
                itemView = inflater.inflate(R.layout.item_article_contact, parent, false);
                holder = new ContactHolder(itemView);
                break;
            // Type 9 inflates the same video layout as type 6 but uses its own holder class, so
            // onBindViewHolder can route it to bindAudio.
            case 9:
                itemView = inflater.inflate(R.layout.item_article_video, parent, false);
                holder = new VideoItemHolder(itemView);
                break;
            case 10:
                itemView = inflater.inflate(R.layout.item_article_pre_media_embargo, parent, false);
                holder = new EmbargoHolder(itemView);
                break;
            // An unknown type falls back to the header layout. bindHeader then changes nothing
            // unless the row's payload is a Resource.
            default:
                itemView = inflater.inflate(R.layout.item_article_header, parent, false);
                holder = new HeaderHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            bindHeader((HeaderHolder) holder, position);
        } else if (holder instanceof ImageHolder) {
            bindImage((ImageHolder) holder, position);
        } else if (holder instanceof TextHolder) {
            bindText((TextHolder) holder, position);
        } else if (holder instanceof MoreHolder) {
            bindMoreButton((MoreHolder) holder, position);
        } else if (holder instanceof ImagesHolder) {
            bindImages((ImagesHolder) holder, position);
        } else if (holder instanceof SectionHolder) {
            bindSection((SectionHolder) holder, position);
        } else if (holder instanceof VideoHolder) {
            bindVideo((VideoHolder) holder, position);
        } else if (holder instanceof VideoItemHolder) {
            bindAudio((VideoItemHolder) holder, position);
        } else if (holder instanceof DocumentHolder) {
            bindDocument((DocumentHolder) holder, position);
        } else if (holder instanceof ContactHolder) {
            bindContact((ContactHolder) holder, position);
        } else if (holder instanceof EmbargoHolder) {
            bindEmbargo((EmbargoHolder) holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A text row with any non-empty payload is fully rebound. Every other case goes to the
        // default handling, which calls the two-argument onBindViewHolder.
        if (!payloads.isEmpty() && holder instanceof TextHolder) {
            bindText((TextHolder) holder, position);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * RecyclerView.NO_POSITION is answered with type 0 instead of being used as a list index.
     */
    @Override
    public int getItemViewType(int position) {
        // The row's view type; indexItemsByType, bindMoreButton and
        // scrollToSection all rely on the same value.
        return position != RecyclerView.NO_POSITION ? items.get(position).getViewType() : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Rows keep their list order inside each group, so group index j is the j-th row of that type.
     * The more-button code relies on this. Example: view types [0,4,5,5,5,3] give group 5 three
     * rows and group 3 one row.
     */
    private void indexItemsByType() {
        for (RequestState requestState : items) {
            int type = requestState.getViewType();
            ArrayList<RequestState> groupedItems = itemsByType.get(type);

            if (groupedItems == null) {
                groupedItems = new ArrayList<>();
                // A key is added only the first time its view type appears. Later rows of that
                // type are appended to the existing list.
                itemsByType.append(type, groupedItems);
            }

            groupedItems.add(requestState);
        }
    }

    /**
     * Binds rows whose payload is a MediaItemHolder. With the flag on, it fills the title, format
     * and duration, loads a JPEG preview (quality argument 2), and gives the row a fixed height
     * with a bottom margin. With the flag off, the row is hidden with zero height so collapsed
     * items take no space.
     */
    private void bindAudio(@NonNull VideoItemHolder holder, int position) {
        RequestState requestState = items.get(position);
        if (requestState.getPayload() instanceof MediaItemHolder) {
            MediaItemHolder audio = (MediaItemHolder) requestState.getPayload();

            if (requestState.isFlag()) {
                holder.titleView.setText(audio.getItem().getAttributes().getTitle());
                holder.mimeTypeView.setText(audio.getItem().getAttributes().getFormattedFileFormat(0));
                holder.durationView.setText(audio.getItem().getAttributes().getFormattedDuration());
                String urlPreview = audio.getItem().getAttributes().getVideoPreviewImage(2, "image/jpeg", context);
                Picasso.get().load(urlPreview).fit().centerInside().into(holder.previewImage);

                // The visible branch sets fresh layout params every time, so a recycled view that
                // was collapsed gets its full height back.
                int height = (int) context.getResources().getDimension(R.dimen.article_image_height);
                int margin = (int) context.getResources().getDimension(R.dimen.margin_article_video_small_bottom_space);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                params.bottomMargin = margin;
                holder.itemView.setLayoutParams(params);
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
            // The adapter position is stored in the tag at bind time; the click handler reads it
            // back to find the row.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this::onAudioClick);
        }
    }

    private void bindContact(@NonNull ContactHolder holder, int position) {
        // This cast has no instanceof check, so a contact row's payload must be a Resource or
        // null. Null, or a Resource without attributes, leaves every view unchanged.
        Resource resource = (Resource) items.get(position).getPayload();

        if (resource != null && resource.getAttributes() != null) {
            // The name is formatted with the location_space string only when both first and last
            // name exist; otherwise nameView keeps whatever text it already had.
            if (resource.getAttributes().getFirstname() != null && resource.getAttributes().getLastname() != null) {
                holder.nameView.setText(context.getString(R.string.location_space, resource.getAttributes().getFirstname(), resource.getAttributes().getLastname()));
            }

            holder.roleView.setText(resource.getAttributes().getPosition());
            holder.emailView.setText(resource.getAttributes().getEmail());
            // The Resource captured at bind time is handed to the tap handlers, so a tap acts on
            // the same contact whose data is shown.
            holder.emailView.setOnClickListener(view -> onEmailClick(resource, view));

            holder.phoneView.setText(context.getResources().getString(R.string.phone, resource.getAttributes().getPhone()));
            holder.phoneView.setOnClickListener(view -> onPhoneClick(resource, view));
        }
    }

    /**
     * Binds rows whose payload is a MediaItemHolderAlt: title, page info from MediaUtils, a type
     * icon and the same collapse-by-flag handling as the media rows.
     */
    private void bindDocument(@NonNull DocumentHolder holder, int position) {
        RequestState requestState = items.get(position);
        if (requestState.getPayload() instanceof MediaItemHolderAlt) {
            MediaItemHolderAlt document = (MediaItemHolderAlt) requestState.getPayload();

            holder.titleView.setText(document.getItem().getAttributes().getTitle());
            holder.descriptionView.setText(MediaUtils.formatPagesInfo(context, document.getItem()));
            holder.titleView.setLineSpacing(0, 1.1f);
            String filename = document.getItem().getAttributes().getFilename();

            // The icon is chosen by a substring test on the filename: ".docx" or ".pdf". Any other
            // name, or a null filename, loads no icon and leaves iconView as it was. The generic
            // document icon is the placeholder while loading.
            if (filename != null) {
                if (filename.contains(".docx")) {
                    Picasso.get().load(R.drawable.icon_asset_document_docx_big)
                            .placeholder(R.drawable.icon_asset_document_big)
                            .fit()
                            .centerInside()
                            .into(holder.iconView);
                } else if (filename.contains(".pdf")) {
                    Picasso.get().load(R.drawable.icon_asset_document_pdf_big)
                            .placeholder(R.drawable.icon_asset_document_big)
                            .fit()
                            .centerInside()
                            .into(holder.iconView);
                }
            }

            if (requestState.isFlag()) {
                // Documents use their own height dimension, article_document_height, but share the
                // small bottom margin with the video rows.
                int height = (int) context.getResources().getDimension(R.dimen.article_document_height);
                int margin = (int) context.getResources().getDimension(R.dimen.margin_article_video_small_bottom_space);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                params.bottomMargin = margin;
                holder.itemView.setLayoutParams(params);
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }

            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this::onDocumentClick);
        }
    }

    /**
     * The header image's payload is the URL string. A null or empty URL skips loading, but the tag
     * and click listener are still set.
     */
    private void bindImage(@NonNull ImageHolder holder, int position) {
        RequestState requestState = items.get(position);
        if (requestState.getPayload() instanceof String) {
            String url = (String) requestState.getPayload();

            if (url != null) {
                if (!url.isEmpty()) {
                    Picasso.get().load(url).fit().centerInside().into(holder.imageView);
                }
            }

            // onImageHeaderClick uses this tag to find the row again and pass its URL on as the
            // small-image extra.
            holder.imageView.setTag(position);
            holder.imageView.setOnClickListener(this::onImageHeaderClick);
        }
    }

    private void bindHeader(@NonNull HeaderHolder holder, int position) {
        RequestState requestState = items.get(position);
        if (requestState.getPayload() instanceof Resource) {
            Resource resource = (Resource) requestState.getPayload();

            holder.titleView.setText(resource.getAttributes().getTitle());
            // The location line combines the location with the formatted display date, using the
            // location_comma format string.
            holder.locationView.setText(context.getString(R.string.location_comma, resource.getAttributes().getLocation(), DateUtils.formatDate(resource.getAttributes().getDisplayDate())));

            if (headerDataText != null) {
                if (!headerDataText.isEmpty()) {
                    holder.dataView.setText(headerDataText);
                } else {
                    holder.dataView.setText(MediaUtils.formatMediaSummary(context, resource));
                }
            } else {
                holder.dataView.setText(MediaUtils.formatMediaSummary(context, resource));
            }

            // Tapping the summary line scrolls the list to the first section-title row.
            holder.dataView.setOnClickListener(this::scrollToSection);
        }
    }

    /**
     * Binds rows whose payload is a StringListHolder, shown as up to three image slots. The flag
     * controls whether the row shows or collapses to zero height.
     */
    private void bindImages(@NonNull ImagesHolder holder, int position) {
        RequestState requestState = items.get(position);
        if (requestState.getPayload() instanceof StringListHolder) {
            StringListHolder urls = (StringListHolder) requestState.getPayload();

            if (requestState.isFlag()) {
                int height = (int) context.getResources().getDimension(R.dimen.article_image_height);
                int margin = (int) context.getResources().getDimension(R.dimen.margin_article_video_small_bottom_space);
                // This row adds the margin into its height instead of setting bottomMargin as the
                // video rows do. The row is therefore height + margin pixels tall.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + margin);
                holder.itemView.setLayoutParams(params);
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }

            // The tag holds the adapter position followed by the image index
            if (urls.getNames().size() > 0) {
                // The first slot is made visible only when the list is non-empty. Slots two and
                // three are set INVISIBLE when they have no URL, which keeps their space so the
                // visible images stay in place.
                holder.image1View.setVisibility(View.VISIBLE);
                // An empty URL leaves its slot visible but loads nothing, and this bind sets no
                // tag or click listener for it.
                if (!urls.getNames().get(0).isEmpty()) {
                    Picasso.get().load(urls.getNames().get(0)).fit().centerInside().placeholder(R.color.black).into(holder.image1View);
                    // The tag is the adapter position with the slot digit appended. Example: slot
                    // 1 of the row at position 12 is tagged "121", which openImageDownload splits
                    // back into row 12 and image 1.
                    holder.image1View.setTag(position + "0");
                    holder.image1View.setOnClickListener(this::onFirstImageClick);
                }
            }

            if (urls.getNames().size() > 1) {
                holder.image2View.setVisibility(View.VISIBLE);
                if (!urls.getNames().get(1).isEmpty()) {
                    Picasso.get().load(urls.getNames().get(1)).fit().centerInside().placeholder(R.color.black).into(holder.image2View);
                    holder.image2View.setTag(position + "1");
                    holder.image2View.setOnClickListener(this::onSecondImageClick);
                }
            } else {
                holder.image2View.setVisibility(View.INVISIBLE);
            }

            if (urls.getNames().size() > 2) {
                holder.image3View.setVisibility(View.VISIBLE);
                if (!urls.getNames().get(2).isEmpty()) {
                    Picasso.get().load(urls.getNames().get(2)).fit().centerInside().placeholder(R.color.black).into(holder.image3View);
                    holder.image3View.setTag(position + "2");
                    holder.image3View.setOnClickListener(this::onThirdImageClick);
                }
            } else {
                holder.image3View.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The button acts on the group of the row directly above it (position - 1). total counts every
     * row of that type in the whole list; expanded counts those with the flag on. While some rows
     * are still collapsed, it shows "more" and "all"; once every row is expanded, it shows only
     * "less".
     */
    private void bindMoreButton(@NonNull MoreHolder holder, int position) {
        int viewType = items.get(position - 1).getViewType();
        int total = itemsByType.get(viewType).size();
        int expanded = countExpanded(viewType);

        if (expanded < total) {
            holder.moreView.setText(context.getResources().getString(R.string.article_show_more_media));
            holder.allView.setText(context.getResources().getString(R.string.article_show_all_media));
            holder.moreView.setVisibility(View.VISIBLE);
            holder.allView.setVisibility(View.VISIBLE);
        } else {
            holder.moreView.setText(context.getResources().getString(R.string.article_show_less_media));
            holder.moreView.setVisibility(View.VISIBLE);
            holder.allView.setVisibility(View.GONE);
        }

        // Both listeners capture the position from this bind.
        holder.allView.setOnClickListener(view -> onShowAllClick(position, view));
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These values are read again at tap time, not taken from bind time, because the
                // flags may have changed since then.
                int viewType = items.get(position - 1).getViewType();
                ArrayList<RequestState> list = itemsByType.get(viewType);
                int total = list.size();
                int currentlyExpanded = countExpanded(viewType);
                int toBeExpanded = 0;

                // Expands up to three more items, or collapses back to the first three
                if (currentlyExpanded < total) {
                    // Expansion starts at group index currentlyExpanded, which treats the flagged
                    // rows as a prefix of the group, and flags at most three more. Group index j
                    // is mapped to adapter position position - total + j, so the group's rows must
                    // sit together directly above the button. Example: total 8, expanded 3 →
                    // indices 3, 4 and 5 are flagged, and the notified range starts at position -
                    // 5 with 3 rows.
                    for (int i = currentlyExpanded; i < total; i++) {
                        RequestState requestState = list.get(i);
                        requestState.enableFlag();
                        ++toBeExpanded;

                        if (toBeExpanded == 3) {
                            break;
                        }
                    }
                    notifyItemRangeChanged(position - total + currentlyExpanded, toBeExpanded);
                } else {
                    for (RequestState item : list) {
                        if (toBeExpanded < 3) {
                            item.enableFlag();
                            ++toBeExpanded;
                        } else {
                            item.disableFlag();
                        }
                    }
                    notifyItemRangeChanged(position - total + 3, total - 3);
                }

                // The button row itself is rebound so its labels switch between more/all and less.
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Binds rows whose payload is EmbargoDates, adding one EmbargoDateView per date string.
     */
    private void bindEmbargo(@NonNull EmbargoHolder holder, int position) {
        RequestState requestState = items.get(position);
        if (requestState.getPayload() instanceof EmbargoDates) {
            EmbargoDates item = (EmbargoDates) requestState.getPayload();
            List<String> dates = item.getDates();

            // The old date views are cleared first, so a recycled holder does not add a second set
            // of dates.
            holder.datesLayout.removeAllViews();
            for (String date : dates) {
                holder.datesLayout.addView(new EmbargoDateView(context, date));
            }

            // The calendar entry is shown only when a calendar link exists. Its tap goes to the
            // activity through onEmbargoClick.
            if (item.getCalendarLink() == null) {
                holder.calendarView.setVisibility(View.GONE);
            } else {
                holder.calendarView.setVisibility(View.VISIBLE);
                holder.calendarView.setOnClickListener(this::onEmbargoClick);
            }
        }
    }

    /**
     * Binds section-title rows whose payload is a TypedValue. The element type picks the title
     * string, and getCode() is shown as the number. Any type not listed keeps the images title.
     */
    private void bindSection(@NonNull SectionHolder holder, int position) {
        RequestState requestState = items.get(position);
        if (requestState.getPayload() instanceof TypedValue) {
            TypedValue section = (TypedValue) requestState.getPayload();
            String name = context.getResources().getString(R.string.section_images);
            Resources resources = context.getResources();

            if (section.getType().equals(ElementType.GALLERY)) {
                name = resources.getString(R.string.section_images);
            } else if (section.getType().equals(ElementType.VIDEO)) {
                name = resources.getString(R.string.section_videos);
            } else if (section.getType().equals(ElementType.AUDIOS)) {
                name = resources.getString(R.string.section_audios);
            } else if (section.getType().equals(ElementType.DOCUMENTS)) {
                name = resources.getString(R.string.section_documents);
            } else if (section.getType().equals(ElementType.CONTACTPEOPLE)) {
                name = resources.getString(R.string.section_contact_persons);
                // Contact sections hide the number with INVISIBLE, so the name keeps its usual
                // position.
                holder.numberView.setVisibility(View.INVISIBLE);
            }

            holder.nameView.setText(name);
            holder.numberView.setText(String.valueOf(section.getCode()));
        }
    }

    /**
     * A payload that is not a Resource is replaced by a new empty Resource; the HTML is loaded
     * only when the Resource's attributes are non-null.
     */
    private void bindText(@NonNull TextHolder holder, int position) {
        Resource resource;
        RequestState requestState = items.get(position);

        if (requestState.getPayload() instanceof Resource) {
            resource = (Resource) requestState.getPayload();
        } else {
            resource = new Resource();
        }

        if (resource.getAttributes() != null) {
            // Prepend the stylesheet link so the article text uses the custom styles from the assets
            String htmlText = "<link rel=\"stylesheet\" type=\"text/css\" href=\"css/article_text_style.css\" />"
                    + resource.getAttributes().getFormattedContent();
            // With the asset folder as base URL, the relative stylesheet href resolves to
            // css/article_text_style.css inside the app assets.
            holder.webView.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html; charset=utf-8", "utf-8", null);
        }
    }

    /**
     * Binds rows whose payload is a MediaItemHolderLinked. It works like bindAudio, except the
     * format line comes from getMimeTypeFormatted instead of getFormattedFileFormat.
     */
    private void bindVideo(@NonNull VideoHolder holder, int position) {
        RequestState requestState = items.get(position);
        if (requestState.getPayload() instanceof MediaItemHolderLinked) {
            MediaItemHolderLinked video = (MediaItemHolderLinked) requestState.getPayload();

            if (requestState.isFlag()) {
                holder.titleView.setText(video.getItem().getAttributes().getTitle());
                holder.mimeTypeView.setText(video.getItem().getAttributes().getMimeTypeFormatted(0));
                holder.durationView.setText(video.getItem().getAttributes().getFormattedDuration());
                String urlPreview = video.getItem().getAttributes().getVideoPreviewImage(2, "image/jpeg", context);
                Picasso.get().load(urlPreview).fit().centerInside().into(holder.previewImage);

                int height = (int) context.getResources().getDimension(R.dimen.article_image_height);
                int margin = (int) context.getResources().getDimension(R.dimen.margin_article_video_small_bottom_space);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                params.bottomMargin = margin;
                holder.itemView.setLayoutParams(params);
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this::onVideoClick);
        }
    }

    /**
     * Counts the flagged rows anywhere in the group, not only a leading run. A view type with no
     * group counts as zero.
     */
    private int countExpanded(int viewType) {
        ArrayList<RequestState> list = itemsByType.get(viewType);
        int expanded = 0;

        if (list == null) {
            return 0;
        }

        for (RequestState requestState : list) {
            if (requestState.isFlag()) {
                ++expanded;
            }
        }

        return expanded;
    }

    private void onAudioClick(View view) {
        openAudioDownload(view);
    }

    private void onEmailClick(Resource resource, View view) {
        IntentHelper.sendEmail(context, resource.getAttributes().getEmail());
    }

    private void onPhoneClick(Resource resource, View view) {
        IntentHelper.dialPhone(context, resource.getAttributes().getPhone());
    }

    /**
     * The tag holds the Integer position set in bindDocument.
     */
    private void onDocumentClick(View view) {
        RequestState requestState;
        int position = (int) view.getTag();
        requestState = items.get(position);
        openDocumentDownload(requestState);
    }

    /**
     * The payload's toString is the header URL, and the download index is 0 because
     * computeDownloadIndex puts the header image first in the image order.
     */
    private void onImageHeaderClick(View view) {
        String urlString = items.get((Integer) view.getTag()).getPayload().toString();
        startDownload(0, urlString, 0);
    }

    /**
     * Looks for the first section-title row (type 4) and scrolls it to the top with offset
     * -margin, so it sits margin pixels above the top edge of the list. The loop stops at the
     * first match only when recyclerView is set; before attachment, it checks every row and
     * scrolls nothing.
     */
    private void scrollToSection(View view) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getViewType() == 4) {
                if (recyclerView != null) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int margin = context.getResources().getDimensionPixelOffset(R.dimen.margin_article_section);
                    if (linearLayoutManager != null) {
                        linearLayoutManager.scrollToPositionWithOffset(i, -margin);
                    }
                    break;
                }
            }
        }
    }

    private void onFirstImageClick(View view) {
        openImageDownload(view);
    }

    private void onSecondImageClick(View view) {
        openImageDownload(view);
    }

    private void onThirdImageClick(View view) {
        openImageDownload(view);
    }

    /**
     * Flags every row in the group of the row above the button. It then notifies the
     * itemsCountList rows that end just before the button. Example: 8 image rows above a button at
     * position 20 → positions 12 to 19 are rebound.
     */
    private void onShowAllClick(int position, View view) {
        int viewType = items.get(position - 1).getViewType();
        ArrayList<RequestState> list = itemsByType.get(viewType);
        int itemsCountList = list.size();

        for (RequestState requestState : list) {
            requestState.enableFlag();
        }

        notifyItemRangeChanged(position - itemsCountList, itemsCountList);
    }

    /**
     * Calendar taps require the context to be an ArticleActivity.
     */
    private void onEmbargoClick(View view) {
        ((ArticleActivity) context).onCalendarClicked();
    }

    private void onVideoClick(View view) {
        openVideoDownload(view);
    }

    /**
     * Audio rows launch with type 6 and no small-image URL; the index is the row's order among the
     * audio rows.
     */
    private void openAudioDownload(View view) {
        RequestState requestState;
        int position = (int) view.getTag();
        requestState = items.get(position);
        startDownload(6, null, computeDownloadIndex(6, null, null, requestState));
    }

    /**
     * The last character of the tag is the image slot (0 to 2), and the rest is the adapter
     * position. The URL in that slot is passed on as the small-image extra.
     */
    private void openImageDownload(View view) {
        String tag = (String) view.getTag();
        String imagePosition = tag.substring(tag.length() - 1);
        String itemPosition = tag.substring(0, tag.length() - 1);
        RequestState requestState = items.get(Integer.parseInt(itemPosition));
        StringListHolder urls = (StringListHolder) requestState.getPayload();
        int relativeDownloadIndex = computeDownloadIndex(0, imagePosition, itemPosition, requestState);
        String currentUrl = urls.getNames().get(Integer.parseInt(imagePosition));
        startDownload(0, currentUrl, relativeDownloadIndex);
    }

    /**
     * Video rows launch with type 2, and document rows with type 1. Neither passes a small-image
     * URL.
     */
    private void openVideoDownload(View view) {
        RequestState requestState;
        int position = (int) view.getTag();
        requestState = items.get(position);
        startDownload(2, null, computeDownloadIndex(2, null, null, requestState));
    }

    private void openDocumentDownload(RequestState requestState) {
        startDownload(1, null, computeDownloadIndex(1, null, null, requestState));
    }

    /**
     * The type code picks which id list is forwarded: 0 images, 1 documents, 2 videos, 6
     * audios. setDownloadLists must run before any click, otherwise addAll gets a null
     * list.
     */
    private void startDownload(int type, String urlString, int downloadIndex) {
        // downloadUrls is a new list, so the bundle holds a copy of the chosen id list rather than
        // the adapter's own list. An unmatched type code sends an empty list.
        Bundle bundle = new Bundle();
        ArrayList<String> downloadUrls = new ArrayList<>();

        if (type == 0) {
            downloadUrls.addAll(imageIds);
        } else if (type == 2) {
            downloadUrls.addAll(videoIds);
        } else if (type == 6) {
            downloadUrls.addAll(audioIds);
        } else if (type == 1) {
            downloadUrls.addAll(documentIds);
        }

        bundle.putStringArrayList("argDownloadContent", downloadUrls);
        bundle.putString("argUrlSmallExtra", urlString);
        bundle.putString("argEventId", eventId);
        bundle.putInt("argInitialPos", downloadIndex);
        bundle.putInt("argDownloadType", type);
        bundle.putString("argArticleId", articleId);
        bundle.putBoolean("argComesFromArticle", true);
        bundle.putString("argPreMediaId", preMediaId);

        // The display date comes from the first header row (type 0), whose payload is cast to
        // Resource. When there is no header row, the date extra is left out. The context is then
        // cast to BaseActivity to start the download screen.
        for (RequestState requestState : items) {
            if (requestState.getViewType() == 0) {
                Resource resource = (Resource) requestState.getPayload();
                bundle.putSerializable("argDate", resource.getAttributes().getDisplayDate());
                break;
            }
        }

        ((BaseActivity) context).startActivityWithExtras(DetailDownloadActivity.class, bundle);
    }

    /**
     * Converts a tapped row into its index within its media kind's download list. Every row of
     * that kind counts, collapsed or not. Only the image branch uses imagePosition and
     * itemPosition; the other types pass null for both.
     */
    private int computeDownloadIndex(int type, String imagePosition, String itemPosition, RequestState requestState) {
        int computedIndex = 0;

        if (type == 0) {
            // The header image, when there is one, comes first in the image list.
            for (RequestState row : items) {
                // The index starts at 1 if any header-image row exists, with no break, so several
                // such rows still add only 1.
                if (row.getViewType() == 1) {
                    computedIndex = 1;
                }
            }
            // For images, the index is the sizes of all image rows above the tapped row plus the
            // slot number. Example: with a header image, rows at positions 5 (3 URLs) and 6 (2
            // URLs), and a tap on slot 1 of row 6 → 1 + 3 + 1 = 5.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getPayload() instanceof StringListHolder) {
                    StringListHolder item = (StringListHolder) items.get(i).getPayload();
                    if (Integer.parseInt(itemPosition) > i) {
                        computedIndex = computedIndex + item.getNames().size();
                    } else if (Integer.parseInt(itemPosition) == i) {
                        computedIndex = computedIndex + Integer.parseInt(imagePosition);
                    }
                }
            }
        } else if (type == 2) {
            computedIndex = 0;
            int videoIndex = 0;
            // For videos, audio items and documents, the index is found by matching item ids. Each
            // row of the matching payload class gets the next ordinal, and a row whose id equals
            // the tapped item's id adds its ordinal. With unique ids, the result is the tapped
            // row's place among those rows: the third video gives 2.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getPayload() instanceof MediaItemHolderLinked) {
                    MediaItemHolderLinked item = (MediaItemHolderLinked) items.get(i).getPayload();
                    if (item.getItem().getId().equals(((MediaItemHolderLinked) requestState.getPayload()).getItem().getId())) {
                        computedIndex = computedIndex + videoIndex;
                    }
                    videoIndex++;
                }
            }
        } else if (type == 6) {
            computedIndex = 0;
            int audioIndex = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getPayload() instanceof MediaItemHolder) {
                    MediaItemHolder item = (MediaItemHolder) items.get(i).getPayload();
                    if (item.getItem().getId().equals(((MediaItemHolder) requestState.getPayload()).getItem().getId())) {
                        computedIndex = computedIndex + audioIndex;
                    }
                    audioIndex++;
                }
            }
        } else if (type == 1) {
            computedIndex = 0;
            int documentIndex = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getPayload() instanceof MediaItemHolderAlt) {
                    MediaItemHolderAlt item = (MediaItemHolderAlt) items.get(i).getPayload();
                    if (item.getItem().getId().equals(((MediaItemHolderAlt) requestState.getPayload()).getItem().getId())) {
                        computedIndex = computedIndex + documentIndex;
                    }
                    documentIndex++;
                }
            }
        }

        return computedIndex;
    }

    /**
     * Holds the header's title, location/date line and the tappable summary line.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        private final MeTextView titleView;
        private final MeTextView locationView;
        private final MeTextView dataView;

        HeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_article_header_title);
            locationView = itemView.findViewById(R.id.tv_article_header_location);
            dataView = itemView.findViewById(R.id.tv_article_header_data);
        }
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_article_image);
        }
    }

    /**
     * A non-static inner class that shows one embargo date. The text is white, its size is set in
     * raw pixels from the text_size dimension, and it has 10 px of bottom padding to space the
     * stacked dates.
     */
    class EmbargoDateView extends MeTextView {
        public EmbargoDateView(@NonNull Context context, @NonNull String item) {
            super(context);

            setText(item);
            setTextColor(ContextCompat.getColor(context, R.color.white));
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size));
            setPadding(0, 0, 0, 10);
        }
    }

    /**
     * An inner holder whose own "more" link expands the article text. The expansion changes only
     * these views and is not stored in the RequestState.
     */
    public class TextHolder extends RecyclerView.ViewHolder {
        private final WebView webView;
        private final View shadowView;
        private final MeTextView moreView;

        TextHolder(View itemView) {
            super(itemView);
            webView = itemView.findViewById(R.id.wv_article_text);
            shadowView = itemView.findViewById(R.id.view_white_shadow);
            moreView = itemView.findViewById(R.id.tv_more);
            moreView.setOnClickListener(this::onMoreClick);
        }

        private void onMoreClick(View view) {
            expandText();
        }

        private void expandText() {
            // Wrap-content height replaces the WebView's layout params so the full text shows. The
            // fade shadow and the link are then hidden.
            webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            shadowView.setVisibility(View.INVISIBLE);
            moreView.setVisibility(View.GONE);
        }
    }

    public static class MoreHolder extends RecyclerView.ViewHolder {
        private final MeTextView moreView;
        private final MeTextView allView;

        MoreHolder(View itemView) {
            super(itemView);
            moreView = itemView.findViewById(R.id.tv_more);
            allView = itemView.findViewById(R.id.tv_all);
        }
    }

    /**
     * Three fixed image slots, which is why bindImages reads at most three URLs per row.
     */
    public static class ImagesHolder extends RecyclerView.ViewHolder {
        private final ImageView image1View;
        private final ImageView image2View;
        private final ImageView image3View;

        ImagesHolder(View itemView) {
            super(itemView);
            image1View = itemView.findViewById(R.id.iv_article_images_1);
            image2View = itemView.findViewById(R.id.iv_article_images_2);
            image3View = itemView.findViewById(R.id.iv_article_images_3);
        }
    }

    public static class SectionHolder extends RecyclerView.ViewHolder {
        private final MeTextView nameView;
        private final MeTextView numberView;

        SectionHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_section_name);
            numberView = itemView.findViewById(R.id.tv_section_number);
        }
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        private final MeTextView titleView;
        private final ImageView previewImage;
        private final MeTextView mimeTypeView;
        private final MeTextView durationView;

        VideoHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_article_video_title);
            previewImage = itemView.findViewById(R.id.iv_video_preview);
            mimeTypeView = itemView.findViewById(R.id.tv_article_video_mime_type);
            durationView = itemView.findViewById(R.id.tv_article_video_duration);
        }
    }

    /**
     * Uses the same view ids as VideoHolder because both inflate the video layout. It is bound by
     * bindAudio for view type 9.
     */
    public static class VideoItemHolder extends RecyclerView.ViewHolder {
        private final MeTextView titleView;
        private final ImageView previewImage;
        private final MeTextView mimeTypeView;
        private final MeTextView durationView;

        VideoItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_article_video_title);
            previewImage = itemView.findViewById(R.id.iv_video_preview);
            mimeTypeView = itemView.findViewById(R.id.tv_article_video_mime_type);
            durationView = itemView.findViewById(R.id.tv_article_video_duration);
        }
    }

    /**
     * Holds the type icon, title and page-info line of a document row.
     */
    public static class DocumentHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final MeTextView titleView;
        private final MeTextView descriptionView;

        DocumentHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_article_document_content_type);
            titleView = itemView.findViewById(R.id.tv_article_document_title);
            descriptionView = itemView.findViewById(R.id.tv_article_document_content_description);
        }
    }

    /**
     * Holds a contact row's name, role, email and phone. The email and phone views are tappable.
     */
    public static class ContactHolder extends RecyclerView.ViewHolder {
        private final MeTextView nameView;
        private final MeTextView roleView;
        private final MeTextView emailView;
        private final MeTextView phoneView;

        ContactHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_contact_person_name);
            roleView = itemView.findViewById(R.id.tv_contact_person_role);
            emailView = itemView.findViewById(R.id.tv_contact_person_email);
            phoneView = itemView.findViewById(R.id.tv_contact_person_phone);
        }
    }

    /**
     * datesLayout receives one EmbargoDateView per date; calendarView is the optional calendar
     * entry.
     */
    public static class EmbargoHolder extends RecyclerView.ViewHolder {
        private final LinearLayout datesLayout;
        private final MeTextView calendarView;

        EmbargoHolder(View itemView) {
            super(itemView);
            datesLayout = itemView.findViewById(R.id.embargo_dates);
            calendarView = itemView.findViewById(R.id.tv_article_embargo_calendar_entry);
        }
    }
}
