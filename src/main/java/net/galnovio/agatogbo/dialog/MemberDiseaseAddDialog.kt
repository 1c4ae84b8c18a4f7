/*
 * Collects a disease name for one member in a bottom sheet, sends it through MemberRouter, and
 * hands the record built from the reply to a listener. The member id comes from the fragment
 * arguments. attemptSubmit runs from both the keyboard send action and the submit button, checks
 * the field, and only then calls addDisease. The sheet closes only after a reply that carries a
 * data object. Any other reply leaves it open with the text still in place.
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
import net.galnovio.agatogbo.databinding.DialogMemberDiseaseAddLayoutBinding
import net.galnovio.agatogbo.objects.disease.Disease
import net.galnovio.agatogbo.router.MemberRouter
import net.galnovio.agatogbo.router.MyStringRequest

import org.json.JSONObject

class MemberDiseaseAddDialog : BottomSheetDialogFragment() {
    private lateinit var memberRouter: MemberRouter

    private lateinit var bdLayout: DialogMemberDiseaseAddLayoutBinding
    private var onAddListener: OnAddListener? = null
    /**
     * Zero stands for no member given, and onCreate closes the sheet in that case.
     */
    private var memberId: Long = 0L

    interface OnAddListener{
        fun onAdd(disease: Disease)
    }

    companion object {
        const val TAG = "MEMBER_DISEASE_ADD_DIALOG"
        const val ARG_MEMBER_ID = "ARG_MEMBER_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if ((arguments != null) && (requireArguments().containsKey(ARG_MEMBER_ID))) {
            memberId = requireArguments().getLong(ARG_MEMBER_ID)
        }

        // A missing bundle, a missing key or a stored 0 all leave memberId at 0 here and dismiss
        // the sheet at once.
        if (memberId == 0L) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bdLayout = DialogMemberDiseaseAddLayoutBinding.inflate(inflater, container, false)
        return bdLayout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built once the view exists; the listeners below are its only users, so it is ready
        // before any of them can fire.
        memberRouter = MemberRouter(requireContext())

        bdLayout.name.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the send action submits; returning false for other actions leaves them to
                // the text view's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    attemptSubmit()
                    return true
                }

                return false
            }
        })

        bdLayout.submitBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                attemptSubmit()
            }
        })
    }

    private fun attemptSubmit() {
        var focusView: View? = null
        var cancel = false

        val name = bdLayout.name.text.toString()

        // Clears any earlier error first, so a corrected entry no longer shows the message.
        bdLayout.name.error = null

        // Only emptiness is checked, so a name made only of spaces passes and is sent as typed.
        if (name.isEmpty()) {
            bdLayout.name.error = getString(R.string.error_required_field)
            focusView = bdLayout.name
            cancel = true
        }

        if (cancel) {
            focusView?.requestFocus()
            return
        }


        addDisease(name)
    }

    private fun addDisease(name: String) {
        memberRouter.addMemberDisease(memberId, name, object: MyStringRequest.OnResultListener {
            override fun onResult(status: Boolean, rawResponse: String?) {
                // On failure nothing is reported and the sheet stays open, so the user can submit
                // again.
                if (!status) {
                    return
                }

                // A true status is taken to carry a body; JSONObject throws JSONException when the
                // text is not a JSON object.
                val response: JSONObject = JSONObject(rawResponse!!)

                if (!response.has("data")) {
                    return
                }

                val data: JSONObject = response.getJSONObject("data")

                // The Disease comes from the server's id, member_id and name rather than the typed
                // text; getLong and getString throw if a key is absent.
                onAddListener?.onAdd(Disease(
                    data.getLong("id"),
                    data.getLong("member_id"),
                    data.getString("name"),
                ))

                dismiss()
            }
        })
    }

    fun setOnAddListener(onAddListener: OnAddListener?) {
        this.onAddListener = onAddListener
    }
}
