/*
 * On a dialog button click, asks the member router to clear the activity's member's dead state,
 * with NotDeadResultListener handling the reply.
 */
package net.galnovio.agatogbo

import android.content.DialogInterface

class NotDeadDialogListener(val activity: MemberViewActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.memberRouter.updateMemberDeadState(
            activity.memberId, false, NotDeadResultListener(this)
        )
    }
}
