/*
 * Supplies CoverPipTakeoverCoordinator objects, each built around a PipTakeoverController taken
 * from the stored provider when get is called. The controller is not resolved while the factory is
 * being constructed.
 */
package com.brateza.app.core.pip;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class CoverPipTakeoverCoordinator_Factory implements Factory<CoverPipTakeoverCoordinator> {
  private final Provider<PipTakeoverController> pipTakeoverControllerProvider;

  public CoverPipTakeoverCoordinator_Factory(
      Provider<PipTakeoverController> pipTakeoverControllerProvider) {
    this.pipTakeoverControllerProvider = pipTakeoverControllerProvider;
  }

  @Override
  public CoverPipTakeoverCoordinator get() {
    // Calls the provider on every get, so each coordinator receives whatever controller the
    // provider returns at that moment. Whether successive coordinators share one controller
    // depends on that provider.
    return newInstance(pipTakeoverControllerProvider.get());
  }

  public static CoverPipTakeoverCoordinator_Factory create(
      javax.inject.Provider<PipTakeoverController> pipTakeoverControllerProvider) {
    return new CoverPipTakeoverCoordinator_Factory(Providers.asDaggerProvider(pipTakeoverControllerProvider));
  }

  public static CoverPipTakeoverCoordinator_Factory create(
      Provider<PipTakeoverController> pipTakeoverControllerProvider) {
    return new CoverPipTakeoverCoordinator_Factory(pipTakeoverControllerProvider);
  }

  public static CoverPipTakeoverCoordinator newInstance(
      PipTakeoverController pipTakeoverController) {
    return new CoverPipTakeoverCoordinator(pipTakeoverController);
  }
}
