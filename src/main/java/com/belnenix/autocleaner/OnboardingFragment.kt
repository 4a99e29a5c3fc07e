/*
 * Shows the intro screen, saves two opt-in checkboxes to preferences and passes the start tap to
 * its host. The host context must implement OnStartListener: onAttach keeps it and onDetach clears
 * it. onViewCreated loads sp before it wires the checkbox listeners, which write through
 * fragment.sp. It then builds the privacy text, whose bracketed part opens the Privacy screen
 * through PrivacyLinkSpan.
 */
package com.belnenix.autocleaner

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import com.belnenix.autocleaner.util.PreferenceHelper

class OnboardingFragment : Fragment() {
    /**
     * Set only in onAttach and cleared in onDetach, so StartClickListener's call does nothing
     * after detaching.
     */
    internal var listener:
            OnStartListener? = null

    /**
     * Assigned in onViewCreated, before the checkbox listeners that write through it are attached.
     */
    lateinit var sp: PreferenceHelper

    interface OnStartListener {
        fun onStartClicked()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Expects privacy_des to hold one [ before one ]; if either is missing, indexOf gives -1 and
     * setSpan rejects the range. Example: "Read [Privacy] now" has [ at 5 and ] at 13. It becomes
     * "Read Privacy now", with the link from 5 up to 12, exactly "Privacy".
     */
    fun setupPrivacyText() {
        val str = getString(R.string.privacy_des)
        val firstLinkIndex = str.indexOf("[")
        val secondLinkIndex = str.indexOf("]")

        val clearStr = str.replace("[", "").replace("]", "")
        val span = SpannableString(clearStr)

        // Removing "[" shifts the closing bracket one position to the left
        span.setSpan(
            PrivacyLinkSpan(this@OnboardingFragment),
            firstLinkIndex,
            secondLinkIndex - 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        this@OnboardingFragment
            .requireView()
            .findViewById<TextView>(R.id.tv_privacy)
            .movementMethod = LinkMovementMethod.getInstance()

        this@OnboardingFragment
            .requireView()
            .findViewById<TextView>(R.id.tv_privacy)
            .text = span
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnStartListener) {
            listener = context
        } else {
            // A host that cannot receive onStartClicked stops the fragment here, before it is
            // shown.
            throw RuntimeException(
                context.toString() + " must implement OnStartListener"
            )
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.intro_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sp = PreferenceHelper.getInstance(context!!)
        setupPrivacyText()

        requireView().findViewById<Button>(R.id.start).setOnClickListener(StartClickListener(this))
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener(CloseClickListener(this))
        requireView().findViewById<AppCompatCheckBox>(R.id.check_charge).setOnCheckedChangeListener(ChargeCheckListener(this))
        requireView().findViewById<AppCompatCheckBox>(R.id.check_boost).setOnCheckedChangeListener(BoostCheckListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
