/*
 * Hosts a WebView that loads the upload page by POSTing the stored access token, and connects the
 * page's file inputs to the system image picker. When the page asks for a file, the
 * WebChromeClient stores the WebView's callback in filePathCallback and launches a GET_CONTENT
 * chooser, using the activity's initialTab as the request code. onActivityResult matches that
 * code, turns the returned intent into URIs and hands them to the stored callback before clearing
 * it.
 */
package app.gender

import android.app.Activity
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import app.config.ApiConfig
import com.filipinocouple.dateboss.R
import com.zenvitor.dateboss.MainActivity

class WebChooserFragment : Fragment() {
    /**
     * Set by onShowFileChooser and cleared after delivery, so a non-null value means the page is
     * waiting on a picker result.
     */
    private var filePathCallback: ValueCallback<Array<Uri?>>? = null
    private var pendingCallback: ValueCallback<Any?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == (requireActivity() as MainActivity).initialTab) {
            // If no callback is waiting, the result has nowhere to go and is ignored.
            if (filePathCallback == null && pendingCallback == null)
                return
            val result: Uri? = if (data == null || resultCode != Activity.RESULT_OK) {
                null
            } else
                data.data
            if (filePathCallback != null) {
                if (requestCode == (requireActivity() as MainActivity).initialTab)
                    filePathCallback?.let { cb ->

                        var results: Array<Uri?>? = null
                        // A cancelled picker or a missing intent leaves results null, and the
                        // WebView receives that as no selection.
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            val dataString = data.dataString
                            val clipData = data.clipData
                            // Several picked items arrive as clip data, so three images give a
                            // three-slot array holding each item's URI.
                            if (clipData != null) {
                                results = arrayOfNulls(clipData.itemCount)
                                for (i in 0 until clipData.itemCount) {
                                    val item = clipData.getItemAt(i)
                                    results[i] = item.uri
                                }
                            }
                            // A single picked item replaces the clip data.
                            if (dataString != null) {
                                results = arrayOf(Uri.parse(dataString))
                            }
                        }
                        // The callback is answered even when results is null, then cleared so the
                        // next chooser request starts fresh.
                        cb.onReceiveValue(results)
                        filePathCallback = null
                    }
            } else {
                pendingCallback?.onReceiveValue(null)
                pendingCallback = null
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.web_fragment, container, false)

        val webView: WebView = view.findViewById(R.id.main_webview)

        val sharedPref = context!!.getSharedPreferences("user", MODE_PRIVATE)
        // A missing token is interpolated as the text null, so the body then reads
        // access_token=null.
        val authToken = "access_token=${sharedPref.getString("access_token", null)}"
        // postUrl sends these bytes as the form body of a POST to the upload page.
        webView.postUrl(ApiConfig.uploadPageUrl, authToken.toByteArray())
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.allowFileAccessFromFileURLs = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri?>>?,
                fileChooserParams: FileChooserParams?,
            ): Boolean {
                // Kept until the picker result arrives in onActivityResult.
                this@WebChooserFragment.filePathCallback = filePathCallback
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "image/*"
                // onActivityResult checks for this same request code, so both places must keep
                // using initialTab.
                startActivityForResult(
                    Intent.createChooser(i, "Image Chooser"),
                    (requireActivity() as MainActivity).initialTab
                )
                // Returning true tells the WebView that this fragment has taken the callback and
                // will answer it.
                return true
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
