/*
 * Receives each handicap that the add dialog reports and passes it to the manager's insertChip, so
 * it appears as a chip.
 */
package net.galnovio.agatogbo

import net.galnovio.agatogbo.dialog.MemberHandicapAddDialog
import net.galnovio.agatogbo.objects.handicap.Handicap

class HandicapAddListener(private val manager: MemberViewActivity.HandicapManager) :
    MemberHandicapAddDialog.OnAddListener {
    override fun onAdd(handicap: Handicap) {
        manager.insertChip(handicap)
    }
}
