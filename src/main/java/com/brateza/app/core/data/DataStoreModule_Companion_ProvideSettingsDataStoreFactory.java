/*
 * Exposes the module's settings DataStore<Preferences> to Dagger. get() resolves the Context and
 * delegates to DataStoreModule.Companion.provideSettingsDataStore. The result passes through
 * Preconditions.checkNotNullFromProvides, so a null from the module method fails here with an
 * exception instead of being injected.
 */
package com.brateza.app.core.data;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DataStoreModule_Companion_ProvideSettingsDataStoreFactory implements Factory<DataStore<Preferences>> {
  private final Provider<Context> contextProvider;

  public DataStoreModule_Companion_ProvideSettingsDataStoreFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Calls the module method on every invocation. Whether one DataStore is shared across the app
   * depends on that method or the component's scoping, not on this class.
   */
  @Override
  public DataStore<Preferences> get() {
    return provideSettingsDataStore(contextProvider.get());
  }

  public static DataStoreModule_Companion_ProvideSettingsDataStoreFactory create(
      javax.inject.Provider<Context> contextProvider) {
    return new DataStoreModule_Companion_ProvideSettingsDataStoreFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static DataStoreModule_Companion_ProvideSettingsDataStoreFactory create(
      Provider<Context> contextProvider) {
    return new DataStoreModule_Companion_ProvideSettingsDataStoreFactory(contextProvider);
  }

  /**
   * Static path also usable without a provider, for example when a Context is already at hand.
   */
  public static DataStore<Preferences> provideSettingsDataStore(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, and
    // otherwise returns the value unchanged.
    return Preconditions.checkNotNullFromProvides(DataStoreModule.Companion.provideSettingsDataStore(context));
  }
}
