/*
 * Supplies OverlaySuppressionStore objects, each get call building a new one with the no-argument
 * constructor, while create returns one shared factory.
 */
package com.brateza.app.core.overlay;

import dagger.internal.Factory;

public final class OverlaySuppressionStore_Factory implements Factory<OverlaySuppressionStore> {
  @Override
  public OverlaySuppressionStore get() {
    return newInstance();
  }

  public static OverlaySuppressionStore_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OverlaySuppressionStore newInstance() {
    return new OverlaySuppressionStore();
  }

  /**
   * Loaded on the first create call, so INSTANCE is built lazily and once, through thread-safe
   * class initialization.
   */
  private static final class InstanceHolder {
    static final OverlaySuppressionStore_Factory INSTANCE = new OverlaySuppressionStore_Factory();
  }
}
