/*
 * Supplies PipTakeoverController objects from an Android Context. get resolves the Context
 * provider and passes the value to newInstance, which calls the constructor, so each get yields a
 * new controller.
 */
package com.brateza.app.core.pip;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PipTakeoverController_Factory implements Factory<PipTakeoverController> {
  private final Provider<Context> contextProvider;

  public PipTakeoverController_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PipTakeoverController get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Wraps the javax.inject provider with Providers.asDaggerProvider, while the other overload
   * passes a Dagger provider through unchanged.
   */
  public static PipTakeoverController_Factory create(
      javax.inject.Provider<Context> contextProvider) {
    return new PipTakeoverController_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static PipTakeoverController_Factory create(Provider<Context> contextProvider) {
    return new PipTakeoverController_Factory(contextProvider);
  }

  public static PipTakeoverController newInstance(Context context) {
    return new PipTakeoverController(context);
  }
}
