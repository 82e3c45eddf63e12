/*
 * Binds a list of CardModel members to list rows, picking one of the given layouts per position
 * and filling in name and age, location, an online indicator, a relative last-seen text, a "new"
 * badge and a photo loaded with Picasso. Each bind re-attaches listeners that capture that row's
 * slug: the message button opens the chat fragment through openChat, the interest button posts
 * through sendInterest, and a tap on the row opens a dialog whose WebView loads the member page.
 * Taps on the interest button are remembered by position in interestSent, which updateItems clears
 * when a different list is supplied.
 */
package app.members

import app.web2.WebFragment
import app.config.ApiConfig
import app.login.ViewIds
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.filipinocouple.dateboss.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import image.CircleTransform
import com.zenvitor.dateboss.MainActivity
import org.json.JSONObject
import kotlin.math.abs

class PeopleAdapter(private val context: Context, private var peopleProfileModelArrayList: ArrayList<CardModel>, private val viewStyles: Array<Int>, private val trackViews: Boolean) : BaseAdapter() {

    /**
     * Passing the same list instance keeps the remembered taps; notifyDataSetChanged makes the
     * list run getView again for the visible rows.
     */
    fun updateItems(newItems: ArrayList<CardModel>) {
        // Taps are kept by position, so they only hold while the rows are the same list.
        if (newItems !== peopleProfileModelArrayList) interestSent.clear()
        this.peopleProfileModelArrayList = newItems
        notifyDataSetChanged()
    }

