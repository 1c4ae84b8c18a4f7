/*
 * Shows a bottom sheet form for adding a language and skill level to one member, and reports the
 * record the server saved back to the caller. The member id comes from the fragment arguments in
 * onCreate, and the router is built once the view exists. Both the submit button and the keyboard
 * send action lead into attemptSubmit. Only input that passes every check reaches addLanguage, and
 * only a successful reply with a data object notifies the OnAddListener and closes the sheet.
 */
package net.galnovio.agatogbo.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import net.galnovio.agatogbo.R
import net.galnovio.agatogbo.databinding.DialogMemberLanguageAddLayoutBinding
import net.galnovio.agatogbo.objects.language.Language
import net.galnovio.agatogbo.router.MemberRouter
import net.galnovio.agatogbo.router.MyStringRequest

import org.json.JSONObject

class MemberLanguageAddDialog() : BottomSheetDialogFragment() {
    /**
     * Zero means the id is not set, so onCreate closes the sheet when the arguments have no id or
     * an id of 0.
     */
    private var memberId: Long = 0
    private lateinit var bdLayout: DialogMemberLanguageAddLayoutBinding
    private lateinit var memberRouter: MemberRouter
    private var onAddListener: OnAddListener? = null

    companion object {
        const val TAG = "MEMBER_LANGUAGE_ADD_DIALOG"
        const val ARG_MEMBER_ID = "ARG_MEMBER_ID"
    }

    interface OnAddListener {
        fun onAdd(language: Language)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            if (it.containsKey(ARG_MEMBER_ID)) {  memberId = it.getLong(ARG_MEMBER_ID) }
        }

        if (memberId == 0L) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        bdLayout = DialogMemberLanguageAddLayoutBinding.inflate(inflater, container, false)
        return bdLayout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        memberRouter = MemberRouter(requireContext())

        // Returning true marks the send action as handled; any other action returns false so the
        // keyboard's default handling runs.
        bdLayout.level.setOnEditorActionListener { textView: TextView, actionId: Int, keyEvent: KeyEvent? ->
            when(actionId) {
                EditorInfo.IME_ACTION_SEND -> { attemptSubmit(); true }
                else -> false
            }
        }

        bdLayout.submitBtn.setOnClickListener { attemptSubmit() }
    }

    private fun attemptSubmit() {
        val language = bdLayout.language.text.toString()
        val level = bdLayout.level.text.toString()

        // Reset errors.
        bdLayout.language.error = null
        bdLayout.level.error = null

        // Every check below runs even after an earlier one fails, so each bad field shows its
        // error and focusView ends on the last failing field, which is level rather than language.
        var cancel = false
        var focusView: View? = null

        if (language.isEmpty()) {
            bdLayout.language.error = getString(R.string.error_required_field)
            focusView = bdLayout.language
            cancel = true
        }

        if (level.isEmpty()) {
            bdLayout.level.error = getString(R.string.error_required_field)
            focusView = bdLayout.level
            cancel = true
        }

        // Only 1 to 5 is accepted: for example "0" and "6" are rejected, while "3" passes and is
        // submitted as 3.
        if (level.isNotEmpty() && (level.toInt() <= 0 || level.toInt() > 5)) {
            bdLayout.level.error = getString(R.string.exp_please_enter_a_value_between_1_and_5)
            focusView = bdLayout.level
            cancel = true
        }

        if (cancel) {
            // There was an error; don't attempt submit and focus the last
            // form field with an error.
            focusView?.requestFocus()
        } else {
            addLanguage(language, level.toInt())
        }
    }

    private fun addLanguage(language: String, level: Int) {
        // The Language given to the listener is built from the server's reply, not from the typed
        // values, so it carries the id the server assigned.
        memberRouter.addMemberLanguage(memberId, language, level, object: MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {
                // If the request fails, or the reply has no data object, the sheet stays open and
                // the listener is not called.
                if (!state) return

                val responseJson = JSONObject(response!!)

                if (!responseJson.has("data")) return

                val dataJson = responseJson.getJSONObject("data")
                val id = dataJson.getLong("id")
                val memberId = dataJson.getLong("member_id")
                val language = dataJson.getString("name")
                val level = dataJson.getInt("level")

                val languageObject = Language(id, memberId, language, level)

                onAddListener?.onAdd(languageObject)
                // The qualified this is needed because a plain this here would be the anonymous
                // result listener.
                this@MemberLanguageAddDialog.dismiss()
            }
        })
    }

    fun setOnAddListener(onAddListener: OnAddListener?) {
        this.onAddListener = onAddListener
    }

}
