/*
 * Moshi fills this class from a JSON object, matching each key in an @Json annotation to a
 * camelCase property, so that permanent_aadr becomes permanentAddress.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

/**
 * Every property except userType is a nullable String with no default, so code that builds this
 * class must pass each one; userType is an Int that takes 2 when a caller leaves it out.
 */
data class LoginResponseData(
    @Json(name = "firstname")
    var firstName: String?,
    @Json(name = "middlename")
    var middleName: String?,
    @Json(name = "surname")
    var surname: String?,
    @Json(name = "fathername")
    var fathersName: String?,
    @Json(name = "mothername")
    var mothersName: String?,
    @Json(name = "permanent_aadr")
    var permanentAddress: String?,
    @Json(name = "mobileno")
    var mobileNumber: String?,
    @Json(name = "emailid")
    var emailId: String?,
    @Json(name = "gender")
    var gender: String?,
    @Json(name = "rel_status")
    var relationStatus: String?,
    @Json(name = "orgName")
    var orgName: String?,
    @Json(name = "status")
    var status: String?,
    @Json(name = "message")
    var message: String?,
    @Json(name = "applicantid")
    var applicantId: String?,
    @Json(name = "usertype")
    var userType: Int = 2,
    @Json(name = "pincode")
    var pinCode: String?,
    @Json(name = "districtid")
    var districtId: String?
)
