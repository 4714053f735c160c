package com.talvazo.mercedesmemedia.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.mbusa.memedia.android.R;

import app.database.RealmProvider;

import app.network.model.MediaData;
import app.network.model.Resource;

import logging.Logger;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class DateUtils {

    /**
     * Determines if the current time is within a time window defined by two Resource objects.
     * If a time cannot be parsed, the selected date itself is used for that bound.
     *
     * @param selectedDate The date for which the time window is to be checked.
     * @param startTime    The Resource object representing the start time. It must have attributes and a non-null time attribute.
     * @param endTime      The Resource object representing the end time. It must have attributes and a non-null time attribute.
     * @return true if the current time is within the defined time window; otherwise, false.
     */
    public static boolean isDateWithinItem(Date selectedDate, Resource startTime, Resource endTime) {
        // A missing selected date, resource, attributes object or time string means no window, so
        // the answer is false rather than an exception.
        if (selectedDate == null ||
                startTime == null || startTime.getAttributes() == null || startTime.getAttributes().getTime() == null ||
                endTime == null || endTime.getAttributes() == null || endTime.getAttributes().getTime() == null
        ) {
            return false;
        }

        Date currentTime = new Date();
        String startTimeStr = startTime.getAttributes().getTime();
        String endTimeStr = endTime.getAttributes().getTime();

        // Times are expected as 24-hour "HH:mm:ss", e.g. "09:30:00". Only the clock fields are
        // taken from the parsed value; its date part is discarded.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Calendar startCalendar = null;
        Calendar endCalendar = null;
        // If parsing fails, every calendar not yet set stays null. That bound then keeps the
        // selected date's own clock time. If the start parses but the end fails, only the end
        // falls back.
        try {
            Date startTimeDate = sdf.parse(startTimeStr);
            startCalendar = Calendar.getInstance();
            startCalendar.setTime(startTimeDate);

            Date endTimeDate = sdf.parse(endTimeStr);
            endCalendar = Calendar.getInstance();
            endCalendar.setTime(endTimeDate);
        } catch (ParseException e) {
            // A parse failure is logged and not rethrown, so callers still get a boolean.
            Logger.error("Error parsing time: %s", e.getLocalizedMessage());
        }

        // Both bounds are built on the selected date's day. The comparison uses the real current
        // time, so a selected date other than today only matches if its window covers the present
        // moment.
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(selectedDate); // Set it to the selected date

        if (startCalendar != null) {
            currentCalendar.set(Calendar.HOUR_OF_DAY, startCalendar.get(Calendar.HOUR_OF_DAY));
            currentCalendar.set(Calendar.MINUTE, startCalendar.get(Calendar.MINUTE));
            currentCalendar.set(Calendar.SECOND, startCalendar.get(Calendar.SECOND));
        }
        Date startTimeCurrentDay = currentCalendar.getTime();

        currentCalendar.setTime(selectedDate); // Reset to the selected date for end time
        if (endCalendar != null) {
            currentCalendar.set(Calendar.HOUR_OF_DAY, endCalendar.get(Calendar.HOUR_OF_DAY));
            currentCalendar.set(Calendar.MINUTE, endCalendar.get(Calendar.MINUTE));
            currentCalendar.set(Calendar.SECOND, endCalendar.get(Calendar.SECOND));
        }
        Date endTimeCurrentDay = currentCalendar.getTime();

        // Both ends are exclusive: a current time exactly equal to either bound returns false. A
        // window whose end is earlier than its start, such as one crossing midnight, never
        // matches.
        return (currentTime.after(startTimeCurrentDay) && currentTime.before(endTimeCurrentDay));
    }

    /**
     * Formats as days:hours:minutes:seconds. Milliseconds are truncated, not rounded. For example,
     * 90061999 ms is 90061 s, which gives "01:01:01:01".
     */
    public static String formatCountdown(long durationMs) {
        long totalSeconds = durationMs / 1000;

        int days = (int) TimeUnit.SECONDS.toDays(totalSeconds);
        long hours = TimeUnit.SECONDS.toHours(totalSeconds) - (days * 24);
        long minutes = TimeUnit.SECONDS.toMinutes(totalSeconds) - (TimeUnit.SECONDS.toHours(totalSeconds) * 60);
        long seconds = TimeUnit.SECONDS.toSeconds(totalSeconds) - (TimeUnit.SECONDS.toMinutes(totalSeconds) * 60);

        return padTwoDigits(days) + ":" + padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    // Helper method to format the string
    private static String padTwoDigits(long number) {
        // Pads to at least two digits only, so a value of 100 or more prints in full, e.g. "100".
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /**
     * Returns the localized "today" or "yesterday" label, otherwise a weekday and date. Both
     * checks require the date to be in the current calendar year. So on 1 January a date from 31
     * December gets the weekday format, not "yesterday".
     */
    public static String formatDate(Date date, Context context) {
        String dateText;
        Calendar calDate = Calendar.getInstance();
        calDate.setTime(date);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(System.currentTimeMillis());
        yesterday.add(Calendar.DATE, -1);
        dateText = formatWeekdayDate(date);
        if (calDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            if (calDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                dateText = context.getString(R.string.today);
            } else if (calDate.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                dateText = context.getString(R.string.yesterday);
            }
        }
        return dateText;
    }

    /**
     * Sorts the caller's list in place, then keeps the earliest date of each calendar day. An
     * empty list throws on get(0). Days are compared by their formatted day, month and year in the
     * default time zone.
     */
    public static List<Date> getParticipationDates(List<Date> datesList) {
        Collections.sort(datesList, (o1, o2) -> compareDates(o1, o2));
        List<Date> uniqueDates = new ArrayList<>();
        uniqueDates.add(datesList.get(0));
        // The index advances inside the body so each element is compared with its sorted
        // successor. The first element was already added before the loop.
        for (int i = 0; i < datesList.size(); ) {
            String day = (String) DateFormat.format("dd", datesList.get(i));
            String monthString = (String) DateFormat.format("MM", datesList.get(i));
            String year = (String) DateFormat.format("yyyy", datesList.get(i));
            i++;
            if (i < datesList.size()) {
                String day2 = (String) DateFormat.format("dd", datesList.get(i));
                String monthString2 = (String) DateFormat.format("MM", datesList.get(i));
                String year2 = (String) DateFormat.format("yyyy", datesList.get(i));

                if (!day.equals(day2) || !monthString.equals(monthString2) || !year.equals(year2)) {
                    uniqueDates.add(datesList.get(i));
                }
            }
        }
        return uniqueDates;
    }

    /**
     * Produces one consecutive calendar date per agenda day, starting from the agenda start date.
     * If that is absent it uses the stay start date, and then the current moment. The start's time
     * of day is kept on every entry.
     */
    public static List<Object> buildAgendaList(MediaData mediaData, Resource stayResource) {
        Resource agenda = mediaData.getData().first();
        List<Object> agendaDates = new ArrayList<>();
        if (agenda != null && agenda.getRelationships() != null) {
            int totalDays = agenda.getRelationships().getAgendaDays().getData().size();
            Date startDate = null;
            if (agenda.getAttributes().getAgendaStartDate() != null) {
                startDate = agenda.getAttributes().getAgendaStartDate();
            } else if (stayResource != null && stayResource.getAttributes() != null && stayResource.getAttributes().getStartDate() != null) {
                startDate = stayResource.getAttributes().getStartDate();
            } else {
                startDate = new Date();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            for (int i = 0; i < totalDays; i++) {
                agendaDates.add(calendar.getTime());
                calendar.add(Calendar.DATE, 1);
            }
        }
        return agendaDates;
    }

    /**
     * Formats a date range into a human-readable string.
     *
     * @param context   The context to use for formatting the date and time.
     * @param startDate The start date of the range.
     * @param endDate   The end date of the range.
     * @return A string representing the formatted date range.
     */
    public static String formatDateRange(Context context, Date startDate, Date endDate) {

        // Both ends go through applyTimeZoneOffset and show only the time, lowercased. Neither
        // date may be null.
        String startDateTime = formatDateTimeLowercase(startDate, context);
        String endDateTime = formatDateTimeLowercase(endDate, context);

        return startDateTime.concat(" ").concat("-").concat(" ").concat(endDateTime);
    }

    /**
     * Formats a date into a weekday and date string, with the order dependent on the country setting.
     *
     * @param date The date to format.
     * @return A string representing the formatted weekday and date.
     */
    private static String formatWeekdayDate(Date date) {
        // The order depends on the default locale's country, not its language. German-language
        // users in another country get the second pattern.
        return Locale.getDefault().getCountry().equalsIgnoreCase("DE")
                ? DateFormat.format("EE, dd. MMMM", date).toString()
                : DateFormat.format("EE, MMMM dd", date).toString();
    }

    /**
     * Formats a date into a full date string, with the order dependent on the country setting.
     *
     * @param date The date to format.
     * @return A string representing the formatted full date.
     */
    public static String formatDate(Date date) {
        return Locale.getDefault().getCountry().equalsIgnoreCase("DE")
                ? DateFormat.format("dd. MMMM yyyy", date).toString()
                : DateFormat.format("MMMM dd, yyyy", date).toString();
    }

    /**
     * Formats a date to only include the day and month.
     *
     * @param date The date to format.
     * @return A string representing the formatted day and month.
     */
    static String formatDayMonth(Date date) {
        return Locale.getDefault().getCountry().equalsIgnoreCase("DE")
                ? DateFormat.format("dd. MMMM", date).toString()
                : DateFormat.format("dd MMMM", date).toString();
    }

    /**
     * Generates a list of day labels based on the provided dates and context.
     *
     * @param uniqueDates The list of dates or agenda day ids.
     * @param context     The context to use for string resources.
     * @param mediaData   The media data containing additional information.
     * @return A list of strings representing the day labels.
     */
    static List<String> createLabels(List<Object> uniqueDates, Context context, MediaData mediaData) {
        List<String> dayLabels = new ArrayList<>();

        if (mediaData.getData() != null
                && mediaData.getData().first() != null
                && mediaData.getData().first().getAttributes() != null
                && mediaData.getData().first().getAttributes().isShowGenericDates()) {

            String dayStr = context.getResources().getString(R.string.day);
            for (int i = 0; i < uniqueDates.size(); i++) {
                dayLabels.add(dayStr + " " + (i + 1));
            }

        } else {

            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());

            Calendar tomorrow = Calendar.getInstance();
            tomorrow.setTimeInMillis(System.currentTimeMillis());
            tomorrow.add(Calendar.DAY_OF_YEAR, 1);

            Calendar yesterday = Calendar.getInstance();
            yesterday.setTimeInMillis(System.currentTimeMillis());
            yesterday.add(Calendar.DAY_OF_YEAR, -1);

            // Date entries become today, tomorrow or yesterday only within the current calendar
            // year. Any other entry is treated as an agenda-day id.
            for (int i = 0; i < uniqueDates.size(); i++) {
                Object object = uniqueDates.get(i);
                if (object instanceof Date) {
                    Date date = (Date) object;
                    Calendar thisDate = Calendar.getInstance();
                    thisDate.setTime(date);

                    String dateText = DateUtils.formatDayMonth(date);

                    if (thisDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                        if (thisDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                            dayLabels.add(context.getString(R.string.today));
                        } else if (thisDate.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
                            dayLabels.add(context.getString(R.string.tomorrow));
                        } else if (thisDate.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                            dayLabels.add(context.getString(R.string.yesterday));
                        } else {
                            dayLabels.add(dateText);
                        }
                    } else {
                        dayLabels.add(dateText);
                    }
                } else {
                    // The id is looked up among stored "agenda-days" resources. An id with no
                    // match adds no label, so the result can be shorter than the input and lose
                    // index alignment with it. The "Day " prefix here is fixed text, not the
                    // localized resource used above.
                    String id = object.toString();
                    Realm realm = RealmProvider.getRealmInstance();
                    Resource agendaDay = realm.where(Resource.class)
                            .equalTo("id", id)
                            .equalTo("type", "agenda-days")
                            .findFirst();
                    if (agendaDay != null) {
                        dayLabels.add("Day " + agendaDay.getAttributes().getDay());
                    }

                }
            }
        }
        return dayLabels;
    }

    /**
     * Applies the time zone offset to a given date.
     *
     * @param date The date to adjust.
     * @return The adjusted date, or null if the input date is null.
     */
    private static Date applyTimeZoneOffset(Date date) {
        // Works on a copy, so the caller's Date is never changed. Null in gives null out, and
        // callers that call getTime() on the result must pass a non-null date.
        Date adjustedDate = date != null ? new Date(date.getTime()) : null;
        if (adjustedDate != null) {
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            // The offset is the device zone's offset at the current moment, not at the given date.
            // A date on the other side of a DST change is shifted by the present offset. For
            // example, with UTC+1 and no DST, 3,600,000 ms are added.
            int timeZoneOffset = gregorianCalendar.get(GregorianCalendar.ZONE_OFFSET) + gregorianCalendar.get(GregorianCalendar.DST_OFFSET);
            adjustedDate = new Date(adjustedDate.getTime() + timeZoneOffset);
        }
        return adjustedDate;
    }

    /**
     * Formats a date into a lowercase string with the date and time.
     *
     * @param mDate   The date to format.
     * @param mContext The context to use for formatting.
     * @return A lowercase string representing the formatted date and time.
     */
    private static String formatDateTimeLowercase(Date mDate, Context mContext) {
        Date localDate = applyTimeZoneOffset(mDate);
        return android.text.format.DateUtils.formatDateTime(mContext, localDate.getTime(), android.text.format.DateUtils.FORMAT_SHOW_TIME)
                .toLowerCase(Locale.getDefault());
    }

    /**
     * Formats a date into a string representing the time elapsed since that date.
     *
     * @param mDate   The date to format.
     * @param mContext The context to use for formatting.
     * @return A string representing the time elapsed since the date.
     */
    public static String formatTimeAgo(Date mDate, Context mContext) {
        Date now = new Date();

        String hour12Form = android.text.format.DateUtils.formatDateTime(mContext, mDate.getTime(), android.text.format.DateUtils.FORMAT_SHOW_TIME)
                .toLowerCase(Locale.getDefault());

        // Negative for dates in the future, and those fall into the "now" branch.
        long secondsSinceThen = (now.getTime() - mDate.getTime()) / 1000;
        long minutesSinceThen = secondsSinceThen / 60;

        if (secondsSinceThen < 60) {
            return mContext.getResources().getString(R.string.notifications_time_now);
        } else if (secondsSinceThen < 10 * 60) {
            return mContext.getResources().getQuantityString(R.plurals.notifications_time_under_ten, (int) minutesSinceThen,
                    (int) minutesSinceThen);
        }

        return hour12Form;
    }

    /**
     * Compares two dates and returns an integer indicating their relative order.
     *
     * @param date1 The first date to compare.
     * @param date2 The second date to compare.
     * @return A negative integer, zero, or a positive integer as this date is less than, equal to, or greater than the specified date.
     */
    private static int compareDates(Date date1, Date date2) {
        return date1.compareTo(date2);
    }

    /**
     * Determines if a given date is the current day within a stay.
     *
     * @param currentDate The current date.
     * @param stay        The stay resource containing start and end dates.
     * @param agendaDay   The agenda day resource.
     * @param agendaList  The list of agenda resources.
     * @return true if the current date is within the stay and matches the agenda day; otherwise, false.
     */
    public static boolean isCurrentItem(long currentDate, Resource stay, Resource agendaDay, List<Resource> agendaList) {
        // Only the first agenda in the list is consulted. Without one, the stay's start and end
        // dates decide, and the stay must have non-null attributes.
        Resource agenda = agendaList != null && !agendaList.isEmpty() ? agendaList.get(0) : null;

        if (agenda == null || agenda.getAttributes() == null) {
            if (stay.getAttributes().getStartDate() == null || stay.getAttributes().getEndDate() == null) return false;

            return isWithinStay(currentDate, stay);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(agenda.getAttributes().getArrival());
        // Agenda days are numbered from 1, so day 1 is the arrival date itself.
        calendar.add(Calendar.DATE, (agendaDay.getAttributes().getDay() - 1));

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentDate);
        // Only the day of year is compared, so the same day in a different year also matches. No
        // time zone shift is applied here, unlike isDayNotInPast.
        return calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Determines if a given date is not in the past within a stay.
     *
     * @param currentDate The current date.
     * @param stay        The stay resource containing start and end dates.
     * @param agendaDay   The agenda day resource.
     * @param agendaList  The list of agenda resources.
     * @return true if the agenda day is not before the current date; otherwise, false.
     */
    public static boolean isUpcomingItem(long currentDate, Resource stay, Resource agendaDay, List<Resource> agendaList) {
        Resource agenda = agendaList != null && !agendaList.isEmpty() ? agendaList.get(0) : null;

        if (agenda == null || agenda.getAttributes() == null) {
            if (stay.getAttributes().getStartDate() == null || stay.getAttributes().getEndDate() == null) return false;

            // Without agenda data this returns true only while the current time is still before
            // the stay start.
            return isBeforeStartDate(currentDate, stay);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(agenda.getAttributes().getArrival());
        calendar.add(Calendar.DATE, (agendaDay.getAttributes().getDay() - 1));

        Date sdate = applyTimeZoneOffset(calendar.getTime());

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(sdate);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentDate);
        // The day of year is compared without the year. Around a year change, a day in January
        // counts as past relative to a date in December.
        return calendar2.get(Calendar.DAY_OF_YEAR) >= now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Determines if a given date is before the stay.
     *
     * @param currentDate The current date.
     * @param stay        The stay resource containing the start date.
     * @param agendaDay   The agenda day resource.
     * @param agendaList  The list of agenda resources.
     * @return true if the current date is before the stay; otherwise, false.
     */
    public static boolean isAgendaPending(long currentDate, Resource agendaDay, Resource stay, List<Resource> agendaList) {
        Resource agenda = agendaList != null && !agendaList.isEmpty() ? agendaList.get(0) : null;

        if (agenda == null || agenda.getAttributes() == null || agenda.getAttributes().getArrival() == null) {
            return isBeforeStartDate(currentDate, stay);
        }

        if (agendaDay != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(agenda.getAttributes().getArrival());
            calendar.add(Calendar.DATE, (agendaDay.getAttributes().getDay() - 1));
            return currentDate < applyTimeZoneOffset(calendar.getTime()).getTime();
        }

        // With no agenda day given, the comparison is against the arrival itself.
        return currentDate < applyTimeZoneOffset(agenda.getAttributes().getArrival()).getTime();
    }

    /**
     * Determines if a given date is before the start date of the stay.
     *
     * @param currentDate The current date.
     * @param stay        The stay resource containing start and end dates.
     * @return true if the current date is before the start date; otherwise, false.
     */
    private static boolean isBeforeStartDate(long currentDate, Resource stay) {
        if (stay.getAttributes() == null || stay.getAttributes().getStartDate() == null) return false;
        return currentDate < applyTimeZoneOffset(stay.getAttributes().getStartDate()).getTime();
    }

    public static boolean isAvailableOn(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        // Both dates get the same shift, computed from the current moment. Day boundaries are
        // therefore judged on the shifted clock. Neither date may be null.
        calendar1.setTime(applyTimeZoneOffset(date1));
        calendar2.setTime(applyTimeZoneOffset(date2));

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }


    /**
     * Determines if the current date is within a stay.
     *
     * @param currentDate The current date.
     * @param stay        The stay resource containing start and end dates.
     * @param agendaList  The list of agenda resources.
     * @return true if the current date is within the stay; otherwise, false.
     */
    public static boolean isEventOngoing(long currentDate, Resource stay, List<Resource> agendaList) {
        // get first day element
        Resource agenda = agendaList != null && !agendaList.isEmpty() ? agendaList.get(0) : null;

        if (agenda == null || agenda.getAttributes() == null || agenda.getAttributes().getArrival() == null || agenda.getAttributes().getDeparture() == null) {
            if (stay.getAttributes().getStartDate() == null || stay.getAttributes().getEndDate() == null) return false;

            return isWithinStay(currentDate, stay);
        }

        // The interval is half-open: arrival is inside, and departure is already outside.
        return currentDate >= applyTimeZoneOffset(agenda.getAttributes().getArrival()).getTime()
                && currentDate < applyTimeZoneOffset(agenda.getAttributes().getDeparture()).getTime();
    }

    /**
     * Determines if the current date is within a specified range.
     *
     * @param currentDate The current date.
     * @param startDate   The start date of the range.
     * @param endDate     The end date of the range.
     * @return true if the current date is within the specified range; otherwise, false.
     */
    public static boolean isWithinRange(long currentDate, Date startDate, Date endDate) {
        if (startDate == null || endDate == null) return false;
        // The same half-open rule applies. A missing bound returns false instead of throwing.
        return currentDate >= applyTimeZoneOffset(startDate).getTime() && currentDate < applyTimeZoneOffset(endDate).getTime();
    }

    /**
     * Determines if the current date is within the stay.
     *
     * @param currentDate The current date.
     * @param stay        The stay resource containing start and end dates.
     * @return true if the current date is within the stay; otherwise, false.
     */
    public static boolean isWithinStay(long currentDate, Resource stay) {
        // The stay's attributes, start date and end date must all be non-null. The callers in this
        // class check the dates before calling.
        return currentDate >= applyTimeZoneOffset(stay.getAttributes().getStartDate()).getTime()
                && currentDate < applyTimeZoneOffset(stay.getAttributes().getEndDate()).getTime();
    }

    public static long getMillisUntil(Date date){
        // Negative when the date is already past.
        return date.getTime() - System.currentTimeMillis();
    }

}
