/*
 * Handles a click on a profession chip by asking the user to confirm, then telling the manager to
 * delete the profession this listener was built with.
 */
package net.galnovio.agatogbo

import android.content.DialogInterface
import android.view.View

import net.galnovio.agatogbo.objects.profession.Profession
import net.galnovio.agatogbo.utils.AlertUtils

class ProfessionChipClickListener(private val manager: MemberViewActivity.ProfessionManager, val profession: Profession) : View.OnClickListener {
    override fun onClick(view: View?) {
        // deleteProfession runs only inside the listener passed here, so nothing is deleted until
        // the user answers the dialog.
        AlertUtils.confirmDialog(manager.activity, manager.activity.getString(R.string.word_alert), manager.activity.getString(R.string.exp_do_you_want_to_continue), DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
            manager.deleteProfession(profession)
        }, null).show()
    }
}
