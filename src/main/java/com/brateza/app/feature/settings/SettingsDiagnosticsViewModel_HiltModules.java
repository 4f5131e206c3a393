/*
 * Registers SettingsDiagnosticsViewModel under a lazy class key: BindsModule adds it to a map of
 * ViewModel, and KeyModule adds a true flag under the same key.
 */
package com.brateza.app.feature.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SettingsDiagnosticsViewModel_HiltModules {
  private SettingsDiagnosticsViewModel_HiltModules() {
  }

  /**
   * The binding method has no body, so the concrete view model is exposed as a ViewModel map entry
   * without any wrapper code.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SettingsDiagnosticsViewModel.class)
    public abstract ViewModel binds(SettingsDiagnosticsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SettingsDiagnosticsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
