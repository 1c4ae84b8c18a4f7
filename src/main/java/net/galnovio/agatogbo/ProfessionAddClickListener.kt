/*
 * Forwards any click on its view to the profession manager, which opens the add dialog.
 */
package net.galnovio.agatogbo

import android.view.View

class ProfessionAddClickListener(private val manager: MemberViewActivity.ProfessionManager) : View.OnClickListener {
    override fun onClick(view: View?) {
        manager.openProfessionAddDialog()
    }
}
