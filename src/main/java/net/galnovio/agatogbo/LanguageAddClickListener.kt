/*
 * Forwards any click on its view to the language manager, which opens the add dialog.
 */
package net.galnovio.agatogbo

import android.view.View

class LanguageAddClickListener(private val manager: MemberViewActivity.LanguageManager) : View.OnClickListener {
    override fun onClick(view: View?) {
        manager.openLanguageAddDialog()
    }
}
