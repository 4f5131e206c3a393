/*
 * Supplies the boolean marker from KeyModule to the Dagger graph through one shared, stateless
 * factory.
 */
package com.brateza.app.feature.activation;

import dagger.internal.Factory;

public final class ActivationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the constant true that the module returns.
    return provide();
  }

  public static ActivationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the same instance, which is created when InstanceHolder is first used.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ActivationViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ActivationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ActivationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
