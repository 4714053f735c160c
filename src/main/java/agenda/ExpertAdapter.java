/*
 * Shows a list of Resource entries as expert rows in a RecyclerView, one row per list element.
 * onCreateViewHolder inflates a row, and its holder caches the picture, name, role and arrow
 * views; onBindViewHolder fills those views from the Resource at that position. The two maps are
 * keyed by the Resource id and supply an optional role text and an optional second picture URL for
 * each row.
 */
package agenda;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import app.dialer.CircleImageTransformation;
import app.network.model.Attribute;
import app.network.model.Resource;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ExpertAdapter extends RecyclerView.Adapter<ExpertAdapter.ExpertViewHolder> {

    /**
     * Role text keyed by Resource id; when the map is null, every row gets an empty role.
     */
    private final Map<String, String> roles;
    /**
     * Extra picture URL keyed by Resource id, loaded into the same view as the resource image.
     */
    private final Map<String, String> pictureUrls;
    private final List<Resource> experts;

    public ExpertAdapter(List<Resource> experts, Map<String, String> roles, Map<String, String> pictureUrls) {
        this.experts = experts;
        this.roles = roles;
        this.pictureUrls = pictureUrls;
    }

    @Override
    public ExpertAdapter.ExpertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expert, parent, false);
        return new ExpertAdapter.ExpertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExpertAdapter.ExpertViewHolder holder, int position) {
        // A null element skips binding entirely, so a reused row keeps whatever it showed before.
        Resource expert = experts.get(position);
        if (expert != null) {
            // The resource image shows a placeholder while loading and then passes through two
            // circle transforms in order.
            Picasso.get().load(expert.getResourceImageUrl())
                    .placeholder(R.drawable.profile_pic_placeholder)
                    .transform(new CircleImageTransformation())
                    .transform(new CropCircleTransformation())
                    .into(holder.getPictureView());
            Attribute attributes = expert.getAttributes();
            holder.getNameView().setText(attributes.getCompleteName());
            // The role is set only when the id has a mapping. Otherwise the role text is cleared.
            if (roles != null && roles.get(expert.getId()) != null) {
                holder.getRoleView().setText(String.valueOf(roles.get(expert.getId())));
            } else {
                holder.getRoleView().setText("");
            }
            holder.getAvailabilityArrow().setVisibility(View.INVISIBLE);
            // Picasso replaces the earlier request aimed at the same ImageView, so when an entry
            // exists this URL is the one displayed, without the placeholder or circle transforms.
            if (pictureUrls != null && pictureUrls.get(expert.getId()) != null)
                Picasso.get().load(pictureUrls.get(expert.getId())).into(holder.pictureView);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the caller's list, so the caller must notify the adapter
        // after changing it.
        return experts.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not search the layout
     * again.
     */
    public static class ExpertViewHolder extends RecyclerView.ViewHolder {

        private final ImageView pictureView;
        private final MeTextView nameView;
        private final MeTextView roleView;
        private final ImageView availabilityArrow;

        public ExpertViewHolder(View view) {
            super(view);
            pictureView = view.findViewById(R.id.iv_experts_pic);
            nameView = view.findViewById(R.id.tv_experts_name);
            roleView = view.findViewById(R.id.tv_experts_role);
            availabilityArrow = view.findViewById(R.id.iv_experts_availability_arrow);
        }

        public ImageView getAvailabilityArrow() {
            return availabilityArrow;
        }

        public ImageView getPictureView() {
            return pictureView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getRoleView() {
            return roleView;
        }
    }
}
