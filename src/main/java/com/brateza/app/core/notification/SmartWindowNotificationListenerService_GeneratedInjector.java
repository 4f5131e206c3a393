/*
 * Declares the hook through which a component injects fields into a
 * SmartWindowNotificationListenerService.
 */
package com.brateza.app.core.notification;

public interface SmartWindowNotificationListenerService_GeneratedInjector {
  void injectSmartWindowNotificationListenerService(
      SmartWindowNotificationListenerService smartWindowNotificationListenerService);
}
