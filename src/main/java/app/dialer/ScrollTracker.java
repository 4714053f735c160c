package app.dialer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;

/**
 * Follows the scroll state of the event lists (pages, test cars): each change is logged with the
 * first row shown.
 */
public final class ScrollTracker {

    private ScrollTracker() {
    }

    public static void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        int first = recyclerView.getLayoutManager() instanceof LinearLayoutManager
                ? ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() : RecyclerView.NO_POSITION;
        Logger.log("scroll state %d at row %d", newState, first);
    }
}
