/*
 * Shows a bottom sheet form for adding a profession and the number of months spent in it to one
 * member, and reports the server's saved record back to the caller. The member id is read from the
 * fragment arguments in onCreate. The router is created in onViewCreated, before either trigger
 * can fire. The submit button and the keyboard send action on the month field both run
 * attemptSubmit. That method calls addProfession only when both fields are filled, and a
 * successful reply with a data object becomes a Profession passed to the OnAddListener before the
 * sheet is dismissed.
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
import net.galnovio.agatogbo.databinding.DialogMemberProfessionAddBottomSheetFragmentLayoutBinding
import net.galnovio.agatogbo.objects.profession.Profession
import net.galnovio.agatogbo.router.MemberRouter
import net.galnovio.agatogbo.router.MyStringRequest

import org.json.JSONObject

class MemberProfessionBottomSheetDialog() : BottomSheetDialogFragment() {
    /**
     * Zero means the id is not set, so onCreate dismisses the sheet when the arguments have no id
     * or an id of 0.
     */
    private var memberId: Long = 0
    private lateinit var bdLayout : DialogMemberProfessionAddBottomSheetFragmentLayoutBinding
    private lateinit var memberRouter: MemberRouter
    private var onAddListener: OnAddListener? = null

    interface OnAddListener {
        fun onAdd(profession: Profession)
    }

    companion object {
        const val TAG = "MEMBER_PROFESSION_BOTTOM_SHEET_DIALOG"
        const val ARG_MEMBER_ID = "ARG_MEMBER_ID"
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
        bdLayout = DialogMemberProfessionAddBottomSheetFragmentLayoutBinding
            .inflate(inflater, container, false)
        return bdLayout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        memberRouter = MemberRouter(requireContext())

        // Returning true consumes the send action; other actions return false and keep the
        // keyboard's default behaviour.
        bdLayout.monthCount.setOnEditorActionListener { textView: TextView, actionId: Int, _: KeyEvent? ->
            when(actionId) {
                EditorInfo.IME_ACTION_SEND -> { attemptSubmit(); true }
                else -> false
            }
        }

        bdLayout.submitBtn.setOnClickListener { attemptSubmit() }
    }

    private fun attemptSubmit() {
        val profession = bdLayout.profession.text.toString()
        val monthCount = bdLayout.monthCount.text.toString()

        // Reset errors.
        bdLayout.profession.error = null
        bdLayout.monthCount.error = null

        // Both checks always run, so if both fields are empty both show errors and focus goes to
        // monthCount, the last one checked.
        var cancel = false
        var focusView: View? = null

        if (profession.isEmpty()) {
            bdLayout.profession.error = getString(R.string.error_required_field)
            focusView = bdLayout.profession
            cancel = true
        }

        // The month count is only checked for being non-empty; no range limit is applied before it
        // is submitted.
        if (monthCount.isEmpty()) {
            bdLayout.monthCount.error = getString(R.string.error_required_field)
            focusView = bdLayout.monthCount
            cancel = true
        }

        if (cancel) {
            // There was an error; don't attempt submit and focus the last
            // form field with an error.
            focusView?.requestFocus()
        } else {
            addProfession(profession, monthCount.toInt())
        }
    }

    private fun addProfession(profession: String, monthCount: Int) {
        // The Profession passed on uses the server's "profession" and "month_count" fields and its
        // assigned id, not the values typed into the form.
        memberRouter.addMemberProfession(memberId, profession, monthCount, object: MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {
                // On a failed request, or a reply without a data object, nothing is reported and
                // the sheet stays open for another try.
                if (!state) return

                val responseJson = JSONObject(response!!)

                if (!responseJson.has("data")) return

                val dataJson = responseJson.getJSONObject("data")
                val id = dataJson.getLong("id")
                val memberId = dataJson.getLong("member_id")
                val profession = dataJson.getString("profession")
                val monthCount = dataJson.getInt("month_count")
                val professionObject = Profession(id, memberId, profession, monthCount)

                onAddListener?.onAdd(professionObject)
                // The qualified this is needed here, since a plain this would be the anonymous
                // result listener.
                this@MemberProfessionBottomSheetDialog.dismiss()
            }
        })
    }

    fun setOnAddListener(onAddListener: OnAddListener?) {
        this.onAddListener = onAddListener
    }
}
