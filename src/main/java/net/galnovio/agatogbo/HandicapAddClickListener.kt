/*
 * Forwards any click on its view to the handicap manager, which opens the add dialog.
 */
package net.galnovio.agatogbo

import android.view.View

class HandicapAddClickListener(private val manager: MemberViewActivity.HandicapManager) : View.OnClickListener {
    override fun onClick(view: View?) {
        manager.openHandicapAddDialog()
    }
}
