/*
 * Binds ActivationService to WordPressActivationService in the app-wide Hilt component, scoped as
 * a singleton so every injection shares one instance.
 */
package com.brateza.app.core.activation

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class ActivationServiceModule {
    @Binds
    @Singleton
    abstract fun bindActivationService(
        implementation: WordPressActivationService
    ): ActivationService
}
