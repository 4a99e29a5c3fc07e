/*
 * Maps the gesture lock view's callbacks onto SecondActivity's hint text. Each event writes a
 * fixed English message into R.id.tv_hint, some with a library-supplied count added. Only
 * onComplete does more: it shows SecondActivity.getResultMessage and then finishes the activity.
 */
package com.belnenix.autocleaner.AppLocker

import android.widget.TextView
import com.leo.gesturelibray.view.CustomLockView
import com.belnenix.autocleaner.R
import com.leo.gesturelibray.enums.LockMode

class SecondActivityLockCallback(private val activity: SecondActivity) : CustomLockView.OnCompleteListener {
    /**
     * The entered password and indexes are ignored here; only the hint changes to ask for the
     * pattern again.
     */
    override fun onAginInputPassword(mode: LockMode, password: String, indexs: IntArray) {
        activity.findViewById<TextView>(R.id.tv_hint).text = "Please confirm your password"
    }

    override fun onEnteredPasswordsDiffer() {
        activity.findViewById<TextView>(R.id.tv_hint).text = "The password entered twice is inconsistent"

    }

    override fun onComplete(password: String, indexs: IntArray) {
        activity.findViewById<TextView>(R.id.tv_hint).text =  SecondActivity.getResultMessage(activity)
        // finish() follows immediately after the text is set.
        activity.finish()
    }

    override fun onPasswordIsShort(minLength: Int) {
       activity.findViewById<TextView>(R.id.tv_hint).text = "The password can not be less than $minLength"
    }

    /**
     * leftTimes arrives as a String and is inserted into the message unchanged.
     */
    override fun onError(leftTimes: String) {
        activity.findViewById<TextView>(R.id.tv_hint).text = "Password is wrong, you can also enter $leftTimes times"
    }

    override fun onInputNewPassword() {
        activity.findViewById<TextView>(R.id.tv_hint).text = "Please enter a new password"

    }

    override fun onErrorNumberMany() {
        activity.findViewById<TextView>(R.id.tv_hint).text = "The number of password errors exceeds the limit and can no longer be entered"
    }
}
