/*
 * On a dialog button click, asks the activity's member router to mark its member dead, with
 * DeathResultListener handling the reply.
 */
package net.galnovio.agatogbo

import android.content.DialogInterface

class DeathDialogListener(val activity: MemberViewActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.memberRouter.updateMemberDeadState(
            activity.memberId, true, DeathResultListener(this)
        )
    }
}
