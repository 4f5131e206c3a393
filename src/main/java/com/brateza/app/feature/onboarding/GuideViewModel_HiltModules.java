/*
 * Enters GuideViewModel into two Dagger map multibindings keyed by the same lazy class key: a
 * constant true marker and a ViewModel binding.
 */
package com.brateza.app.feature.onboarding;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GuideViewModel_HiltModules {
  private GuideViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GuideViewModel.class)
    public static boolean provide() {
      // The value is constant, so only the key's presence carries meaning.
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GuideViewModel.class)
    public abstract ViewModel binds(GuideViewModel vm);
  }
}
