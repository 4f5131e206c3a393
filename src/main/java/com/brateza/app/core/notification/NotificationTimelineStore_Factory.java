/*
 * Supplies NotificationTimelineStore objects, which need no dependencies, so get() simply
 * constructs a new store on each call.
 */
package com.brateza.app.core.notification;

import dagger.internal.Factory;

public final class NotificationTimelineStore_Factory implements Factory<NotificationTimelineStore> {
  @Override
  public NotificationTimelineStore get() {
    return newInstance();
  }

  public static NotificationTimelineStore_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NotificationTimelineStore newInstance() {
    return new NotificationTimelineStore();
  }

  /**
   * The JVM initializes this holder once, on first use in create(), so every caller receives the
   * same factory object.
   */
  private static final class InstanceHolder {
    static final NotificationTimelineStore_Factory INSTANCE = new NotificationTimelineStore_Factory();
  }
}
