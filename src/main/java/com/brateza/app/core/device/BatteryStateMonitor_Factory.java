/*
 * Builds BatteryStateMonitor objects from an Android Context that a Dagger provider supplies. Each
 * get() call fetches the context at that moment and constructs a new monitor, and the factory
 * itself keeps no instance.
 */
package com.brateza.app.core.device;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class BatteryStateMonitor_Factory implements Factory<BatteryStateMonitor> {
  private final Provider<Context> contextProvider;

  public BatteryStateMonitor_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BatteryStateMonitor get() {
    return newInstance(contextProvider.get());
  }

  public static BatteryStateMonitor_Factory create(
      javax.inject.Provider<Context> contextProvider) {
    // A javax.inject provider is wrapped by Providers.asDaggerProvider, so the constructor only
    // ever receives the Dagger provider type.
    return new BatteryStateMonitor_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static BatteryStateMonitor_Factory create(Provider<Context> contextProvider) {
    return new BatteryStateMonitor_Factory(contextProvider);
  }

  public static BatteryStateMonitor newInstance(Context context) {
    return new BatteryStateMonitor(context);
  }
}
