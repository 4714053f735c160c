/*
 * Lists route resources, each with a colored bar, title, distance and duration line, text, command
 * shortcut and five level indicators. The constructor copies the routes, so later changes to the
 * caller's list do not show here. selectedPosition widens the bar of one row. setSelectedPosition
 * only stores it, so a row must be bound again before its width changes. Tapping the symbol area
 * opens SymbolInfoDialog, and tapping a row passes its route to the listener.
 */
package agenda;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.SymbolInfoDialog;
import app.network.model.Resource;

public class RouteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Resource> routes;
    private final Context context;
    private final Fragment fragment;
    private final OnRouteSelectedListener listener;
    /**
     * NO_POSITION is -1 and matches no row, so at first every bar has the normal width.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public RouteListAdapter(List<Resource> routes, Context context, Fragment fragment, OnRouteSelectedListener listener) {
        this.routes = new ArrayList<>(routes);
        this.context = context;
        this.fragment = fragment;
        this.listener = listener;
    }

    public interface OnRouteSelectedListener {
        void onRouteSelected(Resource route);
    }

    /**
     * Indexes the adapter's own copy; an out-of-range position throws IndexOutOfBoundsException.
     */
    public Resource getRoute(int position) {
        return routes.get(position);
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RouteViewHolder) {
            bindRoute(position, (RouteViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_test_route, parent, false);
        return new RouteViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row type exists, matching the single layout in onCreateViewHolder.
        return 1;
    }

    private void bindRoute(int position, RouteViewHolder holder) {
        Resource route = routes.get(position);
        if (route != null) {
            // Bar width and colors change only when a color is set; without one, these views keep
            // whatever a previous bind gave them.
            if (route.getAttributes().getColor() != null) {
                if (selectedPosition == position) {
                    holder.routeBar.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.route_bar_selected);
                } else {
                    holder.routeBar.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.route_bar);
                }
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException on anything else.
                holder.routeBar.setBackgroundColor(Color.parseColor(route.getAttributes().getColor()));
                holder.titleView.setTextColor(Color.parseColor(route.getAttributes().getColor()));
            }
            // route_slash is a format string filled with the distance, then the duration.
            holder.descriptionView.setText(context.getString(R.string.route_slash, route.getAttributes().getDistance(), route.getAttributes().getDuration()));
            holder.titleView.setText(route.getAttributes().getTitle());
            holder.textView.setText(route.getAttributes().getText());
            holder.commandView.setText(route.getAttributes().getCommandShortcut());

            //Set Symbol value and set level to show in progress
            float adjustedLevel = route.getAttributes().getFreeways() * 10000.0f;
            // Drawable levels run from 0 to 10000, so a value of 0.35 becomes level 3500; the cast
            // truncates, so 0.99995 gives 9999.
            holder.freewayImage.getBackground().setLevel((int) adjustedLevel);
            adjustedLevel = route.getAttributes().getRoads() * 10000.0f;
            holder.roadImage.getBackground().setLevel((int) adjustedLevel);
            adjustedLevel = route.getAttributes().getCurves() * 10000.0f;
            holder.curvesImage.getBackground().setLevel((int) adjustedLevel);
            adjustedLevel = route.getAttributes().getLandscapes() * 10000.0f;
            holder.landscapeImage.getBackground().setLevel((int) adjustedLevel);
            adjustedLevel = route.getAttributes().getCities() * 10000.0f;
            holder.citiesImage.getBackground().setLevel((int) adjustedLevel);

            // Every row opens the same dialog whatever its route; the fragment's child fragment
            // manager ties the dialog to that fragment.
            holder.symbolLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fm = fragment.getChildFragmentManager();
                    SymbolInfoDialog symbolInfoDialog = SymbolInfoDialog.newInstance();
                    symbolInfoDialog.show(fm, "fragment_symbol_info");
                }
            });

            // With no listener, rows get no click handler at all.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRouteSelected(route);
                    }
                });
            }
        }
    }

    public static class RouteViewHolder extends RecyclerView.ViewHolder {

        private final View routeBar;
        private final MeTextView titleView;
        private final MeTextView descriptionView;
        private final MeTextView textView;
        private final MeTextView commandView;
        private final ImageView freewayImage, roadImage, curvesImage, landscapeImage, citiesImage;
        private final LinearLayout symbolLayout;


        public RouteViewHolder(View itemView) {
            super(itemView);
            routeBar = itemView.findViewById(R.id.view_item_agenda_route_bar);
            titleView = itemView.findViewById(R.id.tv_agenda_item_route_title);
            descriptionView = itemView.findViewById(R.id.tv_agenda_item_route_description);
            textView = itemView.findViewById(R.id.tv_agenda_item_route_text);
            commandView = itemView.findViewById(R.id.tv_agenda_item_route_command);
            freewayImage = itemView.findViewById(R.id.freeway_img);
            roadImage = itemView.findViewById(R.id.road_img);
            curvesImage = itemView.findViewById(R.id.curves_img);
            landscapeImage = itemView.findViewById(R.id.landscape_img);
            citiesImage = itemView.findViewById(R.id.cities_img);
            symbolLayout = itemView.findViewById(R.id.symbol_layout);
        }
    }
}
