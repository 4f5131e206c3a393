/*
 * Builds GuideViewModel objects for the Dagger graph from a SettingsRepository provider. The
 * provider is stored at construction, get resolves it and passes it to newInstance, and
 * newInstance calls the constructor.
 */
package com.brateza.app.feature.onboarding;

import com.brateza.app.core.data.SettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class GuideViewModel_Factory implements Factory<GuideViewModel> {
  private final Provider<SettingsRepository> repositoryProvider;

  public GuideViewModel_Factory(Provider<SettingsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GuideViewModel get() {
    // Every call produces a new view model from a freshly requested repository.
    return newInstance(repositoryProvider.get());
  }

  public static GuideViewModel_Factory create(
      javax.inject.Provider<SettingsRepository> repositoryProvider) {
    // Adapts the javax.inject provider before storing it.
    return new GuideViewModel_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static GuideViewModel_Factory create(Provider<SettingsRepository> repositoryProvider) {
    return new GuideViewModel_Factory(repositoryProvider);
  }

  public static GuideViewModel newInstance(SettingsRepository repository) {
    return new GuideViewModel(repository);
  }
}
