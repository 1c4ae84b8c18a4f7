/*
 * Handles a click on a handicap chip by asking the user to confirm, then telling the manager to
 * delete the handicap this listener was built with.
 */
package net.galnovio.agatogbo

import android.content.DialogInterface
import android.view.View

import net.galnovio.agatogbo.objects.handicap.Handicap
import net.galnovio.agatogbo.utils.AlertUtils

class HandicapChipClickListener(private val manager: MemberViewActivity.HandicapManager, val handicap: Handicap) : View.OnClickListener {
    override fun onClick(view: View?) {
        // deleteHandicap runs only inside the listener passed here, so nothing is deleted until
        // the user answers the dialog.
        AlertUtils.confirmDialog(manager.activity, manager.activity.getString(R.string.word_alert), manager.activity.getString(R.string.exp_do_you_want_to_continue), DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
            manager.deleteHandicap(handicap)
        }, null).show()
    }
}
