/*
 * Keeps one current location, starting from fixed default coordinates. getLocation hands out a
 * clone, so changing the returned object leaves the stored one unchanged. refreshLocation replaces
 * the stored value and sends EventLocationChanged through EventObserver with AppApplication.mApp.
 */
package com.e.applibrary.bean

import com.e.applibrary.app.AppApplication
import com.melrono.app.EventObserver

object LocationManager {
    private var mLocation = Location(120.042110,30.290135)

    fun getLocation():Location{
        return mLocation.clone()
    }

    fun refreshLocation(location:Location){
        mLocation = location
        EventObserver.getInstance().sendEvent(AppApplication.mApp,EventLocationChanged())
    }

    class Location(
            var mLongitude: Double, //经度
            var mLatitude: Double   //纬度
    ) : Cloneable {
        var mProvince:String = "" //省
        var mCity:String = ""     //市
        var mArea:String = ""     //区

        override fun toString(): String {
            return "$mLongitude,$mLatitude"
        }

        public override fun clone(): Location {
            return super.clone() as Location
        }
    }
}
