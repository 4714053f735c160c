package api

import com.talvazo.mercedesmemedia.api.model.Favorite
import com.talvazo.mercedesmemedia.api.model.UserInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import y7.b_2
import y7.p_2

internal interface UserInfoApi {

    @GET("userinfo")
    fun getUserInfo(): p_2<UserInfo>

    /**
     * Sends the whole list as a JSON body; the header fixes the content type.
     */
    @PATCH("userinfo/favourites")
    @Headers("Content-Type: application/json")
    fun updateFavorites(@Body favorites: List<Favorite>): b_2

}
