/*
 * Records the map key of the BindsModule entry as a class-name string.
 */
package com.brateza.app.feature.activation;

public final class ActivationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal the view model's fully qualified name, so renaming or moving the class means
   * updating this string.
   */
  public static String lazyClassKeyName = "com.brateza.app.feature.activation.ActivationViewModel";

  static ActivationViewModel keepFieldType;

  public ActivationViewModel_HiltModules_BindsModule_Binds_LazyMapKey() {
  }
}
