/*
 * Builds an AppShellViewModel from six dependency providers: the settings repository, cover state
 * tracker, update store, version-check coordinator, feedback sync coordinator and update download
 * coordinator. The constructor only stores the providers. Each call to get() pulls a value from
 * every provider and passes them in fixed order to newInstance, which calls the view model
 * constructor. The two create overloads differ only in the provider type they accept, and the
 * javax.inject one wraps each argument with Providers.asDaggerProvider first.
 */
package com.brateza.app.app;

import com.brateza.app.core.cover.CoverStateTracker;
import com.brateza.app.core.data.SettingsRepository;
import com.brateza.app.core.feedback.FeedbackSyncCoordinator;
import com.brateza.app.core.update.AppUpdateDownloadCoordinator;
import com.brateza.app.core.update.AppUpdateStore;
import com.brateza.app.core.update.AppVersionCheckCoordinator;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppShellViewModel_Factory implements Factory<AppShellViewModel> {
  /**
   * Providers are held rather than resolved, so dependencies are fetched when get() runs, not when
   * the factory is built. Whether a provider hands back a shared object or a new one is decided by
   * the binding behind it, not here.
   */
  private final Provider<SettingsRepository> repositoryProvider;

  private final Provider<CoverStateTracker> coverStateTrackerProvider;

  private final Provider<AppUpdateStore> appUpdateStoreProvider;

  private final Provider<AppVersionCheckCoordinator> appVersionCheckCoordinatorProvider;

  private final Provider<FeedbackSyncCoordinator> feedbackSyncCoordinatorProvider;

  private final Provider<AppUpdateDownloadCoordinator> appUpdateDownloadCoordinatorProvider;

  public AppShellViewModel_Factory(Provider<SettingsRepository> repositoryProvider,
      Provider<CoverStateTracker> coverStateTrackerProvider,
      Provider<AppUpdateStore> appUpdateStoreProvider,
      Provider<AppVersionCheckCoordinator> appVersionCheckCoordinatorProvider,
      Provider<FeedbackSyncCoordinator> feedbackSyncCoordinatorProvider,
      Provider<AppUpdateDownloadCoordinator> appUpdateDownloadCoordinatorProvider) {
    this.repositoryProvider = repositoryProvider;
    this.coverStateTrackerProvider = coverStateTrackerProvider;
    this.appUpdateStoreProvider = appUpdateStoreProvider;
    this.appVersionCheckCoordinatorProvider = appVersionCheckCoordinatorProvider;
    this.feedbackSyncCoordinatorProvider = feedbackSyncCoordinatorProvider;
    this.appUpdateDownloadCoordinatorProvider = appUpdateDownloadCoordinatorProvider;
  }

  /**
   * Resolves all six providers in declaration order on every call, so two calls yield two distinct
   * view models. Nothing is cached in this factory.
   */
  @Override
  public AppShellViewModel get() {
    return newInstance(repositoryProvider.get(), coverStateTrackerProvider.get(), appUpdateStoreProvider.get(), appVersionCheckCoordinatorProvider.get(), feedbackSyncCoordinatorProvider.get(), appUpdateDownloadCoordinatorProvider.get());
  }

  /**
   * Adapter for callers holding javax.inject providers: each one is wrapped by
   * Providers.asDaggerProvider so the constructor only ever stores dagger.internal.Provider
   * values.
   */
  public static AppShellViewModel_Factory create(
      javax.inject.Provider<SettingsRepository> repositoryProvider,
      javax.inject.Provider<CoverStateTracker> coverStateTrackerProvider,
      javax.inject.Provider<AppUpdateStore> appUpdateStoreProvider,
      javax.inject.Provider<AppVersionCheckCoordinator> appVersionCheckCoordinatorProvider,
      javax.inject.Provider<FeedbackSyncCoordinator> feedbackSyncCoordinatorProvider,
      javax.inject.Provider<AppUpdateDownloadCoordinator> appUpdateDownloadCoordinatorProvider) {
    return new AppShellViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(coverStateTrackerProvider), Providers.asDaggerProvider(appUpdateStoreProvider), Providers.asDaggerProvider(appVersionCheckCoordinatorProvider), Providers.asDaggerProvider(feedbackSyncCoordinatorProvider), Providers.asDaggerProvider(appUpdateDownloadCoordinatorProvider));
  }

  /**
   * Overload for dagger.internal providers, which are passed through unwrapped. Java picks between
   * the two create methods by the static types of the arguments.
   */
  public static AppShellViewModel_Factory create(
      Provider<SettingsRepository> repositoryProvider,
      Provider<CoverStateTracker> coverStateTrackerProvider,
      Provider<AppUpdateStore> appUpdateStoreProvider,
      Provider<AppVersionCheckCoordinator> appVersionCheckCoordinatorProvider,
      Provider<FeedbackSyncCoordinator> feedbackSyncCoordinatorProvider,
      Provider<AppUpdateDownloadCoordinator> appUpdateDownloadCoordinatorProvider) {
    return new AppShellViewModel_Factory(repositoryProvider, coverStateTrackerProvider, appUpdateStoreProvider, appVersionCheckCoordinatorProvider, feedbackSyncCoordinatorProvider, appUpdateDownloadCoordinatorProvider);
  }

  /**
   * Direct construction path used by get(). Other code that already holds all six dependencies can
   * also call it, skipping the providers entirely.
   */
  public static AppShellViewModel newInstance(SettingsRepository repository,
      CoverStateTracker coverStateTracker, AppUpdateStore appUpdateStore,
      AppVersionCheckCoordinator appVersionCheckCoordinator,
      FeedbackSyncCoordinator feedbackSyncCoordinator,
      AppUpdateDownloadCoordinator appUpdateDownloadCoordinator) {
    return new AppShellViewModel(repository, coverStateTracker, appUpdateStore, appVersionCheckCoordinator, feedbackSyncCoordinator, appUpdateDownloadCoordinator);
  }
}
