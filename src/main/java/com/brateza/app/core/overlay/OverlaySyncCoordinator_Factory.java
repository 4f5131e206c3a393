/*
 * Builds OverlaySyncCoordinator objects from ten dependencies: an Android Context, the settings
 * repository, cover and battery state sources, the notification, timeline, media and call state
 * stores, the CoverPipTakeoverCoordinator and the OverlaySuppressionStore. The constructor only
 * stores the providers, and nothing is resolved until get. get asks every provider for a value and
 * passes the results to newInstance in constructor order. Both create overloads end in the same
 * constructor; one wraps javax.inject providers first. newInstance can also be called directly
 * when the caller already holds all ten objects.
 */
package com.brateza.app.core.overlay;

import android.content.Context;

import com.brateza.app.core.cover.CoverStateTracker;
import com.brateza.app.core.data.SettingsRepository;
import com.brateza.app.core.device.BatteryStateMonitor;
import com.brateza.app.core.media.MediaStateStore;
import com.brateza.app.core.notification.NotificationStateStore;
import com.brateza.app.core.notification.NotificationTimelineStore;
import com.brateza.app.core.pip.CoverPipTakeoverCoordinator;
import com.brateza.app.core.telephony.CallStateStore;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class OverlaySyncCoordinator_Factory implements Factory<OverlaySyncCoordinator> {
  /**
   * Holding providers rather than values defers creating each dependency until get runs, so
   * building the factory itself touches none of them.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<CoverStateTracker> coverStateTrackerProvider;

  private final Provider<BatteryStateMonitor> batteryStateMonitorProvider;

  private final Provider<NotificationStateStore> notificationStateStoreProvider;

  private final Provider<NotificationTimelineStore> notificationTimelineStoreProvider;

  private final Provider<MediaStateStore> mediaStateStoreProvider;

  private final Provider<CallStateStore> callStateStoreProvider;

  private final Provider<CoverPipTakeoverCoordinator> coverPipTakeoverCoordinatorProvider;

  private final Provider<OverlaySuppressionStore> overlaySuppressionStoreProvider;

  /**
   * Stores the providers as given, without null checks. A null provider only fails later, when get
   * dereferences it.
   */
  public OverlaySyncCoordinator_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<CoverStateTracker> coverStateTrackerProvider,
      Provider<BatteryStateMonitor> batteryStateMonitorProvider,
      Provider<NotificationStateStore> notificationStateStoreProvider,
      Provider<NotificationTimelineStore> notificationTimelineStoreProvider,
      Provider<MediaStateStore> mediaStateStoreProvider,
      Provider<CallStateStore> callStateStoreProvider,
      Provider<CoverPipTakeoverCoordinator> coverPipTakeoverCoordinatorProvider,
      Provider<OverlaySuppressionStore> overlaySuppressionStoreProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.coverStateTrackerProvider = coverStateTrackerProvider;
    this.batteryStateMonitorProvider = batteryStateMonitorProvider;
    this.notificationStateStoreProvider = notificationStateStoreProvider;
    this.notificationTimelineStoreProvider = notificationTimelineStoreProvider;
    this.mediaStateStoreProvider = mediaStateStoreProvider;
    this.callStateStoreProvider = callStateStoreProvider;
    this.coverPipTakeoverCoordinatorProvider = coverPipTakeoverCoordinatorProvider;
    this.overlaySuppressionStoreProvider = overlaySuppressionStoreProvider;
  }

  @Override
  public OverlaySyncCoordinator get() {
    // Every get call resolves all ten providers in this fixed order and builds a new coordinator;
    // the factory keeps no coordinator of its own. If two callers must share one coordinator, that
    // sharing has to come from whatever holds this factory.
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), coverStateTrackerProvider.get(), batteryStateMonitorProvider.get(), notificationStateStoreProvider.get(), notificationTimelineStoreProvider.get(), mediaStateStoreProvider.get(), callStateStoreProvider.get(), coverPipTakeoverCoordinatorProvider.get(), overlaySuppressionStoreProvider.get());
  }

  /**
   * Adapter for javax.inject providers. Each one is wrapped with Providers.asDaggerProvider before
   * reaching the constructor, so the result behaves like a factory built from the other overload.
   */
  public static OverlaySyncCoordinator_Factory create(
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<SettingsRepository> settingsRepositoryProvider,
      javax.inject.Provider<CoverStateTracker> coverStateTrackerProvider,
      javax.inject.Provider<BatteryStateMonitor> batteryStateMonitorProvider,
      javax.inject.Provider<NotificationStateStore> notificationStateStoreProvider,
      javax.inject.Provider<NotificationTimelineStore> notificationTimelineStoreProvider,
      javax.inject.Provider<MediaStateStore> mediaStateStoreProvider,
      javax.inject.Provider<CallStateStore> callStateStoreProvider,
      javax.inject.Provider<CoverPipTakeoverCoordinator> coverPipTakeoverCoordinatorProvider,
      javax.inject.Provider<OverlaySuppressionStore> overlaySuppressionStoreProvider) {
    return new OverlaySyncCoordinator_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(settingsRepositoryProvider), Providers.asDaggerProvider(coverStateTrackerProvider), Providers.asDaggerProvider(batteryStateMonitorProvider), Providers.asDaggerProvider(notificationStateStoreProvider), Providers.asDaggerProvider(notificationTimelineStoreProvider), Providers.asDaggerProvider(mediaStateStoreProvider), Providers.asDaggerProvider(callStateStoreProvider), Providers.asDaggerProvider(coverPipTakeoverCoordinatorProvider), Providers.asDaggerProvider(overlaySuppressionStoreProvider));
  }

  /**
   * Passes the providers straight through, so callers that already hold dagger.internal.Provider
   * values need no wrapping.
   */
  public static OverlaySyncCoordinator_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<CoverStateTracker> coverStateTrackerProvider,
      Provider<BatteryStateMonitor> batteryStateMonitorProvider,
      Provider<NotificationStateStore> notificationStateStoreProvider,
      Provider<NotificationTimelineStore> notificationTimelineStoreProvider,
      Provider<MediaStateStore> mediaStateStoreProvider,
      Provider<CallStateStore> callStateStoreProvider,
      Provider<CoverPipTakeoverCoordinator> coverPipTakeoverCoordinatorProvider,
      Provider<OverlaySuppressionStore> overlaySuppressionStoreProvider) {
    return new OverlaySyncCoordinator_Factory(contextProvider, settingsRepositoryProvider, coverStateTrackerProvider, batteryStateMonitorProvider, notificationStateStoreProvider, notificationTimelineStoreProvider, mediaStateStoreProvider, callStateStoreProvider, coverPipTakeoverCoordinatorProvider, overlaySuppressionStoreProvider);
  }

  /**
   * Calls the constructor positionally. Every parameter has a distinct type, so passing two
   * arguments in the wrong order fails to compile rather than mixing up dependencies. Adding or
   * removing a dependency means changing the constructor, this method, get, both create overloads
   * and the field list together.
   */
  public static OverlaySyncCoordinator newInstance(Context context,
      SettingsRepository settingsRepository, CoverStateTracker coverStateTracker,
      BatteryStateMonitor batteryStateMonitor, NotificationStateStore notificationStateStore,
      NotificationTimelineStore notificationTimelineStore, MediaStateStore mediaStateStore,
      CallStateStore callStateStore, CoverPipTakeoverCoordinator coverPipTakeoverCoordinator,
      OverlaySuppressionStore overlaySuppressionStore) {
    return new OverlaySyncCoordinator(context, settingsRepository, coverStateTracker, batteryStateMonitor, notificationStateStore, notificationTimelineStore, mediaStateStore, callStateStore, coverPipTakeoverCoordinator, overlaySuppressionStore);
  }
}
