package net.galnovio.agatogbo

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.yalantis.ucrop.UCrop
import net.galnovio.agatogbo.dialog.CameraOrFileDialog
import net.galnovio.agatogbo.utils.UserUtils
import net.gotev.uploadservice.UploadService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.OutputStream

class MemberPhotoTest : MemberDetailsBase() {

    /**
     * The media store of devices before scoped storage: it keeps the file path (_data) an app
     * inserts, which Robolectric's store (like Android 14 and later) refuses.
     */
    class LegacyMediaStore : ContentProvider() {
        val paths = mutableListOf<String>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri =
            ContentUris.withAppendedId(uri, paths.run { add(values!!.getAsString("_data")); size.toLong() })
        override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf("_id", "_data")).apply {
                paths.forEachIndexed { i, p -> if (p == args?.get(0) || "${i + 1}" == uri.lastPathSegment) addRow(arrayOf(i + 1, p)) }
            }
        override fun getType(uri: Uri) = "image/jpeg"
        override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
    }

    private fun jpeg(out: OutputStream) = out.use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

    /** Camera or file from the sheet, the picture and then uCrop's crop handed back, the upload run. */
    private fun changePhoto(camera: Boolean, loggedIn: () -> Unit = {}, beforeUpload: () -> Unit = {}) {
        val store = if (camera) Robolectric.setupContentProvider(LegacyMediaStore::class.java, MediaStore.AUTHORITY) else null
        val a = openMember(loggedIn)
        a.findViewById<View>(R.id.edit_avatar_btn).apply { assertTrue(isShown) }.performClick()
        sheet(a, CameraOrFileDialog.TAG).findViewById<View>(if (camera) R.id.camera else R.id.file).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult.intent
        if (camera) {
            // The camera writes into the file behind the content Uri it was given.
            jpeg(File(store!!.paths[pick.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!.toInt() - 1]).outputStream())
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null)
        } else {
            val file = File(a.cacheDir, "picked.jpg").also { jpeg(it.outputStream()) }
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        val crop = shadowOf(a).nextStartedActivityForResult.intent
        val cropped = crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        jpeg(File(cropped.path!!).outputStream())
        beforeUpload()
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped))
        Robolectric.buildService(UploadService::class.java, shadowOf(a).nextStartedService).create().startCommand(0, 1)
        System.gc() // the upload's result must still reach the screen: UploadService holds its delegate weakly
        waitFor { stored(a).picture!!.isNotEmpty() }
        assertArrayEquals(File(cropped.path!!).readBytes(), server.dataDir().resolve(stored(a).picture!!).toFile().readBytes())
        val again = start(a.intent, MemberViewActivity::class.java)
        waitFor { again.findViewById<ImageView>(R.id.avatar).drawable is BitmapDrawable }
    }

    @Test
    fun modoChangesPhotoFromAFile() = changePhoto(camera = false)

    @Test
    fun modoChangesPhotoWithTheCamera() = changePhoto(camera = true)

    @Test
    fun uploadAfterATokenRefreshSendsTheNewToken() {
        // A log-in token expiring within 24 h is refreshed when MainActivity starts; the upload
        // starts once the log-in token has expired.
        server.setAccessTokenLifetime(15)
        changePhoto(false, { server.setAccessTokenLifetime(7 * 86400) }) {
            waitFor { System.currentTimeMillis() / 1000 > UserUtils.getUserTokenExpire(app) }
        }
    }
}
