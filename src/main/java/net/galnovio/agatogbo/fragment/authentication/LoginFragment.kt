/*
 * Drives the login screen: it checks that both fields are filled, sends the credentials through
 * LoginRouter, stores the returned tokens and their expiry values through UserUtils, then asks
 * UserRouter for the current user. From that profile it saves an account row and role flags, and
 * it replaces the host activity with MainActivity. Control runs attemptSubmit, then login, then
 * loadUser. Each network step shows the progress overlay and hides it again in its callback. The
 * routers and the data source are created in onViewCreated, which is also where the submit
 * listeners are attached.
 */
package net.galnovio.agatogbo.fragment.authentication

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.fragment.app.Fragment

import net.galnovio.agatogbo.MainActivity
import net.galnovio.agatogbo.R
import net.galnovio.agatogbo.databinding.FragmentLoginLayoutBinding
import net.galnovio.agatogbo.datasource.user.UserAccountDataSource
import net.galnovio.agatogbo.router.LoginRouter
import net.galnovio.agatogbo.router.MyStringRequest
import net.galnovio.agatogbo.router.UserRouter
import net.galnovio.agatogbo.utils.AlertUtils
import net.galnovio.agatogbo.utils.UserUtils

import org.json.JSONObject

class LoginFragment : Fragment() {

    companion object {
        const val TAG = "LOGIN_FRAGMENT"
    }

    /**
     * Assigned in onCreateView and read by every handler below, so it must not be touched before
     * the view is inflated.
     */
    private lateinit var bdLayout: FragmentLoginLayoutBinding

    /**
     * Built with the fragment's context in onViewCreated, before any listener that could call
     * login or loadUser is attached.
     */
    private lateinit var loginRouter: LoginRouter
    private lateinit var userRouter: UserRouter
    private lateinit var userAccountDataSource: UserAccountDataSource

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bdLayout = FragmentLoginLayoutBinding.inflate(inflater, container, false)

        return bdLayout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialization
        loginRouter = LoginRouter(requireContext())
        userRouter = UserRouter(requireContext())
        userAccountDataSource = UserAccountDataSource(requireContext())


