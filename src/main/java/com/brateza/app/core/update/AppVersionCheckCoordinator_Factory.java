/*
 * Builds AppVersionCheckCoordinator objects from an ActivationService and an AppUpdateStore. Both
 * dependencies stay behind their providers until get runs. get fetches the activation service
 * first and the update store second, then passes them to newInstance. The create overloads accept
 * either javax.inject or Dagger providers, and the javax ones are adapted with
 * Providers.asDaggerProvider.
 */
package com.brateza.app.core.update;

import com.brateza.app.core.activation.ActivationService;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppVersionCheckCoordinator_Factory implements Factory<AppVersionCheckCoordinator> {
  private final Provider<ActivationService> activationServiceProvider;

  private final Provider<AppUpdateStore> appUpdateStoreProvider;

  public AppVersionCheckCoordinator_Factory(Provider<ActivationService> activationServiceProvider,
      Provider<AppUpdateStore> appUpdateStoreProvider) {
    this.activationServiceProvider = activationServiceProvider;
    this.appUpdateStoreProvider = appUpdateStoreProvider;
  }

  @Override
  public AppVersionCheckCoordinator get() {
    // If fetching the activation service throws, the update store provider is never asked for a
    // value.
    return newInstance(activationServiceProvider.get(), appUpdateStoreProvider.get());
  }

  public static AppVersionCheckCoordinator_Factory create(
      javax.inject.Provider<ActivationService> activationServiceProvider,
      javax.inject.Provider<AppUpdateStore> appUpdateStoreProvider) {
    return new AppVersionCheckCoordinator_Factory(Providers.asDaggerProvider(activationServiceProvider), Providers.asDaggerProvider(appUpdateStoreProvider));
  }

  public static AppVersionCheckCoordinator_Factory create(
      Provider<ActivationService> activationServiceProvider,
      Provider<AppUpdateStore> appUpdateStoreProvider) {
    return new AppVersionCheckCoordinator_Factory(activationServiceProvider, appUpdateStoreProvider);
  }

  /**
   * Builds the coordinator directly from objects that already exist, using the same argument order
   * as its constructor.
   */
  public static AppVersionCheckCoordinator newInstance(ActivationService activationService,
      AppUpdateStore appUpdateStore) {
    return new AppVersionCheckCoordinator(activationService, appUpdateStore);
  }
}
