/*
 * Holds the binds-module map key for AgreementViewModel as a class-name string.
 */
package com.brateza.app.feature.onboarding;

public final class AgreementViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Has to match the class's fully qualified name whenever the class is renamed or moved.
   */
  public static String lazyClassKeyName = "com.brateza.app.feature.onboarding.AgreementViewModel";

  static AgreementViewModel keepFieldType;

  public AgreementViewModel_HiltModules_BindsModule_Binds_LazyMapKey() {
  }
}
