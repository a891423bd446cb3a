/*
 * Room access to initInfo rows. get returns null when no row has the given uniqueId, and
 * CollectionController.init relies on that to choose between insert and update.
 */
package net.quaritor.smartbattery.panasonic.database.entities

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
abstract class InitInfoDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(initInfo: InitInfo)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(initInfo: InitInfo)

    @Query("SELECT * FROM initInfo WHERE uniqueId=:uniqueId" )
    abstract fun get(uniqueId: String): InitInfo?
}
