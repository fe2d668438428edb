/*
 * Room table LocationEntity storing coordinates and a date as strings; id defaults to 0 so Room
 * assigns the next key on insert.
 */
package web.gov.orsac.odishaforestknowyourlocation.roomentity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LocationEntity(
    @PrimaryKey(autoGenerate = true) var id: Int=0,
    @ColumnInfo(name = "latitude") var latitude: String,
    @ColumnInfo(name = "longitude") var longitude: String,
    @ColumnInfo(name = "date") var appdate: String
)
