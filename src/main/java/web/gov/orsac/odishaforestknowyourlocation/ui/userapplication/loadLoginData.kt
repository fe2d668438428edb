/*
 * Asks the activity to fetch login data, passing the activity's application context.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.userapplication

suspend fun loadLoginData(tActivity: ApplicationRequestActivity){
    tActivity.getInternetDataLogin(context = tActivity.applicationContext)
}
