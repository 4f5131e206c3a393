/*
 * Sets the callStateStore field of a SmartWindowPhoneStateReceiver that has already been created.
 * The value is taken from the held provider only at the moment injectMembers is called.
 */
package com.brateza.app.core.telephony;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SmartWindowPhoneStateReceiver_MembersInjector implements MembersInjector<SmartWindowPhoneStateReceiver> {
  private final Provider<CallStateStore> callStateStoreProvider;

  public SmartWindowPhoneStateReceiver_MembersInjector(
      Provider<CallStateStore> callStateStoreProvider) {
    this.callStateStoreProvider = callStateStoreProvider;
  }

  public static MembersInjector<SmartWindowPhoneStateReceiver> create(
      Provider<CallStateStore> callStateStoreProvider) {
    return new SmartWindowPhoneStateReceiver_MembersInjector(callStateStoreProvider);
  }

  /**
   * Overload for javax.inject providers. The provider is adapted with Providers.asDaggerProvider
   * before it is stored.
   */
  public static MembersInjector<SmartWindowPhoneStateReceiver> create(
      javax.inject.Provider<CallStateStore> callStateStoreProvider) {
    return new SmartWindowPhoneStateReceiver_MembersInjector(Providers.asDaggerProvider(callStateStoreProvider));
  }

  @Override
  public void injectMembers(SmartWindowPhoneStateReceiver instance) {
    injectCallStateStore(instance, callStateStoreProvider.get());
  }

  public static void injectCallStateStore(SmartWindowPhoneStateReceiver instance,
      CallStateStore callStateStore) {
    // This is a plain assignment, so the field needs package visibility. A later call replaces the
    // store set earlier.
    instance.callStateStore = callStateStore;
  }
}
