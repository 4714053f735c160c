/*
 * Static helpers for an agenda of Resource items held in a MediaData response. partitionByTime
 * splits the events into upcoming and past lists: findAttendances looks up each event's linked
 * attendance records in the included list, latestDeparture dates them, and the two start-date
 * comparators sort the results. The other methods turn dates and durations into display text
 * through Android string resources and the default locale, pick drawable icons by location or item
 * type, and look up included resources by id and type. Calls share no state; the only fields are
 * the two stateless comparators.
 */
package com.talvazo.mercedesmemedia.util;

import android.content.Context;

import com.mbusa.memedia.android.R;

import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.network.model.EventType;
import app.network.model.LocationType;
import app.network.model.MediaData;
import app.network.model.Resource;

public final class AgendaUtils {

    /**
     * Orders by start date, earliest first. If either item, its attributes or its start date is
     * null, the pair counts as equal (0).
     */
    private static final Comparator<Resource> startDateAscending = new Comparator<Resource>() {
        @Override
        public int compare(Resource event1, Resource event2) {

            if (event1 != null && event1.getAttributes() != null && event1.getAttributes().getStartDate() != null
                    && event2 != null && event2.getAttributes() != null && event2.getAttributes().getStartDate() != null)
                return event1.getAttributes().getStartDate().compareTo(event2.getAttributes().getStartDate());
            else
                return 0;
        }
    };

    /**
     * Same null handling as startDateAscending, but the operands are swapped so the latest start
     * date comes first.
     */
    private static final Comparator<Resource> startDateDescending = new Comparator<Resource>() {
        @Override
        public int compare(Resource event1, Resource event2) {

            if (event1 != null && event1.getAttributes() != null && event1.getAttributes().getStartDate() != null
                    && event2 != null && event2.getAttributes() != null && event2.getAttributes().getStartDate() != null)
                return event2.getAttributes().getStartDate().compareTo(event1.getAttributes().getStartDate());
            else
                return 0;
        }
    };

    /**
     * Returns a two-element list, or an empty list when the data list is null or empty. Index 0
     * holds upcoming ("featured") events sorted earliest first, and index 1 holds past events
     * sorted latest first. mediaData is dereferenced without a check, so it must not be null.
     * Events with attendances are judged by their latest departure and the rest by their own start
     * and end dates. An event without attendances that lacks either date lands in neither list.
     */
    public static List<List<Resource>> partitionByTime(final MediaData mediaData) {

        RealmList<Resource> sortedEvents = mediaData.getData();

        List<List<Resource>> partitions = new ArrayList<>();

        List<Resource> past = new ArrayList<>();
        List<Resource> featured = new ArrayList<>();

        // One timestamp is taken for the whole pass, so every event is compared against the same
        // instant.
        long now = System.currentTimeMillis();

        if (sortedEvents != null && !sortedEvents.isEmpty()) {

            for (int i = 0; i < sortedEvents.size(); i++) {
                List<Resource> attendances = findAttendances(mediaData, sortedEvents.get(i));

                // findAttendances returns only attendances with both arrival and departure set,
                // which lets latestDeparture read element 0's departure without a null check.
                if (attendances.size() > 0) {

                    // A departure exactly at now counts as past; only a departure strictly after
                    // now keeps the event featured.
                    if (latestDeparture(attendances).getTime() > now) {
                        featured.add(sortedEvents.get(i));
                    } else {
                        past.add(sortedEvents.get(i));
                    }
                } else {

                    if (sortedEvents.get(i) != null
                            && sortedEvents.get(i).getAttributes() != null
                            && sortedEvents.get(i).getAttributes().getStartDate() != null
                            && sortedEvents.get(i).getAttributes().getEndDate() != null) {

                        // The end is exclusive. With start 10:00 and end 12:00, a now of 09:00 or
                        // 11:00 gives featured, and a now of 12:00 gives past.
                        if (((now >= sortedEvents.get(i).getAttributes().getStartDate().getTime()) && (now < sortedEvents.get(i).getAttributes().getEndDate().getTime()))
                                || now < sortedEvents.get(i).getAttributes().getStartDate().getTime()) {
                            featured.add(sortedEvents.get(i));
                        } else {
                            past.add(sortedEvents.get(i));
                        }
                    }
                }
            }

            // Sorting happens after the split, so the input order of getData() does not affect the
            // result.
            Collections.sort(featured, startDateAscending);
            Collections.sort(past, startDateDescending);

            partitions.add(featured);
            partitions.add(past);
        }
        return partitions;
    }

