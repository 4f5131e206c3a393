/*
 * Builds CallStateStore objects from six dependencies: an Android Context, the settings
 * repository, the cover state tracker, the notification timeline store, the media state store and
 * the overlay suppression store. The constructor only keeps one provider per dependency. get asks
 * every provider for a value and passes all six, in that fixed order, to newInstance, which calls
 * the CallStateStore constructor. The two create overloads let callers pass either javax.inject
 * providers or Dagger providers.
 */
package com.brateza.app.core.telephony;

import android.content.Context;

import com.brateza.app.core.cover.CoverStateTracker;
import com.brateza.app.core.data.SettingsRepository;
import com.brateza.app.core.media.MediaStateStore;
import com.brateza.app.core.notification.NotificationTimelineStore;
import com.brateza.app.core.overlay.OverlaySuppressionStore;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class CallStateStore_Factory implements Factory<CallStateStore> {
  /**
   * Providers are read on every get call, not when the factory is built. A provider that returns a
   * new object each time therefore gives each store its own dependency.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<CoverStateTracker> coverStateTrackerProvider;

  private final Provider<NotificationTimelineStore> notificationTimelineStoreProvider;

  private final Provider<MediaStateStore> mediaStateStoreProvider;

  private final Provider<OverlaySuppressionStore> overlaySuppressionStoreProvider;

  public CallStateStore_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<CoverStateTracker> coverStateTrackerProvider,
      Provider<NotificationTimelineStore> notificationTimelineStoreProvider,
      Provider<MediaStateStore> mediaStateStoreProvider,
      Provider<OverlaySuppressionStore> overlaySuppressionStoreProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.coverStateTrackerProvider = coverStateTrackerProvider;
    this.notificationTimelineStoreProvider = notificationTimelineStoreProvider;
    this.mediaStateStoreProvider = mediaStateStoreProvider;
    this.overlaySuppressionStoreProvider = overlaySuppressionStoreProvider;
  }

  /**
   * Each call builds a new CallStateStore and nothing in this class keeps it. Any caller that
   * wants to share one store has to hold on to the result.
   */
  @Override
  public CallStateStore get() {
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), coverStateTrackerProvider.get(), notificationTimelineStoreProvider.get(), mediaStateStoreProvider.get(), overlaySuppressionStoreProvider.get());
  }

  /**
   * Wraps each javax.inject provider with Providers.asDaggerProvider one by one, keeping the
   * argument order that matches the fields.
   */
  public static CallStateStore_Factory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<SettingsRepository> settingsRepositoryProvider,
      javax.inject.Provider<CoverStateTracker> coverStateTrackerProvider,
      javax.inject.Provider<NotificationTimelineStore> notificationTimelineStoreProvider,
      javax.inject.Provider<MediaStateStore> mediaStateStoreProvider,
      javax.inject.Provider<OverlaySuppressionStore> overlaySuppressionStoreProvider) {
    return new CallStateStore_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(settingsRepositoryProvider), Providers.asDaggerProvider(coverStateTrackerProvider), Providers.asDaggerProvider(notificationTimelineStoreProvider), Providers.asDaggerProvider(mediaStateStoreProvider), Providers.asDaggerProvider(overlaySuppressionStoreProvider));
  }

  /**
   * Dagger providers are passed through as they are, with no adapting step.
   */
  public static CallStateStore_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<CoverStateTracker> coverStateTrackerProvider,
      Provider<NotificationTimelineStore> notificationTimelineStoreProvider,
      Provider<MediaStateStore> mediaStateStoreProvider,
      Provider<OverlaySuppressionStore> overlaySuppressionStoreProvider) {
    return new CallStateStore_Factory(contextProvider, settingsRepositoryProvider, coverStateTrackerProvider, notificationTimelineStoreProvider, mediaStateStoreProvider, overlaySuppressionStoreProvider);
  }

  /**
   * Builds a store by hand from objects that are already available, without any provider. The
   * argument order matches the CallStateStore constructor.
   */
  public static CallStateStore newInstance(Context context, SettingsRepository settingsRepository,
      CoverStateTracker coverStateTracker, NotificationTimelineStore notificationTimelineStore,
      MediaStateStore mediaStateStore, OverlaySuppressionStore overlaySuppressionStore) {
    return new CallStateStore(context, settingsRepository, coverStateTracker, notificationTimelineStore, mediaStateStore, overlaySuppressionStore);
  }
}
