/*
 * Holds one feature entry: a title, a drawable resource id, button text and an introduction
 * string.
 */
package com.belnenix.autocleaner.Module

data class FunctionItem(
    //标题
    val title:String,
    //图标
    val drawable:Int,
    //按钮
    val btn:String,
    //介绍
    val introduction:String
)
{
    override fun toString(): String {
        return "Fucation(title=$title, drawable=$drawable, btn=$btn, introduction=$introduction)"
    }


}
