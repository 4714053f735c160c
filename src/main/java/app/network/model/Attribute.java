/*
 * Models one content element's attributes as a Realm-stored object that Gson fills from JSON,
 * accepting several spellings for many keys. Contact, event, travel and media details sit side by
 * side as plain fields with getters and setters. Date fields are copied on the way in and out, so
 * callers never share a stored Date. Some string fields are turned into enums on read. The media
 * methods take the shared url and formats list, pick a format by a numeric size mode, and then
 * build a download location or display text for file size, mime type, resolution and extension
 * from that format.
 */
package app.network.model;

import android.content.Context;
import android.graphics.Point;

import app.database.ThumborUrlBuilder;
import app.dialer.DisplayUtils;
import com.talvazo.mercedesmemedia.activities.BaseActivity;
import com.google.gson.annotations.SerializedName;
import logging.Logger;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One flat type covers all these kinds of data; Gson sets only the keys present in the JSON and
 * leaves the other fields at null, zero or false.
 */
public class Attribute extends RealmObject {

    /**
     * Used both as the logarithm base that picks the unit and as the divisor that scales the byte
     * count in getFilesizeFormatted.
     */
    private static final int BYTES_IN_KB = 1024;

    /**
     * Gson reads this field from any of the listed names; when it writes JSON it uses only the
     * value name.
     */
    @SerializedName(value = "aspectRatio", alternate = {"aspect-ratio", "aspectratio"})
    private float aspectRatio;

    /**
     * Realm and Gson both build instances through this public no-argument constructor, so it has
     * to stay.
     */
    public Attribute() {
    }

    private String city;

    private String company;

    private String country;

    private String email;

    @SerializedName("emergency-number")
    private String emergencyNumber;

    @SerializedName(alternate = {"firstName", "first-name"}, value = "firstname")
    private String firstname;

    private String function;

    private String key;

    @SerializedName(alternate = {"lastName", "last-name"}, value = "lastname")
    private String lastname;

    private String legal;

    private String mail;

    private String mobile;

    private String name;

    private String phone;

    private String position;

    private String postal;

    private String source;

    private String website;

    private String role;

    private String street;

    private String geojson;

    private String fax;

    @SerializedName(value = "startDate", alternate = "start-date")
    private Date startDate;

    @SerializedName(value = "endDate", alternate = "end-date")
    private Date endDate;

    private Date availability;

    private String lng;

    private String lat;

    private String distance;

    @SerializedName(value = "countdownDate", alternate = {"countdown-date", "countdowndate"})
    private Date countdownDate;

    private String duration;

    private String text;

    private String caption;

    private Date arrival;

    private Date departure;

    @SerializedName(value = "externalLinkTargetType", alternate = {"external-link-target-type", "externallinktargettype"})
    private String externalLinkTargetType;

    @SerializedName(value = "externalLink", alternate = {"external-link", "externallink"})
    private String externalLink;

    /**
     * The list of available renditions of the media; every format lookup and location builder
     * reads it, and a null or empty list makes them return null or an empty string.
     */
    @SerializedName(value = "formats", alternate = "ratios")
    private RealmList<MediaFormat> formats;

    private String filter;

    private String info;

    private String url;

    private ImageVariants image;

    private String color;

    private String filename;

    @SerializedName("media-type")
    private String mediaType;

    private String teasertype;

    private String content;

    @SerializedName(value = "formattedContent", alternate = {"formatted-content", "formattedcontent"})
    private String formattedContent;

    @SerializedName("formatted-dates")
    private RealmList<String> formattedDates;

    /**
     * Three different JSON keys all land in this one field, so whichever appears in the payload
     * sets the status.
     */
    @SerializedName(value = "video-status", alternate = {"status", "videoStatus"})
    private String status;

    private long filesize;

    private String mimeType;

    private String filetypeName;

    private String title;

    @SerializedName(value = "shelfNumber", alternate = {"shelf-number", "shelfnumber", "mars-shelf-number"})
    private String shelfNumber;

    private String subTitle;

    private String description;

    @SerializedName(value = "displayDate", alternate = {"display-date", "displaydate"})
    private Date displayDate;

    @SerializedName(value = "show-generic-dates")
    private boolean showGenericDates;

