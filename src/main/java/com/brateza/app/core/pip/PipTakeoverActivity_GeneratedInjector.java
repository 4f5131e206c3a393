/*
 * Declares the one method that injects dependencies into a PipTakeoverActivity.
 */
package com.brateza.app.core.pip;

public interface PipTakeoverActivity_GeneratedInjector {
  void injectPipTakeoverActivity(PipTakeoverActivity pipTakeoverActivity);
}
