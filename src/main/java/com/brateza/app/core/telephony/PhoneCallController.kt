/*
 * Answers the ringing call and ends the current call through TelecomManager, and each method
 * returns false instead of throwing. Both methods check the ANSWER_PHONE_CALLS grant before
 * acting. Answering reaches acceptRingingCall by reflection, and ending requires Android 9 or
 * later.
 */
package com.brateza.app.core.telephony

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telecom.TelecomManager
import android.util.Log
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 电话控制器：负责接听电话与挂断电话。
 *
 * 这里集中封装 Telecom 能力。
 */
@Singleton
class PhoneCallController @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    fun answerRingingCall(): Boolean {
        // 统一入口确保权限/兼容性检查，调用方不需要了解底层 API 差异。
        val telecomManager = telecomManager() ?: return false
        // This check runs after the manager lookup, so a missing TelecomManager returns false
        // without logging the permission message.
        if (!hasAnswerPermission()) {
            Log.w(TAG, "answerRingingCall: missing ANSWER_PHONE_CALLS permission")
            return false
        }
        return runCatching {
            // 通过反射调用 acceptRingingCall，方法不可用时按失败处理。
            TelecomManager::class.java.getMethod("acceptRingingCall").invoke(telecomManager)
            true
        }.onFailure { throwable ->
            Log.e(TAG, "answerRingingCall: failed", throwable)
        }.getOrDefault(false)
    }

    fun endCall(): Boolean {
        // 挂断能力在 Android 9(API 28)+ 提供，低版本直接失败返回。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Log.w(TAG, "endCall: unsupported sdk=${Build.VERSION.SDK_INT}")
            return false
        }
        if (!hasAnswerPermission()) {
            Log.w(TAG, "endCall: missing ANSWER_PHONE_CALLS permission")
            return false
        }
        val telecomManager = telecomManager() ?: return false
        return runCatching {
            // The Boolean from the platform endCall is returned as is, so false can also mean
            // there was no call to end.
            @Suppress("DEPRECATION")
            telecomManager.endCall()
        }.onFailure { throwable ->
            Log.e(TAG, "endCall: failed", throwable)
        }.getOrDefault(false)
    }

    private fun telecomManager(): TelecomManager? {
        // This logs on every lookup, so each answer or end attempt that gets this far leaves one
        // info line.
        val manager = context.getSystemService(TelecomManager::class.java)
        if (manager == null) {
            Log.w(TAG, "telecomManager: unavailable")
            return null
        }
        Log.i(TAG, "telecomManager: acquired")
        return manager
    }

    private fun hasAnswerPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ANSWER_PHONE_CALLS,
        ) == PackageManager.PERMISSION_GRANTED
    }

    private companion object {
        const val TAG = "PhoneCallController"
    }
}
