package com.brateza.app.feature.settings;

/**
 * A utility class to help look up a LazyClassKey value.
 */
public final class SettingsDiagnosticsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Stores the LazyClassKey value for the view model class.
   */
  public static String lazyClassKeyName = "com.brateza.app.feature.settings.SettingsDiagnosticsViewModel";

  /**
   * Keeps a reference to the view model type named by the key.
   */
  @SuppressWarnings("unused")
  static SettingsDiagnosticsViewModel keepFieldType;
}
