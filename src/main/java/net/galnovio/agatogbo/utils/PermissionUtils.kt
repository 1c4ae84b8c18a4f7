/*
 * Asks an Activity for runtime permissions for storage, camera and audio. Each method first checks
 * the permissions against the application context. If its condition holds, it casts the given
 * context to Activity, so callers must pass an Activity or a ClassCastException is thrown. When
 * shouldShowRequestPermissionRationale holds, the method does nothing and leaves any explanation
 * to the caller. Otherwise it calls requestPermissions, whose answer arrives later in the
 * Activity's onRequestPermissionsResult under the request code.
 */
package net.galnovio.agatogbo.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {
    /**
     * Both request codes equal 5500, so a result handler gets the same code whichever of these
     * methods made the request.
     */
    const val REQUEST_PERMISSIONS: Int = 5500
    const val REQUEST_CAMERA_PERMISSIONS: Int = 5500

    fun requestFileRW(context: Context) {
        var appCtx = context.applicationContext
        // The request path is taken only when both the WRITE and READ storage checks report not
        // granted; if either one is granted, nothing happens.
        if (ContextCompat.checkSelfPermission(
                appCtx,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                appCtx,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            val activity = context as Activity

            // The rationale branch is taken only when both storage permissions call for a
            // rationale; otherwise both are requested together under REQUEST_PERMISSIONS.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                && ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                // A rationale is due; nothing is requested here.
            } else {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    REQUEST_PERMISSIONS
                )
            }
        }
    }

    /**
     * Requests CAMERA under REQUEST_CAMERA_PERMISSIONS when it is not granted and no rationale is
     * due.
     */
    fun requestCamera(context: Context) {
        var appCtx = context.applicationContext
        if (ContextCompat.checkSelfPermission(
                appCtx,
                android.Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(appCtx, android.Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {

            val activity = context as Activity

            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    android.Manifest.permission.CAMERA
                ) || ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    android.Manifest.permission.CAMERA
                )
            ) {
                // A rationale is due; nothing is requested here.
            } else {
                ActivityCompat.requestPermissions(
                    activity, arrayOf(android.Manifest.permission.CAMERA,
                        android.Manifest.permission.CAMERA
                    ), REQUEST_CAMERA_PERMISSIONS
                )
            }
        }
    }

    /**
     * Single-permission flow for RECORD_AUDIO, reported under the shared REQUEST_PERMISSIONS code.
     */
    fun requestAudioRecord(context: Context) {
        if (ContextCompat.checkSelfPermission(
                context.applicationContext,
                android.Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            val activity = context as Activity
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    android.Manifest.permission.RECORD_AUDIO
                )
            ) {
                // A rationale is due; nothing is requested here.
            } else {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(android.Manifest.permission.RECORD_AUDIO),
                    REQUEST_PERMISSIONS
                )
            }

        }
    }


    /**
     * Requests storage and camera together, but only when all three checks report not granted. If
     * any one is granted, nothing is requested; for example, a granted CAMERA with missing storage
     * permissions leads to no request.
     */
    fun requestAll(context: Context) {
        if (ContextCompat.checkSelfPermission(
                context.applicationContext,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                context.applicationContext,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                context.applicationContext,
                android.Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            val activity = context as Activity

            // The rationale branch needs all three permissions to call for a rationale; if any one
            // does not, the whole set goes to requestPermissions.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                && ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
                && ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    android.Manifest.permission.CAMERA
                )
            ) {
                // A rationale is due; nothing is requested here.
            } else {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA
                    ),
                    REQUEST_PERMISSIONS
                )
            }

        }
    }

}
