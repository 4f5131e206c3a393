/*
 * Fills the three dependency fields of a CoreResidentService that already exists, instead of
 * constructing one. The constructor only stores one provider per dependency. No provider is asked
 * for a value until injectMembers runs, and that method then writes each value into the service
 * through the static inject methods. Those static methods can also be called on their own to set a
 * single field without going through any provider.
 */
package com.brateza.app.core.resident;

import com.brateza.app.core.cover.CoverStateTracker;
import com.brateza.app.core.notification.NotificationSessionCoordinator;
import com.brateza.app.core.overlay.OverlaySyncCoordinator;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class CoreResidentService_MembersInjector implements MembersInjector<CoreResidentService> {
  private final Provider<CoverStateTracker> coverStateTrackerProvider;

  private final Provider<OverlaySyncCoordinator> overlaySyncCoordinatorProvider;

  private final Provider<NotificationSessionCoordinator> notificationSessionCoordinatorProvider;

  public CoreResidentService_MembersInjector(
      Provider<CoverStateTracker> coverStateTrackerProvider,
      Provider<OverlaySyncCoordinator> overlaySyncCoordinatorProvider,
      Provider<NotificationSessionCoordinator> notificationSessionCoordinatorProvider) {
    this.coverStateTrackerProvider = coverStateTrackerProvider;
    this.overlaySyncCoordinatorProvider = overlaySyncCoordinatorProvider;
    this.notificationSessionCoordinatorProvider = notificationSessionCoordinatorProvider;
  }

  /**
   * Takes Dagger's own provider type and stores each provider unchanged.
   */
  public static MembersInjector<CoreResidentService> create(
      Provider<CoverStateTracker> coverStateTrackerProvider,
      Provider<OverlaySyncCoordinator> overlaySyncCoordinatorProvider,
      Provider<NotificationSessionCoordinator> notificationSessionCoordinatorProvider) {
    return new CoreResidentService_MembersInjector(coverStateTrackerProvider, overlaySyncCoordinatorProvider, notificationSessionCoordinatorProvider);
  }

  /**
   * Overload for javax.inject providers. Each one is adapted with Providers.asDaggerProvider
   * before it is stored, so the rest of the class deals with a single provider type.
   */
  public static MembersInjector<CoreResidentService> create(
      javax.inject.Provider<CoverStateTracker> coverStateTrackerProvider,
      javax.inject.Provider<OverlaySyncCoordinator> overlaySyncCoordinatorProvider,
      javax.inject.Provider<NotificationSessionCoordinator> notificationSessionCoordinatorProvider) {
    return new CoreResidentService_MembersInjector(Providers.asDaggerProvider(coverStateTrackerProvider), Providers.asDaggerProvider(overlaySyncCoordinatorProvider), Providers.asDaggerProvider(notificationSessionCoordinatorProvider));
  }

  @Override
  public void injectMembers(CoreResidentService instance) {
    // Fields are set in a fixed order: tracker, then overlay coordinator, then notification
    // coordinator. If one provider's get throws, the fields after it are left untouched.
    injectCoverStateTracker(instance, coverStateTrackerProvider.get());
    injectOverlaySyncCoordinator(instance, overlaySyncCoordinatorProvider.get());
    injectNotificationSessionCoordinator(instance, notificationSessionCoordinatorProvider.get());
  }

  public static void injectCoverStateTracker(CoreResidentService instance,
      CoverStateTracker coverStateTracker) {
    // This is a plain field write, so the field must not be private and must be reachable from
    // this package. A second call overwrites the earlier value.
    instance.coverStateTracker = coverStateTracker;
  }

  public static void injectOverlaySyncCoordinator(CoreResidentService instance,
      OverlaySyncCoordinator overlaySyncCoordinator) {
    instance.overlaySyncCoordinator = overlaySyncCoordinator;
  }

  public static void injectNotificationSessionCoordinator(CoreResidentService instance,
      NotificationSessionCoordinator notificationSessionCoordinator) {
    instance.notificationSessionCoordinator = notificationSessionCoordinator;
  }
}
