/*
 * Records the binds-module map key for PermissionViewModel as a class-name string.
 */
package com.brateza.app.feature.onboarding;

public final class PermissionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must stay equal to PermissionViewModel's fully qualified name if the class moves.
   */
  public static String lazyClassKeyName = "com.brateza.app.feature.onboarding.PermissionViewModel";

  static PermissionViewModel keepFieldType;

  public PermissionViewModel_HiltModules_BindsModule_Binds_LazyMapKey() {
  }
}
