/*
 * Receives each language that the add dialog reports and passes it to the manager's insertChip, so
 * it appears as a chip.
 */
package net.galnovio.agatogbo

import net.galnovio.agatogbo.dialog.MemberLanguageAddDialog
import net.galnovio.agatogbo.objects.language.Language

class LanguageAddListener(private val manager: MemberViewActivity.LanguageManager) :
    MemberLanguageAddDialog.OnAddListener {
    override fun onAdd(language: Language) {
        manager.insertChip(language)
    }
}
