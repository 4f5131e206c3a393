/*
 * Creates AgreementViewModel objects for the Dagger graph from a single SettingsRepository
 * provider. get resolves the repository and passes it to newInstance. The create overloads differ
 * only in whether the provider still needs to be adapted from javax.inject.
 */
package com.brateza.app.feature.onboarding;

import com.brateza.app.core.data.SettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AgreementViewModel_Factory implements Factory<AgreementViewModel> {
  private final Provider<SettingsRepository> repositoryProvider;

  public AgreementViewModel_Factory(Provider<SettingsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AgreementViewModel get() {
    // Resolves the repository again on every call, and each call returns a new view model.
    return newInstance(repositoryProvider.get());
  }

  public static AgreementViewModel_Factory create(
      javax.inject.Provider<SettingsRepository> repositoryProvider) {
    return new AgreementViewModel_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static AgreementViewModel_Factory create(Provider<SettingsRepository> repositoryProvider) {
    return new AgreementViewModel_Factory(repositoryProvider);
  }

  /**
   * The only place that calls the AgreementViewModel constructor, so a change to that constructor
   * shows up here first.
   */
  public static AgreementViewModel newInstance(SettingsRepository repository) {
    return new AgreementViewModel(repository);
  }
}
