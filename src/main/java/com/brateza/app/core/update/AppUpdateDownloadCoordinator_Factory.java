/*
 * Produces AppUpdateDownloadCoordinator objects from a Context supplied by appContextProvider. get
 * reads the provider each time and passes the value to newInstance, which calls the constructor.
 */
package com.brateza.app.core.update;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppUpdateDownloadCoordinator_Factory implements Factory<AppUpdateDownloadCoordinator> {
  private final Provider<Context> appContextProvider;

  public AppUpdateDownloadCoordinator_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  /**
   * Returns a new coordinator on every call, and nothing is kept between calls.
   */
  @Override
  public AppUpdateDownloadCoordinator get() {
    return newInstance(appContextProvider.get());
  }

  /**
   * Wraps a javax.inject provider with Providers.asDaggerProvider, so both create overloads end up
   * with the same field type.
   */
  public static AppUpdateDownloadCoordinator_Factory create(
      javax.inject.Provider<Context> appContextProvider) {
    return new AppUpdateDownloadCoordinator_Factory(Providers.asDaggerProvider(appContextProvider));
  }

  public static AppUpdateDownloadCoordinator_Factory create(Provider<Context> appContextProvider) {
    return new AppUpdateDownloadCoordinator_Factory(appContextProvider);
  }

  public static AppUpdateDownloadCoordinator newInstance(Context appContext) {
    return new AppUpdateDownloadCoordinator(appContext);
  }
}
