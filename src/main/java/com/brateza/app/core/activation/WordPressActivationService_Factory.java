/*
 * Supplies WordPressActivationService by resolving a WordPressFeedbackService provider and passing
 * the result to the service constructor through newInstance. Because the feedback service arrives
 * through a provider, whether activation and feedback code share one feedback instance depends on
 * that binding's scope, not on this factory.
 */
package com.brateza.app.core.activation;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class WordPressActivationService_Factory implements Factory<WordPressActivationService> {
  private final Provider<WordPressFeedbackService> feedbackServiceProvider;

  public WordPressActivationService_Factory(
      Provider<WordPressFeedbackService> feedbackServiceProvider) {
    this.feedbackServiceProvider = feedbackServiceProvider;
  }

  /**
   * Each call resolves the feedback provider again and builds a new activation service.
   */
  @Override
  public WordPressActivationService get() {
    return newInstance(feedbackServiceProvider.get());
  }

  /**
   * Wraps a javax.inject provider so the stored field always has the dagger.internal type.
   */
  public static WordPressActivationService_Factory create(
      javax.inject.Provider<WordPressFeedbackService> feedbackServiceProvider) {
    return new WordPressActivationService_Factory(Providers.asDaggerProvider(feedbackServiceProvider));
  }

  public static WordPressActivationService_Factory create(
      Provider<WordPressFeedbackService> feedbackServiceProvider) {
    return new WordPressActivationService_Factory(feedbackServiceProvider);
  }

  /**
   * Direct construction for callers that already hold a feedback service.
   */
  public static WordPressActivationService newInstance(WordPressFeedbackService feedbackService) {
    return new WordPressActivationService(feedbackService);
  }
}
