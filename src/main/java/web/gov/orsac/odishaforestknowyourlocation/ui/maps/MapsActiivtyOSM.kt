/*
 * Declares a class that has no members, constructor parameters or behaviour.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.maps

class MapsActiivtyOSM
