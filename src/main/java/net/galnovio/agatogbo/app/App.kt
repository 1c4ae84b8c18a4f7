/*
 * Sets up app-wide state once per process start, before any other component runs. It registers a
 * silent upload notification channel and a high-importance default channel on Android 8.0 and
 * later. It then writes the upload library's static settings: the namespace, debug logging and the
 * retry backoff multiplier.
 */
package net.galnovio.agatogbo.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import net.gotev.uploadservice.Logger
import net.gotev.uploadservice.UploadService

class App: Application() {

    companion object {
        const val CHANNEL_ID_UPLOAD_NOTIFICATION = "UploadNotificationChannel"
        const val CHANNEL_ID_DEFAULT_NOTIFICATION = "DefaultNotificationChannel"
    }

    override fun onCreate() {
        super.onCreate()

        createNotificationChannel()

        UploadService.NAMESPACE = "net.gotev.uploadservice"
        Logger.setLogLevel(Logger.LogLevel.DEBUG)
        // Each retry wait is twice the previous one.
        UploadService.BACKOFF_MULTIPLIER = 2
    }

    @Suppress("DEPRECATION")
    private fun createNotificationChannel() {

        // Channels exist only from Android 8.0 (API 26); on older versions nothing is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Minimum importance, with vibration and sound turned off below, keeps upload
            // notifications silent.
            val uploadNotificationChan = NotificationChannel(
                CHANNEL_ID_UPLOAD_NOTIFICATION,
                "Upload Notification Channel",
                NotificationManager.IMPORTANCE_MIN
            )
            uploadNotificationChan.enableVibration(false)
            uploadNotificationChan.setSound(null, null)
            val defaultNotificationChan = NotificationChannel(
                CHANNEL_ID_DEFAULT_NOTIFICATION,
                "Default Notification Channel",
                NotificationManager.IMPORTANCE_HIGH
            )
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            if (manager != null) {
                // Registering an existing channel ID again does not create a duplicate, so this is
                // safe to run on every launch.
                manager.createNotificationChannel(uploadNotificationChan)
                manager.createNotificationChannel(defaultNotificationChan)
            }
        }
    }
}
