/*
 * Moshi-serialized paging request for one applicant's applications; limit, offset and id go as
 * strings.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class ApplicationListRequest(
    @Json(name = "limitval") var limitVal: String?,
    @Json(name = "offsetval") var offSetVal: String?,
    @Json(name = "applicantid") var applicantId: String?,
)