        // The keyboard's Done key on the password field submits like the button. Returning true
        // consumes that action, and other actions return false so the default handling still runs.
        bdLayout.password.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                attemptSubmit()
                return@OnEditorActionListener true
            }
            false
        })

        bdLayout.submitBtn.setOnClickListener { attemptSubmit() }
    }

    /**
     * Both fields are checked on their own, so both can show an error at once. Focus goes to the
     * last failing field: if both are empty, the password branch overwrites focusView and the
     * password field gets focus.
     */
    private fun attemptSubmit() {
        // Store values at the time of the login attempt.
        val username = "${bdLayout.username.text}"
        val password = "${bdLayout.password.text}"
        var cancel = false
        var focusView: View? = null
        // Reset errors.
        bdLayout.username.error = null
        bdLayout.password.error = null

        // Check for a valid username, if the user entered one.
        if (username.isEmpty()) {
            bdLayout.username.error = getString(R.string.error_required_field)
            focusView = bdLayout.username
            cancel = true
        }

        // Check for a valid password, if the user entered one.
        if (password.isEmpty()) {
            bdLayout.password.error = getString(R.string.error_required_field)
            focusView = bdLayout.password
            cancel = true
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView?.requestFocus()
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            login(username, password)
        }
    }

    /**
     * Called only after the login request reports success, so a failed attempt keeps what the user
     * typed.
     */
    private fun clearFields() {
        bdLayout.username.setText("")
        bdLayout.password.setText("")
    }

    private fun login(username: String, password: String) {
        showLoading()
        loginRouter.login(username, password, object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {

                hideLoading()

                // On failure only the error dialog is shown. No tokens are stored and loadUser is
                // not called.
                if (!state) {
                    AlertUtils.messageDialog(
                        requireContext(),
                        getString(R.string.word_error),
                        getString(R.string.exp_request_error_check_your_data_and_network),
                        null
                    ).show()
                    return
                }
                // Fields are cleared before the body is read. A successful reply without a "data"
                // key therefore leaves an empty form, with no navigation and no saved tokens.
                clearFields()
                val msg = JSONObject(response!!)


                if (msg.has("data")) {
                    val user = msg.getJSONObject("data")
                    // These four values must be written before loadUser runs, because loadUser
                    // reads them back through the UserUtils getters to build the account row.
                    UserUtils.setUserToken(requireContext(), user.getString("access_token"))
                    UserUtils.setUserTokenExpire(
                        requireContext(),
                        user.getLong("access_token_expire")
                    )
                    UserUtils.setRefreshToken(requireContext(), user.getString("refresh_token"))
                    UserUtils.setRefreshTokenExpire(
                        requireContext(),
                        user.getLong("refresh_token_expire")
                    )

                    loadUser(username)
                }
            }
        })
    }

    /**
     * The username is carried over from the login form, because only "id" and "role" are read from
     * this response.
     */
    private fun loadUser(username: String) {
        showLoading()
        userRouter.loadCurrentUser(object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {
                hideLoading()
                if (!state) {
                    AlertUtils.messageDialog(
                        requireContext(),
                        getString(R.string.word_error),
                        getString(R.string.exp_request_error_check_your_data_and_network),
                        null
                    ).show()
                    return
                }
                val msg = JSONObject(response!!)
                if (msg.has("data")) {
                    val dataObj = msg.getJSONObject("data")
                    if (dataObj.has("id")) {

                        val userId = dataObj.getLong("id")
                        // The data source is opened only around the single setAccount call and
                        // closed right after it.
                        userAccountDataSource.open()

                        userAccountDataSource.setAccount(
                            userId,
                            username,
                            UserUtils.getUserToken(requireContext()),
                            UserUtils.getUserTokenExpire(requireContext()),
                            UserUtils.getRefreshToken(requireContext()),
                            UserUtils.getRefreshTokenExpire(requireContext()),
                            true
                        )

                        userAccountDataSource.close()
                    }

                    if (dataObj.has("role")) {
                        val role = dataObj.getJSONArray("role")
                        // Roles are matched by position, not by search: index 1 must be ROLE_MODO,
                        // index 2 ROLE_MINI_ADMIN and index 3 ROLE_ADMIN. For example,
                        // ["ROLE_USER","ROLE_ADMIN"] sets all three flags false, because
                        // ROLE_ADMIN sits at index 1. Each flag is written in both branches, but
                        // only when "role" is present.
                        if (role.length() > 1 && role.get(1) == "ROLE_MODO") {
                            UserUtils.setIsModoUser(requireContext(), true)
                        } else {
                            UserUtils.setIsModoUser(requireContext(), false)
                        }
                        if (role.length() > 2 && role.get(2) == "ROLE_MINI_ADMIN") {
                            UserUtils.setIsMiniAdminUser(requireContext(), true)
                        } else {
                            UserUtils.setIsMiniAdminUser(requireContext(), false)
                        }
                        if (role.length() > 3 && role.get(3) == "ROLE_ADMIN") {
                            UserUtils.setIsAdminUser(requireContext(), true)
                        } else {
                            UserUtils.setIsAdminUser(requireContext(), false)
                        }
                    }
                }

                // This runs whenever the request succeeded, even if "data" or "id" was missing.
                // The login activity is finished and MainActivity is started.
                requireActivity().finish()
                startActivity(Intent(requireContext(), MainActivity::class.java))
            }

        })

    }

    /**
     * The progress overlay is only toggled between visible and gone. Each network step calls
     * showLoading before its request and hideLoading first thing in its callback.
     */
    private fun showLoading() {
        bdLayout.progressLayout.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        bdLayout.progressLayout.visibility = View.GONE
    }
}
