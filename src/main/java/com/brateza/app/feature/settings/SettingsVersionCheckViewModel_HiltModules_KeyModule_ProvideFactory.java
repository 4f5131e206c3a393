/*
 * Provides the version check KeyModule flag, which is always true, from one shared factory
 * instance.
 */
package com.brateza.app.feature.settings;

import dagger.internal.Factory;

public final class SettingsVersionCheckViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SettingsVersionCheckViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SettingsVersionCheckViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class defers creating INSTANCE until create() is first called, and class
   * initialization guarantees it is created only once.
   */
  private static final class InstanceHolder {
    static final SettingsVersionCheckViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SettingsVersionCheckViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
