/*
 * Forwards any click on its view to the talent manager, which opens the add dialog.
 */
package net.galnovio.agatogbo

import android.view.View

class TalentAddClickListener(private val manager: MemberViewActivity.TalentManager) : View.OnClickListener {
    override fun onClick(view: View?) {
        manager.openTalentAddDialog()
    }
}
