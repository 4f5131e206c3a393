/*
 * Holds either fetched remote feature settings or a failure description.
 */
package com.brateza.app.core.activation

import com.brateza.app.core.data.RemoteFeatureSettings

sealed interface RemoteFeatureConfigResult {
    data class Success(val settings: RemoteFeatureSettings) : RemoteFeatureConfigResult
    /**
     * Both flags default to false; errorCode defaults to null.
     */
    data class Failure(
        val message: String,
        val errorCode: String? = null,
        val isNetworkError: Boolean = false,
        val shouldClearLocalActivation: Boolean = false
    ) : RemoteFeatureConfigResult
}
