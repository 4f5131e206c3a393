/*
 * Produces HomeViewModel objects for the Dagger graph from six providers, covering settings, cover
 * state, battery, notification timeline, media state and permission status. The constructor stores
 * the providers once. get draws one value from each provider and hands them to newInstance, which
 * is the only caller of the HomeViewModel constructor. Both create overloads end in the same
 * constructor, so the parameter order there is the contract that every path follows.
 */
package com.brateza.app.feature.home;

import com.brateza.app.core.cover.CoverStateTracker;
import com.brateza.app.core.data.SettingsRepository;
import com.brateza.app.core.device.BatteryStateMonitor;
import com.brateza.app.core.media.MediaStateStore;
import com.brateza.app.core.notification.NotificationTimelineStore;
import com.brateza.app.core.permission.PermissionStatusChecker;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<SettingsRepository> repositoryProvider;

  private final Provider<CoverStateTracker> coverStateTrackerProvider;

  private final Provider<BatteryStateMonitor> batteryStateMonitorProvider;

  private final Provider<NotificationTimelineStore> notificationTimelineStoreProvider;

  private final Provider<MediaStateStore> mediaStateStoreProvider;

  private final Provider<PermissionStatusChecker> permissionStatusCheckerProvider;

  /**
   * Stores providers rather than values, so no dependency is resolved until get runs.
   */
  public HomeViewModel_Factory(Provider<SettingsRepository> repositoryProvider,
      Provider<CoverStateTracker> coverStateTrackerProvider,
      Provider<BatteryStateMonitor> batteryStateMonitorProvider,
      Provider<NotificationTimelineStore> notificationTimelineStoreProvider,
      Provider<MediaStateStore> mediaStateStoreProvider,
      Provider<PermissionStatusChecker> permissionStatusCheckerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.coverStateTrackerProvider = coverStateTrackerProvider;
    this.batteryStateMonitorProvider = batteryStateMonitorProvider;
    this.notificationTimelineStoreProvider = notificationTimelineStoreProvider;
    this.mediaStateStoreProvider = mediaStateStoreProvider;
    this.permissionStatusCheckerProvider = permissionStatusCheckerProvider;
  }

  @Override
  public HomeViewModel get() {
    // The arguments are evaluated left to right, so the repository is requested first and the
    // permission checker last. Each call builds a new HomeViewModel. Whether the six dependencies
    // are shared between calls depends on how each provider supplies its value.
    return newInstance(repositoryProvider.get(), coverStateTrackerProvider.get(), batteryStateMonitorProvider.get(), notificationTimelineStoreProvider.get(), mediaStateStoreProvider.get(), permissionStatusCheckerProvider.get());
  }

  public static HomeViewModel_Factory create(
      javax.inject.Provider<SettingsRepository> repositoryProvider,
      javax.inject.Provider<CoverStateTracker> coverStateTrackerProvider,
      javax.inject.Provider<BatteryStateMonitor> batteryStateMonitorProvider,
      javax.inject.Provider<NotificationTimelineStore> notificationTimelineStoreProvider,
      javax.inject.Provider<MediaStateStore> mediaStateStoreProvider,
      javax.inject.Provider<PermissionStatusChecker> permissionStatusCheckerProvider) {
    // Used by callers that hold javax.inject providers. Each one is adapted with
    // Providers.asDaggerProvider, in the same position it has in the constructor.
    return new HomeViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(coverStateTrackerProvider), Providers.asDaggerProvider(batteryStateMonitorProvider), Providers.asDaggerProvider(notificationTimelineStoreProvider), Providers.asDaggerProvider(mediaStateStoreProvider), Providers.asDaggerProvider(permissionStatusCheckerProvider));
  }

  public static HomeViewModel_Factory create(Provider<SettingsRepository> repositoryProvider,
      Provider<CoverStateTracker> coverStateTrackerProvider,
      Provider<BatteryStateMonitor> batteryStateMonitorProvider,
      Provider<NotificationTimelineStore> notificationTimelineStoreProvider,
      Provider<MediaStateStore> mediaStateStoreProvider,
      Provider<PermissionStatusChecker> permissionStatusCheckerProvider) {
    // Passes the Dagger providers straight through without wrapping them.
    return new HomeViewModel_Factory(repositoryProvider, coverStateTrackerProvider, batteryStateMonitorProvider, notificationTimelineStoreProvider, mediaStateStoreProvider, permissionStatusCheckerProvider);
  }

  /**
   * Static and provider-free, so a caller can build the view model directly from concrete
   * dependencies, given in the constructor's order.
   */
  public static HomeViewModel newInstance(SettingsRepository repository,
      CoverStateTracker coverStateTracker, BatteryStateMonitor batteryStateMonitor,
      NotificationTimelineStore notificationTimelineStore, MediaStateStore mediaStateStore,
      PermissionStatusChecker permissionStatusChecker) {
    return new HomeViewModel(repository, coverStateTracker, batteryStateMonitor, notificationTimelineStore, mediaStateStore, permissionStatusChecker);
  }
}
