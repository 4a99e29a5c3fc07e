package com.belnenix.autocleaner

import android.app.Activity
import android.app.DownloadManager
import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * The README's start command: runs the app on Robolectric as a user would. Not a test: surefire
 * leaves it out unless -Dtest=Launcher names it. System properties:
 *  launch.activity  activity to start (".x.Y" is relative to the app package); default: the manifest's MAIN/LAUNCHER one
 *  launch.extras    key=value,... (true/false: boolean, an integer: int, else string; key:str=, key:int=, key:bool= force a type)
 *  launch.grant     permissions granted before the start, comma-separated
 *  launch.files     a folder of this machine whose contents are copied into the external storage before the start
 *  launch.steps     ';'-separated: tap:<id name or visible text>[#n: the nth with that id] (or Class#n: the nth visible
 *                   view of that class), swipe:<id name>:left|right (a finger drawn across the view),
 *                   wait:<ms of app time>, back,
 *                   press:<id name or visible text>[#n] (a long press),
 *                   run:<Runnable class of the test classpath>,
 *                   type:<id name>=<text> (sets an EditText's text),
 *                   draw:<id name>=<cells> (drags over a view's 3x3 grid through cells 0-8, row by row, e.g. 0125),
 *                   install:<package>[=<label>] (installs a user app with a launcher activity), foreground:<package> (that app comes to
 *                   the foreground: a usage event), download:<percent>|done (moves the last DownloadManager
 *                   request's progress of 1 MB, or completes it)
 *  launch.before    ';'-separated install: and foreground: steps (see below) done before the start
 *  launch.settle    ms of app time run after the start and after each tap or back (default 2000)
 *  launch.setup     a Runnable class of the test classpath, run before the start (input made in the run)
 * After the start and after each step it prints the resumed activity and the visible texts of its
 * windows (top window first, dialogs included) and writes the screen to target/launch/NN-step.png.
 */
private const val PM = "android.content.pm"

/**
 * NATIVE graphics is needed for views to draw real pixels into the screenshots.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launcher {
    /** An activity of the stack; controller null: a screen outside the app (back returns from it). */
    private class Entry(val controller: ActivityController<out Activity>?, val intent: Intent, val forResult: Boolean) {
        val activity get() = controller?.get()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<Entry>()
    /**
     * Every activity ever built is kept here, so windows() can hide the windows of those that are
     * not resumed.
     */
    private val created = ArrayList<Activity>()
    private val out = File("target/launch").absoluteFile
    /**
     * This counts the toasts already printed, so each report prints only the new ones.
     */
    private var toastsSeen = 0

    /**
     * A blank property counts as unset.
     */
    private fun prop(name: String) = System.getProperty(name)?.takeIf { it.isNotBlank() }
    private fun list(name: String, sep: String = ",") =
        prop(name)?.split(sep)?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    @Test
    fun launch() {
        out.deleteRecursively(); out.mkdirs()
        prop("launch.files")?.let { File(it).copyRecursively(Environment.getExternalStorageDirectory(), overwrite = true) }
        list("launch.grant").takeIf { it.isNotEmpty() }?.let { shadowOf(app).grantPermissions(*it.toTypedArray()) }
        // For example, ".ui.Main" becomes "<app package>.ui.Main".
        val intent = prop("launch.activity")?.let { Intent().setClassName(app, if (it.startsWith(".")) app.packageName + it else it) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest: name one with -Dlaunch.activity")
        list("launch.extras").forEach { putExtra(intent, it) }
        prop("launch.setup")?.let { runHook(it) }
        list("launch.before", ";").forEach {
            // A step with no ':' gets an empty argument.
            val arg = it.substringAfter(':', "").trim()
            when (it.substringBefore(':').trim()) {
                "install" -> install(arg.substringBefore('='), arg.substringAfter('=', arg))
                "foreground" -> foreground(arg)
                else -> error("launch.before takes install:<package>[=<label>] and foreground:<package>")
            }
        }
        val settle = prop("launch.settle")?.toLong() ?: 2000L
        start(intent, false)
        run(settle)
        report(0, "start")
        list("launch.steps", ";").forEachIndexed { i, step ->
            println("\n> $step")
            val kind = step.substringBefore(':').trim()
            val arg = step.substringAfter(':', "").trim()
            when (kind) {
                "tap" -> { tap(arg); run(settle) }
                "press" -> { tap(arg, long = true); run(settle) }
                "swipe" -> { swipe(arg.substringBefore(':'), arg.substringAfter(':') == "left"); run(settle) }
                "wait" -> run(arg.toLong())
                "back" -> { back(); run(settle) }
                "run" -> { runHook(arg); run(settle) }
                "type" -> { type(arg.substringBefore('='), arg.substringAfter('=')); run(settle) }
                "draw" -> { draw(arg.substringBefore('='), arg.substringAfter('=')); run(settle) }
                "install" -> install(arg.substringBefore('='), arg.substringAfter('=', arg))
                "foreground" -> { foreground(arg); run(settle) }
                "download" -> { download(arg); run(settle) }
                else -> error("unknown step '$step': use tap:<id name or text>, press:, swipe:, wait:<ms>, back, run:, type:, draw:, install:, foreground:, download:")
            }
            // Reports are numbered from 1 after the start's 0, which gives the screenshot order.
            report(i + 1, step)
        }
    }

    /** Input made in the run (installed apps, posted notifications, files): a Runnable class of the test classpath. */
    private fun runHook(name: String) = (Class.forName(name).getDeclaredConstructor().newInstance() as Runnable).run()

    private fun putExtra(intent: Intent, spec: String) {
        val key = spec.substringBefore('=').substringBefore(':').trim()
        val value = spec.substringAfter('=', "")
        // An explicit ":type" wins. Otherwise "a=true" is a boolean, "n=5" an int, and anything
        // else a string, for example "n:str=5" gives "5". With no '=', the value is the empty
        // string.
        val type = spec.substringBefore('=').substringAfter(':', "").trim().ifEmpty {
            when { value == "true" || value == "false" -> "bool"; value.toIntOrNull() != null -> "int"; else -> "str" }
        }
        when (type) {
            "bool" -> intent.putExtra(key, value.toBoolean())
            "int" -> intent.putExtra(key, value.toInt())
            "str" -> intent.putExtra(key, value)
            else -> error("extra type must be str, int or bool: $spec")
        }
    }

    /** Lets app time pass in small clock steps, giving background and Rx threads real time between them. */
    private fun run(ms: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = ms
        do {
            // Time passes in chunks of at most 100 ms. Thanks to do-while, "wait:0" still idles
            // once.
            val step = minOf(left, 100L)
            looper.idleFor(Duration.ofMillis(step))
            left -= step
            // The main looper's clock is paused, so this real sleep is what lets background
            // threads make progress.
            Thread.sleep(10)
            looper.idle()
            follow()
        } while (left > 0)
    }

    /** Follows what the app did: starts the activities and services it started, answers its permission requests, drops finished activities. */
    private fun follow() {
        // Starting or finishing an activity can make another start or finish, so the loop repeats
        // until a pass changes nothing.
        var changed = true
        while (changed) {
            changed = false
            followServices()
            // These are the top live activity's for-result starts. They are matched to the
            // app-wide list below by identity.
            val forResult = generateSequence { stack.lastOrNull { it.activity != null }?.activity?.let { shadowOf(it).nextStartedActivityForResult } }
                .map { it.intent }.toList()
            // The list is reversed before starting, so the last one drained ends up on top of the
            // stack.
            val started = generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()
            for (intent in started) {
                // A permission request is answered as the system dialog would be, never started as
                // a screen.
                if (intent.action == "$PM.action.REQUEST_PERMISSIONS") answerPermissions(intent) else start(intent, forResult.any { it === intent })
                changed = true
            }
            // The loop walks a copy, because finish() changes the stack.
            for (e in stack.toList()) if (e.activity?.isFinishing == true) { finish(e); changed = true }
        }
    }

    /** The system's permission dialog: what -Dlaunch.grant granted is granted, the rest denied. */
    private fun answerPermissions(request: Intent) {
        val names = request.getStringArrayExtra("$PM.extra.REQUEST_PERMISSIONS_NAMES") ?: emptyArray()
        // checkSelfPermission gives 0 (PERMISSION_GRANTED) or -1, as the dialog's results array
        // expects.
        val results = names.map { app.checkSelfPermission(it) }.toIntArray()
        println("  permission dialog: " + names.indices.joinToString { names[it] + if (results[it] == 0) " granted" else " denied" })
        val requester = stack.lastOrNull()?.activity ?: return
        shadowOf(requester).receiveResult(request, Activity.RESULT_OK,
            Intent().putExtra("$PM.extra.REQUEST_PERMISSIONS_NAMES", names).putExtra("$PM.extra.REQUEST_PERMISSIONS_RESULTS", results))
    }

    private fun start(intent: Intent, forResult: Boolean) {
        // Only implicit intents are resolved. An intent that names or resolves to another package
        // becomes an outside screen.
        val info = if (intent.component != null) null else app.packageManager.resolveActivity(intent, 0)?.activityInfo
        val name = intent.component?.takeIf { it.packageName == app.packageName }?.className
            ?: info?.takeIf { it.packageName == app.packageName }?.name
        val below = stack.lastOrNull()?.controller
        // This is Android's order: the old top pauses, the new one is created and resumed, and
        // only then does the old one stop.
        below?.pause()
        if (name == null) {
            println("  (opens a screen outside the app: $intent)")
            stack += Entry(null, intent, forResult)
        } else {
            val cls = Class.forName(name, false, app.classLoader).asSubclass(Activity::class.java)
            val controller = Robolectric.buildActivity(cls, intent).setup()
            created += controller.get()
            stack += Entry(controller, intent, forResult)
        }
        below?.stop()
    }

    /** Removes a finished activity (or the outside screen); if it was on top, the one below resumes and gets its result. */
    private fun finish(e: Entry) {
        // The flag is read before removal: only the top activity needs pausing and stopping, since
        // the others are already stopped.
        val wasTop = stack.last() === e
        stack.remove(e)
        if (wasTop) e.controller?.pause()
        val below = stack.lastOrNull()
        if (wasTop && below != null) {
            // The result is delivered between restart and resume, as onActivityResult comes before
            // onResume.
            below.controller?.restart()
            val finished = e.activity
            if (e.forResult) below.activity?.let {  // a screen outside the app answers RESULT_CANCELED
                if (finished == null) shadowOf(it).receiveResult(e.intent, Activity.RESULT_CANCELED, null)
                else shadowOf(it).receiveResult(e.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
            }
            below.controller?.resume()
        }
        e.controller?.let { if (wasTop) it.stop(); it.destroy() }
    }

    /** A finger drawn across the middle of the view, to the left or to the right, over 100 ms. */
    private fun swipe(target: String, left: Boolean) {
        val view = find(target)
        val y = view.height / 2f
        // Eleven points run from 90% to 10% of the width, or the reverse, 0.08 apart and 10 ms
        // apart, which takes 100 ms.
        val xs = (0..10).map { view.width * (if (left) 0.9f - it * 0.08f else 0.1f + it * 0.08f) }
        val t0 = SystemClock.uptimeMillis()
        xs.forEachIndexed { i, x ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; xs.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val event = MotionEvent.obtain(t0, t0 + i * 10L, action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    private val services = HashMap<String, ServiceController<out Service>>()

    /** Creates and starts the app's services that it started, destroys those it stopped. */
    private fun followServices() {
        for (intent in generateSequence { shadowOf(app).nextStartedService }) {
            val name = intent.component?.takeIf { it.packageName == app.packageName }?.className ?: continue
            // One controller is kept per service class. A repeated start reuses it and only calls
            // startCommand again.
            val controller = services.getOrPut(name) {
                println("  (service started: $name)")
                Robolectric.buildService(Class.forName(name, false, app.classLoader).asSubclass(Service::class.java), intent).create()
            }
            controller.withIntent(intent).startCommand(0, services.size)
        }
        for (intent in generateSequence { shadowOf(app).nextStoppedService }) {
            val name = intent.component?.className ?: continue
            services.remove(name)?.let { println("  (service stopped: $name)"); it.destroy() }
        }
    }

    private fun type(target: String, text: String) {
        val view = find(target) as? EditText ?: error("type:$target: not a text field")
        view.requestFocus()
        view.setText(text)
    }

    /** A finger drawn over the view's 3x3 grid through the centres of the given cells. */
    private fun draw(target: String, cells: String) {
        val view = find(target)
        val at = view.screenAt()
        // The grid is a square of the shorter side, centred. For a 300x400 view, cell = 100 and
        // the grid starts 50 px down, so cell 5's centre is at (250, 200).
        val cell = minOf(view.width, view.height) / 3f
        val points = cells.map { it.digitToInt() }.map { i ->
            floatArrayOf((view.width - 3 * cell) / 2 + cell * (i % 3 + 0.5f), (view.height - 3 * cell) / 2 + cell * (i / 3 + 0.5f))
        }
        val root = view.rootView
        val down = SystemClock.uptimeMillis()
        points.forEachIndexed { k, p ->
            val action = when (k) { 0 -> MotionEvent.ACTION_DOWN; else -> MotionEvent.ACTION_MOVE }
            val rootAt = root.screenAt()
            // Events go to the root, so the view's screen position is made relative to the root's.
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + k * 50L, action, at[0] - rootAt[0] + p[0], at[1] - rootAt[1] + p[1], 0))
        }
        val last = points.last()
        val rootAt = root.screenAt()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + points.size * 50L, MotionEvent.ACTION_UP, at[0] - rootAt[0] + last[0], at[1] - rootAt[1] + last[1], 0))
    }

    private fun install(pkg: String, label: String) {
        val info = PackageInfo().apply {
            packageName = pkg
            // flags 0 marks this as a user app, not a system one.
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label; flags = 0 }
        }
        shadowOf(app.packageManager).installPackage(info)
        val main = ComponentName(pkg, "$pkg.MainActivity")  // its launcher activity: the app can be opened
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        println("  (installed $pkg: $label)")
    }

    private fun foreground(pkg: String) {
        val usm = app.getSystemService(UsageStatsManager::class.java)
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND)
        println("  ($pkg comes to the foreground)")
    }

    private fun download(arg: String) {
        val dm = app.getSystemService(DownloadManager::class.java)
        val shadow = shadowOf(dm)
        // This takes the newest DownloadManager request.
        val request = shadow.getRequest(shadow.requestCount - 1L) ?: error("download:$arg: no DownloadManager request")
        val r = shadowOf(request)
        r.totalSize = 1_000_000L
        if (arg == "done") { r.bytesSoFar = r.totalSize; r.status = DownloadManager.STATUS_SUCCESSFUL }
        else { r.bytesSoFar = r.totalSize * arg.toLong() / 100; r.status = DownloadManager.STATUS_RUNNING }
        println("  (download ${r.uri}: ${if (arg == "done") "done" else "$arg%"} into ${r.destination})")
    }

    private fun find(target: String): View {
        val id = app.resources.getIdentifier(target, "id", app.packageName)
        return windows().map { it.first }.firstNotNullOfOrNull { r -> views(r).firstOrNull { it.id == id && visible(it) } }
            ?: error("$target: no visible view with that id name")
    }

    private fun back() {
        // Back on a screen outside the app only pops it. No key reaches the app.
        stack.lastOrNull()?.takeIf { it.activity == null }?.let { finish(it); return }  // back from a screen outside the app
        val root = windows().firstOrNull()?.first ?: return
        for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) root.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
    }

    private fun tap(arg: String, long: Boolean = false) {
        val roots = windows().map { it.first }
        val target = arg.substringBefore('#')
        val nth = arg.substringAfter('#', "1").toInt()
        val id = app.resources.getIdentifier(target, "id", app.packageName)
        // The lookup order is id name first, then visible text (trimmed, any case), then Class#n.
        // An unknown id name gives 0, so the id search is skipped.
        val view = roots.firstNotNullOfOrNull { r -> if (id == 0) null else views(r).filter { it.id == id && visible(it) }.drop(nth - 1).firstOrNull() }
            ?: roots.firstNotNullOfOrNull { r -> views(r).firstOrNull { it is TextView && visible(it) && it.text.toString().trim().equals(target, true) } }
            ?: Regex("(\\w+)#(\\d+)").matchEntire(arg)?.let { m ->  // Class#n: the n-th (from 1) visible view of that class
                roots.flatMap { views(it).toList() }.filter { it.javaClass.simpleName == m.groupValues[1] && visible(it) }.getOrNull(m.groupValues[2].toInt() - 1) }
            ?: error("tap:$target: no visible view with that id name or text")
        var v: View? = view
        // This climbs to the nearest clickable ancestor. A list row is not clickable itself, so
        // its AdapterView gets an item click instead.
        while (v != null && !(if (long) v.isLongClickable else v.isClickable)) {
            val parent = v.parent
            if (parent is AdapterView<*> && !long) {
                val pos = parent.getPositionForView(v)
                parent.performItemClick(v, pos, parent.getItemIdAtPosition(pos)); return
            }
            v = parent as? View
        }
        // With no clickable ancestor, the view found is clicked itself.
        val clicked = v ?: view
        if (!clicked.isEnabled) println("  (${clicked.javaClass.simpleName} is disabled: nothing happens)")
        else if (long) clicked.performLongClick()
        else {
            clicked.isPressed = true  // as during a finger's tap: listeners that ignore programmatic changes check it
            clicked.performClick()
            clicked.isPressed = false
        }
    }

    /** The shown windows of the resumed activity, its dialogs and popups, and the app's own windows; top first. */
    private fun windows(): List<Pair<View, WindowManager.LayoutParams>> {
        val wm = WindowManagerGlobal.getInstance()
        // mViews and mParams are parallel lists: the same index is the same window.
        val views = ReflectionHelpers.getField<List<View>>(wm, "mViews")
        val params = ReflectionHelpers.getField<List<WindowManager.LayoutParams>>(wm, "mParams")
        val resumed = stack.lastOrNull()?.activity
        // The reversal puts the last-added window on top. Windows and dialogs of activities that
        // are not resumed are dropped, since a stopped activity's window stays attached.
        return views.indices.reversed().map { views[it] to params[it] }.filter { (v, _) ->
            v.isShown && created.none { it !== resumed && (it.window?.peekDecorView() === v || activityOf(v.context) === it) }
        }
    }

    private fun activityOf(c: Context?): Activity? = when (c) { is Activity -> c; is ContextWrapper -> activityOf(c.baseContext); else -> null }

    private fun views(v: View): Sequence<View> = sequence {
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i)))
    }

    private fun View.screenAt() = IntArray(2).also { getLocationOnScreen(it) }

    /**
     * getGlobalVisibleRect is false when the view is fully clipped or off screen.
     */
    private fun visible(v: View) = v.isShown && v.getGlobalVisibleRect(Rect())

    private fun report(n: Int, step: String) {
        val e = stack.lastOrNull()
        println(when { e == null -> "[no activity: the app is closed]"; e.activity == null -> "[outside the app: ${e.intent}]"
            else -> "[${e.activity!!.javaClass.name}]" })
        val wins = windows()
        for ((root, _) in wins) {
            if (wins.size > 1) println(if (created.any { it.window?.peekDecorView() === root }) "  ~ activity" else "  ~ dialog or popup")
            val shown = views(root).filterIsInstance<TextView>().filter { visible(it) }
                .sortedWith(compareBy({ it.screenAt()[1] }, { it.screenAt()[0] }))
            for (v in shown) {
                var text = v.text.toString().trim().replace(Regex("\\s*\n\\s*"), " / ")
                if (v is EditText) text = "[edit: $text${if (text.isEmpty()) "(${v.hint ?: ""})" else ""}]"
                if (v is CompoundButton) text = (if (v.isChecked) "[x] " else "[ ] ") + text
                if (text.isNotEmpty()) println("  $text")
            }
        }
        val toasts = shadowOf(app).shownToasts
        for (t in toasts.drop(toastsSeen)) println("  toast: ${ReflectionHelpers.getField<String>(shadowOf(t), "text")}")
        toastsSeen = toasts.size
        val dm = app.resources.displayMetrics
        val screen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screen)
        canvas.drawColor(Color.BLACK)
        // Windows are drawn bottom first, so higher windows and their dimming cover the lower
        // ones.
        for ((root, lp) in wins.asReversed()) {
            if (root.width == 0 || root.height == 0) continue
            // A dimAmount of 0.6, for example, gives alpha 153 over everything drawn so far.
            if (lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
            val at = Rect()
            Gravity.apply(lp.gravity, root.width, root.height, Rect(0, 0, screen.width, screen.height), lp.x, lp.y, at)
            canvas.save(); canvas.translate(at.left.toFloat(), at.top.toFloat()); root.draw(canvas); canvas.restore()
        }
        // For example, step 1 "tap:clean" writes "01-tap_clean.png". The step name is cut to 40
        // characters.
        val file = File(out, "%02d-%s.png".format(n, step.replace(Regex("[^A-Za-z0-9_.]+"), "_").take(40)))
        file.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screen: $file")
    }
}
