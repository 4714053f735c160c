/*
 * Fetches magazine, pre-media count and pre-media list responses from ContentApiService as RxJava
 * Singles and maps each response into feed models. Every request passes the default language from
 * buildNetworkConfig. The private builders read nested values by calling get with the response's
 * document value, and pickImageUrl turns the first image of a teaser into an image URL string.
 * Between calls the class keeps only its two injected dependencies, so the public methods can be
 * called in any order.
 */
package app.feed

import api.ContentApiService
import com.talvazo.mercedesmemedia.api.model.BuildNetworkConfig
import com.talvazo.mercedesmemedia.api.model.EditorialMedia
import com.talvazo.mercedesmemedia.api.model.Magazines
import com.talvazo.mercedesmemedia.api.model.PreMedia
import com.talvazo.mercedesmemedia.api.model.getDefaultLang
import com.talvazo.mercedesmemedia.dao.model.LinkTargetType
import com.talvazo.mercedesmemedia.dao.model.MagazineFeedItem
import com.talvazo.mercedesmemedia.dao.model.MediaCount
import com.talvazo.mercedesmemedia.dao.model.PreMediaCalendarEntry
import com.talvazo.mercedesmemedia.dao.model.PreMediaCount
import com.talvazo.mercedesmemedia.dao.model.PreMediaFeedItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import io.reactivex.Single

