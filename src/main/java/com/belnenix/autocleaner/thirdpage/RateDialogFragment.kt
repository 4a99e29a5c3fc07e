/*
 * Rating dialog with a row of five stars and a large preview star. onResume starts a Timer that
 * fires every 300 ms. Each tick goes through AnimTimerTask and UiRunnable to the main thread and
 * calls animateStars, which plays an intro while animating is set. The star listeners check
 * animating, call getStarDrawable and set selectedRating. SubmitClickListener then calls
 * submitRating, which sends an email for low ratings or opens the store page for high ones.
 * onPause cancels the timer, but animStep is kept, so a resumed dialog carries on from the same
 * step.
 */
package com.belnenix.autocleaner.thirdpage

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.NonNull
import androidx.fragment.app.DialogFragment
import com.belnenix.autocleaner.util.SystemUtils
import com.belnenix.autocleaner.R
import java.util.Timer
import java.util.TimerTask

class RateDialogFragment : DialogFragment() {
    /**
     * Large preview star whose drawable follows the chosen or animated rating.
     */
    internal var mainStar: ImageView? = null
    /**
     * Row of stars that updateStars lights from the left.
     */
    private var star1: ImageView? = null
    private var star2: ImageView? = null
    private var star3: ImageView? = null
    private var star4: ImageView? = null
    private var star5: ImageView? = null

    /**
     * True while the intro runs; the click listeners ignore taps until animateStars clears it.
     */
    internal var animating = false
    private var defaultRating = 1
    /**
     * Position in the intro sequence; it is kept across pause and resume.
     */
    private var animStep = 0
    /**
     * Zero-based index of the tapped star, 0 to 4. It stays 0 if the user submits without tapping
     * a star.
     */
    internal var selectedRating = 0
    /**
     * True until the first pass of the intro reaches step 3 and restarts from 0.
     */
    private var firstRun = true
    /**
     * onResume makes a new Timer each time, because a cancelled java.util.Timer cannot be
     * scheduled again.
     */
    private var animTimer: Timer? = null
    private var animTask: TimerTask? = null


    /**
     * Maps a 0-based rating to the preview drawable and also relights the star row. For example, 2
     * lights three stars and returns rate_three. Values outside 0 to 4 return rate_five.
     */
    @DrawableRes
    internal fun getStarDrawable(rating: Int): Int {
        updateStars(rating)
        when (rating) {
            0 -> return R.drawable.rate_one
            1 -> return R.drawable.rate_two
            2 -> return R.drawable.rate_three
            3 -> return R.drawable.rate_four
            4 -> return R.drawable.rate_five
        }
        return R.drawable.rate_five
    }

    /**
     * -1 clears every star, 0 to 3 light rating+1 stars, and 4 or any other value lights all five.
     */
    private fun updateStars(rating: Int) {
        var activeStars = 0
        when (rating) {
            -1 -> activeStars = 0
            0, 1, 2, 3 -> activeStars = rating + 1
            else -> activeStars = 5
        }
        val stars = arrayOf(star1, star2, star3, star4, star5)
        for (i in stars.indices) {
            stars[i]?.setImageResource(if (i < activeStars) R.drawable.rate_star_pressed else R.drawable.rate_star)
        }
    }

    /**
     * Indexes 0 to 2 (one to three stars) open the feedback email. Indexes 3 and 4 (four or five
     * stars) open the store page.
     */
    internal fun submitRating() {
        if (selectedRating < 3) {
            sendFeedbackEmail()
        } else {
            openStorePage(activity)
        }
    }

    /**
     * Stops the ticks while the dialog is not in the foreground; onResume builds a new timer.
     */
    override fun onPause() {
        super.onPause()
        animTimer?.cancel()
    }

