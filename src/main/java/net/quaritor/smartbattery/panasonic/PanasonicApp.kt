package net.quaritor.smartbattery.panasonic

import android.app.Application

import net.quaritor.smartbattery.panasonic.controllers.XTSBuilder

class PanasonicApp : Application() {

    companion object {
        lateinit var instance: PanasonicApp
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Registers the battery feature with the IxlaVex socket.
        XTSBuilder.build(this)
    }
}
