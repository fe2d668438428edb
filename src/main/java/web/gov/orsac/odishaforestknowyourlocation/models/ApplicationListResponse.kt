/*
 * Moshi-mapped row of an applicant's application list, renaming JSON keys such as id, mobileno and
 * created_on to clearer Kotlin property names.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

/**
 * When its key is absent, inside_forest takes its false default rather than null.
 */
data class ApplicationListResponse(
    @Json(name = "id")
    var applicationId: String?,

    @Json(name = "firstname")
    var firstName: String?,

    @Json(name = "middlename")
    var middleName: String?,

    @Json(name = "surname")
    var surname: String?,

    @Json(name = "mobileno")
    var applicantMobile: String?,

    @Json(name = "created_on")
    var applicationDate: String?,

    @Json(name = "status")
    var applicationStatus: String?,

    @Json(name = "inside_forest")
    var inside_forest: Boolean? = false,
)
