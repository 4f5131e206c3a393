/*
 * Builds NotificationStateStore objects from an Android Context, the settings repository and a
 * NotificationTimelineStore. The factory stores three providers, resolves them in that order
 * inside get() and passes the results to newInstance. If the timeline provider is
 * NotificationTimelineStore_Factory itself, each new state store gets its own fresh timeline,
 * because that factory's get() constructs a new one every time.
 */
package com.brateza.app.core.notification;

import android.content.Context;

import com.brateza.app.core.data.SettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class NotificationStateStore_Factory implements Factory<NotificationStateStore> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * This provider is resolved on every get(), so any sharing of the timeline instance depends
   * entirely on what this provider returns.
   */
  private final Provider<NotificationTimelineStore> notificationTimelineStoreProvider;

  public NotificationStateStore_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<NotificationTimelineStore> notificationTimelineStoreProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.notificationTimelineStoreProvider = notificationTimelineStoreProvider;
  }

  @Override
  public NotificationStateStore get() {
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), notificationTimelineStoreProvider.get());
  }

  public static NotificationStateStore_Factory create(
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<SettingsRepository> settingsRepositoryProvider,
      javax.inject.Provider<NotificationTimelineStore> notificationTimelineStoreProvider) {
    return new NotificationStateStore_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(settingsRepositoryProvider), Providers.asDaggerProvider(notificationTimelineStoreProvider));
  }

  public static NotificationStateStore_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<NotificationTimelineStore> notificationTimelineStoreProvider) {
    return new NotificationStateStore_Factory(contextProvider, settingsRepositoryProvider, notificationTimelineStoreProvider);
  }

  public static NotificationStateStore newInstance(Context context,
      SettingsRepository settingsRepository, NotificationTimelineStore notificationTimelineStore) {
    // Being static, this builds a state store from ready values without any providers. get()
    // delegates here, so both paths construct the store the same way.
    return new NotificationStateStore(context, settingsRepository, notificationTimelineStore);
  }
}
