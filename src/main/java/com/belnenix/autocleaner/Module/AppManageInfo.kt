/*
 * Holds one app's details and makes lists of them sortable; the sort key is one shared companion
 * setting, so setSortType must run before sorting and affects every instance.
 */
package com.belnenix.autocleaner.Module

import android.graphics.drawable.Drawable
import android.util.Log

data class AppManageInfo(
    val packageName: String,
    val drawable: Drawable,
    val name: String,
    val time: Long,
    var select: Boolean,
    var size: Long,
    val sourceDir: String,
    val versionName: String
    ):Comparable<AppManageInfo>{
    companion object {
        //排序类型
        var type=0

        fun setSortType(type :Int){
             this.type=type
        }
    }

    /**
     * Type 0 or any unknown value sorts by name ascending; types 1 and 2 sort by size and time
     * descending, e.g. sizes 10 and 20 under type 1 put 20 first.
     */
    override fun compareTo(other: AppManageInfo): Int {
            if (type==0)
            return name.compareTo(other.name)
            else if (type==1){
                if (other.size<size) return -1
               else if(other.size==size) return 0
                else return  1
            }
            else if(type==2){
                Log.d("dfasefasef","ddddd")
                if (other.time<time) return -1
                else if(other.time==time) return 0
                else return  1
            }
            return name.compareTo(other.name)
    }

    override fun toString(): String {
        return "AppManageInfo1(packageName=$packageName, drawable=$drawable, name=$name, time=$time, select=$select, size=$size, sourceDir=$sourceDir, versionName=$versionName)"
    }

}
