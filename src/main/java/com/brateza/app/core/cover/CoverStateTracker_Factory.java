/*
 * Builds CoverStateTracker objects from three providers: an Android Context, the
 * SettingsRepository and the MagneticAxisBaselineStore. The constructor stores the providers
 * without calling them. get() resolves all three at call time, in that order, and hands them to
 * newInstance. Dependency creation is thus delayed until a tracker is requested, and every get()
 * call constructs a separate tracker.
 */
package com.brateza.app.core.cover;

import android.content.Context;

import com.brateza.app.core.data.MagneticAxisBaselineStore;
import com.brateza.app.core.data.SettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class CoverStateTracker_Factory implements Factory<CoverStateTracker> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * Source of the stored magnetic axis baseline, resolved only when get() runs.
   */
  private final Provider<MagneticAxisBaselineStore> magneticAxisBaselineStoreProvider;

  public CoverStateTracker_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<MagneticAxisBaselineStore> magneticAxisBaselineStoreProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.magneticAxisBaselineStoreProvider = magneticAxisBaselineStoreProvider;
  }

  /**
   * Resolves the context, the settings and the baseline store in that order. If any provider
   * throws, no tracker is created.
   */
  @Override
  public CoverStateTracker get() {
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), magneticAxisBaselineStoreProvider.get());
  }

  /**
   * Accepts javax.inject providers and adapts each one with Providers.asDaggerProvider before
   * storing it.
   */
  public static CoverStateTracker_Factory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<SettingsRepository> settingsRepositoryProvider,
      javax.inject.Provider<MagneticAxisBaselineStore> magneticAxisBaselineStoreProvider) {
    return new CoverStateTracker_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(settingsRepositoryProvider), Providers.asDaggerProvider(magneticAxisBaselineStoreProvider));
  }

  /**
   * Overload for dagger.internal providers, which are stored unchanged.
   */
  public static CoverStateTracker_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<MagneticAxisBaselineStore> magneticAxisBaselineStoreProvider) {
    return new CoverStateTracker_Factory(contextProvider, settingsRepositoryProvider, magneticAxisBaselineStoreProvider);
  }

  /**
   * Constructs the tracker directly, for callers that already hold all three dependencies.
   */
  public static CoverStateTracker newInstance(Context context, SettingsRepository settingsRepository,
      MagneticAxisBaselineStore magneticAxisBaselineStore) {
    return new CoverStateTracker(context, settingsRepository, magneticAxisBaselineStore);
  }
}
