/*
 * Receives each profession that the bottom sheet dialog reports and passes it to the manager's
 * insertChip, so it appears as a chip.
 */
package net.galnovio.agatogbo

import net.galnovio.agatogbo.dialog.MemberProfessionBottomSheetDialog
import net.galnovio.agatogbo.objects.profession.Profession

class ProfessionAddListener(private val manager: MemberViewActivity.ProfessionManager) :
    MemberProfessionBottomSheetDialog.OnAddListener {
    override fun onAdd(profession: Profession) {
        manager.insertChip(profession)
    }
}
