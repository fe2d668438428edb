/*
 * Room database holding only LocationEntity rows at schema version 1, reached through
 * locationDao().
 */
package web.gov.orsac.odishaforestknowyourlocation.roomentity

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [LocationEntity::class], version = 1)
abstract class AppDatabase: RoomDatabase() {
    abstract fun locationDao() : LocationDao
}
