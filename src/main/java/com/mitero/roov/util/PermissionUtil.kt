package com.mitero.roov.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

object PermissionUtil {

    /**
     * Returns the permissions that are not granted. An empty array means all are granted, and also
     * results when no permissions are passed.
     */
    fun notGranted(context: Context, vararg permissions: String): Array<String>{

        val notGrantedList = mutableListOf<String>()

        for(permission in permissions){
            if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
                notGrantedList.add(permission)
            }


        }
        return notGrantedList.toTypedArray()
    }

    fun request(target: FragmentActivity, requestCode: Int, vararg permissions: String){
        // The result arrives asynchronously in the activity's permission callback, keyed by
        // requestCode.
        ActivityCompat.requestPermissions(target, permissions, requestCode)
    }
}
