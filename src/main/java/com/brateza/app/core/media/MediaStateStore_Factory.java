/*
 * Creates MediaStateStore objects that need both an Android Context and the settings repository,
 * each fetched from its own Dagger provider. get() resolves the context before the repository and
 * builds a new store every time. newInstance offers the same construction to callers that already
 * have both values.
 */
package com.brateza.app.core.media;

import android.content.Context;

import com.brateza.app.core.data.SettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MediaStateStore_Factory implements Factory<MediaStateStore> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public MediaStateStore_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public MediaStateStore get() {
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get());
  }

  public static MediaStateStore_Factory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<SettingsRepository> settingsRepositoryProvider) {
    // Both javax.inject providers are adapted with Providers.asDaggerProvider, so the fields hold
    // the same provider type whichever create overload the caller uses.
    return new MediaStateStore_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(settingsRepositoryProvider));
  }

  public static MediaStateStore_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new MediaStateStore_Factory(contextProvider, settingsRepositoryProvider);
  }

  public static MediaStateStore newInstance(Context context,
      SettingsRepository settingsRepository) {
    return new MediaStateStore(context, settingsRepository);
  }
}
