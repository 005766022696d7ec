package utan.android.melleMex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.push.PsPushUserData;

import java.util.Locale;

import utan.android.melleMex.gbox.gboxWebActivity;

public class MyURLSpan extends ClickableSpan implements ParcelableSpan {
	private final String mURL;
	public MyURLSpan(String url) {
		mURL = url;
	}

	public MyURLSpan(Parcel src) {
		mURL = src.readString();
	}

	public int getSpanTypeId() {
		return 11;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mURL);
	}

	// The framework jar the build compiles against also names these two of ParcelableSpan.
	public int getSpanTypeIdInternal() {
		return getSpanTypeId();
	}

	public void writeToParcelInternal(Parcel dest, int flags) {
		writeToParcel(dest, flags);
	}

	public String getURL() {
		return mURL;
	}

	@Override
	public void onClick(View widget) {
		Uri uri;
		if (PsPushUserData.isLogin(SylalinApplication.getInstance())) {
			if (isHostInDomain(getURL(), "maker-one.example") || isHostInDomain(getURL(), "maker-two.example")) {
				if (getURL().contains("?")) {
					uri = Uri.parse(getURL() + "&token="
							+ PsPushUserData.getYRToken(SylalinApplication.getInstance()) 
							+ "&user_id=" + PsPushUserData.getUserId(SylalinApplication.getInstance()) +"&email=" +
							PsPushUserData.getEMail(SylalinApplication.getInstance()));
				} else {
					uri = Uri.parse(getURL() + "?&token="
							+ PsPushUserData.getYRToken(SylalinApplication
									.getInstance())
							+ "&user_id="
							+ PsPushUserData.getUserId(SylalinApplication
									.getInstance()) +"&email=" + PsPushUserData.getEMail(SylalinApplication.getInstance()));
				}

			}else{
				uri = Uri.parse(getURL());
			}
		}else{
			uri = Uri.parse(getURL());
		}
		//新开启webView
		Context context = widget.getContext();
		if (uri.getScheme() != null && (uri.getScheme().startsWith("http")
				|| uri.getScheme().startsWith("www."))) {
			String url = uri.toString();
			Intent intent = new Intent(context, gboxWebActivity.class);
			intent.putExtra("url", url);
			// This flag is needed because the view's context need not be an Activity, and starting
			// an activity from any other context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	public void onLongClick(View widget) {
	}

	private static boolean isHostInDomain(String url, String domain) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		// Because the suffix must start with a dot, "shop.maker-one.example" matches but
		// "xmaker-one.example" does not.
		return host.equals(domain) || host.endsWith("." + domain);
	}
	
	

}
