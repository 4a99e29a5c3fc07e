package com.belnenix.autocleaner

import android.os.Looper
import android.view.View
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, 50 ms of app time a turn, while other threads work, until done() holds; fails after 10 s. */
fun until(what: String, done: () -> Boolean) {
    // A wall-clock deadline, since looper time only moves when the loop advances it.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue("timed out: $what", System.currentTimeMillis() < end)
        // Real time for other threads, then 50 ms of looper time so delayed tasks come due.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}

/** A tap as under a finger: the view is pressed while it is clicked; then the main looper runs. */
fun tap(v: View) {
    // Pressed only for the click, as with a finger.
    v.isPressed = true; v.performClick(); v.isPressed = false
    shadowOf(Looper.getMainLooper()).idle()
}
