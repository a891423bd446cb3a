/*
 * Callbacks a debug screen implements for radio disabling checks and zip-save status updates.
 */
package net.quaritor.smartbattery.panasonic.interfaces

interface DebugView {

    fun checkDisableRadio()
    fun updateSaveZipStatus()
}
