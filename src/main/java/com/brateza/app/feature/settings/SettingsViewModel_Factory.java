/*
 * Builds SettingsViewModel instances from an application Context, a settings repository, an
 * activation service and a cover state tracker. The create overloads wrap the providers in a
 * factory, get() resolves them, and newInstance calls the constructor. The final provider fields
 * are the factory's only state, so calls may repeat in any order.
 */
package com.brateza.app.feature.settings;

import android.content.Context;

import com.brateza.app.core.activation.ActivationService;
import com.brateza.app.core.cover.CoverStateTracker;
import com.brateza.app.core.data.SettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * All four provider fields are assigned once and only read later, inside get().
   */
  private final Provider<Context> appContextProvider;

  private final Provider<SettingsRepository> repositoryProvider;

  private final Provider<ActivationService> activationServiceProvider;

  private final Provider<CoverStateTracker> coverStateTrackerProvider;

  public SettingsViewModel_Factory(Provider<Context> appContextProvider,
      Provider<SettingsRepository> repositoryProvider,
      Provider<ActivationService> activationServiceProvider,
      Provider<CoverStateTracker> coverStateTrackerProvider) {
    this.appContextProvider = appContextProvider;
    this.repositoryProvider = repositoryProvider;
    this.activationServiceProvider = activationServiceProvider;
    this.coverStateTrackerProvider = coverStateTrackerProvider;
  }

  /**
   * Calls each provider's get() on every request, in constructor order, so every call produces a
   * separate view model.
   */
  @Override
  public SettingsViewModel get() {
    return newInstance(appContextProvider.get(), repositoryProvider.get(), activationServiceProvider.get(), coverStateTrackerProvider.get());
  }

  /**
   * Converts each javax.inject provider with Providers.asDaggerProvider, so this overload reaches
   * the same constructor as the other one.
   */
  public static SettingsViewModel_Factory create(
      javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<SettingsRepository> repositoryProvider,
      javax.inject.Provider<ActivationService> activationServiceProvider,
      javax.inject.Provider<CoverStateTracker> coverStateTrackerProvider) {
    return new SettingsViewModel_Factory(Providers.asDaggerProvider(appContextProvider), Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(activationServiceProvider), Providers.asDaggerProvider(coverStateTrackerProvider));
  }

  public static SettingsViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<SettingsRepository> repositoryProvider,
      Provider<ActivationService> activationServiceProvider,
      Provider<CoverStateTracker> coverStateTrackerProvider) {
    return new SettingsViewModel_Factory(appContextProvider, repositoryProvider, activationServiceProvider, coverStateTrackerProvider);
  }

  /**
   * Calls the constructor directly for callers that already hold the dependencies, bypassing the
   * providers.
   */
  public static SettingsViewModel newInstance(Context appContext, SettingsRepository repository,
      ActivationService activationService, CoverStateTracker coverStateTracker) {
    return new SettingsViewModel(appContext, repository, activationService, coverStateTracker);
  }
}
