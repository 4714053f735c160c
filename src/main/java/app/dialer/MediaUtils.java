/*
 * Looks up resources among the included items of a media response or in the Realm store, and
 * builds short summary strings of media counts and document info. The count formatters append a
 * number, a singular or plural label and a separator for each positive count, then trimSeparator
 * cuts the tail of the last separator. On a miss, the id-based searches return null, while the
 * section-type search returns an empty new Resource.
 */
package app.dialer;

import android.content.Context;

import com.talvazo.mercedesmemedia.api.model.Favorite;
import com.talvazo.mercedesmemedia.dao.model.MediaCount;
import com.mbusa.memedia.android.R;

import app.database.RealmProvider;
import app.network.model.Attribute;
import app.network.model.ElementType;
import app.network.model.MediaData;
import app.network.model.Resource;
import io.realm.Realm;
import io.realm.RealmList;

public final class MediaUtils {

    /**
     * Matches an included item on both id and type string against the favorite, skipping null
     * entries and null ids or types; the first match wins and no match returns null.
     */
    public static Resource findIncludedFavorite(MediaData mediaData, Favorite resource) {
        Resource includedMedia = null;
        RealmList<Resource> results = mediaData.getIncluded();
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i) != null &&
                    results.get(i).getId() != null &&
                    results.get(i).getId().equals(resource.getId()) &&
                    results.get(i).getTypeString() != null &&
                    results.get(i).getTypeString().equals(resource.getType())) {
                includedMedia = results.get(i);
                break;
            }
        }
        return includedMedia;
    }

    /**
     * Unlike findIncludedFavorite, this checks the list for null and empty. It calls equals on
     * each item's id and type directly, so those must be non-null for every item scanned.
     */
    public static Resource findIncludedByIdAndType(String id, String sectionType, MediaData mediaData) {
        if (mediaData.getIncluded() != null &&
                !mediaData.getIncluded().isEmpty()) {
            for (Resource resource : mediaData.getIncluded()) {
                if (resource.getId().equals(id) && resource.getTypeString().equals(sectionType)) {
                    return resource;
                }
            }
        }
        return null;
    }

    /**
     * Queries the Realm instance from RealmProvider for the first stored Resource whose id equals
     * the argument, or null if none.
     */
    public static Resource findMediaById(String id) {
        Realm appDataBase = RealmProvider.getRealmInstance();
        return appDataBase.where(Resource.class).equalTo("id", id).findFirst();
    }

    /**
     * Each category with a positive count adds its number, the singular label for exactly 1 or the
     * plural above 1, and a separator. Example: 2 images and 1 video append both labelled counts,
     * each followed by the separator, then the trim removes the last two characters. All counts
     * zero give an empty string.
     */
    public static String formatMediaCount(Context context, MediaCount mediaCount) {
        StringBuilder sb = new StringBuilder();
        if (mediaCount.getImages() > 0) {
            sb.append(mediaCount.getImages()).append(" ");
            if (mediaCount.getImages() > 1) {
                sb.append(context.getResources().getString(R.string.pictures));
            } else {
                sb.append(context.getResources().getString(R.string.picture));
            }
            appendSeparator(sb);
        }
        if (mediaCount.getVideos() > 0) {
            int videos = mediaCount.getVideos();
            sb.append(videos).append(" ");
            if (videos > 1) {
                sb.append(context.getResources().getString(R.string.videos));
            } else {
                sb.append(context.getResources().getString(R.string.video));
            }
            appendSeparator(sb);
        }
        if (mediaCount.getAudios() > 0) {
            int audios = mediaCount.getAudios();
            sb.append(audios).append(" ");
            if (audios > 1) {
                sb.append(context.getResources().getString(R.string.audios));
            } else {
                sb.append(context.getResources().getString(R.string.audio));
            }
            appendSeparator(sb);
        }
        if (mediaCount.getDocuments() > 0) {
            int documents = mediaCount.getDocuments();
            sb.append(documents).append(" ");
            if (documents > 1) {
                sb.append(context.getResources().getString(R.string.documents));
            } else {
                sb.append(context.getResources().getString(R.string.document));
            }
            appendSeparator(sb);
        }
        return trimSeparator(sb);
    }

    /**
     * Removes the last two characters, which come from the separator appended after the final
     * count; an empty builder yields an empty string.
     */
    private static String trimSeparator(StringBuilder sb) {
        return sb != null && sb.length() > 0 ?
                sb.subSequence(0, sb.length() - 2).toString() :
                "";
    }

    private static StringBuilder appendSeparator(StringBuilder sb) {
        sb.append(" | ");
        return sb;
    }

    /**
     * Follows the same output rules as formatMediaCount, reading counts from the attribute's media
     * count; null attributes or a null media count give an empty string.
     */
    private static String formatAttributesMediaCount(Context context, Attribute attributes) {
        StringBuilder sb = new StringBuilder();
        if (attributes != null && attributes.getMediaCount() != null) {
            if (attributes.getMediaCount().getImages() > 0) {
                int noImages = attributes.getMediaCount().getImages();
                sb.append(noImages).append(" ");
                if(noImages > 1) {
                    sb.append(context.getResources().getString(R.string.pictures));
                } else {
                    sb.append(context.getResources().getString(R.string.picture));
                }
                appendSeparator(sb);
            }
            if (attributes.getMediaCount().getVideos() > 0) {
                int noVideos = attributes.getMediaCount().getVideos();
                sb.append(noVideos).append(" ");
                if(noVideos > 1) {
                    sb.append(context.getResources().getString(R.string.videos));
                } else {
                    sb.append(context.getResources().getString(R.string.video));
                }
                appendSeparator(sb);
            }
            if (attributes.getMediaCount().getAudios() > 0) {
                int noAudios = attributes.getMediaCount().getAudios();
                sb.append(noAudios).append(" ");
                if(noAudios > 1) {
                    sb.append(context.getResources().getString(R.string.audios));
                } else {
                    sb.append(context.getResources().getString(R.string.audio));
                }
                appendSeparator(sb);
            }
            if (attributes.getMediaCount().getDocuments() > 0) {
                int noDocuments = attributes.getMediaCount().getDocuments();
                sb.append(noDocuments).append(" ");
                if(noDocuments > 1) {
                    sb.append(context.getResources().getString(R.string.documents));
                } else {
                    sb.append(context.getResources().getString(R.string.document));
                }
                appendSeparator(sb);
            }
        }
        return trimSeparator(sb);
    }

    /**
     * Delegates to the attribute-based formatter using the resource's attributes.
     */
    public static String formatMediaSummary(Context context, Resource mediaFull) {
        Attribute attributes = mediaFull.getAttributes();
        return formatAttributesMediaCount(context, attributes);
    }

    /**
     * Joins the page count and its label, the formatted extension, and the formatted file size,
     * separated by the same bar. The label is plural only above one page, so zero pages gets the
     * singular label.
     */
    public static String formatPagesInfo(Context context, Resource mediaFull) {
        StringBuilder sb = new StringBuilder();
        String pagesString = mediaFull.getAttributes().getPageCount() > 1 ?
                context.getResources().getString(R.string.pages) :
                context.getResources().getString(R.string.page);

        return sb.append(mediaFull.getAttributes().getPageCount()).append(" ")
                .append(pagesString).append(" | ")
                .append(mediaFull.getAttributes().getExtensionFormatted(1)).append(" | ")
                .append(mediaFull.getAttributes().getFilesizeFormatted(1))
                .toString();
    }

    /**
     * Returns the first included item whose attribute section type equals the requested type. Each
     * item's attributes must be non-null. On a miss the result is an empty new Resource rather
     * than null, so callers cannot detect absence with a null check.
     */
    public static Resource findIncludedBySectionType(ElementType sectionType, MediaData mediaData) {
        Resource includedMedia = new Resource();
        RealmList<Resource> results = mediaData.getIncluded();
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i) != null &&
                    results.get(i).getAttributes().getSectionType() != null &&
                    results.get(i).getAttributes().getSectionType().equals(sectionType)) {
                includedMedia = results.get(i);
                break;
            }
        }
        return includedMedia;
    }
}
