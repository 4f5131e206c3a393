/*
 * Assembles FeedbackSyncCoordinator objects from three dependencies: the settings repository, the
 * activation service and the feedback cache store. The factory holds only providers. get()
 * resolves all three and hands them to newInstance, which constructs a fresh coordinator on each
 * call. The two create overloads differ only in whether javax.inject providers must first be
 * adapted to Dagger's provider type.
 */
package com.brateza.app.core.feedback;

import com.brateza.app.core.activation.ActivationService;
import com.brateza.app.core.data.SettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class FeedbackSyncCoordinator_Factory implements Factory<FeedbackSyncCoordinator> {
  private final Provider<SettingsRepository> repositoryProvider;

  private final Provider<ActivationService> activationServiceProvider;

  private final Provider<FeedbackCacheStore> feedbackCacheStoreProvider;

  public FeedbackSyncCoordinator_Factory(Provider<SettingsRepository> repositoryProvider,
      Provider<ActivationService> activationServiceProvider,
      Provider<FeedbackCacheStore> feedbackCacheStoreProvider) {
    this.repositoryProvider = repositoryProvider;
    this.activationServiceProvider = activationServiceProvider;
    this.feedbackCacheStoreProvider = feedbackCacheStoreProvider;
  }

  @Override
  public FeedbackSyncCoordinator get() {
    // Java evaluates arguments left to right, so the repository is resolved first, then the
    // activation service, then the cache store. If one provider throws, the later ones are not
    // asked and no coordinator is built.
    return newInstance(repositoryProvider.get(), activationServiceProvider.get(), feedbackCacheStoreProvider.get());
  }

  public static FeedbackSyncCoordinator_Factory create(
      javax.inject.Provider<SettingsRepository> repositoryProvider,
      javax.inject.Provider<ActivationService> activationServiceProvider,
      javax.inject.Provider<FeedbackCacheStore> feedbackCacheStoreProvider) {
    // Each of the three javax.inject providers is wrapped separately before the constructor runs.
    return new FeedbackSyncCoordinator_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(activationServiceProvider), Providers.asDaggerProvider(feedbackCacheStoreProvider));
  }

  public static FeedbackSyncCoordinator_Factory create(Provider<SettingsRepository> repositoryProvider,
      Provider<ActivationService> activationServiceProvider,
      Provider<FeedbackCacheStore> feedbackCacheStoreProvider) {
    return new FeedbackSyncCoordinator_Factory(repositoryProvider, activationServiceProvider, feedbackCacheStoreProvider);
  }

  public static FeedbackSyncCoordinator newInstance(SettingsRepository repository,
      ActivationService activationService, FeedbackCacheStore feedbackCacheStore) {
    return new FeedbackSyncCoordinator(repository, activationService, feedbackCacheStore);
  }
}
