/*
 * Registers singleton-scoped Hilt bindings. SettingsRepository requests resolve to
 * SettingsRepositoryImpl, and unqualified DataStore<Preferences> injections get the instance
 * SettingsDataStoreProvider returns for the application context, so consumers share one
 * preferences store.
 */
package com.brateza.app.core.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class DataStoreModule {
    @Binds
    @Singleton
    abstract fun bindSettingsRepository(implementation: SettingsRepositoryImpl): SettingsRepository

    companion object {
        @Provides
        @Singleton
        fun provideSettingsDataStore(
            @ApplicationContext context: Context,
        ): DataStore<Preferences> = SettingsDataStoreProvider.get(context)
    }
}
