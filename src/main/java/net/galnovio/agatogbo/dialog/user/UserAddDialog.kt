/*
 * A bottom sheet that creates a user account from a username and a password typed twice.
 * attemptSubmit checks every field, marks each failing one and focuses the last one marked. Only a
 * fully valid form reaches addUser, which shows a progress overlay while UserRouter sends the
 * request. A username the server flags as taken or invalid produces an alert, while a success
 * notifies the OnFinishListener and closes the sheet.
 */
package net.galnovio.agatogbo.dialog.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.galnovio.agatogbo.R
import net.galnovio.agatogbo.databinding.DialogUserAddFragmentLayoutBinding
import net.galnovio.agatogbo.router.MyStringRequest
import net.galnovio.agatogbo.router.UserRouter
import net.galnovio.agatogbo.utils.AlertUtils
import org.json.JSONObject

class UserAddDialog : BottomSheetDialogFragment() {

    private lateinit var bdLayout: DialogUserAddFragmentLayoutBinding
    private lateinit var userRouter: UserRouter
    private var onFinishListener: OnFinishListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bdLayout = DialogUserAddFragmentLayoutBinding.inflate(inflater, container, false)
        return bdLayout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userRouter = UserRouter(requireContext())
        bdLayout.submitBtn.setOnClickListener { attemptSubmit() }
    }

    private fun attemptSubmit() {
        val username = bdLayout.username.text.toString()
        val password = bdLayout.password.text.toString()
        val passwordConf = bdLayout.passwordConf.text.toString()

        var cancel = false
        var focusView: View? = null

        // All checks run even after one fails, so several fields can show errors at once. Because
        // focusView is overwritten, focus ends on the last failing field in the order username,
        // password, confirmation.
        if (username.isEmpty()) {
            bdLayout.username.error = getString(R.string.error_required_field)
            focusView = bdLayout.username
            cancel = true
        }

        if (password.isEmpty()) {
            bdLayout.password.error = getString(R.string.error_required_field)
            focusView = bdLayout.password
            cancel = true
        }

        // An empty password also matches here, so this message replaces the required-field one;
        // for example "abc" (length 3) fails while "abcdefgh" (length 8) passes.
        if (password.length < 8) {
            bdLayout.password.error = getString(R.string.error_short_password)
            focusView = bdLayout.password
            cancel = true
        }

        if (passwordConf.isEmpty()) {
            bdLayout.passwordConf.error = getString(R.string.error_required_field)
            focusView = bdLayout.passwordConf
            cancel = true
        }

        // Running after the empty check, a mismatch message overrides the required message on the
        // confirmation field. Two empty fields count as matching here.
        if (password != passwordConf) {
            bdLayout.passwordConf.error = getString(R.string.error_password_not_match)
            focusView = bdLayout.passwordConf
            cancel = true
        }

        if (cancel) {
            focusView?.requestFocus()
        } else {
            addUser(username, password)
        }
    }

    private fun addUser(username: String, password: String) {
        showLoading()
        userRouter.addUser(username, password, object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String) {
                // The overlay is hidden before the reply is examined, so every outcome, failure
                // included, returns the form to an editable state.
                hideLoading()
                val obj = JSONObject(response)
                // The server's username flags are checked before state: a taken or invalid
                // username shows a message (unless the sheet was closed meanwhile) and keeps the
                // sheet open.
                if (obj.has("is_user_exists") && obj.getBoolean("is_user_exists"))
                    return AlertUtils.messageDialog(context ?: return, getString(R.string.word_error), getString(R.string.error_used_username), null).show()
                if (obj.has("is_valid_username") && !obj.getBoolean("is_valid_username"))
                    return AlertUtils.messageDialog(context ?: return, getString(R.string.word_error), getString(R.string.error_invalid_username), null).show()
                // A failed request without username flags ends here silently, keeping the sheet
                // open with its fields filled in.
                if (!state) return
                onFinishListener?.onFinish()
                dismiss()
            }
        })
    }

    private fun showLoading() {
        bdLayout.progressLayout.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        bdLayout.progressLayout.visibility = View.GONE
    }

    /**
     * The listener learns only that a user was created; it receives no data about the new account.
     */
    fun setOnFinishListener(onFinishListener: OnFinishListener?) {
        this.onFinishListener = onFinishListener
    }

    interface OnFinishListener {
        fun onFinish()
    }

    companion object {
        const val TAG = "USER_ADD_DIALOG"

        const val ARG_ACCOUNT_ID = "ARG_ACCOUNT_ID"
    }
}
