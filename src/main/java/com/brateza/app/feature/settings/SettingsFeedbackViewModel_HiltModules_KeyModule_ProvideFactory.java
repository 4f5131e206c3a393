/*
 * Exposes the feedback view model's KeyModule flag, always true, through a single reusable
 * factory.
 */
package com.brateza.app.feature.settings;

import dagger.internal.Factory;

public final class SettingsFeedbackViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SettingsFeedbackViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SettingsFeedbackViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is created on the first create() call, because the JVM initializes a nested class
   * only when it is first used, and only once.
   */
  private static final class InstanceHolder {
    static final SettingsFeedbackViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SettingsFeedbackViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