    private String location;

    private String locationType;

    private String hashtag;

    @SerializedName(value = "publicationDate", alternate = {"publication-date", "publicationdate"})
    private Date publicationDate;

    @SerializedName(value = "publishedAt", alternate = {"published-at", "publishedat"})
    private Date publishedAt;

    @SerializedName(value = "agenda-start-date")
    private Date agendaStartDate;

    private String agendaItemType;

    private String eventType;

    private String uuid;

    private RealmList<KeyValue> specs;

    private RealmList<KeyValue> subspecs;

    /**
     * Underscore-style keys here, unlike the hyphenated ones elsewhere, so the value name must
     * match the JSON exactly.
     */
    @SerializedName(value = "pre_media_count")
    private long preMediaCount;

    @SerializedName(value = "has_pre_media_access")
    private boolean hasPreMediaAccess;

    private int mpcDeadline;

    private int mpcDeadlinePhoto;

    @SerializedName(value = "departure-date")
    private Date departureDate;

    @SerializedName(value = "arrival-date")
    private Date arrivalDate;

    private String commandShortcut;

    @SerializedName(value = "mediaCount", alternate = {"media-count", "mediacount"})
    private MediaCount2 mediaCount;

    /**
     * Boxed Boolean so that a missing key stays null and can be told apart from an explicit false.
     */
    @SerializedName(value = "confirmed-embargo")
    private Boolean confirmedEmbargo;

    @SerializedName(value = "embargo-date")
    private String embargoDate;

    @SerializedName(value = "registration-deadline")
    private Date registrationDeadline;

    private int day;

    @SerializedName("sub-title-live")
    private String subTitleLive;

    @SerializedName("sub-title-vod")
    private String subTitleVod;

    @SerializedName("sub-title-pre-live")
    private String subTitlePreLive;

    @SerializedName("sub-title-stopped")
    private String subTitleStopped;

    @SerializedName(value = "view-position")
    private int viewPosition;

    @SerializedName(value = "timezone-offset")
    private String timezoneOffset;

    private String feedType;

    @SerializedName(value = "sectionType", alternate = {"section-type", "sectiontype"})
    private String sectionType;

    @SerializedName("display-timezones")
    private RealmList<String> displayTimezones;

    @SerializedName("is_erm_user")
    private boolean ermUser;

    @SerializedName("erm_email")
    private String ermEmail;

    @SerializedName("time")
    private String time;

    @SerializedName("ics-download-url")
    private String icsDownloadUrl;

    private String originId;

    private float curves;

    private float landscapes;

    private float roads;

    private float cities;

    private float freeways;

    private String timeLabel;

    @SerializedName(value = "titleHash", alternate = {"title-hash", "titlehash"})
    private String titleHash;

    @SerializedName("ciam_uid")
    private String ciamUid;

    @SerializedName("ciam_email")
    private String ciamEmail;

    private String timeStart;

    private String timeEnd;

    @SerializedName(value = "originUrl", alternate = {"origin-url", "originurl"})
    private String originUrl;

    private String timeType;

    @SerializedName(value = "pageCount", alternate = {"page-count", "pagecount"})
    private int pageCount;

    @SerializedName(value = "previewLocation", alternate = {"preview-location", "previewlocation"})
    private String previewLocation;

    /**
     * A list of Date values stored directly in Realm; unlike the single Date fields it is returned
     * and stored by reference, with no copy.
     */
    private RealmList<Date> participations;

    private Resolution resolution;

    private int width;

    private int height;

    @SerializedName(value = "calendarLink", alternate = {"calendar-link", "calendarlink"})
    private String calendarLink;

    private String warningText;

    private String warningVisibility;

    public String getGeojson() {
        return geojson;
    }

