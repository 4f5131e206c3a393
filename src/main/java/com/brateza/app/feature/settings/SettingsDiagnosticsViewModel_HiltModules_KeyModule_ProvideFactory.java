/*
 * Supplies the constant true that KeyModule contributes for the diagnostics view model, through
 * one shared factory instance.
 */
package com.brateza.app.feature.settings;

import dagger.internal.Factory;

public final class SettingsDiagnosticsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SettingsDiagnosticsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SettingsDiagnosticsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays building INSTANCE until create() first reads it, and JVM class
   * initialization makes that happen exactly once.
   */
  private static final class InstanceHolder {
    static final SettingsDiagnosticsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SettingsDiagnosticsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
