/*
 * Builds SettingsDiagnosticsViewModel instances from four providers: a settings repository, a
 * cover state tracker, a magnetic axis baseline store and an overlay suppression store. Either
 * create overload stores the providers in a new factory. get() then resolves all four and passes
 * them to newInstance, which calls the view model constructor directly. The only state is the four
 * final provider fields, so one factory can serve any number of get() calls.
 */
package com.brateza.app.feature.settings;

import com.brateza.app.core.cover.CoverStateTracker;
import com.brateza.app.core.data.MagneticAxisBaselineStore;
import com.brateza.app.core.data.SettingsRepository;
import com.brateza.app.core.overlay.OverlaySuppressionStore;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Each provider field is set once in the constructor and never reassigned, and the factory never
 * holds on to the objects the providers return.
 */
public final class SettingsDiagnosticsViewModel_Factory implements Factory<SettingsDiagnosticsViewModel> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<CoverStateTracker> coverStateTrackerProvider;

  private final Provider<MagneticAxisBaselineStore> magneticAxisBaselineStoreProvider;

  private final Provider<OverlaySuppressionStore> overlaySuppressionStoreProvider;

  public SettingsDiagnosticsViewModel_Factory(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<CoverStateTracker> coverStateTrackerProvider,
      Provider<MagneticAxisBaselineStore> magneticAxisBaselineStoreProvider,
      Provider<OverlaySuppressionStore> overlaySuppressionStoreProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.coverStateTrackerProvider = coverStateTrackerProvider;
    this.magneticAxisBaselineStoreProvider = magneticAxisBaselineStoreProvider;
    this.overlaySuppressionStoreProvider = overlaySuppressionStoreProvider;
  }

  /**
   * Calls get() on every provider each time, in constructor parameter order. Whether the
   * dependencies are shared or fresh depends on how each provider is scoped, but the view model
   * itself is new on every call.
   */
  @Override
  public SettingsDiagnosticsViewModel get() {
    return newInstance(settingsRepositoryProvider.get(), coverStateTrackerProvider.get(), magneticAxisBaselineStoreProvider.get(), overlaySuppressionStoreProvider.get());
  }

  /**
   * Overload for javax.inject providers: each one is adapted with Providers.asDaggerProvider
   * before it is stored, so both provider kinds end up in the same constructor.
   */
  public static SettingsDiagnosticsViewModel_Factory create(
      javax.inject.Provider<SettingsRepository> settingsRepositoryProvider,
      javax.inject.Provider<CoverStateTracker> coverStateTrackerProvider,
      javax.inject.Provider<MagneticAxisBaselineStore> magneticAxisBaselineStoreProvider,
      javax.inject.Provider<OverlaySuppressionStore> overlaySuppressionStoreProvider) {
    return new SettingsDiagnosticsViewModel_Factory(Providers.asDaggerProvider(settingsRepositoryProvider), Providers.asDaggerProvider(coverStateTrackerProvider), Providers.asDaggerProvider(magneticAxisBaselineStoreProvider), Providers.asDaggerProvider(overlaySuppressionStoreProvider));
  }

  /**
   * Overload for providers that are already dagger.internal.Provider: they are stored as given,
   * with no wrapping.
   */
  public static SettingsDiagnosticsViewModel_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<CoverStateTracker> coverStateTrackerProvider,
      Provider<MagneticAxisBaselineStore> magneticAxisBaselineStoreProvider,
      Provider<OverlaySuppressionStore> overlaySuppressionStoreProvider) {
    return new SettingsDiagnosticsViewModel_Factory(settingsRepositoryProvider, coverStateTrackerProvider, magneticAxisBaselineStoreProvider, overlaySuppressionStoreProvider);
  }

  /**
   * Builds the view model straight from dependencies the caller already holds, bypassing the
   * providers entirely.
   */
  public static SettingsDiagnosticsViewModel newInstance(SettingsRepository settingsRepository,
      CoverStateTracker coverStateTracker, MagneticAxisBaselineStore magneticAxisBaselineStore,
      OverlaySuppressionStore overlaySuppressionStore) {
    return new SettingsDiagnosticsViewModel(settingsRepository, coverStateTracker, magneticAxisBaselineStore, overlaySuppressionStore);
  }
}
