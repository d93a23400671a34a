package kr.teltevex.metal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;

import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Helpers shared by the screens: store links, messages, the banner size and the release date.
 */
final class AppUtils {
	/** This version's release date: SmartMetal shows the expiry notice a year after it. */
	static Calendar releaseDate = new GregorianCalendar(2026, Calendar.AUGUST, 1);

	private AppUtils() {
	}

	/** The anchored adaptive banner size for the given share of the screen width. */
	static AdSize getAdaptiveAdSize(Context context, float percentOfScreenWidth) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int widthDp = (int) (metrics.widthPixels * percentOfScreenWidth / 100f / metrics.density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp);
	}

	/** True when the app was not installed by the store app. */
	static boolean isReviewMode(Context context) {
		return !"com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
	}

	static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** True when the device locale writes decimals with a comma. */
	static boolean useCommaFormat(Context context) {
		return DecimalFormatSymbols.getInstance(context.getResources().getConfiguration().getLocales().get(0))
				.getDecimalSeparator() == ',';
	}

	/** The store's page of the maker's apps. */
	static void openMoreApps(Context context) {
		String query = "search?q=pub:" + context.getString(R.string.my_developer);
		openStore(context, "market://" + query, "https://play.google.com/store/" + query);
	}

	/** Opens this app's store page. */
	static void openAppPage(Context context) {
		String appPackage = context.getPackageName();
		openStore(context, "market://details?id=" + appPackage, "https://play.google.com/store/apps/details?id=" + appPackage);
	}

	/** Opens a store page in the store app, or its web page when there is no store app. */
	static void openStore(Context context, String marketUri, String webUri) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
		} catch (ActivityNotFoundException e) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
			} catch (ActivityNotFoundException error) {
				error.printStackTrace();
			}
		}
	}

	/** Opens the video; tag names what it shows. */
	static void openYoutube(Context context, String url, String tag) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** True when a store app can open this app's page. */
	static boolean isRateAvailable(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		return intent.resolveActivity(context.getPackageManager()) != null;
	}

	/** The first list of suggestions holds compass apps, which need a magnetic sensor. */
	static boolean useFirstSuggestions(SmartMetal metal) {
		return metal.hasMagnetic;
	}
}
