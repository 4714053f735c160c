/*
 * Declares Retrofit endpoints for magazine and pre-media content. The GET calls return RxJava
 * Singles. The two POST actions return plain Calls, which the caller must execute or enqueue.
 */
package api

import com.talvazo.mercedesmemedia.api.model.Magazines
import com.talvazo.mercedesmemedia.api.model.PreMedia
import io.reactivex.Single
import moe.banana.jsonapi2.Document
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ContentApiService {

    /**
     * The whole first path segment comes from the caller, so one method can serve any magazine
     * collection path.
     */
    @GET("{magazines}")
    fun getMagazines(
        @Path("magazines") magazinesPath: String,
        @Query("lang") lang: String
    ): Single<Magazines>

    @GET("pre-media")
    fun getPreMediaDocument(@Query("lang") lang: String): Single<Document>

    /**
     * The fixed include query asks the server for the related article, label, teaser image and
     * calendar resources in the same response.
     */
    @GET("pre-media?include=article,article.fuel-labels,article.teasers.images,calendar-file")
    fun getPreMediaList(@Query("lang") lang: String): Single<List<PreMedia>>

    @POST("pre-media-embargo-confirmation/{preMediaId}")
    fun confirmPreMediaEmbargo(@Path("preMediaId") preMediaId: String): Call<String>

    @POST("pre-media-download/{preMediaId}")
    fun downloadPreMedia(@Path("preMediaId") preMediaId: String): Call<String>

}
