/*
 * Receives each disease that the add dialog reports and passes it to the manager's insertChip, so
 * it appears as a chip.
 */
package net.galnovio.agatogbo

import net.galnovio.agatogbo.dialog.MemberDiseaseAddDialog
import net.galnovio.agatogbo.objects.disease.Disease

class DiseaseAddListener(private val manager: MemberViewActivity.DiseaseManager) :
    MemberDiseaseAddDialog.OnAddListener {
    override fun onAdd(disease: Disease) {
        manager.insertChip(disease)
    }
}
