/*
 * Hosts the gesture lock view in the mode passed in the intent and reports the result when the
 * user completes it. onCreate first runs setupLockMode, which reads the mode and loads the saved
 * password as the old password. It then runs configureLockView, which applies the common options
 * and creates the preferences helper, and finally attaches the completion listener. For the
 * finished mode, buildResultMessage picks the message, and in setting or verify mode it also
 * records the result in preferences or in the lock service.
 */
package com.belnenix.autocleaner.AppLocker

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.leo.gesturelibray.view.CustomLockView
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.PreferenceHelper
import com.belnenix.autocleaner.util.SystemUtils
import com.belnenix.autocleaner.AppLocker.util.PasswordStore
import com.leo.gesturelibray.enums.LockMode

class SecondActivity : BaseActivity() {

    companion object {

        /**
         * Lets code holding an instance build the result message. It needs onCreate to have run,
         * because it reads the lock view and the preferences set in configureLockView.
         */
        fun getResultMessage(instance: SecondActivity): String {

            return instance.buildResultMessage()

        }

    }

    /**
     * Set in configureLockView. buildResultMessage force-unwraps it, which works because the
     * listener is attached only after configureLockView has run.
     */
    private var preferences: PreferenceHelper? = null

    /**
     * Created along with the activity but registered on the view only in setupCompleteListener.
     */
    private var lockListener: CustomLockView.OnCompleteListener = SecondActivityLockCallback(this)

    /**
     * Called when the lock view completes. It throws if getMode() is null, because message then
     * stays null.
     */
    private fun buildResultMessage(): String {

        var message: String? = null

        val lockView = findViewById<CustomLockView>(R.id.lv_lock)

        val mode = lockView.getMode()

        if (mode != null) {

            when (mode) {

                LockMode.SETTING_PASSWORD -> {

                    // Records that a password now exists; ChoiseLockActivity reads havePasswordTag
                    // 0 as no password and would otherwise send the user back to set one.
                    preferences!!.putInt(AppConstants.havePasswordTag, 1)

                    message = "Password set up successfully"

                }

                LockMode.EDIT_PASSWORD -> message = "Password reset complete"

                LockMode.VERIFY_PASSWORD -> {

                    // Only the verify branch touches the lock service, passing false to
                    // ApplockerService.setLocked after a correct entry.
                    ApplockerService.setLocked(false)

                    message = "The password is correct"

                }

                LockMode.CLEAR_PASSWORD -> message = "The password has been cleared"
            }
        }

        return message!!

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.activity_transition_rotate, 0)

        setContentView(R.layout.activity_second)

        setupLockMode()

        configureLockView()

        setupCompleteListener()

    }

    override fun onDestroy() {

        super.onDestroy()

    }

    /**
     * KEYCODE_MENU finishes the screen but still returns super's result; back in any mode other
     * than verify falls through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // While verifying, back leaves for the home screen with this task's screens closed,
            // so neither the protected app nor the lock settings are reached without the password.
            if (findViewById<CustomLockView>(R.id.lv_lock).getMode() == LockMode.VERIFY_PASSWORD) {
                startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                finishAffinity()
                return true
            }

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {

            finish()
        }

        return super.onKeyDown(keyCode, event)

    }

    fun setupLockMode() {

        // The cast throws if the extra is missing, so every launch must put a LockMode under this
        // key.
        val mode = intent.getSerializableExtra(AppConstants.intentSecondActivityKeyMap) as LockMode

        resetForMode(mode)

        if (mode == LockMode.VERIFY_PASSWORD) {

            // The logo shows only when verifying with a package name whose icon resolves. Other
            // modes hide it, and a verify launch without the extra keeps the layout's default
            // image.
            if (intent.getStringExtra(AppConstants.appLockLogoTag) != null) {

                val packageName = intent.getStringExtra(AppConstants.appLockLogoTag)

                if (SystemUtils.getAppIcon(packageName) != null) {

                    val img_logo = findViewById<ImageView>(R.id.img_logo)

                    img_logo.setImageDrawable(SystemUtils.getAppIcon(intent.getStringExtra(AppConstants.appLockLogoTag)))

                }

            }

        } else {

            val img_logo = findViewById<ImageView>(R.id.img_logo)

            img_logo.visibility = View.GONE
        }


    }

    fun setupCompleteListener() {

        val lockView = findViewById<CustomLockView>(R.id.lv_lock)

        lockView.setOnCompleteListener(lockListener)

    }

    fun configureLockView() {

        // These options apply to every mode: error number 3, minimum length 4, and the pattern
        // saved under passKeyMap. This error number replaces the one applyLockMode set earlier in
        // onCreate.
        preferences = PreferenceHelper.getInstance(this)

        val lockView = findViewById<CustomLockView>(R.id.lv_lock)

        lockView.setShow(true)

        lockView.setErrorNumber(3)

        lockView.setPasswordMinLength(4)

        lockView.setSavePin(true)

        lockView.setSaveLockKey(AppConstants.passKeyMap)

    }

    /**
     * Every mode except SETTING_PASSWORD checks input against the given old password, so those
     * callers pass the saved one and setting passes null.
     */
    private fun applyLockMode(mode: LockMode, password: String?, text: String) {

        val lockView = findViewById<CustomLockView>(R.id.lv_lock)

        lockView.setMode(mode)

        lockView.setErrorNumber(3)

        if (mode != LockMode.SETTING_PASSWORD) {

            val tv_hint = findViewById<TextView>(R.id.tv_hint)

            tv_hint.text = "Please enter the original password"

            lockView.setOldPassword(password)

        } else {

            val tv_hint = findViewById<TextView>(R.id.tv_hint)

            tv_hint.text = "Please enter the new password to be set"

        }

    }

    /**
     * Maps each mode to applyLockMode, passing the stored password for every mode that checks the
     * old one.
     */
    private fun resetForMode(mode: LockMode) {

        when (mode) {

            LockMode.CLEAR_PASSWORD -> applyLockMode(LockMode.CLEAR_PASSWORD, PasswordStore.getSavedPassword(this), "Clear the password")

            LockMode.EDIT_PASSWORD -> applyLockMode(LockMode.EDIT_PASSWORD, PasswordStore.getSavedPassword(this), "change Password")

            LockMode.SETTING_PASSWORD -> applyLockMode(LockMode.SETTING_PASSWORD, null, "set password")

            LockMode.VERIFY_PASSWORD -> applyLockMode(LockMode.VERIFY_PASSWORD, PasswordStore.getSavedPassword(this), "verify password")
        }


    }

}
