/*
 * Registers the Koin graph: singletons for the HTTP cache, network config, OkHttp client, Moshi,
 * the converter factory, the three service APIs, the repositories and the presenter, plus two view
 * models. Each get() is resolved by type from these same definitions.
 */
package di

import app.feed.FavoriteRepository
import app.feed.MagazineFeedRepository
import app.magazine.feed.MagazineFeedViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import viewmodel.BookmarksViewModel

/**
 * The app's Koin definitions, started by MeMediaApplication: one flat list of what the code
 * resolves through Koin (inject, getViewModel).
 */
val appModule = module {
    single { NetworkModule.provideHttpCache(androidApplication()) }
    single { NetworkModule.provideBuildNetworkConfig(androidApplication()) }
    // The client takes the cache and the network config defined above. Koin singles are created
    // lazily on first resolution, so the order of these lines does not matter.
    single { NetworkModule.provideOkHttpClient(get(), get()) }
    single { NetworkModule.provideMoshi() }
    single { NetworkModule.provideJsonApiConverterFactory(get()) }
    single { NetworkModule.provideContentApi(get(), get(), get()) }
    single { NetworkModule.provideEventApi(get(), get(), get()) }
    single { NetworkModule.provideUserApi(get(), get(), get()) }
    single { MagazineFeedRepository(get(), get()) }
    single { FavoriteRepository(get(), get(), androidContext()) }
    // viewModel definitions give each owner its own instance, kept in that owner's ViewModelStore,
    // unlike the shared singles.
    viewModel { MagazineFeedViewModel(get(), get()) }
    single { app.presenter.PreMediaPresenter(get(), get()) }
    viewModel { BookmarksViewModel(get(), androidContext()) }
}
