/*
 * Progress of a tracked update download, from nothing to downloaded or failed.
 */
package com.brateza.app.core.update

enum class AppUpdateDownloadStage {
    Idle,
    Pending,
    Downloaded,
    Failed,
}
