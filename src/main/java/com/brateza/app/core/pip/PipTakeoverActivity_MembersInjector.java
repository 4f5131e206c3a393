/*
 * Sets the pipTakeoverController field of a PipTakeoverActivity from a stored provider.
 * injectMembers resolves the provider and hands the value to the static setter, which assigns the
 * field directly.
 */
package com.brateza.app.core.pip;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PipTakeoverActivity_MembersInjector implements MembersInjector<PipTakeoverActivity> {
  private final Provider<PipTakeoverController> pipTakeoverControllerProvider;

  public PipTakeoverActivity_MembersInjector(
      Provider<PipTakeoverController> pipTakeoverControllerProvider) {
    this.pipTakeoverControllerProvider = pipTakeoverControllerProvider;
  }

  public static MembersInjector<PipTakeoverActivity> create(
      Provider<PipTakeoverController> pipTakeoverControllerProvider) {
    return new PipTakeoverActivity_MembersInjector(pipTakeoverControllerProvider);
  }

  public static MembersInjector<PipTakeoverActivity> create(
      javax.inject.Provider<PipTakeoverController> pipTakeoverControllerProvider) {
    return new PipTakeoverActivity_MembersInjector(Providers.asDaggerProvider(pipTakeoverControllerProvider));
  }

  @Override
  public void injectMembers(PipTakeoverActivity instance) {
    // The provider is queried on each injectMembers call, so injecting the same activity twice
    // replaces the field with whatever the provider returns then.
    injectPipTakeoverController(instance, pipTakeoverControllerProvider.get());
  }

  /**
   * Direct field write with no null check; the field must be visible from this package for the
   * assignment to compile.
   */
  public static void injectPipTakeoverController(PipTakeoverActivity instance,
      PipTakeoverController pipTakeoverController) {
    instance.pipTakeoverController = pipTakeoverController;
  }
}
