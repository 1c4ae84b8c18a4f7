/*
 * Receives each talent that the add dialog reports and passes it to the manager's insertChip, so
 * it appears as a chip.
 */
package net.galnovio.agatogbo

import net.galnovio.agatogbo.dialog.MemberTalentAddDialog
import net.galnovio.agatogbo.objects.talent.Talent

class TalentAddListener(private val manager: MemberViewActivity.TalentManager) :
    MemberTalentAddDialog.OnAddListener {
    override fun onAdd(talent: Talent) {
        manager.insertChip(talent)
    }
}
