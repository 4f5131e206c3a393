/*
 * Declares the one method that injects dependencies into a CoverHostActivity.
 */
package com.brateza.app.core.overlay;

public interface CoverHostActivity_GeneratedInjector {
  void injectCoverHostActivity(CoverHostActivity coverHostActivity);
}
