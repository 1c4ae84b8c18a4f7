/*
 * Sorts file paths by extension and converts between MediaStore content URIs and file-system
 * paths. isVideo and isImage take the text after the last dot and compare it, ignoring case, with
 * the fixed extension lists. The getPath methods read the DATA column for a content URI, and
 * getImageContentUri goes the other way by looking up or inserting a MediaStore row for a path.
 */
package net.galnovio.agatogbo.utils

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.util.Log

import androidx.loader.content.CursorLoader

import java.io.ByteArrayOutputStream
import java.util.Locale

object FileUtils {
    val VIDEO_EXT = arrayOf("mp4", "3gp", "mpg", "avi")
    val IMAGE_EXT = arrayOf("png", "jpg", "jpeg", "gif")

    /**
     * Linear scan that lowercases both sides with the default locale, so "JPG" matches "jpg".
     */
    private fun isIn(array: Array<String>, value: String): Boolean {
        var found = false
        for (extension in array) {
            if (extension.lowercase(Locale.getDefault()) == value.lowercase(Locale.getDefault())) {
                found = true
                break
            }
        }
        return found
    }

    fun isVideo(fileAbsolutePath: String): Boolean {
        // lastIndexOf gives -1 when there is no dot, so +1 gives 0 and the whole path is taken as
        // the extension; for "/a/clip.MP4" the result is "MP4".
        val extension = fileAbsolutePath.substring(fileAbsolutePath.lastIndexOf(".") + 1)
        Log.d("FILE_EXT", extension)
        return isIn(VIDEO_EXT, extension)
    }

    fun getFileExtension(fileAbsolutePath: String): String {
        return fileAbsolutePath.substring(fileAbsolutePath.lastIndexOf(".") + 1)
    }

    fun isImage(fileAbsolutePath: String): Boolean {
        val extension = getFileExtension(fileAbsolutePath)
        Log.d("FILE_EXT", extension)
        return isIn(IMAGE_EXT, extension)
    }

    fun getFileDataFromDrawable(bitmap: Bitmap): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 80 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }

    fun getPath(context: Context?, contentUri: Uri?): String? {
        val projection = arrayOf(
            MediaStore.Images.Media.DATA
        )
        // The !! assertions throw NullPointerException for a null context or URI, and calling
        // loadInBackground directly runs the query on the calling thread.
        val loader = CursorLoader(context!!, contentUri!!, projection, null, null, null)
        val cursor = loader.loadInBackground()!!
        val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        // null when the URI has no row or no path
        val res: String? = if (cursor.moveToFirst()) cursor.getString(column_index) else null
        cursor.close()
        return res
    }

    /**
     * Same lookup as getPath, but it reads the video DATA column.
     */
    fun getVideoPath(context: Context?, contentUri: Uri?): String? {
        val projection = arrayOf(
            MediaStore.Video.Media.DATA
        )
        val loader = CursorLoader(context!!, contentUri!!, projection, null, null, null)
        val cursor = loader.loadInBackground()!!
        val column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
        // null when the URI has no row or no path
        val res: String? = if (cursor.moveToFirst()) cursor.getString(column_index) else null
        cursor.close()
        return res
    }

    fun getImageContentUri(context: Context, filePath: String): Uri? {
        val cursor: Cursor? = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=? ",
            arrayOf(filePath), null
        )
        // An existing row gives EXTERNAL_CONTENT_URI with the row id appended, e.g. id 42 yields
        // that URI followed by "/42".
        if (cursor != null && cursor.moveToFirst()) {
            val id: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            cursor.close()
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id)
        } else {
            cursor?.close()
            // With no matching row, a new row holding only the path is inserted and its URI
            // returned; any exception is printed and null is returned.
            try {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
