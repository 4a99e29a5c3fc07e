/*
 * Fragment that only inflates R.layout.fragment_download without attaching it to the container and
 * has no logic of its own.
 */
package com.belnenix.autocleaner.downloadbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.belnenix.autocleaner.R

class DownloadFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_download, container, false)
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }


}
