package com.belnenix.autocleaner.thirdpage

import android.content.DialogInterface
import android.widget.TextView
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.AppConstants

class UnitDialogClickListener internal constructor(private val fragment: SettingFragment) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {

    when (which) {
      0 -> {
        // settings is assigned by bindSettings in onStart, so the dialog must be opened after that
        // has run.
        fragment.settings!!.putInt(AppConstants.unitKey, 0)
        fragment.requireView().findViewById<TextView>(R.id.unit).text = "\u2109"
      }
      1 -> {
        fragment.settings!!.putInt(AppConstants.unitKey, 1)
        fragment.requireView().findViewById<TextView>(R.id.unit).text = "\u2103"
      }
    }
    dialog.dismiss()
  }

}
