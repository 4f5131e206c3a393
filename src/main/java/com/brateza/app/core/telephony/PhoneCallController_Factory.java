/*
 * Creates PhoneCallController objects from one Android Context. The Context is read from its
 * provider on each get call and handed to the controller's constructor through newInstance.
 */
package com.brateza.app.core.telephony;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PhoneCallController_Factory implements Factory<PhoneCallController> {
  private final Provider<Context> contextProvider;

  public PhoneCallController_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PhoneCallController get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Adapts the javax.inject provider to Dagger's provider type, so get behaves the same for both
   * create overloads.
   */
  public static PhoneCallController_Factory create(
      javax.inject.Provider<Context> contextProvider) {
    return new PhoneCallController_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static PhoneCallController_Factory create(Provider<Context> contextProvider) {
    return new PhoneCallController_Factory(contextProvider);
  }

  public static PhoneCallController newInstance(Context context) {
    return new PhoneCallController(context);
  }
}
