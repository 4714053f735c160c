package di

import android.app.Application
import api.ContentApiService
import api.EventApiService
import api.UserApiService
import com.talvazo.mercedesmemedia.api.model.Articles
import com.talvazo.mercedesmemedia.api.model.BuildNetworkConfig
import com.talvazo.mercedesmemedia.api.model.CalendarFile
import com.talvazo.mercedesmemedia.api.model.Copyright
import com.talvazo.mercedesmemedia.api.model.EditorialMedia
import com.talvazo.mercedesmemedia.api.model.FuelLabels
import com.talvazo.mercedesmemedia.api.model.InfoSection
import com.talvazo.mercedesmemedia.api.model.Magazines
import com.talvazo.mercedesmemedia.api.model.PreMedia
import com.talvazo.mercedesmemedia.api.model.QuizSection
import com.talvazo.mercedesmemedia.api.model.Sections
import com.talvazo.mercedesmemedia.api.model.Teasers
import com.talvazo.mercedesmemedia.api.model.Unknown
import com.talvazo.mercedesmemedia.api.model.UserInfo
import com.squareup.moshi.Moshi
import config.NetworkConfigLoader
import java.io.File
import java.util.Date
import moe.banana.jsonapi2.JsonApiConverterFactory
import moe.banana.jsonapi2.ResourceAdapterFactory
import ab.g_2
import o9.c_2
import o9.z_2
import retrofit2.Retrofit
import v7.d_2

/**
 * Network module declaration
 */
object NetworkModule {
    /**
     * Create base service for Retrofit Api.
     *
     * Retrofit service is created with the passed service class.
     *
     * @see ContentApiService
     * @see EventApiService
     * @see UserApiService
     * @see JsonApiConverterFactory
     */
    private fun <T> createService(
        okHttpClient: z_2,
        baseUrl: String,
        jsonApiConverterFactory: JsonApiConverterFactory, serviceClass: Class<T>
    ): T {
        // The JSON:API converter is added before the date-aware converter; Retrofit asks
        // converters in order, so resource types are read as JSON:API first.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(jsonApiConverterFactory)
            .a(g_2.d())
            // second converter, reading dates as yyyy-MM-dd'T'HH:mm:ssZ
            .addConverterFactory(bb.a_2.f(f7.f_2().e("yyyy-MM-dd'T'HH:mm:ssZ").b()))
            .g(okHttpClient)
            .build()
            .create(serviceClass)
    }

    /**
     * Every resource type the APIs can return must be registered here; an unregistered JSON:API
     * type cannot be mapped to a model class.
     */
    private fun createResourceAdapter(): ResourceAdapterFactory =
        ResourceAdapterFactory
            .b()
            .a<Articles>(Articles::class.java)
            .a<CalendarFile>(CalendarFile::class.java)
            .a<Copyright>(Copyright::class.java)
            .a<EditorialMedia>(EditorialMedia::class.java)
            .a<FuelLabels>(FuelLabels::class.java)
            .a<InfoSection>(InfoSection::class.java)
            .a<Magazines>(Magazines::class.java)
            .a<PreMedia>(PreMedia::class.java)
            .a<QuizSection>(QuizSection::class.java)
            .a<Sections>(Sections::class.java)
            .a<Teasers>(Teasers::class.java)
            .a<Unknown>(Unknown::class.java)
            .a<UserInfo>(UserInfo::class.java)
            .b()

    /**
     * Provide a 10 MB HTTP cache in the application's cache directory.
     * @return Cache object
     */
    fun provideHttpCache(application: Application) =
        c_2(File(application.cacheDir, "http-cache"), (10 * 1024 * 1024).toLong())

    /**
     * Provide Network Configuration.
     */
    fun provideBuildNetworkConfig(application: Application): BuildNetworkConfig =
        NetworkConfigLoader(application.applicationContext).load()

    /**
     * Provide OkHttpClient with caching and Interceptor. This is used to build our retrofit service.
     * @param cache OkHttp cache
     * @param buildNetworkConfig Configuration used by the header interceptor
     * @return OkHttpClient
     *
     * @see HeaderInterceptor
     */
    fun provideOkHttpClient(cache: c_2, buildNetworkConfig: BuildNetworkConfig): z_2 =
        z_2.a_2()
            .a(HeaderInterceptor(buildNetworkConfig))
            .c(cache)
            .b()

    /**
     * JsonApiConverterFactory based on the given Moshi, transforming serialized json data to object
     * instances. This is used for our retrofit service.
     */
    fun provideJsonApiConverterFactory(moshi: Moshi): JsonApiConverterFactory =
        JsonApiConverterFactory.create(moshi)

    /**
     * The resource adapter factory and the Date adapter are registered on the same Moshi, so
     * JSON:API resources can contain Date fields.
     */
    fun provideMoshi(): Moshi =
        Moshi.Builder()
            .a(createResourceAdapter())
            .b(Date::class.java, d_2())
            .build()

    /**
     * Service adapter implementation for our Content API.
     *
     */
    fun provideContentApi(
        okHttpClient: z_2,
        buildNetworkConfig: BuildNetworkConfig,
        jsonApiConverterFactory: JsonApiConverterFactory
    ): ContentApiService =
        createService(
            okHttpClient,
            "${buildNetworkConfig.contentApi.host}${buildNetworkConfig.contentApi.base}",
            jsonApiConverterFactory,
            ContentApiService::class.java
        )

    /**
     * Service adapter implementation for our Event API.
     *
     */
    fun provideEventApi(
        okHttpClient: z_2,
        buildNetworkConfig: BuildNetworkConfig,
        jsonApiConverterFactory: JsonApiConverterFactory
    ): EventApiService =
        createService(
            okHttpClient,
            "${buildNetworkConfig.eventApi.host}${buildNetworkConfig.eventApi.base}",
            jsonApiConverterFactory,
            EventApiService::class.java
        )

    /**
     * Service adapter implementation for our User API.
     *
     */
    fun provideUserApi(
        okHttpClient: z_2,
        buildNetworkConfig: BuildNetworkConfig,
        jsonApiConverterFactory: JsonApiConverterFactory
    ): UserApiService =
        createService(
            okHttpClient,
            "${buildNetworkConfig.userApi.host}${buildNetworkConfig.userApi.base}",
            jsonApiConverterFactory,
            UserApiService::class.java
        )
}
