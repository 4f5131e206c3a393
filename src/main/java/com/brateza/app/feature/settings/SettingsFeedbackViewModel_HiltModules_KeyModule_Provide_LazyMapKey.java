package com.brateza.app.feature.settings;

/**
 * A utility class to help look up a LazyClassKey value.
 */
public final class SettingsFeedbackViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Stores the LazyClassKey value for the view model class.
   */
  public static String lazyClassKeyName = "com.brateza.app.feature.settings.SettingsFeedbackViewModel";

  /**
   * Keeps a reference to the view model type named by the key.
   */
  @SuppressWarnings("unused")
  static SettingsFeedbackViewModel keepFieldType;
}
