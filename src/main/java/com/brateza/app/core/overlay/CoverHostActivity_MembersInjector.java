/*
 * Fills three fields of a CoverHostActivity from providers held since construction: the
 * MediaStateStore, the PhoneCallController and the CoverPipTakeoverCoordinator. injectMembers asks
 * each provider for a value and hands it to a matching static setter. Each setter writes the field
 * directly, so those fields must be visible from this package. The static setters can also be
 * called on their own to set one field without going through the providers.
 */
package com.brateza.app.core.overlay;

import com.brateza.app.core.media.MediaStateStore;
import com.brateza.app.core.pip.CoverPipTakeoverCoordinator;
import com.brateza.app.core.telephony.PhoneCallController;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class CoverHostActivity_MembersInjector implements MembersInjector<CoverHostActivity> {
  private final Provider<MediaStateStore> mediaStateStoreProvider;

  private final Provider<PhoneCallController> phoneCallControllerProvider;

  private final Provider<CoverPipTakeoverCoordinator> coverPipTakeoverCoordinatorProvider;

  public CoverHostActivity_MembersInjector(
      Provider<MediaStateStore> mediaStateStoreProvider,
      Provider<PhoneCallController> phoneCallControllerProvider,
      Provider<CoverPipTakeoverCoordinator> coverPipTakeoverCoordinatorProvider) {
    this.mediaStateStoreProvider = mediaStateStoreProvider;
    this.phoneCallControllerProvider = phoneCallControllerProvider;
    this.coverPipTakeoverCoordinatorProvider = coverPipTakeoverCoordinatorProvider;
  }

  public static MembersInjector<CoverHostActivity> create(
      Provider<MediaStateStore> mediaStateStoreProvider,
      Provider<PhoneCallController> phoneCallControllerProvider,
      Provider<CoverPipTakeoverCoordinator> coverPipTakeoverCoordinatorProvider) {
    return new CoverHostActivity_MembersInjector(mediaStateStoreProvider, phoneCallControllerProvider, coverPipTakeoverCoordinatorProvider);
  }

  /**
   * Accepts javax.inject providers and wraps each with Providers.asDaggerProvider, so callers
   * holding either provider type get the same kind of injector.
   */
  public static MembersInjector<CoverHostActivity> create(
      javax.inject.Provider<MediaStateStore> mediaStateStoreProvider,
      javax.inject.Provider<PhoneCallController> phoneCallControllerProvider,
      javax.inject.Provider<CoverPipTakeoverCoordinator> coverPipTakeoverCoordinatorProvider) {
    return new CoverHostActivity_MembersInjector(Providers.asDaggerProvider(mediaStateStoreProvider), Providers.asDaggerProvider(phoneCallControllerProvider), Providers.asDaggerProvider(coverPipTakeoverCoordinatorProvider));
  }

  @Override
  public void injectMembers(CoverHostActivity instance) {
    // Each provider's get runs on every injectMembers call, in this order. Whether that yields a
    // fresh or a shared object depends on how the provider was bound, not on this class.
    injectMediaStateStore(instance, mediaStateStoreProvider.get());
    injectPhoneCallController(instance, phoneCallControllerProvider.get());
    injectCoverPipTakeoverCoordinator(instance, coverPipTakeoverCoordinatorProvider.get());
  }

  /**
   * Plain field assignment with no null check, so a null argument leaves the field null.
   */
  public static void injectMediaStateStore(CoverHostActivity instance,
      MediaStateStore mediaStateStore) {
    instance.mediaStateStore = mediaStateStore;
  }

  public static void injectPhoneCallController(CoverHostActivity instance,
      PhoneCallController phoneCallController) {
    instance.phoneCallController = phoneCallController;
  }

  public static void injectCoverPipTakeoverCoordinator(CoverHostActivity instance,
      CoverPipTakeoverCoordinator coverPipTakeoverCoordinator) {
    instance.coverPipTakeoverCoordinator = coverPipTakeoverCoordinator;
  }
}
