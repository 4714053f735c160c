/*
 * Declares the accessor contract for a stored attribute record. Each persisted field gets a
 * realmGet$ reader and a realmSet$ writer of the same type, following the naming Realm uses for
 * its proxy accessors. The fields mix many shapes of content, from dates and contact details to
 * media dimensions, file data, map coordinates and agenda timing. Values are plain Java types,
 * links to other stored objects, or RealmList collections, and the interface imposes no order of
 * calls between the pairs.
 */
package io.realm;

import java.util.Date;

import app.network.model.ImageVariants;
import app.network.model.KeyValue;
import app.network.model.MediaCount2;
import app.network.model.MediaFormat;
import app.network.model.Resolution;

/**
 * In every pair below the getter's return type matches the setter's parameter type, so a value
 * read from one field can be written back unchanged.
 */
public interface com_talvazo_mercedesmemedia_network_model_AttributeRealmProxyInterface {
    /**
     * Date fields like this one are object references and so can be null, unlike the primitive
     * int, float, long and boolean fields further down.
     */
    Date realmGet$availability();
    void realmSet$availability(Date value);
    Date realmGet$displayDate();
    void realmSet$displayDate(Date value);
    /**
     * Primitive boolean, so this pair cannot express an unknown value, only true or false;
     * showGenericDates further down works the same way.
     */
    boolean realmGet$ermUser();
    void realmSet$ermUser(boolean value);
    Date realmGet$agendaStartDate();
    void realmSet$agendaStartDate(Date value);
    Date realmGet$publishedAt();
    void realmSet$publishedAt(Date value);
    String realmGet$email();
    void realmSet$email(String value);
    String realmGet$caption();
    void realmSet$caption(String value);
    /**
     * freeways, curves, landscapes, cities and roads are all float, so the five are read and
     * written the same way, each with about seven significant digits of precision.
     */
    float realmGet$freeways();
    void realmSet$freeways(float value);
    String realmGet$shelfNumber();
    void realmSet$shelfNumber(String value);
    String realmGet$calendarLink();
    void realmSet$calendarLink(String value);
    String realmGet$status();
    void realmSet$status(String value);
    /**
     * Plain int, so an absent value cannot be told apart from whatever number the setter last
     * stored; mpcDeadlinePhoto further down has the same type.
     */
    int realmGet$mpcDeadline();
    void realmSet$mpcDeadline(int value);
    String realmGet$text();
    void realmSet$text(String value);
    float realmGet$curves();
    void realmSet$curves(float value);
    String realmGet$teasertype();
    void realmSet$teasertype(String value);
    Date realmGet$countdownDate();
    void realmSet$countdownDate(Date value);
    Date realmGet$arrivalDate();
    void realmSet$arrivalDate(Date value);
    Date realmGet$registrationDeadline();
    void realmSet$registrationDeadline(Date value);
    String realmGet$name();
    void realmSet$name(String value);
    String realmGet$content();
    void realmSet$content(String value);
    String realmGet$location();
    void realmSet$location(String value);
    String realmGet$previewLocation();
    void realmSet$previewLocation(String value);
    Date realmGet$arrival();
    void realmSet$arrival(Date value);
    String realmGet$description();
    void realmSet$description(String value);
    String realmGet$ciamUid();
    void realmSet$ciamUid(String value);
    String realmGet$filename();
    void realmSet$filename(String value);
    String realmGet$commandShortcut();
    void realmSet$commandShortcut(String value);
    String realmGet$postal();
    void realmSet$postal(String value);
    String realmGet$hashtag();
    void realmSet$hashtag(String value);
    String realmGet$distance();
    void realmSet$distance(String value);
    String realmGet$eventType();
    void realmSet$eventType(String value);
    String realmGet$legal();
    void realmSet$legal(String value);
    String realmGet$mimeType();
    void realmSet$mimeType(String value);
    String realmGet$info();
    void realmSet$info(String value);
    String realmGet$country();
    void realmSet$country(String value);
    String realmGet$ciamEmail();
    void realmSet$ciamEmail(String value);
    /**
     * A collection of KeyValue objects rather than a single value; subspecs uses the same element
     * type, so code that handles one list can handle the other.
     */
    RealmList<KeyValue> realmGet$specs();
    void realmSet$specs(RealmList<KeyValue> value);
    float realmGet$landscapes();
    void realmSet$landscapes(float value);
    Date realmGet$departureDate();
    void realmSet$departureDate(Date value);
    float realmGet$cities();
    void realmSet$cities(float value);
    /**
     * A list of linked MediaFormat objects; unlike the single image or resolution links, it can
     * hold any number of entries, including none.
     */
    RealmList<MediaFormat> realmGet$formats();
    void realmSet$formats(RealmList<MediaFormat> value);
    String realmGet$timeLabel();
    void realmSet$timeLabel(String value);
    String realmGet$feedType();
    void realmSet$feedType(String value);
    String realmGet$filetypeName();
    void realmSet$filetypeName(String value);
    String realmGet$icsDownloadUrl();
    void realmSet$icsDownloadUrl(String value);
    String realmGet$website();
    void realmSet$website(String value);
    String realmGet$duration();
    void realmSet$duration(String value);
    Date realmGet$startDate();
    void realmSet$startDate(Date value);
    String realmGet$function();
    void realmSet$function(String value);
    String realmGet$subTitlePreLive();
    void realmSet$subTitlePreLive(String value);
    int realmGet$viewPosition();
    void realmSet$viewPosition(int value);
    String realmGet$sectionType();
    void realmSet$sectionType(String value);
    String realmGet$agendaItemType();
    void realmSet$agendaItemType(String value);
    /**
     * A single link to an ImageVariants object; as a reference type it may be null when no image
     * is linked.
     */
    ImageVariants realmGet$image();
    void realmSet$image(ImageVariants value);
    int realmGet$pageCount();
    void realmSet$pageCount(int value);
    String realmGet$title();
    void realmSet$title(String value);
    /**
     * Unlike the Date fields around it, embargoDate is held as a String, so it has to be parsed
     * before it can be compared with dates such as publicationDate.
     */
    String realmGet$embargoDate();
    void realmSet$embargoDate(String value);
    int realmGet$day();
    void realmSet$day(int value);
    String realmGet$role();
    void realmSet$role(String value);
    Date realmGet$publicationDate();
    void realmSet$publicationDate(Date value);
    String realmGet$key();
    void realmSet$key(String value);
    /**
     * The only boxed Boolean here, so it has three states: true, false and null, where the
     * primitive boolean fields have only two.
     */
    Boolean realmGet$confirmedEmbargo();
    void realmSet$confirmedEmbargo(Boolean value);
    String realmGet$mail();
    void realmSet$mail(String value);
    String realmGet$geojson();
    void realmSet$geojson(String value);
    Date realmGet$endDate();
    void realmSet$endDate(Date value);
    RealmList<KeyValue> realmGet$subspecs();
    void realmSet$subspecs(RealmList<KeyValue> value);
    String realmGet$source();
    void realmSet$source(String value);
    String realmGet$timezoneOffset();
    void realmSet$timezoneOffset(String value);
    float realmGet$aspectRatio();
    void realmSet$aspectRatio(float value);
    int realmGet$height();
    void realmSet$height(int value);
    String realmGet$warningText();
    void realmSet$warningText(String value);
    String realmGet$phone();
    void realmSet$phone(String value);
    String realmGet$titleHash();
    void realmSet$titleHash(String value);
    /**
     * A link to a MediaCount2 object; preMediaCount below is a separate long, not part of that
     * object.
     */
    MediaCount2 realmGet$mediaCount();
    void realmSet$mediaCount(MediaCount2 value);
    String realmGet$emergencyNumber();
    void realmSet$emergencyNumber(String value);
    String realmGet$subTitleLive();
    void realmSet$subTitleLive(String value);
    String realmGet$time();
    void realmSet$time(String value);
    String realmGet$subTitleStopped();
    void realmSet$subTitleStopped(String value);
    String realmGet$subTitle();
    void realmSet$subTitle(String value);
    int realmGet$width();
    void realmSet$width(int value);
    /**
     * long rather than int, so values beyond 2,147,483,647 still fit; filesize uses long the same
     * way, which allows byte sizes above 2 GB.
     */
    long realmGet$preMediaCount();
    void realmSet$preMediaCount(long value);
    /**
     * A list of Date values held directly rather than links to objects; displayTimezones and
     * formattedDates below are likewise lists of plain Strings.
     */
    RealmList<Date> realmGet$participations();
    void realmSet$participations(RealmList<Date> value);
    /**
     * Coordinates are Strings, not numbers, so lat and lng must be parsed before any numeric use;
     * for example "48.78" becomes 48.78 through Double.parseDouble.
     */
    String realmGet$lng();
    void realmSet$lng(String value);
    String realmGet$timeEnd();
    void realmSet$timeEnd(String value);
    boolean realmGet$showGenericDates();
    void realmSet$showGenericDates(boolean value);
    String realmGet$timeStart();
    void realmSet$timeStart(String value);
    String realmGet$timeType();
    void realmSet$timeType(String value);
    String realmGet$ermEmail();
    void realmSet$ermEmail(String value);
    String realmGet$externalLink();
    void realmSet$externalLink(String value);
    String realmGet$externalLinkTargetType();
    void realmSet$externalLinkTargetType(String value);
    String realmGet$company();
    void realmSet$company(String value);
    String realmGet$firstname();
    void realmSet$firstname(String value);
    String realmGet$url();
    void realmSet$url(String value);
    String realmGet$position();
    void realmSet$position(String value);
    String realmGet$uuid();
    void realmSet$uuid(String value);
    int realmGet$mpcDeadlinePhoto();
    void realmSet$mpcDeadlinePhoto(int value);
    String realmGet$locationType();
    void realmSet$locationType(String value);
    String realmGet$mobile();
    void realmSet$mobile(String value);
    String realmGet$lat();
    void realmSet$lat(String value);
    String realmGet$originId();
    void realmSet$originId(String value);
    String realmGet$city();
    void realmSet$city(String value);
    long realmGet$filesize();
    void realmSet$filesize(long value);
    String realmGet$originUrl();
    void realmSet$originUrl(String value);
    String realmGet$mediaType();
    void realmSet$mediaType(String value);
    Date realmGet$departure();
    void realmSet$departure(Date value);
    String realmGet$lastname();
    void realmSet$lastname(String value);
    String realmGet$street();
    void realmSet$street(String value);
    String realmGet$fax();
    void realmSet$fax(String value);
    String realmGet$subTitleVod();
    void realmSet$subTitleVod(String value);
    /**
     * A single link to a Resolution object, separate from the plain int width and height fields
     * above.
     */
    Resolution realmGet$resolution();
    void realmSet$resolution(Resolution value);
    String realmGet$warningVisibility();
    void realmSet$warningVisibility(String value);
    String realmGet$color();
    void realmSet$color(String value);
    RealmList<String> realmGet$displayTimezones();
    void realmSet$displayTimezones(RealmList<String> value);
    String realmGet$filter();
    void realmSet$filter(String value);
    /**
     * A separate String from content above, so setting one leaves the other as it was read.
     */
    String realmGet$formattedContent();
    void realmSet$formattedContent(String value);
    RealmList<String> realmGet$formattedDates();
    void realmSet$formattedDates(RealmList<String> value);
    /**
     * The last of the five float fields, alongside freeways, curves, landscapes and cities.
     */
    float realmGet$roads();
    void realmSet$roads(float value);
}
