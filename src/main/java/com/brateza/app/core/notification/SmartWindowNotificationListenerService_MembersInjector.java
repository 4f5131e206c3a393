/*
 * Fills the dependency fields of a SmartWindowNotificationListenerService that already exists,
 * rather than constructing one. It holds five providers: notification state, media state, call
 * state, settings and cover tracking. injectMembers resolves each provider and assigns the result
 * through a matching static method. Each of those static methods can also set a single field on
 * its own. The fields are written directly, so they must be visible from this package.
 */
package com.brateza.app.core.notification;

import com.brateza.app.core.cover.CoverStateTracker;
import com.brateza.app.core.data.SettingsRepository;
import com.brateza.app.core.media.MediaStateStore;
import com.brateza.app.core.telephony.CallStateStore;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SmartWindowNotificationListenerService_MembersInjector implements MembersInjector<SmartWindowNotificationListenerService> {
  private final Provider<NotificationStateStore> notificationStateStoreProvider;

  private final Provider<MediaStateStore> mediaStateStoreProvider;

  private final Provider<CallStateStore> callStateStoreProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<CoverStateTracker> coverStateTrackerProvider;

  public SmartWindowNotificationListenerService_MembersInjector(
      Provider<NotificationStateStore> notificationStateStoreProvider,
      Provider<MediaStateStore> mediaStateStoreProvider,
      Provider<CallStateStore> callStateStoreProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<CoverStateTracker> coverStateTrackerProvider) {
    this.notificationStateStoreProvider = notificationStateStoreProvider;
    this.mediaStateStoreProvider = mediaStateStoreProvider;
    this.callStateStoreProvider = callStateStoreProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.coverStateTrackerProvider = coverStateTrackerProvider;
  }

  /**
   * Returns the injector through its MembersInjector interface. This overload takes Dagger
   * providers as they are.
   */
  public static MembersInjector<SmartWindowNotificationListenerService> create(
      Provider<NotificationStateStore> notificationStateStoreProvider,
      Provider<MediaStateStore> mediaStateStoreProvider,
      Provider<CallStateStore> callStateStoreProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<CoverStateTracker> coverStateTrackerProvider) {
    return new SmartWindowNotificationListenerService_MembersInjector(notificationStateStoreProvider, mediaStateStoreProvider, callStateStoreProvider, settingsRepositoryProvider, coverStateTrackerProvider);
  }

  public static MembersInjector<SmartWindowNotificationListenerService> create(
      javax.inject.Provider<NotificationStateStore> notificationStateStoreProvider,
      javax.inject.Provider<MediaStateStore> mediaStateStoreProvider,
      javax.inject.Provider<CallStateStore> callStateStoreProvider,
      javax.inject.Provider<SettingsRepository> settingsRepositoryProvider,
      javax.inject.Provider<CoverStateTracker> coverStateTrackerProvider) {
    // Each javax.inject provider is wrapped individually before being handed to the constructor.
    return new SmartWindowNotificationListenerService_MembersInjector(Providers.asDaggerProvider(notificationStateStoreProvider), Providers.asDaggerProvider(mediaStateStoreProvider), Providers.asDaggerProvider(callStateStoreProvider), Providers.asDaggerProvider(settingsRepositoryProvider), Providers.asDaggerProvider(coverStateTrackerProvider));
  }

  @Override
  public void injectMembers(SmartWindowNotificationListenerService instance) {
    // Providers are resolved one at a time, each just before its own assignment. If, say, the
    // media provider throws, the notification state field is already set while call state,
    // settings and cover tracker stay untouched, leaving the service partly injected.
    injectNotificationStateStore(instance, notificationStateStoreProvider.get());
    injectMediaStateStore(instance, mediaStateStoreProvider.get());
    injectCallStateStore(instance, callStateStoreProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    // Calling injectMembers again on the same service asks every provider anew and overwrites all
    // five fields.
    injectCoverStateTracker(instance, coverStateTrackerProvider.get());
  }

  /**
   * This is a plain field assignment with no null check, so passing null clears the service's
   * reference.
   */
  public static void injectNotificationStateStore(
      SmartWindowNotificationListenerService instance,
      NotificationStateStore notificationStateStore) {
    instance.notificationStateStore = notificationStateStore;
  }

  public static void injectMediaStateStore(SmartWindowNotificationListenerService instance,
      MediaStateStore mediaStateStore) {
    instance.mediaStateStore = mediaStateStore;
  }

  public static void injectCallStateStore(SmartWindowNotificationListenerService instance,
      CallStateStore callStateStore) {
    instance.callStateStore = callStateStore;
  }

  public static void injectSettingsRepository(SmartWindowNotificationListenerService instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  /**
   * Like the other static setters, this one can be called alone to set only the cover tracker
   * without touching the other four fields.
   */
  public static void injectCoverStateTracker(SmartWindowNotificationListenerService instance,
      CoverStateTracker coverStateTracker) {
    instance.coverStateTracker = coverStateTracker;
  }
}
