/*
 * Supplies DeviceHardwareIdProvider instances from a Context provider. get() resolves the Context
 * on each call and hands it to newInstance, which calls the constructor. The two create overloads
 * accept javax.inject or dagger.internal providers, and wrap the former.
 */
package com.brateza.app.core.activation;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DeviceHardwareIdProvider_Factory implements Factory<DeviceHardwareIdProvider> {
  private final Provider<Context> contextProvider;

  public DeviceHardwareIdProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Creates a new DeviceHardwareIdProvider on every call; nothing is cached.
   */
  @Override
  public DeviceHardwareIdProvider get() {
    return newInstance(contextProvider.get());
  }

  public static DeviceHardwareIdProvider_Factory create(
      javax.inject.Provider<Context> contextProvider) {
    return new DeviceHardwareIdProvider_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static DeviceHardwareIdProvider_Factory create(Provider<Context> contextProvider) {
    return new DeviceHardwareIdProvider_Factory(contextProvider);
  }

  /**
   * Direct construction for code that already holds a Context.
   */
  public static DeviceHardwareIdProvider newInstance(Context context) {
    return new DeviceHardwareIdProvider(context);
  }
}
