/*
 * Holds the fields of a registration request as a Moshi-mapped data class. Each @Json annotation
 * binds a Kotlin property to the JSON key used on the wire, so property names can differ from
 * those keys.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

/**
 * Because status and usertype have defaults but districtid and pincode after them do not, a caller
 * that leaves out those defaults must pass districtid and pincode by name.
 */
data class RegistrationRequestData(
    @Json(name = "firstname")
    var firstName: String,
    @Json(name = "middlename")
    var middleName: String,
    @Json(name = "surname")
    var surname: String,
    @Json(name = "fathername")
    var fathersName: String,
    @Json(name = "mothername")
    var mothersName: String,
    @Json(name = "permanent_aadr")
    var permanentAddress: String,
    @Json(name = "mobileno")
    var mobileNumber: String,
    @Json(name = "emailid")
    var emailId: String,
    @Json(name = "gender")
    var gender: String,
    @Json(name = "rel_status")
    var relationStatus: String,
    @Json(name = "orgName")
    var orgName: String,
    @Json(name = "status")
    var status: String = "1",
    @Json(name = "usertype")
    var usertype: Int = 2,
    @Json(name = "districtid")
    var districtid: String,
    @Json(name = "pincode")
    var pincode: String
)
