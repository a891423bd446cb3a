/*
 * Room database with one table of InitInfo rows, built lazily on first use and then reused for the
 * rest of the process.
 */
package net.quaritor.smartbattery.panasonic.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import java.io.File

import net.quaritor.smartbattery.panasonic.PanasonicApp
import net.quaritor.smartbattery.panasonic.R
import net.quaritor.smartbattery.panasonic.database.entities.InitInfo
import net.quaritor.smartbattery.panasonic.database.entities.InitInfoDAO

@Database(entities = [InitInfo::class], version = 1, exportSchema = false)
abstract class PanasonicDB : RoomDatabase() {

    abstract fun initInfoDAO(): InitInfoDAO

    companion object {
        /**
         * Stays null until the first getInstance call, which builds the database and stores it
         * here.
         */
        private var instance: PanasonicDB? = null

        /**
         * One database for the app, in the no-backup folder so that DebugController can zip it.
         */
        @Synchronized
        fun getInstance(): PanasonicDB = instance ?: PanasonicApp.instance.let {
            // Needs PanasonicApp.instance, so it can only run after the application's onCreate;
            // the file name comes from a string resource.
            Room.databaseBuilder(it, PanasonicDB::class.java,
                File(it.noBackupFilesDir, it.getString(R.string.db_file)).path).build()
        }.also { instance = it }
    }
}