    /**
     * Resolves agendaItem's attendance references against mediaData's included list by id. It
     * keeps only included entries whose default type is "attendances" (in any case) and whose
     * attributes carry both an arrival and a departure. Returns an empty list, not null, when the
     * item, its relationships, its attendances or the included list is missing. The inner scan
     * does not stop at the first hit, so an id that occurs twice in the included list adds both
     * entries.
     */
    public static List<Resource> findAttendances(final MediaData mediaData, final Resource agendaItem) {

        List<Resource> attendances = new ArrayList<>();

        if (agendaItem != null
                && agendaItem.getRelationships() != null
                && agendaItem.getRelationships().getAttendances() != null
                && mediaData != null
                && mediaData.getIncluded() != null) {

            for (int i = 0; i < agendaItem.getRelationships().getAttendances().getData().size(); i++) {

                String attendanceId = agendaItem.getRelationships().getAttendances().getData().get(i).getId();

                for (int j = 0; j < mediaData.getIncluded().size(); j++) {

                    if (mediaData.getIncluded().get(j) != null
                            && mediaData.getIncluded().get(j).getId() != null
                            && mediaData.getIncluded().get(j).getDefaultType().equalsIgnoreCase("attendances")
                            && mediaData.getIncluded().get(j).getId().equals(attendanceId)
                            && mediaData.getIncluded().get(j).getAttributes() != null
                            && mediaData.getIncluded().get(j).getAttributes().getDeparture() != null
                            && mediaData.getIncluded().get(j).getAttributes().getArrival() != null) {
                        attendances.add(mediaData.getIncluded().get(j));
                    }
                }
            }
        }
        return attendances;
    }

    /**
     * Keeps entries whose type string equals filter exactly, case-sensitive. Null entries and null
     * type strings are skipped, a null data list gives an empty list, and a null filter matches
     * nothing.
     */
    public static List<Resource> filterByType(RealmList<Resource> data, String filter) {

        List<Resource> filteredList = new ArrayList<>();

        if (data != null) {

            for (int i = 0; i < data.size(); i++) {

                if (data.get(i) != null && data.get(i).getTypeString() != null) {

                    if (data.get(i).getTypeString().equals(filter)) {
                        filteredList.add(data.get(i));
                    }

                }
            }
        }
        return filteredList;
    }

