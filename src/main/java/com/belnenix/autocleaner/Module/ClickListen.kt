/*
 * Event carrying a title, which the listener service uses as its content-intent key.
 */
package com.belnenix.autocleaner.Module

data class ClickListen( val title:String)
{

    override fun toString(): String {
        return "ClickListen(title=$title)"
    }
}