class MagazineFeedRepository(
    private val contentApiService: ContentApiService,
    private val buildNetworkConfig: BuildNetworkConfig
) {
    /**
     * Only reads JSON. It takes the "pre-media" object and converts its three numbers to Int
     * counts, so {"pre-media":{"total":5.0,"confirmed":3.0}} becomes PreMediaCount(5, 3, 0).
     */
    class PreMediaCountAdapter : JsonAdapter<PreMediaCount>() {
        override fun fromJson(reader: JsonReader?): PreMediaCount {
            // A null reader yields a default-constructed PreMediaCount without reading anything.
            reader ?: return PreMediaCount()

            // readJsonValue consumes the whole value, and Moshi gives JSON numbers back as Double,
            // which is why the inner map is cast to Map<String, Double>.
            val json = reader.readJsonValue() as Map<*, *>
            @Suppress("UNCHECKED_CAST")
            val preMediaJson = json["pre-media"] as Map<String, Double>

            // The argument order is total, confirmed, unconfirmed. An absent key becomes 0, and
            // toInt drops any fraction, so 4.9 becomes 4.
            return PreMediaCount(
                preMediaJson["total"]?.toInt() ?: 0,
                preMediaJson["confirmed"]?.toInt() ?: 0,
                preMediaJson["unconfirmed"]?.toInt() ?: 0
            )
        }

        override fun toJson(writer: JsonWriter?, value: PreMediaCount?) {
            // Serialization is not implemented
        }
    }

    /**
     * A null url falls back to the configured home magazines URL.
     */
    fun getMagazineFeed(url: String?): Single<List<MagazineFeedItem>> {
        return contentApiService
            .getMagazines(url ?: buildNetworkConfig.contentApi.magazines.home, buildNetworkConfig.getDefaultLang())
            .map { buildMagazineFeedItems(it) }
    }

    /**
     * A fresh PreMediaCountAdapter is handed to meta.get, and its result is cast to PreMediaCount.
     */
    fun getPreMediaCount(): Single<PreMediaCount> {
        return contentApiService.getPreMediaDocument(buildNetworkConfig.getDefaultLang())
            .map { it.meta.get(PreMediaCountAdapter()) as PreMediaCount }
    }

    fun getPreMediaFeed(): Single<List<PreMediaFeedItem>> {
        return contentApiService.getPreMediaList(buildNetworkConfig.getDefaultLang())
            .map { buildPreMediaFeedItems(it) }
    }

    /**
     * Picks the image URL by preference. A format with id "2.7.jpg" gives "u/2.7.jpg". Failing
     * that, a "thumbor_original" format with fileName "a.jpg" gives "u/thumbor_original/a.jpg",
     * where u is media.url. In each case only the first matching format is used.
     */
    private fun pickImageUrl(media: EditorialMedia?): String {
        if (media?.formats?.isNotEmpty() == true) {
            val _2_7 = media.formats?.filter { it.id == "2.7.jpg" }
            if (!_2_7.isNullOrEmpty()) {
                return "${media.url}/${_2_7[0].id}"
            }

            val thumbnail_original =
                media.formats?.filter { it.id == "thumbor_original" }

            if (!thumbnail_original.isNullOrEmpty()) {
                return "${media.url}/${thumbnail_original[0].id}/${thumbnail_original[0].fileName}"
            }
        }
        // Reached when formats are null, empty or match neither id. It returns the bare media URL,
        // or an empty string when media or its url is null.
        return (media?.url ?: "")
    }

    /**
     * Only the exact value "_self" maps to SELF; every other value, null included, maps to
     * UNKNOWN.
     */
    private fun toLinkTargetType(externalLinkTargetType: String?) =
        if (externalLinkTargetType == "_self") LinkTargetType.SELF else LinkTargetType.UNKNOWN

    /**
     * Walks the sections in order and skips any whose sectionType is "top3". A teaser with a
     * non-blank externalLink becomes an external-link item. Otherwise it becomes an article item
     * only if an article exists for the document, so a teaser with neither is dropped.
     */
    private fun buildMagazineFeedItems(magazines: Magazines): List<MagazineFeedItem> {
        val magazineFeedList = mutableListOf<MagazineFeedItem>()
        // If sections or the section entry is null, the chain stops and an empty list is returned.
        magazines
            .sections?.get(magazines.document)
            ?.filter { it.sectionType != "top3" }
            ?.forEach { currentSection ->

                currentSection.teasers?.get(magazines.document)
                    ?.forEach { currentTeaser ->

                        // Article or ExternalLink
                        if (currentTeaser.externalLink.isNullOrBlank().not()) {
                            // External-link items still carry the linked article's id when one
                            // exists. Their media count is always an empty MediaCount.
                            magazineFeedList.add(
                                MagazineFeedItem(
                                    currentTeaser.id,
                                    currentTeaser.title ?: "",
                                    pickImageUrl(currentTeaser.images?.get(magazines.document)?.run {
                                        // Only the first image is used. When there is none, null
                                        // reaches pickImageUrl, which then returns an empty
                                        // string.
                                        firstOrNull()
                                    }),
                                    externalLink = currentTeaser.externalLink,
                                    externalLinkTargetType =
                                    toLinkTargetType(currentTeaser.externalLinkTargetType),
                                    articleId = currentTeaser.article?.get(magazines.document)?.id,
                                    mediaCount = MediaCount()
                                )
                            )
                        } else {
                            // Teaser Article
                            currentTeaser.article?.get(magazines.document)?.let { teaserArticle ->
                                magazineFeedList.add(
                                    MagazineFeedItem(
                                        currentTeaser.id,
                                        currentTeaser.title ?: "",
                                        pickImageUrl(currentTeaser.images?.get(magazines.document)?.run {
                                            firstOrNull()
                                        }),
                                        articleId = teaserArticle.id,
                                        displayDate = teaserArticle.displayDate,
                                        location = teaserArticle.location,
                                        mediaCount = teaserArticle.mediaCount?.let { count ->
                                            MediaCount(
                                                count.images,
                                                count.videos,
                                                count.documents,
                                                count.audios
                                            )
                                        } ?: MediaCount(),
                                        fuelLabel =
                                        currentTeaser.fuelLabels?.get(magazines.document)?.takeIf { collection ->
                                            collection.isNotEmpty()
                                        }?.run {
                                            // The takeIf guard keeps first() from throwing on an
                                            // empty label list, so a missing or empty list gives a
                                            // null fuelLabel.
                                            first().text
                                        }
                                    )
                                )
                            }
                        }
                    }
            }
        // Returns a read-only copy, so callers never hold the mutable builder list.
        return magazineFeedList.toList()
    }


    /**
     * Builds one item per PreMedia that has an article for its document and silently skips the
     * rest. Missing formattedDates become an empty list.
     */
    private fun buildPreMediaFeedItems(preMediaList: List<PreMedia>): List<PreMediaFeedItem> {
        val preMediaFeedList = mutableListOf<PreMediaFeedItem>()
        preMediaList.forEach { preMedia ->
            preMedia.article?.get(preMedia.document)?.let { article ->
                preMediaFeedList.add(
                    PreMediaFeedItem(
                        id = preMedia.id,
                        title = article.title,
                        embargoDate = preMedia.embargoDate,
                        displayTimezones = preMedia.formattedDates ?: emptyList(),
                        confirmedEmbargo = preMedia.confirmedEmbargo,
                        teaserImageUrl =
                        article.teasers?.get(preMedia.document)?.takeIf { collection ->
                            collection.isNotEmpty()
                        }?.first()?.run {
                            // The image comes from the first image of the article's first teaser.
                            // When the article has no teasers, teaserImageUrl is null rather than
                            // the empty string pickImageUrl would return.
                            pickImageUrl(images?.get(preMedia.document)
                                ?.run {
                                    firstOrNull()
                                })
                        },
                        articleId = article.id,
                        displayDate = article.displayDate,
                        location = article.location,
                        mediaCount = article.mediaCount?.let { count ->
                            MediaCount(
                                count.images,
                                count.videos,
                                count.documents,
                                count.audios
                            )
                        } ?: MediaCount(),
                        fuelLabel =
                        article.fuelLabels?.get(preMedia.document)?.takeIf { collection ->
                            collection.isNotEmpty()
                        }?.run {
                            // Same guard as for magazine teasers: an empty or absent label list
                            // gives null instead of an exception from first().
                            first().text
                        },
                        icsDownloadUrl = preMedia.icsDownloadUrl,
                        preMediaCalendarEntry =
                        preMedia.calendarFile?.get(preMedia.document)?.let { calendarFile ->
                            // only build a calendar entry when title and embargo date are set
                            if (calendarFile.title != null && preMedia.embargoDate != null) {
                                // The !! assertions depend on the null check just above. The entry
                                // uses the embargo date as both start and end.
                                calendarFile.let {
                                    PreMediaCalendarEntry(
                                        title = it.title!!,
                                        startDate = preMedia.embargoDate!!,
                                        endDate = preMedia.embargoDate!!,
                                        description = it.description,
                                        location = it.location
                                    )
                                }
                            } else {
                                null
                            }
                        }
                    )
                )
            }
        }
        // Returns a read-only copy of the accumulated items.
        return preMediaFeedList.toList()
    }
}
