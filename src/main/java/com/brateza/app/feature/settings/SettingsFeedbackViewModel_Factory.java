/*
 * Builds SettingsFeedbackViewModel instances from an application Context, a settings repository,
 * an activation service and a feedback cache store. The create overloads produce a factory that
 * holds the four providers. get() resolves them and forwards to newInstance, which runs the view
 * model constructor. Apart from the final provider fields, nothing is shared between calls.
 */
package com.brateza.app.feature.settings;

import android.content.Context;

import com.brateza.app.core.activation.ActivationService;
import com.brateza.app.core.data.SettingsRepository;
import com.brateza.app.core.feedback.FeedbackCacheStore;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SettingsFeedbackViewModel_Factory implements Factory<SettingsFeedbackViewModel> {
  /**
   * Supplies the Context that becomes the view model's first constructor argument. Like the other
   * three fields, it is fixed at construction.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<SettingsRepository> repositoryProvider;

  private final Provider<ActivationService> activationServiceProvider;

  private final Provider<FeedbackCacheStore> feedbackCacheStoreProvider;

  public SettingsFeedbackViewModel_Factory(Provider<Context> appContextProvider,
      Provider<SettingsRepository> repositoryProvider,
      Provider<ActivationService> activationServiceProvider,
      Provider<FeedbackCacheStore> feedbackCacheStoreProvider) {
    this.appContextProvider = appContextProvider;
    this.repositoryProvider = repositoryProvider;
    this.activationServiceProvider = activationServiceProvider;
    this.feedbackCacheStoreProvider = feedbackCacheStoreProvider;
  }

  /**
   * Resolves all four providers again on each call, in the order the constructor declares them,
   * and returns a new view model every time.
   */
  @Override
  public SettingsFeedbackViewModel get() {
    return newInstance(appContextProvider.get(), repositoryProvider.get(), activationServiceProvider.get(), feedbackCacheStoreProvider.get());
  }

  /**
   * Adapts each javax.inject provider with Providers.asDaggerProvider, so callers holding either
   * provider type get the same factory.
   */
  public static SettingsFeedbackViewModel_Factory create(
      javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<SettingsRepository> repositoryProvider,
      javax.inject.Provider<ActivationService> activationServiceProvider,
      javax.inject.Provider<FeedbackCacheStore> feedbackCacheStoreProvider) {
    return new SettingsFeedbackViewModel_Factory(Providers.asDaggerProvider(appContextProvider), Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(activationServiceProvider), Providers.asDaggerProvider(feedbackCacheStoreProvider));
  }

  public static SettingsFeedbackViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<SettingsRepository> repositoryProvider,
      Provider<ActivationService> activationServiceProvider,
      Provider<FeedbackCacheStore> feedbackCacheStoreProvider) {
    return new SettingsFeedbackViewModel_Factory(appContextProvider, repositoryProvider, activationServiceProvider, feedbackCacheStoreProvider);
  }

  /**
   * Static path for callers that already have the four dependencies; it skips provider lookup and
   * calls the constructor directly.
   */
  public static SettingsFeedbackViewModel newInstance(Context appContext,
      SettingsRepository repository, ActivationService activationService,
      FeedbackCacheStore feedbackCacheStore) {
    return new SettingsFeedbackViewModel(appContext, repository, activationService, feedbackCacheStore);
  }
}
