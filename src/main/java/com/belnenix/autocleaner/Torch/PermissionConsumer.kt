package com.belnenix.autocleaner.Torch

import b.g.a.a_2
import c.a.d.d_2

/**
 * Receives the camera permission result; nothing is done with it.
 */
internal class PermissionConsumer<T> : d_2<a_2> {
    /**
     * A single shared instance serves every request, since the consumer keeps no state.
     */
    companion object {
        val instance = PermissionConsumer<Any>()
    }

    override fun accept(permission: a_2) {
        // For a denied permission, the rationale flag is read but not used.
        if (!permission.b) {
            val shouldShowRationale = permission.c
        }
    }
}
