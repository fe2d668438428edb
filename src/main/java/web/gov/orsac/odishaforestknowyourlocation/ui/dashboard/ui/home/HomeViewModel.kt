/*
 * Holds a fixed home text in private mutable LiveData and exposes it to observers as read-only
 * LiveData.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text: LiveData<String> = _text
}
