/*
 * Registers SettingsVersionCheckViewModel under a lazy class key. One module binds the view model
 * into the ViewModel map, and the other records true for the same key.
 */
package com.brateza.app.feature.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SettingsVersionCheckViewModel_HiltModules {
  private SettingsVersionCheckViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract binding with no body: it maps the concrete view model to a ViewModel entry keyed by
     * its class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SettingsVersionCheckViewModel.class)
    public abstract ViewModel binds(SettingsVersionCheckViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SettingsVersionCheckViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
