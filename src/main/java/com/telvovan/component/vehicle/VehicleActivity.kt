/*
 * Shows the vehicle screen by inflating its layout in onCreate and holds no other logic.
 */
package com.telvovan.component.vehicle

import android.app.Activity
import android.os.Bundle

import com.telvovan.component.R

class VehicleActivity : Activity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.wd_bigdata_activity_vehicle)
    }
}
