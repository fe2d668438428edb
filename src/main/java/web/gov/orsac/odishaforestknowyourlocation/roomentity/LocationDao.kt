/*
 * Room DAO over LocationEntity: getAll reads every row, insertAll replaces rows whose id already
 * exists, and delete, deleteByUserId and updateLocation match rows by primary key id.
 */
package web.gov.orsac.odishaforestknowyourlocation.roomentity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface LocationDao {

    @Query("SELECT * FROM LocationEntity")
    fun getAll(): List<LocationEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg location: LocationEntity)

    @Delete
    fun delete(location: LocationEntity)

    @Query("Delete FROM LocationEntity WHERE id=:id")
    fun deleteByUserId(id: Int)

    @Update
    fun updateLocation(vararg locations: LocationEntity)
}
