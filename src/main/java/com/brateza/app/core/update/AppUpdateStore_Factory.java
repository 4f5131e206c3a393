/*
 * Produces AppUpdateStore objects around a DataStore of Preferences. The DataStore is fetched from
 * its provider at each get call and handed to the AppUpdateStore constructor through newInstance.
 */
package com.brateza.app.core.update;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppUpdateStore_Factory implements Factory<AppUpdateStore> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public AppUpdateStore_Factory(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  /**
   * Each call yields a new AppUpdateStore. Whether two stores wrap the same DataStore depends only
   * on what the provider returns.
   */
  @Override
  public AppUpdateStore get() {
    return newInstance(dataStoreProvider.get());
  }

  public static AppUpdateStore_Factory create(
      javax.inject.Provider<DataStore<Preferences>> dataStoreProvider) {
    return new AppUpdateStore_Factory(Providers.asDaggerProvider(dataStoreProvider));
  }

  public static AppUpdateStore_Factory create(Provider<DataStore<Preferences>> dataStoreProvider) {
    return new AppUpdateStore_Factory(dataStoreProvider);
  }

  /**
   * Lets callers build the store directly from a DataStore they already have, without any
   * provider.
   */
  public static AppUpdateStore newInstance(DataStore<Preferences> dataStore) {
    return new AppUpdateStore(dataStore);
  }
}
