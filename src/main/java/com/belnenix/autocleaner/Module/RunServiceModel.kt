/*
 * Describes one running process entry: label, icon, service and package names, memory use, pid and
 * process name. Every field except pid may be null.
 */
package com.belnenix.autocleaner.Module

import android.graphics.drawable.Drawable

data class RunServiceModel(
    //应用名
    val appLabel:String?,
    //图标
    val appIcon:Drawable?,
    //正在运行的程序名
    val serviceName:String?,
    //包名
    val pkgName:String?,
    //占用的内存
    val appRam:Long?,
    //pid
    val pid:Int,
    val processName:String?)
{


    override fun toString(): String {
        return "RunSericeModel(appLabel=$appLabel, appIcon=$appIcon, serviceName=$serviceName, pkgName=$pkgName, appram=$appRam, pid=$pid, processName=$processName)"
    }

}
