/*
 * Builds SettingsVersionCheckViewModel instances from three providers: an application Context, a
 * version check coordinator and an update download coordinator. A factory made by either create
 * overload keeps the providers. Each get() resolves them and delegates to newInstance. Because the
 * provider fields are final and nothing else is stored, repeated get() calls need no particular
 * order.
 */
package com.brateza.app.feature.settings;

import android.content.Context;

import com.brateza.app.core.update.AppUpdateDownloadCoordinator;
import com.brateza.app.core.update.AppVersionCheckCoordinator;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SettingsVersionCheckViewModel_Factory implements Factory<SettingsVersionCheckViewModel> {
  /**
   * Set only in the constructor; the factory never keeps the Context or either coordinator between
   * calls.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<AppVersionCheckCoordinator> appVersionCheckCoordinatorProvider;

  private final Provider<AppUpdateDownloadCoordinator> appUpdateDownloadCoordinatorProvider;

  public SettingsVersionCheckViewModel_Factory(Provider<Context> appContextProvider,
      Provider<AppVersionCheckCoordinator> appVersionCheckCoordinatorProvider,
      Provider<AppUpdateDownloadCoordinator> appUpdateDownloadCoordinatorProvider) {
    this.appContextProvider = appContextProvider;
    this.appVersionCheckCoordinatorProvider = appVersionCheckCoordinatorProvider;
    this.appUpdateDownloadCoordinatorProvider = appUpdateDownloadCoordinatorProvider;
  }

  /**
   * Resolves the three providers in parameter order on every call, so each call yields a new view
   * model built from whatever the providers currently return.
   */
  @Override
  public SettingsVersionCheckViewModel get() {
    return newInstance(appContextProvider.get(), appVersionCheckCoordinatorProvider.get(), appUpdateDownloadCoordinatorProvider.get());
  }

  /**
   * Wraps each javax.inject provider with Providers.asDaggerProvider before delegating to the
   * constructor.
   */
  public static SettingsVersionCheckViewModel_Factory create(
      javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<AppVersionCheckCoordinator> appVersionCheckCoordinatorProvider,
      javax.inject.Provider<AppUpdateDownloadCoordinator> appUpdateDownloadCoordinatorProvider) {
    return new SettingsVersionCheckViewModel_Factory(Providers.asDaggerProvider(appContextProvider), Providers.asDaggerProvider(appVersionCheckCoordinatorProvider), Providers.asDaggerProvider(appUpdateDownloadCoordinatorProvider));
  }

  public static SettingsVersionCheckViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<AppVersionCheckCoordinator> appVersionCheckCoordinatorProvider,
      Provider<AppUpdateDownloadCoordinator> appUpdateDownloadCoordinatorProvider) {
    return new SettingsVersionCheckViewModel_Factory(appContextProvider, appVersionCheckCoordinatorProvider, appUpdateDownloadCoordinatorProvider);
  }

  /**
   * Builds the view model from dependencies the caller already has, with no provider involved.
   */
  public static SettingsVersionCheckViewModel newInstance(Context appContext,
      AppVersionCheckCoordinator appVersionCheckCoordinator,
      AppUpdateDownloadCoordinator appUpdateDownloadCoordinator) {
    return new SettingsVersionCheckViewModel(appContext, appVersionCheckCoordinator, appUpdateDownloadCoordinator);
  }
}
