/*
 * Supplies WordPressFeedbackService, which takes no dependencies, so get() simply constructs a new
 * one.
 */
package com.brateza.app.core.activation;

import dagger.internal.Factory;

public final class WordPressFeedbackService_Factory implements Factory<WordPressFeedbackService> {
  @Override
  public WordPressFeedbackService get() {
    return newInstance();
  }

  public static WordPressFeedbackService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WordPressFeedbackService newInstance() {
    return new WordPressFeedbackService();
  }

  /**
   * The holder creates one factory on first use of create(), and every create() call returns that
   * same factory. Each get() on it still builds a new service.
   */
  private static final class InstanceHolder {
    static final WordPressFeedbackService_Factory INSTANCE = new WordPressFeedbackService_Factory();
  }
}