    public void setGeojson(final String geojson) {
        this.geojson = geojson;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getPostal() {
        return postal;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getLegal() {
        return legal;
    }

    public void setLegal(String legal) {
        this.legal = legal;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getEmergencyNumber() {
        return emergencyNumber;
    }

    public void setEmergencyNumber(String emergencyNumber) {
        this.emergencyNumber = emergencyNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    /**
     * Joins the two parts with one space; a null part shows up as the text "null", e.g. firstname
     * "Ana" with lastname null gives "Ana null".
     */
    public String getCompleteName() {
        return firstname + " " + lastname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Hands back a clone so a caller that mutates the result cannot change the stored date; the
     * other Date getters follow the same pattern.
     */
    public Date getStartDate() {
        return startDate == null ? null : (Date) startDate.clone();
    }

    public void setStartDate(final Date startDate) {
        if (startDate != null) {
            this.startDate = new Date(startDate.getTime()); //create a clone to avoid changes from outside
        } else {
            this.startDate = null;
        }
    }

    public Date getEndDate() {
        return endDate == null ? null : (Date) endDate.clone();
    }

    public void setEndDate(final Date endDate) {
        if (endDate != null) {
            this.endDate = new Date(endDate.getTime()); //create a clone to avoid changes from outside
        } else {
            this.endDate = null;
        }
    }

    public Date getAvailability() {
        return availability == null ? null : (Date) availability.clone();
    }

    public void setAvailability(final Date availability) {
        if (availability != null) {
            this.availability = new Date(availability.getTime()); //create a clone to avoid changes from outside
        } else {
            this.availability = null;
        }
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public Date getCountdownDate() {
        return countdownDate == null ? null : (Date) countdownDate.clone();
    }

    public void setCountdownDate(final Date countdownDate) {
        if (countdownDate != null) {
            this.countdownDate = new Date(countdownDate.getTime()); //create a clone to avoid changes from outside
        } else {
            this.countdownDate = null;
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(final String caption) {
        this.caption = caption;
    }

    public String getInfo() {
        return info;
    }

    public Date getArrival() {
        return arrival == null ? null : (Date) arrival.clone();
    }

    public void setArrival(final Date arrival) {
        if (arrival != null) {
            this.arrival = new Date(arrival.getTime());   //create a clone to avoid changes from outside
        } else {
            this.arrival = null;
        }
    }

    public Date getDeparture() {
        return departure == null ? null : (Date) departure.clone();
    }

    public void setDeparture(final Date departure) {
        if (departure != null) {
            this.departure = new Date(departure.getTime());   //create a clone to avoid changes from outside
        } else {
            this.departure = null;
        }
    }

    public void setInfo(final String info) {
        this.info = info;
    }

    public String getExternalLinkTargetType() {
        return externalLinkTargetType;
    }

    public void setExternalLinkTargetType(String externalLinkTargetType) {
        this.externalLinkTargetType = externalLinkTargetType;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(final String externalLink) {
        this.externalLink = externalLink;
    }

    /**
     * True only for a non-null, non-empty link; hasSelfExternalLink requires an empty link, so the
     * two never both return true.
     */
    public boolean hasExternalLink() {
        return getExternalLink() != null && !getExternalLink().isEmpty();
    }

    /**
     * Builds the media location as <code>url/formatId/filename</code>. For modes 0 and 3 the
     * location is turned into a resized url matching the screen width.
     *
     * @param sizeMode    size mode of the requested media
     * @param format      media format to point at
     * @param context     activity context used to read the screen size
     * @return the media location, or an empty string when format or context is missing
     */
    private String buildMediaLocationUrl(int sizeMode, MediaFormat format, Context context) {
        // Both arguments are needed: the format supplies the path parts and the context supplies
        // the screen size for resizing.
        if (format != null && context != null) {

            // For url "u", format id "mobile" and filename "a.jpg" this gives "u/mobile/a.jpg".
            String mediaLocation = getUrl() + "/" + format.getId() + "/" + format.getFilename();

            // Only in these two modes is the context cast to BaseActivity, so callers passing
            // modes 0 or 3 must supply an activity of that type.
            if (sizeMode == 0 || sizeMode == 3) {
                Point size = DisplayUtils.getScreenSize(((BaseActivity) context).getWindowManager());
                // A height of 0 leaves the height free, so the image keeps its aspect ratio.
                mediaLocation = ThumborUrlBuilder.getInstance().buildResizedUrl(mediaLocation, size.x, 0);
            }

            return mediaLocation;
        }

        return "";
    }

    /**
     * Matches only an external link that is present but empty, together with the target type
     * exactly "_self"; the comparison is case-sensitive.
     */
    public boolean hasSelfExternalLink() {
        return getExternalLink() != null && getExternalLink().isEmpty() && getExternalLinkTargetType() != null && getExternalLinkTargetType().equals("_self");
    }

    public String getPreviewLocation() {
        return previewLocation;
    }

    public void setPreviewLocation(final String previewLocation) {
        this.previewLocation = previewLocation;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public void setResolution(final Resolution resolution) {
        this.resolution = resolution;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(final long filesize) {
        this.filesize = filesize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFiletypeName() {
        return filetypeName;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(final String subTitle) {
        this.subTitle = subTitle;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(final float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public Date getDisplayDate() {
        return displayDate == null ? null : (Date) displayDate.clone();
    }

    public void setDisplayDate(final Date displayDate) {
        if (displayDate != null) {
            this.displayDate = new Date(displayDate.getTime()); //create a clone to avoid changes from outside
        } else {
            this.displayDate = null;
        }

    }

    public boolean isShowGenericDates() {
        return showGenericDates;
    }

    public void setShowGenericDates(final boolean showGenericDates) {
        this.showGenericDates = showGenericDates;
    }

    /**
     * Converts the stored string to the enum by upper-casing it; null gives null, but a string
     * with no matching constant makes valueOf throw IllegalArgumentException. getAgendaItemType,
     * getTimeType and getWarningVisibility behave the same way.
     */
    public LocationType getLocationType() {
        if (locationType == null) {
            return null;
        }
        return LocationType.valueOf(this.locationType.toUpperCase(Locale.getDefault()));
    }

    public EventType getAgendaItemType() {
        if (agendaItemType == null) {
            return null;
        }
        return EventType.valueOf(this.agendaItemType.toUpperCase(Locale.getDefault()));
    }

    public TimeType getTimeType() {
        if (timeType == null) {
            return null;
        }
        return TimeType.valueOf(this.timeType.toUpperCase(Locale.getDefault()));
    }

    public void setAgendaItemType(final String agendaItemType) {
        this.agendaItemType = agendaItemType;
    }

    public void setTimeType(final String timeType) {
        this.timeType = timeType;
    }

    public Date getAgendaStartDate() {
        return agendaStartDate == null ? null : (Date) agendaStartDate.clone();
    }

    public void setAgendaStartDate(final Date agendaStartDate) {
        if (agendaStartDate != null) {
            this.agendaStartDate = new Date(agendaStartDate.getTime()); //create a clone to avoid changes from outside
        } else {
            this.agendaStartDate = null;
        }
    }

    public void setLocationType(final String locationType) {
        this.locationType = locationType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(final String eventType) {
        this.eventType = eventType;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(final String hashtag) {
        this.hashtag = hashtag;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(final String location) {
        this.location = location;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    public RealmList<KeyValue> getSubspecs() {
        return subspecs;
    }

    public void setSubspecs(final RealmList<KeyValue> subspecs) {
        this.subspecs = subspecs;
    }

    public RealmList<KeyValue> getSpecs() {
        return specs;
    }

    public void setSpecs(final RealmList<KeyValue> specs) {
        this.specs = specs;
    }

    public float getCities() {
        return cities;
    }

    public void setCities(final float cities) {
        this.cities = cities;
    }

    public float getLandscapes() {
        return landscapes;
    }

    public void setLandscapes(final float landscapes) {
        this.landscapes = landscapes;
    }

    public float getRoads() {
        return roads;
    }

    public void setRoads(final float roads) {
        this.roads = roads;
    }

    public float getFreeways() {
        return freeways;
    }

    public float getCurves() {
        return curves;
    }

    public int getMpcDeadline() {
        return mpcDeadline;
    }

    public void setMpcDeadline(int mpcDeadline) {
        this.mpcDeadline = mpcDeadline;
    }

    public int getMpcDeadlinePhoto() {
        return mpcDeadlinePhoto;
    }

    public void setMpcDeadlinePhoto(int mpcDeadlinePhoto) {
        this.mpcDeadlinePhoto = mpcDeadlinePhoto;
    }

    public Date getDepartureDate() {
        return departureDate == null ? null : (Date) departureDate.clone();
    }

    /**
     * Stores a copy built from the millisecond value, as the other Date setters do, so later
     * changes to the argument do not reach this field.
     */
    public void setDepartureDate(final Date departureDate) {
        if (departureDate != null) {
            this.departureDate = new Date(departureDate.getTime());
        } else {
            this.departureDate = null;
        }
    }

    public Date getArrivalDate() {
        return arrivalDate == null ? null : (Date) arrivalDate.clone();
    }

    public void setArrivalDate(final Date arrivalDate) {
        if (arrivalDate != null) {
            this.arrivalDate = new Date(arrivalDate.getTime());
        } else {
            this.arrivalDate = null;
        }
    }

    public void setFreeways(final float freeways) {
        this.freeways = freeways;
    }

    public void setCurves(final float curves) {
        this.curves = curves;
    }

    public String getColor() {
        return color;
    }

    public void setColor(final String color) {
        this.color = color;
    }

    public String getTeasertype() {
        return teasertype;
    }

    public void setTeasertype(final String teasertype) {
        this.teasertype = teasertype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(final String mediaType) {
        this.mediaType = mediaType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(final String filename) {
        this.filename = filename;
    }

    public Boolean getConfirmedEmbargo() {
        return confirmedEmbargo;
    }

    public void setConfirmedEmbargo(Boolean confirmedEmbargo) {
        this.confirmedEmbargo = confirmedEmbargo;
    }

    public MediaCount2 getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(final MediaCount2 mediaCount) {
        this.mediaCount = mediaCount;
    }

    public Date getRegistrationDeadline() {
        return registrationDeadline == null ? null : (Date) registrationDeadline.clone();
    }

    public void setRegistrationDeadline(final Date registrationDeadline) {
        if (registrationDeadline != null) {
            this.registrationDeadline = new Date(registrationDeadline.getTime());   //create a clone to avoid changes from outside
        } else {
            this.registrationDeadline = null;
        }
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setOriginId(final String originId) {
        this.originId = originId;
    }

    public int getViewPosition() {
        return viewPosition;
    }

    public void setViewPosition(final int viewPosition) {
        this.viewPosition = viewPosition;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(final String duration) {
        this.duration = duration;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(final String feedType) {
        this.feedType = feedType;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(final String filter) {
        this.filter = filter;
    }

    public void setTimezoneOffset(String timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public ImageVariants getImage() {
        return image;
    }

    public void setImage(final ImageVariants image) {
        this.image = image;
    }

    public String getTimezoneOffset() {
        return timezoneOffset;
    }

    public RealmList<String> getDisplayTimezones() {
        return displayTimezones;
    }

    public void setDisplayTimezones(final RealmList<String> displayTimezones) {
        this.displayTimezones = displayTimezones;
    }

    public RealmList<MediaFormat> getFormats() {
        return formats;
    }

    public void setFormats(final RealmList<MediaFormat> formats) {
        this.formats = formats;
    }

    /**
     * Reads the extension of the format that getCurrentFormat picks for this mode, e.g. the
     * "mobile" format in mode 3.
     */
    public String getExtensionFormatted(int sizeMode) {
        MediaFormat format = getCurrentFormat(sizeMode);
        return format.getExtension();
    }

    /**
     * Formats the chosen format's byte count, not this object's own filesize field.
     */
    public String getFilesizeFormatted(int sizeMode) {
        MediaFormat format = getCurrentFormat(sizeMode);
        // A missing format, a size of zero or a negative size all fall through to the fixed "0
        // Bytes" text.
        if (format != null && format.getFilesize() != 0) {
            long filesize = format.getFilesize();
            if (filesize > 0) {
                String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
                // The integer part of log base 1024 gives the unit index: 500 gives 0 (B), 1536
                // gives about 1.06, so 1 (KB), and 3145728 gives 2 (MB).
                int digitGroups = (int) (Math.log10(filesize) / Math.log10(BYTES_IN_KB));
                // The scaled value is rounded to a whole number with grouping, so 1536 bytes
                // becomes 1.5, printed as "2 KB" under DecimalFormat's default half-even rounding.
                return new DecimalFormat("#,##0").format(filesize / Math.pow(BYTES_IN_KB, digitGroups)) + " " + units[digitGroups];
            }
        }

        // This fallback text uses "Bytes", while the computed path uses the short unit "B".
        return "0 Bytes";
    }

    /**
     * Returns an empty string when no format is found for the mode.
     */
    public String getMimeTypeFormatted(int sizeMode) {
        String mimeType = "";
        MediaFormat format = getCurrentFormat(sizeMode);
        if (format != null) {
            mimeType = format.getMimeType();
            // Splits type and subtype at the slash; a mime type with no slash is returned as it
            // is.
            String[] split = mimeType.split("/");
            if (split.length > 1) {
                // "image/jpeg" becomes "Image | JPEG": the type gets its first letter capitalised
                // and the subtype is fully upper-cased.
                mimeType = toTitleCase(split[0]) + " | " + split[1].toUpperCase(Locale.getDefault());
            }
        }

        return mimeType;
    }

    /**
     * Unlike getMimeTypeFormatted, the left part comes from this object's mediaType field and the
     * right part from the format's extension, e.g. "video" and "mp4" give "Video | MP4".
     */
    public String getFormattedFileFormat(int sizeMode) {
        MediaFormat format = getCurrentFormat(sizeMode);
        String mimeType = "";
        if (format != null) {
            mimeType = toTitleCase(this.mediaType) + " | " + format.getExtension().toUpperCase(Locale.getDefault());
        }

        return mimeType;
    }

    /**
     * Capitalises only the first character and leaves the rest unchanged, e.g. "pdf" becomes
     * "Pdf".
     */
    private String toTitleCase(String input) {
        if (input.length() > 1) {
            return Character.toUpperCase(input.charAt(0)) + input.substring(1);
        }

        // Inputs of length 0 or 1 are upper-cased whole, so "a" becomes "A" and "" stays "".
        return input.toUpperCase(Locale.getDefault());
    }

    /**
     * The format is looked up for every call, but it is used only when the resolution field is
     * null.
     */
    public String getResolutionFormatted(int sizeMode) {
        MediaFormat format = getCurrentFormat(sizeMode);

        String resolution = "";
        // An explicit resolution takes precedence over the chosen format's width and height; both
        // give text such as "1920 x 1080".
        if (this.resolution != null) {
            resolution = this.resolution.getWidth() + " x " + this.resolution.getHeight();
        } else if (format != null) {
            resolution = format.getWidth() + " x " + format.getHeight();
        }

        return resolution;
    }

    /**
     * The stored duration is a string of whole milliseconds; a value that is not an integer makes
     * parseInt throw NumberFormatException.
     */
    public String getFormattedDuration() {
        if (duration != null) {
            int duration = Integer.parseInt(this.duration);
            int seconds = duration / 1000;        // Convert milliseconds to seconds

            int minutes = seconds / 60;           // Convert seconds to minutes
            seconds = seconds - minutes * 60;     // After removing full minutes (above), get the remaining seconds.
            // Minutes are not wrapped into hours, so "125000" gives "02:05" and "3725000" gives
            // "62:05".
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }

        return "";
    }

    /**
     * Needs no context and is never resized, unlike getMediaLocation.
     */
    public String getOriginalMediaLocation() {
        // The "original" format, else the first, gives the path url/format id/file name.
        MediaFormat format = getImageFormat("original", true);
        String mediaLocation = "";
        if (format != null) {
            mediaLocation = getUrl() + "/" + format.getId() + "/" + format.getFilename();
        }

        return mediaLocation;
    }

    /**
     * Combines the mode's format choice with the URL builder; the result is an empty string when
     * there is no format or the context is null.
     */
    public String getMediaLocation(int sizeMode, Context context) {
        return buildMediaLocationUrl(sizeMode, getCurrentFormat(sizeMode), context);
    }

    /**
     * Maps a size mode to a rendition; each branch falls back to the list's first format, and a
     * null or empty list gives null.
     */
    private MediaFormat getCurrentFormat(int sizeMode) {
        MediaFormat format;
        switch (sizeMode) {
            // Mode 0 first looks for "thumbor_original" without the fallback, so that a missing
            // entry can still try "original" before the first format is used.
            case 0:
                format = getImageFormat("thumbor_original", false);
                if (format == null) {
                    format = getImageFormat("original", true);
                }
                break;
            // Mode 3 wants the "mobile" rendition, or else the first format.
            case 3:
                format = getImageFormat("mobile", true);
                break;
            // Every other mode, including 1 and 2, resolves like getOriginalMediaLocation:
            // "original", or else the first format.
            default:
                format = getImageFormat("original", true);
        }

        return format;
    }

    /**
     * Finds the format whose id equals imageType ignoring case; when none matches, it returns the
     * first format if returnFirstIfNotSet is true and null otherwise.
     */
    private MediaFormat getImageFormat(String imageType, boolean returnFirstIfNotSet) {
        if (formats == null || formats.isEmpty()) {
            return null;
        }
        // The fallback is chosen before the loop, so a match found in the loop replaces it.
        MediaFormat returnedMedia = returnFirstIfNotSet ? formats.first() : null;

        // Stops at the first match, so if two formats share an id the earlier one wins.
        for (MediaFormat media : formats) {
            if (media.getId().equalsIgnoreCase(imageType)) {
                returnedMedia = media;
                break;
            }
        }

        return returnedMedia;
    }

    public Date getPublicationDate() {
        return publicationDate == null ? null : (Date) publicationDate.clone();
    }

    public void setPublicationDate(Date publicationDate) {
        if (publicationDate != null) {
            this.publicationDate = new Date(publicationDate.getTime()); //create a clone to avoid changes from outside
        } else {
            this.publicationDate = null;
        }
    }

    public Date getPublishedAt() {
        return publishedAt == null ? null : (Date) publishedAt.clone();
    }

    public void setPublishedAt(Date publishedAt) {
        if (publishedAt != null) {
            this.publishedAt = new Date(publishedAt.getTime()); //create a clone to avoid changes from outside
        } else {
            this.publishedAt = null;
        }
    }

    public String getFormattedContent() {
        return formattedContent;
    }

    public void setFormattedContent(String formattedContent) {
        this.formattedContent = formattedContent;
    }

    public RealmList<String> getFormattedDates() {
        return formattedDates;
    }

    public void setFormattedDates(RealmList<String> formattedDates) {
        this.formattedDates = formattedDates;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFiletypeName(String filetypeName) {
        this.filetypeName = filetypeName;
    }

    public boolean hasPreMediaAccess() {
        return hasPreMediaAccess;
    }

    public String getShelfNumber() {
        return shelfNumber;
    }

    public void setShelfNumber(String shelfNumber) {
        this.shelfNumber = shelfNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitleHash() {
        return titleHash;
    }

    public void setTitleHash(String titleHash) {
        this.titleHash = titleHash;
    }

    public String getCiamUid() {
        return ciamUid;
    }

    public void setCiamUid(String ciamUid) {
        this.ciamUid = ciamUid;
    }

    public String getCommandShortcut() {
        return this.commandShortcut;
    }

    public void setCommandShortcut(String commandShortcut) {
        this.commandShortcut = commandShortcut;
    }

    /**
     * A null start time gives an empty string; otherwise the same "HH:mm:ss" to "HH:mm" conversion
     * as getTimeFormatted.
     */
    public String getTimeStartFormatted() {
        return this.timeStart != null ? formatTimeString(this.timeStart) : "";
    }

    public String getTimeFormatted() {
        return this.time != null ? formatTimeString(this.time) : "";
    }

    /**
     * Fresh formatter instances are made on each call, so no formatter state is shared between
     * calls.
     */
    private String formatTimeString(final String unformattedTime) {
        SimpleDateFormat sourceFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat desiredFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        Date parsed;
        String formatted = "";
        try {
            // Expects hours, minutes and seconds, e.g. "14:30:00" is printed as "14:30"; the
            // seconds are dropped.
            parsed = sourceFormat.parse(unformattedTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(parsed);
            formatted = desiredFormat.format(parsed);

        } catch (ParseException p) {
            // A string that cannot be parsed is only logged, and the method returns the empty
            // string set above.
            Logger.error("ParseException: " + p.getLocalizedMessage());
        }

        return formatted;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCiamEmail() {
        return ciamEmail;
    }

    public void setCiamEmail(String ciamEmail) {
        this.ciamEmail = ciamEmail;
    }

    public String getErmEmail() {
        return ermEmail;
    }

    public void setErmEmail(String ermEmail) {
        this.ermEmail = ermEmail;
    }

    public boolean isErmUser() {
        return ermUser;
    }

    public void setErmUser(boolean ermUser) {
        this.ermUser = ermUser;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getIcsDownloadUrl() {
        return icsDownloadUrl;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public RealmList<Date> getParticipations() {
        return participations;
    }

    public void setParticipations(RealmList<Date> participations) {
        this.participations = participations;
    }

    public String getCalendarLink() {
        return calendarLink;
    }

    public void setCalendarLink(String calendarLink) {
        this.calendarLink = calendarLink;
    }

    public String getEmbargoDate() {
        return embargoDate;
    }

    public void setEmbargoDate(String embargoDate) {
        this.embargoDate = embargoDate;
    }

    public AgendaVisibility getWarningVisibility() {
        if (warningVisibility == null) {
            return null;
        }
        return AgendaVisibility.valueOf(this.warningVisibility.toUpperCase(Locale.getDefault()));
    }

    public String getWarningText() {
        return warningText;
    }

    public void setWarningText(final String warningText) {
        this.warningText = warningText;
    }

    public void setWarningVisibility(final String warningVisibility) {
        this.warningVisibility = warningVisibility;
    }

    public String getTimeLabel() {
        return timeLabel;
    }

    public void setTimeLabel(final String timeLabel) {
        this.timeLabel = timeLabel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public long getPreMediaCount() {
        return preMediaCount;
    }

    public void setPreMediaCount(final long preMediaCount) {
        this.preMediaCount = preMediaCount;
    }

    public String getOriginId() {
        return originId;
    }

    /**
     * Upper-cases the stored value and checks it against the enum names first, so an unknown or
     * null section type gives null instead of an exception.
     */
    public ElementType getSectionType() {
        return sectionType == null || !this.hasSectionType(this.sectionType.toUpperCase(Locale.getDefault())) ? null : ElementType.valueOf(this.sectionType.toUpperCase(Locale.getDefault()));
    }

    /**
     * Compares exactly, case included, with each constant name; callers must pass the upper-cased
     * form to get a match.
     */
    public boolean hasSectionType(String type) {
        for (ElementType elementType : ElementType.values()) {
            if (elementType.name().equals(type)) {
                return true;
            }
        }

        return false;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    public String getTitle() {
        return title;
    }

    public void setSubTitleLive(String subTitleLive) {
        this.subTitleLive = subTitleLive;
    }

    public void setSubTitleVod(String subTitleVod) {
        this.subTitleVod = subTitleVod;
    }

    public void setSubTitlePreLive(String subTitlePreLive) {
        this.subTitlePreLive = subTitlePreLive;
    }

    public void setSubTitleStopped(String subTitleStopped) {
        this.subTitleStopped = subTitleStopped;
    }

    public String getSubTitleLive() {
        return this.subTitleLive;
    }

    public String getSubTitleVod() {
        return this.subTitleVod;
    }

    public String getSubTitlePreLive() {
        return this.subTitlePreLive;
    }

    public String getSubTitleStopped() {
        return this.subTitleStopped;
    }

    /**
     * Returns an empty string when there are no formats; a null context also yields an empty
     * string inside buildMediaLocationUrl.
     */
    public String getVideoPreviewImage(int sizeMode, String origMime, Context context) {
        if (formats != null && formats.size() > 0) {
            // The first format is the fallback when no format's mime type matches origMime.
            MediaFormat mediaFormat = formats.first();

            for (MediaFormat format : formats) {
                // Mime types are compared ignoring case, so "VIDEO/MP4" matches "video/mp4", and
                // the first matching format is used.
                if (format.getMimeType().equalsIgnoreCase(origMime)) {
                    mediaFormat = format;
                    break;
                }
            }

            // Preview images are always built in mode 0, so they are resized to the screen width
            // regardless of the sizeMode argument, which is not used here.
            return buildMediaLocationUrl(0, mediaFormat, context);
        }

        return "";
    }
}
