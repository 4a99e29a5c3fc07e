/*
 * Event value holding one flag for whether an ad closed.
 */
package com.belnenix.autocleaner.Module

data class InterstitialCloseEvent(val adClosed: Boolean)
{

    override fun toString(): String {
        return "InterstitialCloseEvent(AdClose=$adClosed)"
    }
}
