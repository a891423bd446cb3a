/*
 * A Room row holding one caller's init parameters as a JSON string, looked up by uniqueId. When id
 * is left at 0, Room generates it.
 */
package net.quaritor.smartbattery.panasonic.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "initInfo")
class InitInfo {

    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    val uniqueId: String
    var parameters: String

    constructor(id: Int = 0, uniqueId: String, parameters: String) {
        this.id = id
        this.uniqueId = uniqueId
        this.parameters = parameters
    }
}
