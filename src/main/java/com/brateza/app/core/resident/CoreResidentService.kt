package com.brateza.app.core.resident

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.brateza.app.R
import com.brateza.app.core.cover.CoverStateTracker
import com.brateza.app.core.notification.NotificationSessionCoordinator
import com.brateza.app.core.overlay.OverlaySyncCoordinator
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Resident foreground service: holds the resident notification and starts the cover tracker, the
 * overlay sync and the notification session.
 * The three parts are singletons whose start() runs once, so repeated starts of this service only
 * renew the foreground notification.
 */
@AndroidEntryPoint(Service::class)
class CoreResidentService : Hilt_CoreResidentService() {

    @Inject
    lateinit var coverStateTracker: CoverStateTracker

    @Inject
    lateinit var overlaySyncCoordinator: OverlaySyncCoordinator

    @Inject
    lateinit var notificationSessionCoordinator: NotificationSessionCoordinator

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(TAG, "onStartCommand: reason=${ResidentServiceStarter.extractReason(intent)}")
        // ResidentServiceStarter starts this with startForegroundService, which must be answered
        // with startForeground.
        startForeground(NOTIFICATION_ID, buildNotification())
        coverStateTracker.start()
        overlaySyncCoordinator.start()
        notificationSessionCoordinator.start()
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun buildNotification(): Notification {
        val channel = NotificationChannel(
            CHANNEL_ID,
            getString(R.string.resident_service_channel_name),
            NotificationManager.IMPORTANCE_MIN,
        ).apply {
            description = getString(R.string.resident_service_channel_description)
        }
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        return Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_resident_service)
            .setContentTitle(getString(R.string.resident_service_title))
            .setContentText(getString(R.string.resident_service_content))
            .setOngoing(true)
            .build()
    }

    private companion object {
        const val TAG = "CoreResidentService"
        const val CHANNEL_ID = "resident_service"
        const val NOTIFICATION_ID = 1
    }
}
