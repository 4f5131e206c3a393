/*
 * Holds the class-name string used as the BindsModule map key, while keepFieldType keeps the
 * AppShellViewModel type referenced.
 */
package com.brateza.app.app;

public final class AppShellViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AppShellViewModel keepFieldType;

  public static String lazyClassKeyName = "com.brateza.app.app.AppShellViewModel";
}
