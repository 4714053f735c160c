/*
 * Shows one row per car resource, with its title, info text and main image, followed by a legal
 * row. Each car's main image is looked up in the Realm database through the car's relationship and
 * loaded at screen width with Picasso, and its id is recorded in downloadIds. Tapping an image
 * starts DetailDownloadActivity with all ids recorded so far and the tapped car's index among
 * them. The details button passes the car to the optional listener.
 */
package agenda;

import com.talvazo.mercedesmemedia.activities.DetailDownloadActivity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvazo.mercedesmemedia.activities.BaseActivity;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;
import com.squareup.picasso.Picasso;

import app.database.RealmProvider;
import app.database.ThumborUrlBuilder;
import app.dialer.DisplayUtils;
import app.network.model.Resource;
import app.network.model.ResourceCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists cars followed by one trailing legal info row whose text is legalText.
 */
public class CarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Resource> items;
    private final String legalText;
    private final OnCarSelectedListener listener;
    /**
     * Filled as rows are bound, so it holds only the images of cars bound so far, in bind order
     * rather than list order.
     */
    private final List<String> downloadIds;
    private final Context context;

    public CarListAdapter(Context context, List<Resource> cars, String legalText, OnCarSelectedListener listener) {
        this.context = context;
        this.items = cars;
        this.legalText = legalText;
        this.listener = listener;
        downloadIds = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // One more than the car count for the legal row, so an empty car list still shows that
        // row.
        return items.size() + 1;
    }

    // 1: car item, 2: legal info footer after the last car
    @Override
    public int getItemViewType(int position) {
        // Only the index just past the last car is the legal row; with 3 cars, positions 0 to 2
        // are cars and 3 is legal.
        if (position == items.size()) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CarViewHolder) {
            bindCarItem((CarViewHolder) holder, position);
        } else if (holder instanceof LegalInfoViewHolder) {
            bindLegalInfo((LegalInfoViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1: {
                View view = inflater.inflate(R.layout.item_test_car, parent, false);
                holder = new CarViewHolder(view);
                break;
            }
            case 2: {
                View view = inflater.inflate(R.layout.item_legal_info, parent, false);
                holder = new LegalInfoViewHolder(view);
                break;
            }
            default: {
                View view = inflater.inflate(R.layout.item_test_car, parent, false);
                holder = new CarViewHolder(view);
                break;
            }
        }
        return holder;
    }

    private void bindLegalInfo(LegalInfoViewHolder holder) {
        holder.infoText.setText(legalText);
    }

    private void bindCarItem(CarViewHolder holder, int position) {
        Resource car = items.get(position);
        // A null car, or one without attributes, binds nothing and leaves the row as its previous
        // bind set it.
        if (car != null && car.getAttributes() != null) {

            // A null or empty title leaves the name view unchanged.
            if (car.getAttributes().getTitle() != null && !car.getAttributes().getTitle().isEmpty())
                holder.carName.setText(car.getAttributes().getTitle());

            holder.carInfo.setText(car.getAttributes().getInfo());

            ResourceCollection resImages = car.getRelationships().getMainImage();
            if (resImages != null && resImages.getData() != null &&
                    resImages.getData().size() > 0 && resImages.getData().get(0) != null) {
                // Looks up the full image resource in Realm by the id and type of the first
                // main-image reference. If none is stored, no image loads and no id is recorded.
                Resource resImg = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id",
                        resImages.getData().get(0).getId())
                        .equalTo("type",
                                resImages.getData().get(0).getType())
                        .findFirst();
                if (resImg != null) {
                    // Ids accumulate in bind order, each once.
                    if (!downloadIds.contains(resImg.getId()))
                        downloadIds.add(resImg.getId());
                    // The context must be a BaseActivity to supply the window manager for the
                    // screen width.
                    Point screenSize = DisplayUtils.getScreenSize(((BaseActivity) context).getWindowManager());

                    String finalUrl = ThumborUrlBuilder.getInstance().buildResizedUrl(resImg.getAttributes().getUrl(), screenSize.x, 0);
                    Picasso.get().load(finalUrl).fit().centerInside().into(holder.carImage);
                }
            }

            // The tag is the adapter position; the gallery starts at that car's image.
            holder.carImage.setTag(position);
            holder.carImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The car is read back through the view tag at click time, so the handler uses
                    // the position from this view's latest bind.
                    ResourceCollection image = items.get((Integer) v.getTag()).getRelationships().getMainImage();
                    if (image != null) {
                        // indexOf gives -1 for an id not yet recorded, and max turns that into 0;
                        // with ids [a, b] and a tapped car whose image is c, the gallery opens at
                        // a.
                        int initialPos = Math.max(0, downloadIds.indexOf(image.getData().get(0).getId()));

                        // Passes a copy, so ids added by later binds do not change the list handed
                        // to the activity.
                        bundle.putStringArrayList("argDownloadContent", new ArrayList<>(downloadIds));
                        bundle.putInt("argInitialPos", initialPos);
                        bundle.putInt("argDownloadType", 0);
                        bundle.putBoolean("argComesFromArticle", true);
                        ((BaseActivity) context).startActivityWithExtras(DetailDownloadActivity.class, bundle);
                    }
                }
            });


            // The lambda captures this bind's car, whereas the image click looks its car up
            // through the tag.
            holder.detailsButton.setOnClickListener(v -> onDetailsClicked(car, v));
        }
    }

    /**
     * With a null listener, taps on the details button are ignored.
     */
    private void onDetailsClicked(Resource car, View view) {
        if (listener != null) {
            listener.onCarSelected(car);
        }
    }

    public interface OnCarSelectedListener {
        void onCarSelected(Resource car);
    }

    public static class CarViewHolder extends RecyclerView.ViewHolder {

        private final MeTextView carName;
        private final MeTextView carInfo;
        private final ImageView carImage;
        private final Button detailsButton;

        public CarViewHolder(View itemView) {
            super(itemView);
            carName = itemView.findViewById(R.id.car_name);
            carInfo = itemView.findViewById(R.id.car_info);
            carImage = itemView.findViewById(R.id.car_image);
            detailsButton = itemView.findViewById(R.id.car_details);
        }
    }

    public static class LegalInfoViewHolder extends RecyclerView.ViewHolder {
        private final MeTextView infoText;

        public LegalInfoViewHolder(View itemView) {
            super(itemView);
            infoText = itemView.findViewById(R.id.info_text);
        }
    }
}
