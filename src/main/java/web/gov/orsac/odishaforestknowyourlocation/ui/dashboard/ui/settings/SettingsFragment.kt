/*
 * Inflates the slideshow layout as a settings screen, underlines the about heading and fills the
 * version label. It asks for a HomeViewModel but does not read it here.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.ui.settings

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textview.MaterialTextView
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.ui.home.HomeViewModel

class SettingsFragment : Fragment() {
    private lateinit var homeViewModel: HomeViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The HomeViewModel is scoped to this fragment, so it is not shared with the activity or
        // other fragments.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        return inflater.inflate(R.layout.fragment_slideshow, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The underline flag is OR-ed into the existing paint flags, so flags that are already set
        // stay on.
        requireView().findViewById<MaterialTextView>(R.id.aboutHead).paintFlags = requireView().findViewById<MaterialTextView>(R.id.aboutHead).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        super.onViewCreated(view, savedInstanceState)
        // The version is passed as a literal format argument to the version_text string resource.
        requireView().findViewById<MaterialTextView>(R.id.versionText).text = getString(R.string.version_text, "1.6.6")
    }
}
