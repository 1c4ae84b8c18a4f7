/*
 * Builds Android dialogs and shows snackbars and toasts from one stateless object. The dialog
 * methods only set up an AlertDialog.Builder and return the created dialog without showing it, so
 * the caller must call show() itself. The snackbar and toast methods show their message at once
 * and return nothing.
 */
package net.galnovio.agatogbo.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Toast

import com.google.android.material.snackbar.Snackbar

import net.galnovio.agatogbo.R

object AlertUtils {

    /**
     * Yes/no dialog whose button labels come from the app's string resources; a null listener
     * still leaves a button that just dismisses the dialog.
     */
    fun confirmDialog(
            context: Context,
            title: String?,
            msg: String?,
            listener: DialogInterface.OnClickListener?,
            negativeListener: DialogInterface.OnClickListener?
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setPositiveButton(context.getString(R.string.word_yes), listener)
        builder.setNegativeButton(context.getString(R.string.word_no), negativeListener)
        return builder.create()
    }

    /**
     * Same as the yes/no dialog but with labels supplied by the caller, so the context is used
     * only to build the dialog.
     */
    fun confirmDialog(
            context: Context?,
            title: String?,
            msg: String?,
            positiveText: String?,
            negativeText: String?,
            listener: DialogInterface.OnClickListener?,
            negativeListener: DialogInterface.OnClickListener?
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setPositiveButton(positiveText, listener)
        builder.setNegativeButton(negativeText, negativeListener)
        return builder.create()
    }

    /**
     * Single-button dialog labelled from R.string.word_ok, with no negative button.
     */
    fun messageDialog(
        context: Context,
        title: String?,
        msg: String?,
        listener: DialogInterface.OnClickListener?
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setPositiveButton(context.getString(R.string.word_ok), listener)
        return builder.create()
    }

    fun showShortSnackBar(targetView: View, message: String) {
        Snackbar.make(targetView, message, Snackbar.LENGTH_SHORT).show()
    }

    fun showLongSnackBar(targetView: View, message: String) {
        Snackbar.make(targetView, message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * An indefinite snackbar stays until it is dismissed or replaced, and no handle to it is
     * returned here.
     */
    fun showIndefiniteSnackBar(targetView: View, message: String) {
        Snackbar.make(targetView, message, Snackbar.LENGTH_INDEFINITE).show()
    }

    fun showShortToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showLongToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
