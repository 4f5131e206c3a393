/*
 * Declares the one method through which a CoreResidentService gets its injected fields.
 */
package com.brateza.app.core.resident;

public interface CoreResidentService_GeneratedInjector {
  void injectCoreResidentService(CoreResidentService coreResidentService);
}
