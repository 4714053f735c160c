/*
 * Renders a mixed list of car details in a RecyclerView, picking one of seven row layouts for each
 * item from both its runtime type and its position. getItemViewType maps each entry (an Image, a
 * String, a SpecDetail or a SpecItem) to a code. onCreateViewHolder inflates the layout for that
 * code, and onBindViewHolder dispatches on the holder class to a bind method that casts the item
 * back. The list passed in is held, not copied. firstKeyValueIndex is fixed in the constructor and
 * is the origin from which zebra rows alternate their background. Taps on the header image go to
 * the optional listener.
 */
package agenda;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvazo.mercedesmemedia.activities.BaseActivity;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;
import com.squareup.picasso.Picasso;

import app.database.ThumborUrlBuilder;
import app.dialer.DisplayUtils;
import app.dialer.SpecDetail;
import app.dialer.SpecItem;
import app.network.model.Image;

import java.util.List;

import androidx.core.content.ContextCompat;

public class CarDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Held by reference and re-read on every type and bind call, so entries and their order must
     * fit the rules in getItemViewType.
     */
    private final List<Object> items;
    private final OnHeaderClickListener headerListener;
    /**
     * Origin for zebra striping: the row at this index counts as even and gets the grey
     * background.
     */
    private int firstKeyValueIndex;

    public CarDetailAdapter(List<Object> details, Context context, OnHeaderClickListener listener) {
        this.items = details;
        this.headerListener = listener;

        // The index of the first SpecItem; with no SpecItem it stays 0.
        for (int i = 0; i < details.size(); i++) {
            if (details.get(i) instanceof SpecItem) {
                firstKeyValueIndex = i;
                break;
            }
        }

        this.context = context;
    }

    /**
     * Callback for taps on the header image; the adapter accepts a null listener and then ignores
     * taps.
     */
    public interface OnHeaderClickListener {
        void onHeaderClicked();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0: header image, 1: info, 2: title, 3: key/value, 4: subtitle, 5: zebra row, 6: legal info
    @Override
    public int getItemViewType(int position) {
        // Rules are tried in order and the first match wins. Example: items [Image, "A", "B",
        // SpecDetail, SpecItem, "C"] give types 0, 1, 2, 3, 5, 6.
        if (position == 0 && items.get(position) instanceof Image) {
            return 0;
        } else if ((position == 0 && items.get(position) instanceof String) || (position == 1 && items.get(position) instanceof String && items.get(0) instanceof Image)) {
            return 1;
        } else if ((position == 1 && items.get(position) instanceof String && !(items.get(0) instanceof Image)) || (position == 2 && items.get(position) instanceof String)) {
            return 2;
        } else if (position == items.size() - 1 && items.get(position) instanceof String) {
            return 6;
        } else if (items.get(position) instanceof SpecDetail) {
            return 3;
        } else if (position > 1 && items.get(position) instanceof String) {
            return 4;
        } else if (items.get(position) instanceof SpecItem) {
            return 5;
        } else {
            // Items matching no rule share type 1 with info rows.
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch goes by the holder class created for the view type, not by the item, so
        // getItemViewType and the cast in each bind method must agree.
        if (holder instanceof HeaderImageViewHolder) {
            HeaderImageViewHolder headerHolder = (HeaderImageViewHolder) holder;
            bindHeaderImage(items.get(position), headerHolder);
        } else if (holder instanceof InfoViewHolder) {
            InfoViewHolder infoHolder = (InfoViewHolder) holder;
            bindInfo(items.get(position), infoHolder);
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            bindTitle(items.get(position), titleHolder);
        } else if (holder instanceof KeyValueViewHolder) {
            KeyValueViewHolder keyValueHolder = (KeyValueViewHolder) holder;
            bindKeyValue(items.get(position), keyValueHolder);
        } else if (holder instanceof SubtitleViewHolder) {
            SubtitleViewHolder subtitleHolder = (SubtitleViewHolder) holder;
            bindSubtitle(items.get(position), subtitleHolder);
        } else if (holder instanceof ZebraKeyValueViewHolder) {
            ZebraKeyValueViewHolder zebraHolder = (ZebraKeyValueViewHolder) holder;
            bindZebraRow(items.get(position), zebraHolder, position);
        } else if (holder instanceof InfoTextViewHolder) {
            // This bind reads its item by position instead of receiving it as an argument.
            bindInfoText((InfoTextViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Key/value and zebra rows use different layouts, but their holders both look up tv_key
        // and tv_value.
        switch (viewType) {
            case 0:
                View imageView = inflater.inflate(R.layout.item_test_car_header_image, parent, false);
                holder = new HeaderImageViewHolder(imageView);
                break;
            case 1:
                View infoView = inflater.inflate(R.layout.item_test_car_info, parent, false);
                holder = new InfoViewHolder(infoView);
                break;
            case 2:
                View titleView = inflater.inflate(R.layout.item_test_car_title, parent, false);
                holder = new TitleViewHolder(titleView);
                break;
            case 3:
                View keyValueView = inflater.inflate(R.layout.item_test_car_title_description, parent, false);
                holder = new KeyValueViewHolder(keyValueView);
                break;
            case 4:
                View subtitleView = inflater.inflate(R.layout.item_test_car_subtitle, parent, false);
                holder = new SubtitleViewHolder(subtitleView);
                break;
            case 5:
                View zebraView = inflater.inflate(R.layout.item_test_car_subtitle_description, parent, false);
                holder = new ZebraKeyValueViewHolder(zebraView);
                break;
            case 6:
                View infoTextView = inflater.inflate(R.layout.item_legal_info, parent, false);
                holder = new InfoTextViewHolder(infoTextView);
                break;
            // getItemViewType only produces codes 0 to 6, so this branch is reached only if new
            // codes are added there.
            default:
                View defaultView = inflater.inflate(R.layout.item_test_car_info, parent, false);
                holder = new InfoViewHolder(defaultView);
                break;
        }
        return holder;
    }

    private void bindHeaderImage(Object item, HeaderImageViewHolder headerHolder) {
        Image image = (Image) item;

        // The context must be a BaseActivity, because the window manager comes from it. The image
        // is requested at screen width, with 0 passed as the height to buildResizedUrl.
        Point screenSize = DisplayUtils.getScreenSize(((BaseActivity) context).getWindowManager());
        String finalUrl = ThumborUrlBuilder.getInstance().buildResizedUrl(image.getUrl(), screenSize.x, 0);
        // Picasso's fit() waits until the ImageView is measured, then centerInside scales the
        // picture to lie within it without cropping.
        Picasso.get().load(finalUrl).fit().centerInside().into(headerHolder.headerImage);

        headerHolder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (headerListener != null) {
                    headerListener.onHeaderClicked();
                }
            }
        });
    }

    private void bindInfo(Object item, InfoViewHolder infoHolder) {
        String info = (String) item;
        infoHolder.infoView.setText(info);
    }

    private void bindInfoText(InfoTextViewHolder infoTextHolder, int position) {
        String info = (String) items.get(position);
        infoTextHolder.infoText.setText(info);
    }

    private void bindTitle(Object item, TitleViewHolder titleHolder) {
        String titleName = (String) item;
        titleHolder.titleView.setText(titleName);
    }

    private void bindKeyValue(Object item, KeyValueViewHolder keyValueHolder) {
        SpecDetail specDetail = (SpecDetail) item;
        keyValueHolder.keyView.setText(specDetail.getSpec().getKey());
        keyValueHolder.valueView.setText(specDetail.getSpec().getValue());
    }

    private void bindSubtitle(Object item, SubtitleViewHolder subtitleHolder) {
        String subtitle = (String) item;
        subtitleHolder.subtitleView.setText(subtitle);
    }

    private void bindZebraRow(Object item, ZebraKeyValueViewHolder zebraHolder, int position) {
        // Parity is counted from firstKeyValueIndex, so stripes start at the first SpecItem and
        // not at the top of the list.
        if (isEvenRow(position)) {
            zebraHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_grey));
        } else {
            zebraHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        SpecItem specItem = (SpecItem) item;
        zebraHolder.keyView.setText(specItem.getSpec().getKey());
        zebraHolder.valueView.setText(specItem.getSpec().getValue());

        // Only a zebra row that is also the last item gets a 40 pixel bottom margin; the params
        // are set back so the view applies the change.
        if (items.size() - 1 == position) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) zebraHolder.itemView.getLayoutParams();
            param.setMargins(0, 0, 0, 40);
            zebraHolder.itemView.setLayoutParams(param);
        }
    }

    private boolean isEvenRow(int position) {
        // Example: with firstKeyValueIndex 4, positions 4 and 6 are even (grey) and 5 and 7 are
        // odd (white). A row before the first SpecItem gives a negative difference, and Java's %
        // keeps the sign, so -1 % 2 is -1 and counts as odd.
        return (position - firstKeyValueIndex) % 2 == 0;
    }

    public static class HeaderImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView headerImage;

        public HeaderImageViewHolder(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.car_detail_img);
        }
    }

    public static class InfoViewHolder extends RecyclerView.ViewHolder {
        private final MeTextView infoView;

        public InfoViewHolder(View itemView) {
            super(itemView);
            infoView = itemView.findViewById(R.id.tv_info);
        }
    }

    /**
     * Unlike the other holders this is an inner class, so each instance holds a reference to its
     * adapter.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private final MeTextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_on_boarding_animation_title);
        }
    }

    public static class KeyValueViewHolder extends RecyclerView.ViewHolder {
        private final MeTextView keyView;
        private final MeTextView valueView;

        public KeyValueViewHolder(View itemView) {
            super(itemView);
            keyView = itemView.findViewById(R.id.tv_key);
            valueView = itemView.findViewById(R.id.tv_value);
        }
    }

    public static class SubtitleViewHolder extends RecyclerView.ViewHolder {
        private final MeTextView subtitleView;

        public SubtitleViewHolder(View itemView) {
            super(itemView);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
        }
    }

    public static class ZebraKeyValueViewHolder extends RecyclerView.ViewHolder {
        private final MeTextView keyView;
        private final MeTextView valueView;

        public ZebraKeyValueViewHolder(View itemView) {
            super(itemView);
            keyView = itemView.findViewById(R.id.tv_key);
            valueView = itemView.findViewById(R.id.tv_value);
        }
    }

    public static class InfoTextViewHolder extends RecyclerView.ViewHolder {

        private final MeTextView infoText;

        public InfoTextViewHolder(View itemView) {
            super(itemView);
            infoText = itemView.findViewById(R.id.info_text);
        }
    }
}
