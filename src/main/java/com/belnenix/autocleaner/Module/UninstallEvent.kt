/*
 * Event value holding a single package name and nothing else.
 */
package com.belnenix.autocleaner.Module

data class UninstallEvent(val packageName :String)
{

    override fun toString(): String {
        return "UninstallEvent(packageName=$packageName)"
    }
}
