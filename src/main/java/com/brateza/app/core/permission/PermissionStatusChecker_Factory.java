/*
 * Supplies PermissionStatusChecker objects built from an Android Context. Each get call takes the
 * Context from the stored provider and constructs a new checker through newInstance.
 */
package com.brateza.app.core.permission;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PermissionStatusChecker_Factory implements Factory<PermissionStatusChecker> {
  private final Provider<Context> contextProvider;

  public PermissionStatusChecker_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionStatusChecker get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Wraps a javax.inject provider with Providers.asDaggerProvider, so both create overloads yield
   * the same kind of factory.
   */
  public static PermissionStatusChecker_Factory create(
      javax.inject.Provider<Context> contextProvider) {
    return new PermissionStatusChecker_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static PermissionStatusChecker_Factory create(Provider<Context> contextProvider) {
    return new PermissionStatusChecker_Factory(contextProvider);
  }

  public static PermissionStatusChecker newInstance(Context context) {
    return new PermissionStatusChecker(context);
  }
}
