package com.belnenix.autocleaner.util

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A yes/no dialog that passes the answer to its ConfirmListener: OK gives true, Cancel (or
 * dismissing with back) gives false.
 */
class ConfirmDialogFragment : DialogFragment() {

    interface ConfirmListener {
        fun onConfirm(confirmed: Boolean)
    }

    private var listener: ConfirmListener? = null

    companion object {
        private const val TITLE = "title"
        private const val MESSAGE = "message"

        fun newInstance(title: String, message: String, listener: ConfirmListener): ConfirmDialogFragment {
            val fragment = ConfirmDialogFragment()
            fragment.arguments = Bundle().apply {
                putString(TITLE, title)
                putString(MESSAGE, message)
            }
            // The listener is a plain field, not in the arguments, so it is lost when the system
            // re-creates the fragment.
            fragment.listener = listener
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system without its listener, the dialog would answer no one: close it.
        if (listener == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getString(TITLE))
            .setMessage(requireArguments().getString(MESSAGE))
            .setPositiveButton(android.R.string.ok) { _, _ -> answer(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> answer(false) }
            .create()

    /**
     * A cancel, by back for example, answers false after the dialog's own cancel handling.
     */
    override fun onCancel(dialog: android.content.DialogInterface) {
        super.onCancel(dialog)
        answer(false)
    }

    private fun answer(confirmed: Boolean) {
        // Clearing the listener before calling it makes the answer one-shot: any later button or
        // cancel event finds null and is ignored.
        val l = listener ?: return
        listener = null
        l.onConfirm(confirmed)
    }
}
