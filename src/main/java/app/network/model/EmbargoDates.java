package app.network.model;

import com.talvazo.mercedesmemedia.dao.model.PreMediaCalendarEntry;

import java.util.List;

/**
 * The embargo row of a pre-media article: the embargo date as shown in each display time zone, and
 * the calendar entry the row offers to add, or null when there is none.
 */
public class EmbargoDates {
    private final List<String> dates;
    private final PreMediaCalendarEntry calendarLink;

    /**
     * The list is kept as passed, not copied, so later changes by the caller show here.
     */
    public EmbargoDates(List<String> dates, PreMediaCalendarEntry calendarLink) {
        this.dates = dates;
        this.calendarLink = calendarLink;
    }

    public List<String> getDates() {
        return dates;
    }

    public PreMediaCalendarEntry getCalendarLink() {
        return calendarLink;
    }
}
