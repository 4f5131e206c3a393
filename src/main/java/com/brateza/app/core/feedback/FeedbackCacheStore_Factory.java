/*
 * Builds FeedbackCacheStore objects around a Preferences DataStore obtained from a Dagger
 * provider. get() asks the provider for the DataStore on every call and passes it to newInstance,
 * which returns a new store each time, so nothing is cached here.
 */
package com.brateza.app.core.feedback;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class FeedbackCacheStore_Factory implements Factory<FeedbackCacheStore> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public FeedbackCacheStore_Factory(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public FeedbackCacheStore get() {
    return newInstance(dataStoreProvider.get());
  }

  public static FeedbackCacheStore_Factory create(
      javax.inject.Provider<DataStore<Preferences>> dataStoreProvider) {
    return new FeedbackCacheStore_Factory(Providers.asDaggerProvider(dataStoreProvider));
  }

  public static FeedbackCacheStore_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new FeedbackCacheStore_Factory(dataStoreProvider);
  }

  /**
   * Lets a caller that already holds a DataStore build the store directly, without going through
   * the provider.
   */
  public static FeedbackCacheStore newInstance(DataStore<Preferences> dataStore) {
    return new FeedbackCacheStore(dataStore);
  }
}