    /**
     * The first tick runs at once, then one every 300 ms. If the intro has already ended, that
     * first tick only clears the stars and cancels the timer again.
     */
    override fun onResume() {
        super.onResume()
        animTimer = Timer()
        animTask = AnimTimerTask(this)
        animTimer?.scheduleAtFixedRate(animTask, 0, 300)
    }
    /**
     * Keeps the star views in fields so updateStars and animateStars can change them later. Each
     * star listener also gets the subtitle so it can swap the text.
     */
    @NonNull
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())

        // Get the layout inflater
        val inflater = requireActivity().layoutInflater

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        @SuppressLint("InflateParams")
        val view = inflater.inflate(R.layout.dialog_rate, null)

        val button = view.findViewById<Button>(R.id.submit)
        val cancelButton = view.findViewById<ImageView>(R.id.close)
        val title = view.findViewById<TextView>(R.id.title)
        val subtitle = view.findViewById<TextView>(R.id.description)
        mainStar = view.findViewById(R.id.head)
        star1 = view.findViewById(R.id.star1)
        star2 = view.findViewById(R.id.star2)
        star3 = view.findViewById(R.id.star3)
        star4 = view.findViewById(R.id.star4)
        star5 = view.findViewById(R.id.star5)

        // The rate_title string takes the app name as its format argument.
        title.text = String.format(getString(R.string.rate_title), getString(R.string.app_name))
        // Starts with the low subtitle, which matches the default selectedRating of 0.
        subtitle.text = getString(R.string.rate_subtitle_low)

        cancelButton.setOnClickListener(DismissClickListener(this))
        button.setOnClickListener(SubmitClickListener(this))
        star1?.setOnClickListener(Star1ClickListener(this, subtitle))
        star2?.setOnClickListener(Star2ClickListener(this, subtitle))
        star3?.setOnClickListener(Star3ClickListener(this, subtitle))
        star4?.setOnClickListener(Star4ClickListener(this, subtitle))
        star5?.setOnClickListener(Star5ClickListener(this, subtitle))

        builder.setView(view)
        return builder.create()
    }

    /**
     * Runs once per tick on the main thread. In the first pass, steps 0, 1 and 2 light one, two
     * and three stars; step 3 lights four and restarts at 0. The second pass lights one to five
     * stars for steps 0 to 4. At step 5 the row is cleared, the timer stops and animating drops.
     * That is ten ticks, about 2.7 s, and the preview keeps the five-star drawable.
     */
    internal fun animateStars() {
        if (animStep == 3 && firstRun) {
            mainStar?.setImageResource(getStarDrawable(animStep))
            animStep = 0
            firstRun = false
            return
        }
        if (animStep >= 5) {
            updateStars(-1)
            animTimer?.cancel()
            animating = false
            return
        }
        mainStar?.setImageResource(getStarDrawable(animStep))
        animStep++
    }

    private fun sendFeedbackEmail() {
        // The subject joins the app name, a fixed tag and the current timestamp, each in brackets.
        val subject = "[" + getString(R.string.app_name) + "][1.1.2][" + SystemUtils.getCurrentTimestampString() + "]"

        val email = Intent(Intent.ACTION_SEND)
        // The message/rfc822 type limits the chooser to apps that handle email.
        email.type = "message/rfc822"
        email.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
        email.putExtra(Intent.EXTRA_SUBJECT, subject)
        email.putExtra(Intent.EXTRA_TEXT, "")
        try {
            startActivity(Intent.createChooser(email, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            // If no app can take the intent, a toast is shown, but only while the fragment still
            // has a context.
            val ctx = context
            if (ctx != null) SystemUtils.showToast(ctx, "There are no email clients installed.")
        }

    }

    /**
     * Does nothing when there is no activity.
     */
    private fun openStorePage(activity: Activity?) {
        if (activity == null)
            return
        val appPackageName = activity.packageName
        try {
            // Points the store app's launch intent at its URL handler with a market URI. A missing
            // store app is turned into an exception so that the catch below opens the web page
            // instead.
            val marketIntent = activity.packageManager.getLaunchIntentForPackage("com.android.vending")
            val cn = ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity")
            if (marketIntent != null) {
                marketIntent.component = cn
                marketIntent.data = Uri.parse("market://details?id=$appPackageName")
                activity.startActivity(marketIntent)
            } else {
                throw NullPointerException()
            }
        } catch (anfe: Exception) {
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }

    }

    companion object {
        /**
         * Builds a dialog with no arguments, so all its state starts from the field defaults.
         */
        fun newInstance(): DialogFragment {
            return RateDialogFragment()
        }
    }
}
