/*
 * Produces NotificationSessionCoordinator objects by combining a CoverStateTracker with a
 * NotificationStateStore. Each get() pulls the tracker first and then the state store from their
 * providers, and constructs a new coordinator. When the state-store provider is a
 * NotificationStateStore_Factory, that single get() also triggers its context, settings and
 * timeline lookups, so one request can fan out into several constructions.
 */
package com.brateza.app.core.notification;

import com.brateza.app.core.cover.CoverStateTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class NotificationSessionCoordinator_Factory implements Factory<NotificationSessionCoordinator> {
  private final Provider<CoverStateTracker> coverStateTrackerProvider;

  private final Provider<NotificationStateStore> notificationStateStoreProvider;

  public NotificationSessionCoordinator_Factory(
      Provider<CoverStateTracker> coverStateTrackerProvider,
      Provider<NotificationStateStore> notificationStateStoreProvider) {
    this.coverStateTrackerProvider = coverStateTrackerProvider;
    this.notificationStateStoreProvider = notificationStateStoreProvider;
  }

  @Override
  public NotificationSessionCoordinator get() {
    // This factory never reuses a coordinator: two get() calls yield two separate objects. Those
    // objects may still share dependencies if the providers return the same instances.
    return newInstance(coverStateTrackerProvider.get(), notificationStateStoreProvider.get());
  }

  public static NotificationSessionCoordinator_Factory create(
      javax.inject.Provider<CoverStateTracker> coverStateTrackerProvider,
      javax.inject.Provider<NotificationStateStore> notificationStateStoreProvider) {
    return new NotificationSessionCoordinator_Factory(Providers.asDaggerProvider(coverStateTrackerProvider), Providers.asDaggerProvider(notificationStateStoreProvider));
  }

  public static NotificationSessionCoordinator_Factory create(
      Provider<CoverStateTracker> coverStateTrackerProvider,
      Provider<NotificationStateStore> notificationStateStoreProvider) {
    return new NotificationSessionCoordinator_Factory(coverStateTrackerProvider, notificationStateStoreProvider);
  }

  public static NotificationSessionCoordinator newInstance(CoverStateTracker coverStateTracker,
      NotificationStateStore notificationStateStore) {
    return new NotificationSessionCoordinator(coverStateTracker, notificationStateStore);
  }
}
