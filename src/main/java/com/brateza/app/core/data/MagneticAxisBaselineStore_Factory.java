/*
 * Builds MagneticAxisBaselineStore from a provider of a Preferences DataStore. It resolves the
 * DataStore only when get() is called and passes it to the store constructor through newInstance.
 * The create overloads take either provider type and adapt javax.inject ones.
 */
package com.brateza.app.core.data;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MagneticAxisBaselineStore_Factory implements Factory<MagneticAxisBaselineStore> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public MagneticAxisBaselineStore_Factory(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  /**
   * Each call yields a new store object, which may still share the underlying DataStore if the
   * provider returns the same instance.
   */
  @Override
  public MagneticAxisBaselineStore get() {
    return newInstance(dataStoreProvider.get());
  }

  public static MagneticAxisBaselineStore_Factory create(
      javax.inject.Provider<DataStore<Preferences>> dataStoreProvider) {
    return new MagneticAxisBaselineStore_Factory(Providers.asDaggerProvider(dataStoreProvider));
  }

  public static MagneticAxisBaselineStore_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new MagneticAxisBaselineStore_Factory(dataStoreProvider);
  }

  /**
   * Direct construction for callers that already hold a DataStore.
   */
  public static MagneticAxisBaselineStore newInstance(DataStore<Preferences> dataStore) {
    return new MagneticAxisBaselineStore(dataStore);
  }
}
