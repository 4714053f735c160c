package di

import android.app.Application
import api.ContentApiService
import api.EventApiService
import api.UserInfoApi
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
import app.network.NetworkConfigProvider
import com.squareup.moshi.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.util.Date
import moe.banana.jsonapi2.JsonApiConverterFactory
import moe.banana.jsonapi2.ResourceAdapterFactory
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import com.google.gson.GsonBuilder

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
     * @see UserInfoApi
     * @see JsonApiConverterFactory
     */
    private fun <T> createService(
        okHttpClient: OkHttpClient,
        baseUrl: String,
        jsonApiConverterFactory: JsonApiConverterFactory, serviceClass: Class<T>
    ): T {
        // The JSON:API converter is added before the date-aware converter; Retrofit asks
        // converters in order, so resource types are read as JSON:API first.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(jsonApiConverterFactory)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            // second converter, reading dates as yyyy-MM-dd'T'HH:mm:ssZ
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()))
            .client(okHttpClient)
            .build()
            .create(serviceClass)
    }

    /**
     * Every resource type the APIs can return must be registered here; an unregistered JSON:API
     * type cannot be mapped to a model class.
     */
    private fun createResourceAdapter(): ResourceAdapterFactory =
        ResourceAdapterFactory
            .builder()
            .add<Articles>(Articles::class.java)
            .add<CalendarFile>(CalendarFile::class.java)
            .add<Copyright>(Copyright::class.java)
            .add<EditorialMedia>(EditorialMedia::class.java)
            .add<FuelLabels>(FuelLabels::class.java)
            .add<InfoSection>(InfoSection::class.java)
            .add<Magazines>(Magazines::class.java)
            .add<PreMedia>(PreMedia::class.java)
            .add<QuizSection>(QuizSection::class.java)
            .add<Sections>(Sections::class.java)
            .add<Teasers>(Teasers::class.java)
            .add<Unknown>(Unknown::class.java)
            .add<UserInfo>(UserInfo::class.java)
            .build()

    /**
     * Provide a 10 MB HTTP cache in the application's cache directory.
     * @return Cache object
     */
    fun provideHttpCache(application: Application) =
        Cache(File(application.cacheDir, "http-cache"), (10 * 1024 * 1024).toLong())

    /**
     * Provide Network Configuration.
     */
    fun provideBuildNetworkConfig(application: Application): BuildNetworkConfig =
        NetworkConfigProvider(application.applicationContext).getNetworkConfig()

    /**
     * Provide OkHttpClient with caching and Interceptor. This is used to build our retrofit service.
     * @param cache OkHttp cache
     * @param buildNetworkConfig Configuration used by the header interceptor
     * @return OkHttpClient
     *
     * @see HeaderInterceptor
     */
    fun provideOkHttpClient(cache: Cache, buildNetworkConfig: BuildNetworkConfig): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor(buildNetworkConfig))
            .cache(cache)
            .build()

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
            .add(createResourceAdapter())
            .add(Date::class.java, Rfc3339DateJsonAdapter())
            // after the resource factory: binds the plain Kotlin data classes (Favorite, ...)
            .add(KotlinJsonAdapterFactory())
            .build()

    /**
     * Service adapter implementation for our Content API.
     *
     */
    fun provideContentApi(
        okHttpClient: OkHttpClient,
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
        okHttpClient: OkHttpClient,
        buildNetworkConfig: BuildNetworkConfig,
        jsonApiConverterFactory: JsonApiConverterFactory
    ): EventApiService =
        createService(
            okHttpClient,
            // eventApi.base is a path with an include query; Retrofit needs a base URL ending in "/"
            "${buildNetworkConfig.eventApi.host}${buildNetworkConfig.eventApi.base.substringBefore('?').substringBeforeLast('/')}/",
            jsonApiConverterFactory,
            EventApiService::class.java
        )

    /**
     * Service adapter implementation for our User API.
     *
     */
    fun provideUserApi(
        okHttpClient: OkHttpClient,
        buildNetworkConfig: BuildNetworkConfig,
        jsonApiConverterFactory: JsonApiConverterFactory
    ): UserInfoApi =
        createService(
            okHttpClient,
            "${buildNetworkConfig.userApi.host}${buildNetworkConfig.userApi.base}",
            jsonApiConverterFactory,
            UserInfoApi::class.java
        )
}
