/*
 * Registers AppShellViewModel in two Dagger maps under the same lazy class-name key. BindsModule
 * maps the key to the view model binding, and KeyModule maps the key to true, marking the class as
 * present.
 */
package com.brateza.app.app;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppShellViewModel_HiltModules {
  private AppShellViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Exposes the injected AppShellViewModel as a ViewModel map entry.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AppShellViewModel.class)
    public abstract ViewModel binds(AppShellViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Only the presence of the entry carries meaning; the value returned is true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AppShellViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
