/*
 * Declares Retrofit endpoints that fetch the user's info as a Single and PATCH the favourites list
 * as a JSON body, completing without a result.
 */
package api

import com.talvazo.mercedesmemedia.api.model.Favorite
import com.talvazo.mercedesmemedia.api.model.UserInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import io.reactivex.Completable
import io.reactivex.Single

interface UserInfoApi {

    @GET("userinfo")
    fun getUserInfo(): Single<UserInfo>

    @PATCH("userinfo/favourites")
    @Headers("Content-Type: application/json")
    fun updateFavorites(@Body favorites: List<Favorite>): Completable

}