    /**
     * Builds a day-month-year range for two instants, shown in the zone given by
     * timeZoneOffsetString rather than the device zone. Returns "" if either date is null. The
     * layouts are "D Month - D Month Y" when the months differ, "D Month Y" for equal day numbers,
     * and "D - D Month Y" otherwise. The year always comes from the start date.
     */
    public static String formatDateRange(Date dateOne, Date dateTwo, String timeZoneOffsetString) {

        String dateRangeString = "";
        int timeZoneOffsetInMinutes = 0;

        if (dateOne != null
                && dateTwo != null) {

            // offset string looks like "+HH:MM" or "-HH:MM"
            if (timeZoneOffsetString != null
                    && timeZoneOffsetString.length() >= 5
                    && timeZoneOffsetString.substring(1).split(":").length >= 2) {
                // Example: "+02:30" becomes "02:30", which splits into 2 and 30, giving 2 * 60 +
                // 30 = 150 minutes. Non-numeric parts make parseInt throw NumberFormatException. A
                // string shorter than five characters leaves the offset at 0, which shows the
                // dates in UTC.
                timeZoneOffsetInMinutes = Integer.parseInt(timeZoneOffsetString.substring(1).split(":")[0]) * 60 + Integer.parseInt(timeZoneOffsetString.substring(1).split(":")[1]);

                // Any first character other than "+" negates, so "-05:00" gives -300.
                if (!"+".equals(timeZoneOffsetString.substring(0, 1))) {
                    timeZoneOffsetInMinutes = timeZoneOffsetInMinutes * -1;
                }
            }

            SimpleDateFormat sdf = new SimpleDateFormat("MMMM", Locale.getDefault());

            Calendar startDate = Calendar.getInstance();
            startDate.setTime(dateOne);
            // Adding the target offset plus getUtcOffsetMinutes moves the calendar fields from
            // device local time to the target zone. Example: device at UTC+1 without DST, offset
            // "+02:00", instant 10:00 UTC. The calendar reads 11:00, the shift is 120 - 60 = 60
            // minutes, and the result is 12:00, which is 10:00 UTC plus two hours.
            startDate.add(Calendar.MINUTE, timeZoneOffsetInMinutes + getUtcOffsetMinutes(startDate));

            Calendar endDate = Calendar.getInstance();
            endDate.setTime(dateTwo);
            // The device offset is taken at endDate's own instant, so a DST change between the two
            // dates is handled for each date separately.
            endDate.add(Calendar.MINUTE, timeZoneOffsetInMinutes + getUtcOffsetMinutes(endDate));

            // The month names come from the shifted dates, like the day numbers.
            String monthName = sdf.format(startDate.getTime());

            String days1 = String.valueOf(startDate.get(Calendar.DATE));
            String days2 = String.valueOf(endDate.get(Calendar.DATE));

            // In German the day number is written as an ordinal with a trailing dot, such as "3."
            // before the month name.
            if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
                days1 = String.valueOf(startDate.get(Calendar.DATE)) + ".";
                days2 = String.valueOf(endDate.get(Calendar.DATE)) + ".";
            }

            // Only the MONTH fields decide this layout, and only this layout also formats the end
            // date's month name.
            if (startDate.get(Calendar.MONTH) != endDate.get(Calendar.MONTH)) {
                dateRangeString = days1 + " " + monthName + " - " + days2 + " " + sdf.format(endDate.getTime()) + " "
                        + startDate.get(Calendar.YEAR);
            } else if (startDate.get(Calendar.DATE) == endDate.get(Calendar.DATE)) {
                // Within one month, equal day numbers collapse to a single day.
                dateRangeString = days1 + " " + monthName + " " + startDate.get(Calendar.YEAR);
            } else {
                dateRangeString = days1 + " - " + days2 + " " + monthName + " " + startDate.get(Calendar.YEAR);
            }
        }

