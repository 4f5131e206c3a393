/*
 * Adds SettingsFeedbackViewModel to the graph under a lazy class key. BindsModule contributes the
 * view model as a ViewModel map value, and KeyModule contributes true under that key.
 */
package com.brateza.app.feature.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SettingsFeedbackViewModel_HiltModules {
  private SettingsFeedbackViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SettingsFeedbackViewModel.class)
    public abstract ViewModel binds(SettingsFeedbackViewModel vm);
  }

  /**
   * Has a private constructor and only a static provide method, so the module is never
   * instantiated.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SettingsFeedbackViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