    /**
     * Caches the row's child views so a reused row skips findViewById; the fields are filled once
     * when the row is inflated, and the holder is reached only through the row's tag.
     */
    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView? = null
        var location: TextView? = null
        var onlineStatus: TextView? = null
        var photo: ImageView? = null
        var timeAgo: TextView? = null
        var sendMessageButton: ImageButton? = null
        var newBadge: TextView? = null
    }

    companion object {
        /**
         * Requires the adapter's context to be a MainActivity, since both casts throw otherwise.
         * Replaces whatever is in R.id.content with a WebFragment for the slug and adds the
         * transaction to the back stack, so Back returns to the list.
         */
        fun openChat(adapter: PeopleAdapter, slug: String) {
            (adapter.context as MainActivity).supportActionBar!!.setTitle("Chat")
            // New fragment transaction on the activity's fragment manager
            val transaction = (adapter.context as MainActivity).supportFragmentManager.beginTransaction()
            transaction.replace(R.id.content, WebFragment(slug))
            transaction.addToBackStack(null)
            transaction.commit()
        }
        /**
         * Posts a JSON body holding the stored access token and the slug to the send-interest URL,
         * creating a fresh Volley queue for each call.
         */
        fun sendInterest(adapter: PeopleAdapter, slug: String) {
            val hashMap = hashMapOf<String, String?>()
            hashMap["access_token"] = adapter.context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("access_token", null)
            hashMap["slug"] = slug
            val request = JsonObjectRequest(Request.Method.POST, ApiConfig.sendInterestUrl, JSONObject(hashMap), EmptyResponseHandler.INSTANCE, NoOpErrorHandler.INSTANCE)
            Volley.newRequestQueue(adapter.context).add(request)
        }
    }

    /**
     * Maps a row position to true once that row's interest button has been tapped, so the button
     * stays hidden when the position is bound again; an absent position reads as false.
     */
    private val interestSent = SparseBooleanArray()

    override fun getItem(position: Int): Any {
        return peopleProfileModelArrayList[position]
    }

    /**
     * Ids are just positions, so they do not follow a member across updateItems.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Handles a tap on a row. It loads the member page into the dialog's WebView by POSTing the
     * token as a form body. It then separately posts the token and slug to the view-profile URL,
     * with InterestCheckHandler bound to the dialog's view, and wires the dialog's interest,
     * message and close buttons.
     */
    class ProfileClickListener(val adapter: PeopleAdapter, private val inflater: LayoutInflater, private val slug: String) : View.OnClickListener {
        override fun onClick(view: View?) {
            @SuppressLint("InflateParams") val memberView = inflater.inflate(R.layout.member_profile, null, false)

            val builder = AlertDialog.Builder(adapter.context)
            builder.setView(memberView)
            builder.setCancelable(true)

            val alert = builder.create()

            val webView: WebView = memberView.findViewById(R.id.member_webview)
            val sp = adapter.context.getSharedPreferences("user", Context.MODE_PRIVATE)
            val postData = "access_token=" + sp.getString("access_token", null)
            webView.postUrl(ApiConfig.memberPageUrl + "/" + slug,
                postData.toByteArray()
            )
            webView.webViewClient = WebViewClient() // Make WebView stay in-app
            @SuppressLint("SetJavaScriptEnabled")
            webView.settings.javaScriptEnabled = true
            alert.show()

            val hashMap = hashMapOf<String, String?>()
            hashMap["access_token"] = adapter.context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("access_token", null)
            hashMap["slug"] = slug
            val request = JsonObjectRequest(Request.Method.POST, ApiConfig.viewProfileUrl, JSONObject(hashMap), InterestCheckHandler(memberView), SilentErrorHandler.INSTANCE)
            Volley.newRequestQueue(adapter.context).add(request)

            memberView.findViewById<ImageButton>(ViewIds.send_interest).setOnClickListener(DialogButtonListener(0, this))
            memberView.findViewById<ImageButton>(ViewIds.send_message).setOnClickListener(SendMessageListener(this, alert))
            memberView.findViewById<Button>(R.id.member_close).setOnClickListener(DialogButtonListener(1, alert))
        }


        /**
         * The mode decides what target must be: 0 expects the ProfileClickListener, hides the
         * tapped button and sends interest for its slug, and 1 expects the AlertDialog and
         * dismisses it. Any other mode does nothing, and a target of the wrong type throws
         * ClassCastException.
         */
        class DialogButtonListener(val mode: Int, val target: Any) : View.OnClickListener {
            override fun onClick(view: View) {
                when (mode) {
                    0 -> {
                        view.visibility = View.GONE
                        sendInterest((target as ProfileClickListener).adapter, (target as ProfileClickListener).slug)
                        Toast.makeText((target as ProfileClickListener).adapter.context, "Your interest was sent!", Toast.LENGTH_LONG).show()
                    }
                    1 -> {
                        (target as AlertDialog).dismiss()
                    }
                }
            }
        }
        /**
         * Dismisses the profile dialog before replacing the content with the chat, so the dialog
         * does not stay on top of the chat fragment.
         */
        class SendMessageListener(val profileListener: ProfileClickListener, val dialog: AlertDialog) : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                openChat(profileListener.adapter, profileListener.slug)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // Only type 1 uses the second layout: with viewStyles [a, b], positions 1, 4 and 7 inflate
        // b and all other positions inflate a.
        val viewStyleIndex: Int = if (getItemViewType(position) == 1) 1 else 0

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        lateinit var holder: ViewHolder
        val profile: View
        if (convertView == null) {
            // ListView hands back a convertView only of the same view type, which is why a reused
            // row is taken to already match viewStyles[viewStyleIndex].
            profile = inflater.inflate(viewStyles[viewStyleIndex], parent, false)
            holder = ViewHolder(profile)

            holder.name = profile.findViewById<View>(R.id.name) as TextView
            holder.location = profile.findViewById(R.id.location)
            holder.onlineStatus = profile.findViewById(R.id.online_status)
            holder.photo = profile.findViewById<ImageView>(R.id.imgView)

            holder.timeAgo = profile.findViewById(R.id.timeAgo)
            holder.sendMessageButton = profile.findViewById(R.id.send_message)
            holder.newBadge = profile.findViewById(R.id.is_new)
            profile.tag = holder
        } else {
            profile = convertView
            holder = profile.tag as ViewHolder
        }

        // The listeners below are set again on every bind and capture this slug, so a reused row
        // never keeps the previous member's slug.
        val slug = peopleProfileModelArrayList[position].slug

        // Looked up on the row rather than through the holder; layouts without this id get no
        // interest handling at all.
        val interestButton: ImageButton? = profile.findViewById(R.id.send_interest)
        holder.sendMessageButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                openChat(this@PeopleAdapter, slug)
            }
        })
        if (interestButton != null) {
            // The button shows only if it has not been tapped at this position and the member's
            // interested value is anything other than "1", null included.
            if (!interestSent.get(position, false) && (peopleProfileModelArrayList[position].interested == null || peopleProfileModelArrayList[position].interested != "1")) {
                interestButton.visibility = View.VISIBLE
            } else {
                interestButton.visibility = View.GONE
            }
            interestButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Recorded before the request is queued, so binding this position again keeps
                    // the button hidden whatever the reply.
                    interestSent.put(position, true)
                    interestButton.visibility = View.GONE
                    sendInterest(this@PeopleAdapter, slug)
                    Toast.makeText(context, "Your interest was sent!", Toast.LENGTH_LONG).show()
                }
            })
        }


        // A new ProfileClickListener is built on every bind so that it carries the current slug.
        profile.setOnClickListener(ProfileClickListener(this, inflater, slug))

        // Member name & age string
        holder.name!!.text = "(" + peopleProfileModelArrayList[position].age + ") " + peopleProfileModelArrayList[position].username

        // Member location
        holder.location?.text = if (peopleProfileModelArrayList[position].location == "null") {
            "no location"
        } else {
            // Only the literal text "null" is replaced; a real null location throws at the !!
            // here.
            peopleProfileModelArrayList[position].location!!
        }

        // Member online status
        holder.onlineStatus!!.setBackgroundResource(
            if (peopleProfileModelArrayList[position].lastSeen < peopleProfileModelArrayList[position].onlineWithin) {
                // lastSeen must be strictly below onlineWithin; an equal value shows the offline
                // drawable.
                R.drawable.online // Recently online
            } else {
                R.drawable.offline
            }
        )

        // Member last seen
        holder.timeAgo?.text = run {
            // Treats lastSeen as seconds, taking its absolute value, dividing by 60 and rounding
            // to the nearest minute: 150 gives 2.5, which rounds to 3 and shows "3 minutes ago",
            // while 29 rounds to 0.
            val minutesAgo = Math.round(abs(peopleProfileModelArrayList[position].lastSeen.toLong()) / 60f)
            when {
                minutesAgo == 0 -> {
                    "less than a minute ago"
                }
                minutesAgo == 1 -> {
                    "1 minute ago"
                }
                minutesAgo in 2..44 -> {
                    "$minutesAgo minutes ago"
                }
                minutesAgo in 45..89 -> {
                    "about an hour ago"
                }
                // Hours are rounded as well: 90 minutes is 1.5 hours, shown as "about 2 hours
                // ago".
                minutesAgo in 90..1439 -> {
                    "about ${Math.round(minutesAgo / 60f)} hours ago"
                }
                minutesAgo in 1440..2519 -> {
                    "1 day ago"
                }
                // Days are rounded as well: 2520 minutes is 1.75 days, shown as "2 days ago".
                minutesAgo in 2520..43199 -> {
                    "${Math.round(minutesAgo / 1440f)} days ago"
                }
                minutesAgo in 43200..86399 -> {
                    "about a month ago"
                }
                // A month counts as 43200 minutes (30 days): 100000 minutes is 2.31 months, shown
                // as "2 months ago".
                minutesAgo in 86400..525599 -> {
                    "${Math.round(minutesAgo / 43200f)} months ago"
                }
                minutesAgo in 525600..655199 -> {
                    "about a year ago"
                }
                minutesAgo in 655200..914399 -> {
                    "over a year ago"
                }
                minutesAgo in 914400..1051199 -> {
                    "almost 2 years ago"
                }
                else -> {
                    "about ${Math.round(minutesAgo / 525600f)} years ago"
                }
            }
        }

        // "New" badge: recently joined, or not yet seen
        if (holder.newBadge != null) {
            // joinedAgo must not be null; a member counts as new only when joinedAgo lies strictly
            // between 0 and newLimit.
            val isNew = peopleProfileModelArrayList[position].joinedAgo!! > 0 && peopleProfileModelArrayList[position].joinedAgo!! < peopleProfileModelArrayList[position].newLimit
            // A null seen does not mark a member as unseen; any non-null value other than "1"
            // does.
            val isUnseen = isNew || (peopleProfileModelArrayList[position].seen != null && peopleProfileModelArrayList[position].seen != "1")
            holder.newBadge!!.visibility = if (isUnseen) View.VISIBLE else View.GONE
        }

        // Member photo; the transformation is added to the request when trackViews is set
        val photoRequest: RequestCreator
        // Both branches load the same URL; only the trackViews branch adds CircleTransform before
        // noFade and into run.
        if (trackViews) {
            photoRequest = Picasso.get().load(peopleProfileModelArrayList[position].photoUrl)
            photoRequest.transform(CircleTransform())
        } else {
            photoRequest = Picasso.get().load(peopleProfileModelArrayList[position].photoUrl)
        }
        photoRequest.noFade()
        // Loading into the reused ImageView lets Picasso cancel the row's previous request, so a
        // reused row does not end up showing the old member's photo.
        photoRequest.into(holder.photo, null)
        return profile
    }

    override fun getCount(): Int {
        return peopleProfileModelArrayList.size
    }

    /**
     * With more than one style, every third position starting at 1 gets type 1: (1+2)%3 is 0,
     * while (2+2)%3 is 1. With a single style every row is type 0.
     */
    override fun getItemViewType(position: Int): Int {
        if (viewStyles.size > 1) {
            if ((position + 2) % 3 == 0) {
                return 1
            }
        }
        return 0
    }

    override fun getViewTypeCount(): Int {
        // Reports one type per style, while getItemViewType only ever returns 0 or 1.
        return viewStyles.size
    }
}
