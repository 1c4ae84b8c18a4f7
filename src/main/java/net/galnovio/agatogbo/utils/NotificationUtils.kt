/*
 * Builds the upload service's notification config. It uses app strings for the in-progress,
 * completed, cancelled and error states, turns the ringtone off and clears the completed
 * notification automatically.
 */
package net.galnovio.agatogbo.utils

import android.content.Context

import net.galnovio.agatogbo.R
import net.gotev.uploadservice.UploadNotificationConfig

// uploadservice 3.3 has no notification channel concept, so the id is not kept anywhere.
fun UploadNotificationConfig.setNotificationChannelId(channelId: String) = this

object NotificationUtils {

    fun getUploadNotificationConfig(context: Context): UploadNotificationConfig {
        val config = UploadNotificationConfig()
        config.setTitleForAllStatuses(context.resources.getString(R.string.exp_uploading_file))
            .setRingToneEnabled(false)
            .setNotificationChannelId("UploadNotificationChannel")

        // autoClear is set for the completed state only.
        config.completed.message = context.getString(R.string.exp_uploaded)
        config.completed.autoClear = true
        config.cancelled.message = context.getString(R.string.exp_upload_cancel)
        config.error.message = context.getString(R.string.exp_upload_error)

        return config
    }

}
