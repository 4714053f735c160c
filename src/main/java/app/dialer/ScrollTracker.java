package app.dialer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;

/**
 * Notes where a list comes to rest: when scrolling stops, the first visible position is logged.
 */
public final class ScrollTracker {

    private ScrollTracker() {
    }

    public static void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only a linear layout manager, which includes a grid, gives a first visible position;
        // other lists are not logged.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Logs -1 (no position) when no item is visible.
            Logger.log("List at rest at position %d", ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        }
    }
}
