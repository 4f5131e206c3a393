/*
 * Builds ActivationViewModel objects for the Dagger graph from three providers: an application
 * Context, a SettingsRepository and an ActivationService. The graph gets the factory through one
 * of the create overloads and then calls get. get pulls one value from each provider and passes
 * them to newInstance, which is the only place that calls the view model constructor.
 */
package com.brateza.app.feature.activation;

import android.content.Context;

import com.brateza.app.core.activation.ActivationService;
import com.brateza.app.core.data.SettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ActivationViewModel_Factory implements Factory<ActivationViewModel> {
  private final Provider<Context> appContextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ActivationService> activationServiceProvider;

  public ActivationViewModel_Factory(Provider<Context> appContextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ActivationService> activationServiceProvider) {
    this.appContextProvider = appContextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.activationServiceProvider = activationServiceProvider;
  }

  @Override
  public ActivationViewModel get() {
    // Each call asks every provider again and builds a new view model. The arguments are fetched
    // left to right, so the context comes first.
    return newInstance(appContextProvider.get(), settingsRepositoryProvider.get(), activationServiceProvider.get());
  }

  public static ActivationViewModel_Factory create(javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<SettingsRepository> settingsRepositoryProvider,
      javax.inject.Provider<ActivationService> activationServiceProvider) {
    // Wraps each javax.inject provider with Providers.asDaggerProvider, so both overloads reach
    // the same constructor.
    return new ActivationViewModel_Factory(Providers.asDaggerProvider(appContextProvider), Providers.asDaggerProvider(settingsRepositoryProvider), Providers.asDaggerProvider(activationServiceProvider));
  }

  public static ActivationViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ActivationService> activationServiceProvider) {
    return new ActivationViewModel_Factory(appContextProvider, settingsRepositoryProvider, activationServiceProvider);
  }

  /**
   * Static and provider-free, so a caller that already holds the three dependencies can build the
   * view model directly.
   */
  public static ActivationViewModel newInstance(Context appContext,
      SettingsRepository settingsRepository, ActivationService activationService) {
    return new ActivationViewModel(appContext, settingsRepository, activationService);
  }
}
