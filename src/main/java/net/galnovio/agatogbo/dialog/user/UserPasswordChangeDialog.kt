/*
 * Bottom sheet that sets a new password for one account, whose id arrives as a fragment argument.
 * The id is read in onCreate, and the binding and router are set up once the view exists. Tapping
 * submit runs local checks on both fields before the request is sent. On a true result the
 * optional finish listener is called and the sheet closes; on a false one it stays open with the
 * loading overlay hidden.
 */
package net.galnovio.agatogbo.dialog.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.galnovio.agatogbo.R
import net.galnovio.agatogbo.databinding.DialogUserPasswordChangeFragmentLayoutBinding
import net.galnovio.agatogbo.router.MyStringRequest
import net.galnovio.agatogbo.router.UserRouter

class UserPasswordChangeDialog : BottomSheetDialogFragment() {

    private lateinit var bdLayout: DialogUserPasswordChangeFragmentLayoutBinding
    /**
     * Zero means no usable id, and onCreate dismisses the sheet in that case.
     */
    private var accountId: Long = 0
    /**
     * Set by the host through setOnFinishListener. If it is null, a successful change only closes
     * the sheet.
     */
    private var onFinishListener: OnFinishListener? = null
    private lateinit var userRouter: UserRouter

    //---------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            if (it.containsKey(ARG_ACCOUNT_ID))
                accountId = it.getLong(ARG_ACCOUNT_ID)
        }

        // A missing argument and an explicit 0 both leave accountId at 0, so both close the sheet.
        if (accountId == 0L)
            dismiss()
    }

    //---------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bdLayout = DialogUserPasswordChangeFragmentLayoutBinding.inflate(inflater, container, false)
        return bdLayout.root
    }

    //---------

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        userRouter = UserRouter(requireContext())

        bdLayout.submitBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                attemptSubmit()
            }
        })
    }

    //---------

    private fun attemptSubmit() {
        val passwordText = bdLayout.password.text.toString()
        val passwordConfText = bdLayout.passwordConf.text.toString()

        // All four checks run, rather than stopping at the first failure. Each failing field keeps
        // its last error, and focus goes to the last failing field. For example, with both fields
        // empty, focus lands on the confirmation field.
        var cancel = false
        var focusView: View? = null

        // Check for a valid Password
        if (passwordText.isEmpty()) {
            bdLayout.password.error = getString(R.string.error_required_field)
            focusView = bdLayout.password
            cancel = true
        }

        // check password length is not too short
        if (passwordText.length < 8) {
            bdLayout.password.error = getString(R.string.error_short_password)
            focusView = bdLayout.password
            cancel = true
        }

        // Check for a valid password confirmation
        if (passwordConfText.isEmpty()) {
            bdLayout.passwordConf.error = getString(R.string.error_required_field)
            focusView = bdLayout.passwordConf
            cancel = true
        }

        // check password match
        if (passwordText != passwordConfText) {
            bdLayout.passwordConf.error = getString(R.string.error_password_not_match)
            focusView = bdLayout.passwordConf
            cancel = true
        }

        if (cancel) {
            focusView?.requestFocus()
            return
        }

        changeUserPw(password = passwordText)
    }

    //---------

    private fun changeUserPw(password: String) {
        showLoading()
        userRouter.changeUserPassword(accountId, password, object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {
                // The overlay is hidden on every result. Only a true state notifies the listener
                // and dismisses the sheet.
                hideLoading()
                if (!state)
                    return

                onFinishListener?.onFinish()
                dismiss()
            }
        })
    }

    //---------

    private fun showLoading() {
        bdLayout.progressLayout.visibility = View.VISIBLE
    }

    //---------

    private fun hideLoading() {
        bdLayout.progressLayout.visibility = View.GONE
    }

    //---------

    fun setOnFinishListener(onFinishListener: OnFinishListener?) {
        this.onFinishListener = onFinishListener
    }

    //---------

    companion object {
        const val TAG = "USER_PASSWORD_CHANGE_DIALOG"

        const val ARG_ACCOUNT_ID = "ARG_ACCOUNT_ID"
    }

    //---------

    interface OnFinishListener {
        fun onFinish()
    }
}
