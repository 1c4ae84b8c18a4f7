/*
 * Shows a date picker in a plain dialog and, on submit, passes the chosen day to a listener as
 * both epoch milliseconds and a display string, then dismisses. The layout is inflated and wired
 * in the constructor, so the listener can be set any time before the user presses submit.
 */
package net.galnovio.agatogbo.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import java.util.Calendar

import net.galnovio.agatogbo.databinding.DialogDatePickerBinding

class DatePickerDialog(context: Context) : Dialog(context) {
    private var onSetListener: OnSetListener? = null
    private val bdLayout: DialogDatePickerBinding

    companion object {

    }

    init {
        bdLayout = DialogDatePickerBinding.inflate(LayoutInflater.from(context))
        setContentView(bdLayout.root)
        bdLayout.submitBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val calendar = Calendar.getInstance()
                // Hour, minute and second are zeroed so timeInMillis marks the start of the picked
                // day in the default time zone that Calendar.getInstance uses.
                calendar.set(bdLayout.datePicker.year, bdLayout.datePicker.month, bdLayout.datePicker.dayOfMonth, 0, 0, 0)

                // DatePicker months are zero-based; shown as day/month/year
                val date = "${bdLayout.datePicker.dayOfMonth}/${bdLayout.datePicker.month + 1}/${bdLayout.datePicker.year}"

                // With no listener set, submit only closes the dialog.
                onSetListener?.onSet(calendar.timeInMillis, date)
                dismiss()
            }
        })
    }

    interface OnSetListener {
        fun onSet(timeInMillis: Long, date: String)
    }

    fun setOnSetListener(onSetListener: OnSetListener?) {
        this.onSetListener = onSetListener
    }
}
