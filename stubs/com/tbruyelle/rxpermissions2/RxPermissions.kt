// Replacement for RxPermissions (not served): checks the runtime permissions through the activity,
// asks for the missing ones through a headless fragment, and emits the answers.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    /** Emits true once when every permission is granted, else false. */
    fun request(vararg permissions: String): Observable<Boolean> =
        requestEachCombined(*permissions).map { it.granted }

    /** Emits one Permission that is granted when all are, and asks again when any may be. */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> =
        requestEach(*permissions).toList().toObservable().map { list ->
            Permission(list.all { it.granted },
                list.any { !it.granted && it.shouldShowRequestPermissionRationale })
        }

    fun requestEach(vararg permissions: String): Observable<Permission> {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        val granted = Observable.fromIterable(permissions.filter { it !in missing }.map { Permission(true, false) })
        if (missing.isEmpty()) return granted
        val fragment = fragment()
        val answers = missing.map { fragment.subjects.getOrPut(it) { PublishSubject.create() } }
        fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
        return Observable.concat(granted, Observable.concat(answers))
    }

    private fun fragment(): RxPermissionsFragment {
        val manager = activity.supportFragmentManager
        (manager.findFragmentByTag(TAG) as RxPermissionsFragment?)?.let { return it }
        val fragment = RxPermissionsFragment()
        manager.beginTransaction().add(fragment, TAG).commitNow()
        return fragment
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}

class Permission(
    val granted: Boolean,
    val shouldShowRequestPermissionRationale: Boolean
)

class RxPermissionsFragment : Fragment() {
    internal val subjects = HashMap<String, PublishSubject<Permission>>()

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        for (i in permissions.indices) {
            val subject = subjects.remove(permissions[i]) ?: continue
            val granted = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
            subject.onNext(Permission(granted, !granted && shouldShowRequestPermissionRationale(permissions[i])))
            subject.onComplete()
        }
    }
}