        return dateRangeString;
    }

    /**
     * Returns the earliest non-null arrival in the list. The seed is element 0's arrival, read
     * without a check, so the list must be non-empty and its first element must have attributes
     * and an arrival. Null entries and entries without an arrival are skipped in the scan.
     * Example: arrivals 14:00, 09:00 and 11:00 give 09:00.
     */
    public static Date earliestArrival(List<Resource> attendances) {

        Date earliest = attendances.get(0).getAttributes().getArrival();

        for (int i = 0; i < attendances.size(); i++) {

            if (attendances.get(i) != null
                    && attendances.get(i).getAttributes() != null
                    && attendances.get(i).getAttributes().getArrival() != null
                    && attendances.get(i).getAttributes().getArrival().getTime() < earliest.getTime()) {
                earliest = attendances.get(i).getAttributes().getArrival();
            }
        }
        return earliest;
    }

    /**
     * Turns the gap between now and unixTime into text, usually a count plus a unit filled into
     * start_past or start_future. unixTime is compared with System.currentTimeMillis(), so it is
     * taken in milliseconds. Past times pick start_past with start_yesterday as the fallback text,
     * and later times pick start_future with start_tomorrow. A gap of exactly zero counts as
     * future.
     */
    public static String getRelativeTime(long unixTime, final Context context) {

        final long MILLIS_PER_SECOND = 1000;
        final long SECONDS_PER_MINUTE = 60;
        final long MINUTES_PER_HOUR = 60;
        final long HOURS_PER_DAY = 24;
        final long DAYS_PER_WEEK = 7;
        final long DAYS_PER_MONTH = 31;
        // A "year" here is 12 * 31 = 372 days, used only as the upper bound of the months range.
        final long DAYS_PER_YEAR = DAYS_PER_MONTH * 12;

        final String ONE = context.getString(R.string.one);
        final String MINUTE = context.getString(R.string.minute);
        final String MINUTES = context.getString(R.string.minutes);
        final String HOUR = context.getString(R.string.hour);
        final String HOURS = context.getString(R.string.hours);
        final String DAY = context.getString(R.string.days);
        final String WEEK = context.getString(R.string.week);
        final String WEEKS = context.getString(R.string.weeks);
        final String MONTH = context.getString(R.string.month);
        final String MONTHS = context.getString(R.string.months);
        final String YEAR = context.getString(R.string.year);
        final String YEARS = context.getString(R.string.years);

        long now = System.currentTimeMillis();
        long timeSpan;
        String timeInString;
        int pattern;

        if (now > unixTime) {
            timeInString = context.getString(R.string.start_yesterday);
            timeSpan = now - unixTime;
            pattern = R.string.start_past;
        } else {
            timeInString = context.getString(R.string.start_tomorrow);
            timeSpan = unixTime - now;
            pattern = R.string.start_future;
        }

        // Each unit is the integer quotient of the previous one. Example: a gap of 3,700,000 ms
        // gives 3700 seconds, 61 minutes and 1 hour.
        timeSpan = timeSpan / MILLIS_PER_SECOND;
        long seconds = timeSpan;
        timeSpan = timeSpan / SECONDS_PER_MINUTE;
        long minutes = timeSpan;
        timeSpan = timeSpan / MINUTES_PER_HOUR;
        long hours = timeSpan;
        timeSpan = timeSpan / HOURS_PER_DAY;
        long days = timeSpan;
        timeSpan = timeSpan / DAYS_PER_WEEK;
        long weeks = timeSpan;
        // Months and years come straight from the day count. seconds holds the whole gap, so every
        // bound below compares the full span. The 3700-second example is under 90 minutes and
        // reads as one hour; 100 minutes reaches the hours branch with hours = 1. Years divide by
        // 365, so 400 days gives 1 and reads as one year.
        long months = days / DAYS_PER_MONTH;
        long years = days / 365;

        // between one and two days the yesterday/tomorrow text is kept
        if (seconds < SECONDS_PER_MINUTE) {
            timeInString = context.getString(R.string.now_live);
        } else if (seconds < SECONDS_PER_MINUTE * 2) {
            timeInString = context.getString(pattern, ONE, MINUTE);
        } else if (seconds < SECONDS_PER_MINUTE * 45) {
            timeInString = context.getString(pattern, String.valueOf(minutes), MINUTES);
        } else if (seconds < SECONDS_PER_MINUTE * 90) {
            timeInString = context.getString(pattern, ONE, HOUR);
        } else if (seconds < SECONDS_PER_MINUTE * MINUTES_PER_HOUR * HOURS_PER_DAY) {
            timeInString = context.getString(pattern, String.valueOf(hours), HOURS);
        } else if (seconds >= SECONDS_PER_MINUTE * MINUTES_PER_HOUR * HOURS_PER_DAY * 2) {
            // From two days on, the thresholds are: under 7 days shows days; under 31 days shows
            // weeks (10 days gives weeks = 1, shown as one week); under 372 days shows months;
            // anything longer shows years.
            if (seconds < SECONDS_PER_MINUTE * MINUTES_PER_HOUR * HOURS_PER_DAY * DAYS_PER_WEEK) {
                timeInString = context.getString(pattern, String.valueOf(days), DAY);
            } else if (seconds < SECONDS_PER_MINUTE * MINUTES_PER_HOUR * HOURS_PER_DAY * DAYS_PER_MONTH) {
                if (weeks <= 1) {
                    timeInString = context.getString(pattern, ONE, WEEK);
                } else {
                    timeInString = context.getString(pattern, String.valueOf(weeks), WEEKS);
                }
            } else if (seconds < SECONDS_PER_MINUTE * MINUTES_PER_HOUR * HOURS_PER_DAY * DAYS_PER_YEAR) {
                if (months <= 1) {
                    timeInString = context.getString(pattern, ONE, MONTH);
                } else {
                    timeInString = context.getString(pattern, String.valueOf(months), MONTHS);
                }
            } else {
                if (years <= 1) {
                    timeInString = context.getString(pattern, ONE, YEAR);
                } else {
                    timeInString = context.getString(pattern, String.valueOf(years), YEARS);
                }
            }
        }
        return timeInString;
    }

    /**
     * Mirror of earliestArrival for departures, with the same requirement that element 0 exists
     * and has a departure. partitionByTime meets it by calling this only on a non-empty result of
     * findAttendances.
     */
    public static Date latestDeparture(List<Resource> attendances) {
        Date latest = attendances.get(0).getAttributes().getDeparture();
        for (int i = 0; i < attendances.size(); i++) {

            if (attendances.get(i) != null
                    && attendances.get(i).getAttributes() != null
                    && attendances.get(i).getAttributes().getDeparture() != null
                    && attendances.get(i).getAttributes().getDeparture().getTime() > latest.getTime()) {
                latest = attendances.get(i).getAttributes().getDeparture();
            }
        }
        return latest;
    }

    /**
     * Fills the registration_date string resource with regDate as formatted by
     * DateUtils.formatDate.
     */
    public static String registrationDateText(Date regDate, Context c) {
        return c.getString(R.string.registration_date, DateUtils.formatDate(regDate));
    }

    /**
     * Copies the labels from DateUtils.createLabels into a new ArrayList, so the caller gets its
     * own list rather than the one createLabels returned.
     */
    public static List<String> buildLabels(Context context, List<Object> agendaDates, MediaData mediaData) {

        List<String> list = new ArrayList<String>();

        List<String> timeInDays = DateUtils.createLabels(agendaDates, context, mediaData);
        list.addAll(timeInDays);

        return list;
    }

    // minutes that bring the calendar's local time back to UTC
    private static int getUtcOffsetMinutes(Calendar t) {
        // DST_OFFSET and ZONE_OFFSET are in milliseconds at the calendar's current time. Example:
        // a zone at UTC+1 with DST active gives 3,600,000 + 3,600,000 = 7,200,000 ms, returned as
        // -120 minutes.
        int timeZoneDSTOffsetMillis = t.get(Calendar.DST_OFFSET) + t.get(Calendar.ZONE_OFFSET);
        return -timeZoneDSTOffsetMillis / (1000 * 60);
    }

    /**
     * Selects which visual variant getIconResource returns.
     */
    public enum IconState {
        ICON_NORMAL, ICON_SELECTED, ICON_AGENDA, ICON_SMALL, ICON_SMALL_SELECTED
    }

    /**
     * Picks a drawable by checking the location type first, in the order hotel, airport, coffee
     * stop, general, hubstation, kickoff location, race track, restaurant. Only after that does it
     * check the agenda item type: arrival or departure, then photoshoot. Within a type,
     * ICON_SELECTED gives the blue filled icon, ICON_AGENDA the black one, the small states grey
     * and black variants, and ICON_NORMAL the grey agenda icon. resource and its attributes must
     * be non-null, and the agenda item type must be non-null when no location type matches.
     * Anything unmatched gets the grey done icon.
     */
    public static int getIconResource(Resource resource, IconState state) {

        int icon = R.drawable.agenda_icon_fotoshoot_grey;

        if (resource.getAttributes().getLocationType() == LocationType.HOTEL) {
            icon =
                    (state == IconState.ICON_SELECTED) ? R.drawable.agenda_icon_hotel_blue_fill :
                            (state == IconState.ICON_AGENDA) ? R.drawable.agenda_icon_hotel_black :
                                    (state == IconState.ICON_SMALL) ? R.drawable.map_icon_hotel_grey :
                                            (state == IconState.ICON_SMALL_SELECTED) ? R.drawable.map_icon_hotel_black :
                                                    R.drawable.agenda_icon_hotel_grey;
        } else if (resource.getAttributes().getLocationType() == LocationType.AIRPORT) {
            icon =
                    (state == IconState.ICON_SELECTED) ? R.drawable.agenda_icon_airport_blue_fill :
                            (state == IconState.ICON_AGENDA) ? R.drawable.agenda_icon_airport_black :
                                    (state == IconState.ICON_SMALL) ? R.drawable.map_icon_airport_grey :
                                            (state == IconState.ICON_SMALL_SELECTED) ? R.drawable.map_icon_airport_black :
                                                    R.drawable.agenda_icon_airport_grey;
        } else if (resource.getAttributes().getLocationType() == LocationType.COFFEE_STOP) {
            icon =
                    (state == IconState.ICON_SELECTED) ? R.drawable.agenda_icon_coffeestop_blue_fill :
                            (state == IconState.ICON_AGENDA) ? R.drawable.agenda_icon_coffeestop_black :
                                    (state == IconState.ICON_SMALL) ? R.drawable.map_icon_coffeestop_grey :
                                            (state == IconState.ICON_SMALL_SELECTED) ? R.drawable.agenda_icon_coffeestop_black :
                                                    R.drawable.agenda_icon_coffeestop_grey;
        } else if (resource.getAttributes().getLocationType() == LocationType.GENERAL) {
            icon =
                    (state == IconState.ICON_SELECTED) ? R.drawable.agenda_icon_general_blue_fill :
                            (state == IconState.ICON_AGENDA) ? R.drawable.agenda_icon_general_black :
                                    (state == IconState.ICON_SMALL) ? R.drawable.map_icon_general_grey :
                                            (state == IconState.ICON_SMALL_SELECTED) ? R.drawable.map_icon_general_black :
                                                    R.drawable.agenda_icon_general_grey;
        } else if (resource.getAttributes().getLocationType() == LocationType.HUBSTATION) {
            icon =
                    (state == IconState.ICON_SELECTED) ? R.drawable.agenda_icon_finalstation_blue_fill :
                            (state == IconState.ICON_AGENDA) ? R.drawable.agenda_icon_finalstation_black :
                                    (state == IconState.ICON_SMALL) ? R.drawable.map_icon_finalstation_grey :
                                            (state == IconState.ICON_SMALL_SELECTED) ? R.drawable.map_icon_finalstation_black :
                                                    R.drawable.agenda_icon_finalstation_grey;
        } else if (resource.getAttributes().getLocationType() == LocationType.KICKOFF_LOCATION) {
            icon =
                    (state == IconState.ICON_SELECTED) ? R.drawable.agenda_icon_kickoff_blue_fill :
                            (state == IconState.ICON_AGENDA) ? R.drawable.agenda_icon_kickoff_black :
                                    (state == IconState.ICON_SMALL) ? R.drawable.map_icon_kickoff_grey :
                                            (state == IconState.ICON_SMALL_SELECTED) ? R.drawable.map_icon_kickoff_black :
                                                    R.drawable.agenda_icon_kickoff_grey;
        } else if (resource.getAttributes().getLocationType() == LocationType.RACE_TRACK) {
            icon =
                    (state == IconState.ICON_SELECTED) ? R.drawable.agenda_icon_racetrack_blue_fill :
                            (state == IconState.ICON_AGENDA) ? R.drawable.agenda_icon_racetrack_black :
                                    (state == IconState.ICON_SMALL) ? R.drawable.map_icon_racetrack_grey :
                                            (state == IconState.ICON_SMALL_SELECTED) ? R.drawable.map_icon_racetrack_black :
                                                    R.drawable.agenda_icon_racetrack_grey;
        } else if (resource.getAttributes().getLocationType() == LocationType.RESTAURANT) {
            icon =
                    (state == IconState.ICON_SELECTED) ? R.drawable.agenda_icon_restaurant_blue_fill :
                            (state == IconState.ICON_AGENDA) ? R.drawable.agenda_icon_restaurant_black :
                                    (state == IconState.ICON_SMALL) ? R.drawable.map_icon_restaurant_grey :
                                            (state == IconState.ICON_SMALL_SELECTED) ? R.drawable.map_icon_restaurant_black :
                                                    R.drawable.agenda_icon_restaurant_grey;
        } else if (resource.getAttributes().getAgendaItemType().equals(EventType.ARRIVAL)
                || resource.getAttributes().getAgendaItemType().equals(EventType.DEPARTURE)) {
            icon =
                    (state == IconState.ICON_SELECTED) ? R.drawable.agenda_icon_done_blue_fill :
                            (state == IconState.ICON_AGENDA) ? R.drawable.agenda_icon_done_black :
                                    (state == IconState.ICON_SMALL) ? R.drawable.agenda_icon_done_grey :
                                            (state == IconState.ICON_SMALL_SELECTED) ? R.drawable.agenda_icon_done_black :
                                                    R.drawable.agenda_icon_done_grey;
        } else if (resource.getAttributes().getAgendaItemType().equals(EventType.PHOTOSHOOT)) {
            icon =
                    (state == IconState.ICON_SELECTED) ? R.drawable.agenda_icon_fotoshoot_blue_fill :
                            (state == IconState.ICON_AGENDA) ? R.drawable.agenda_icon_fotoshoot_black :
                                    (state == IconState.ICON_SMALL) ? R.drawable.agenda_icon_fotoshoot_grey :
                                            (state == IconState.ICON_SMALL_SELECTED) ? R.drawable.agenda_icon_fotoshoot_black :
                                                    R.drawable.agenda_icon_fotoshoot_grey;
        } else {
            icon = R.drawable.agenda_icon_done_grey;
        }

        return icon;
    }

    /**
     * Returns the included resource whose id and type string both equal the arguments exactly.
     * With several matches the last one wins, because the loop does not stop. When nothing matches
     * or the included list is missing, a new empty Resource is returned instead of null, so a miss
     * cannot be detected with a null check. Each non-null item needs a non-null id, and a non-null
     * type string once the id matches.
     */
    public static Resource findIncluded(String id, String type, MediaData mediaData) {

        Resource match = new Resource();

        if (mediaData != null
                && mediaData.getIncluded() != null) {
            for (int k = 0; k < mediaData.getIncluded().size(); k++) {
                Resource item = mediaData.getIncluded().get(k);
                if (item != null &&
                        mediaData.getIncluded().get(k).getId().equals(id) && mediaData.getIncluded().get(k).getTypeString().equals(type)) {
                    match = mediaData.getIncluded().get(k);
                }
            }
        }
        return match;
    }

    /**
     * Formats a count of minutes as text, always with start_past. Zero and negative counts fall
     * into the first branch and read as one minute.
     */
    public static String formatMinutesAgo(int length, Context context) {

        final String ONE = context.getString(R.string.one);
        final String MINUTE = context.getString(R.string.minute);
        final String MINUTES = context.getString(R.string.minutes);
        final String HOUR = context.getString(R.string.hour);
        final String HOURS = context.getString(R.string.hours);
        final String DAY = context.getString(R.string.days);
        final String WEEKS = context.getString(R.string.weeks);
        final String MONTH = context.getString(R.string.month);
        final String MONTHS = context.getString(R.string.months);
        final String YEAR = context.getString(R.string.year);
        final String YEARS = context.getString(R.string.years);

        // Units are integer quotients, with 31-day months and 365-day years. Example: 3000 minutes
        // gives 50 hours and 2 days, which reads as 2 days.
        long minutes = length;
        long hours = minutes / 60;
        long days = hours / 24;
        long week = days / 7;
        long month = days / 31;
        long year = days / 365;

        String timeInString;

        if (length < 2) {
            timeInString = context.getString(R.string.start_past, ONE, MINUTE);
        } else if (length < 60) {
            timeInString = context.getString(R.string.start_past, String.valueOf(length), MINUTES);
        } else if (length < 119) {
            // Up to 118 minutes reads as one hour. From 119 the hours branch applies, with hours =
            // 1 until 120.
            timeInString = context.getString(R.string.start_past, ONE, HOUR);
        } else if (length < 60 * 24) {
            timeInString = context.getString(R.string.start_past, String.valueOf(hours), HOURS);
        } else if (length < 60 * 24 * 7) {
            timeInString = context.getString(R.string.start_past, String.valueOf(days), DAY);
        } else if (length < 60 * 24 * 31) {
            // This branch has no singular case, so 7 to 13 days reads as 1 with the plural WEEKS.
            timeInString = context.getString(R.string.start_past, String.valueOf(week), WEEKS);
        } else if (length < 60 * 24 * 31 * 12) {
            // The months range ends at 31 * 12 = 372 days. At 372 days year = 1, which reads as
            // one year.
            if (month <= 1) {
                timeInString = context.getString(R.string.start_past, ONE, MONTH);
            } else {
                timeInString = context.getString(R.string.start_past, String.valueOf(month), MONTHS);
            }
        } else {
            if (year <= 1) {
                timeInString = context.getString(R.string.start_past, ONE, YEAR);
            } else {
                timeInString = context.getString(R.string.start_past, String.valueOf(year), YEARS);
            }
        }

        return timeInString;
    }
}
