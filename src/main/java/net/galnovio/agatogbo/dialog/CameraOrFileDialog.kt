/*
 * Shows a bottom sheet with two choices and tells a listener which one was tapped, then closes
 * itself. The binding is built in onCreateView and used in onViewCreated, which relies on the
 * fragment lifecycle calling them in that order. Each tap calls onSelect with exactly one flag
 * true and then dismisses. With no listener set, a tap only closes the sheet.
 */
package net.galnovio.agatogbo.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import net.galnovio.agatogbo.databinding.DialogCameraOrFileFragmentLayoutBinding

class CameraOrFileDialog : BottomSheetDialogFragment() {
    /**
     * Kept only in this field, not in arguments or saved state, so the caller has to set it on
     * each instance it shows.
     */
    private var onSelectListener: OnSelectListener? = null
    private lateinit var bdLayout: DialogCameraOrFileFragmentLayoutBinding

    interface OnSelectListener {
        fun onSelect(isCamera: Boolean, isFile: Boolean)
    }

    companion object {
        const val TAG: String = "CAMERA_OR_FILE_DIALOG"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bdLayout = DialogCameraOrFileFragmentLayoutBinding.inflate(inflater, container, false)
        return bdLayout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bdLayout.camera.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Camera is reported as (true, false) and file as (false, true); no tap ever sends
                // both or neither.
                onSelectListener?.onSelect(true, false)
                dismiss()
            }
        })

        bdLayout.file.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onSelectListener?.onSelect(false, true)
                dismiss()
            }
        })
    }

    fun setOnSelectListener(onSelectListener: OnSelectListener?) {
        this.onSelectListener = onSelectListener
    }
}
