package web.gov.orsac.odishaforestknowyourlocation.utils

/**
 * Implemented by the dashboard fragments that ask before leaving on back.
 */
interface OnBackPressed {
    /**
     * The implementer handles back itself and decides whether and when the fragment is left.
     */
    fun onBackPressed()
}
