/*
 * Declares the one method that supplies a SmartWindowPhoneStateReceiver with its injected fields.
 */
package com.brateza.app.core.telephony;

public interface SmartWindowPhoneStateReceiver_GeneratedInjector {
  void injectSmartWindowPhoneStateReceiver(SmartWindowPhoneStateReceiver smartWindowPhoneStateReceiver);
}
