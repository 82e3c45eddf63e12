/*
 * Shows a web page in a WebView, opening it with a POST that carries the stored access token, and
 * lets the page pick images through the system chooser. The page path under WEB_URL comes from the
 * subPath fragment argument. When the page asks for a file, its callback is kept in uploadCallback
 * and a chooser is started with the activity's initialTab as the request code. onActivityResult
 * matches that code, passes the picked URIs or null to the callback, and clears it so that each
 * request gets exactly one answer.
 */
package app.web2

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
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.config.ApiConfig
import com.filipinocouple.dateboss.R
import com.zenvitor.dateboss.MainActivity

/**
 * subPath is kept as a fragment argument, so it stays when the system re-creates the fragment.
 */
class WebFragment(subPath: String? = null) : Fragment(){

    init { arguments = bundleOf("subPath" to subPath) }
    /**
     * Read from the bundle on every access, so it yields null when the argument is absent.
     */
    val subPath: String? get() = arguments?.getString("subPath")

    /**
     * Set by onShowFileChooser and cleared once onActivityResult has answered it.
     */
    var uploadCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Answered with null in onActivityResult when no uploadCallback is waiting.
     */
    var pendingCallback : ValueCallback<*>? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.web_fragment, container, false)

        val myWebView: WebView = view.findViewById(R.id.main_webview)
        val sharedPref = context!!.getSharedPreferences("user",MODE_PRIVATE)
        val token = sharedPref.getString("access_token",null)
        // Sent as a form body; a missing token produces the text "access_token=null".
        val postData = "access_token=$token"
        var url = ApiConfig.WEB_URL
        if(subPath != null){
            // For example, a subPath of "profile" gives WEB_URL followed by "/default/profile".
            url += "/default/$subPath"
        }
        myWebView.postUrl(url, postData.toByteArray())
        myWebView.webViewClient = WebViewClient()
        myWebView.settings.javaScriptEnabled = true
        myWebView.settings.allowFileAccess = true
        myWebView.settings.allowFileAccessFromFileURLs = true
        myWebView.webChromeClient = object : WebChromeClient(){
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Kept so that onActivityResult can answer it; returning true tells the WebView
                // the app will call the callback itself.
                uploadCallback = filePathCallback
                val i = Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.type = "image/*";
                val chooserIntent = Intent.createChooser(i, "Image Chooser");
                // The activity's initialTab value serves as the request code that onActivityResult
                // compares against.
                startActivityForResult(chooserIntent,(requireActivity() as MainActivity).initialTab);
                return true;
            }
        }
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if(requestCode == (requireActivity() as MainActivity).initialTab){
            if(pendingCallback != null || uploadCallback != null){
                var results: Array<Uri>? = null
                if(intent != null && resultCode == Activity.RESULT_OK){
                    val inputData = intent.data
                }
                if(uploadCallback != null){
                    if (requestCode == (requireActivity() as MainActivity).initialTab && uploadCallback != null)
                    {
                        if (resultCode == Activity.RESULT_OK && null != intent) {
                            val dataString = intent.dataString
                            val clipData = intent.clipData
                            // With several picks the clip URIs are used, but a non-null dataString
                            // then replaces them with a single URI; a cancelled pick leaves
                            // results null.
                            if (clipData != null) {
                                results = Array(clipData.itemCount){
                                    val item = clipData.getItemAt(it)
                                    item.uri
                                }
                            }
                            if (dataString != null) results = arrayOf(Uri.parse(dataString))
                        }
                        // Answering even with null and then clearing the field lets the page open
                        // the chooser again later.
                        uploadCallback!!.onReceiveValue(results)
                        uploadCallback = null;
                    }
                }else{
                    pendingCallback?.onReceiveValue(null)
                    pendingCallback = null
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
