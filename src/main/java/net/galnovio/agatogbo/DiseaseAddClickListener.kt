/*
 * Forwards any click on its view to the disease manager, which opens the add dialog.
 */
package net.galnovio.agatogbo

import android.view.View

class DiseaseAddClickListener(private val manager: MemberViewActivity.DiseaseManager) : View.OnClickListener {
    override fun onClick(view: View?) {
        manager.openDiseaseAddDialog()
    }
}
