/*
 * Shows the auth page in a WebView with JavaScript enabled and a default WebChromeClient. The page
 * is loaded by a POST whose form body carries the access token stored in the user preferences.
 */
package app.web

import android.content.Context.MODE_PRIVATE
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.config.ApiConfig
import com.filipinocouple.dateboss.R

class AuthWebFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.web_fragment, container, false)

        val webView = view.findViewById<WebView>(R.id.main_webview)
        val sharedPref = context!!.getSharedPreferences("user", MODE_PRIVATE)
        // Without a stored token the body reads access_token=null, and the page is still
        // requested.
        val authToken = "access_token=${sharedPref.getString("access_token", null)}"
        webView.postUrl(ApiConfig.authPageUrl, authToken.toByteArray())
        webView.webChromeClient = WebChromeClient()
        webView.settings.javaScriptEnabled = true
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
