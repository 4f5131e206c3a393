/*
 * Keeps the key-module map key for HomeViewModel as a fully qualified class-name string.
 */
package com.brateza.app.feature.home;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.brateza.app.feature.home.HomeViewModel";

  static HomeViewModel keepFieldType;

  public HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey() {
  }
}
