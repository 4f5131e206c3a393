/*
 * Stores the binds-module map key for GuideViewModel as its fully qualified class name.
 */
package com.brateza.app.feature.onboarding;

public final class GuideViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.brateza.app.feature.onboarding.GuideViewModel";

  static GuideViewModel keepFieldType;

  public GuideViewModel_HiltModules_BindsModule_Binds_LazyMapKey() {
  }
}
