package com.belnenix.autocleaner.Torch

import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Consumer

/**
 * Receives the camera permission result; nothing is done with it.
 */
internal class PermissionConsumer<T> : Consumer<Permission> {
    /**
     * A single shared instance serves every request, since the consumer keeps no state.
     */
    companion object {
        val instance = PermissionConsumer<Any>()
    }

    override fun accept(permission: Permission) {
        // For a denied permission, the rationale flag is read but not used.
        if (!permission.granted) {
            val shouldShowRationale = permission.shouldShowRequestPermissionRationale
        }
    }
}
