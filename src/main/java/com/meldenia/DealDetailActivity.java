/*
 * Shows one deal and lets the user go on to buy it. The deal comes from the launching intent or,
 * failing that, from the copy that saveIstance stores in shared preferences. The header fields are
 * filled from that object straight away. When an InitializeTask ends, LoadDetailsTask fetches the
 * details by the deal's guid. On success, updateDetails adds the description, the buy or expired
 * state and up to six HTML accordion boxes. Every stage is gated on the same pair of flags,
 * hasConnection and hasErrors.
 */
package com.meldenia;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welrevo.events.AsyncTaskEventArgs;
import com.welrevo.network.NetworkManager;
import com.welrevo.tasks.InitializeTask;
import com.welrevo.utils.SharedPreferenceManager;
import com.welrevo.utils.StringUtils;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.Deal;
import com.wellabex.commonentities.TravelDealDetails;
import com.wellabex.response.TravelDealDetailsResponse;
import com.wellabex.utils.CustomerManager;
import com.wellabex.webservice.WSTravelDealDetails;
import com.cyrivex.widgets.Accordion;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public class DealDetailActivity extends MeldeniaFragmentActivity {

	/**
	 * One key serves three purposes: the intent extra read here, the shared-preferences slot used
	 * as a fallback, and the extra passed to the next screen on purchase.
	 */
	public static final String ARG_DEAL_ENTITY = "ARG_DEAL_ENTITY";
	public static final String INSTANCE_DEAL_ENTITY = "ARG_DEAL_ENTITY";

	/**
	 * Set in retrieveData when no deal can be found. Together with hasConnection it decides
	 * whether views are looked up, filled and wired, so view fields stay null unless both allow.
	 */
	private boolean hasErrors = false;
	/**
	 * Sampled once in initializeLayout; later stages reuse this snapshot instead of checking the
	 * network again.
	 */
	private boolean hasConnection;
	private Deal deal;
	private LoadDetailsTask loadDetailsTask;

	private ImageView imageView_Banner;
	private TextView textView_Title, textView_Description, textView_Coupons, textView_Price, textView_Discount;
	private ViewGroup layout_Accordions;
	private TextView textview_TimeRemaining;
	private TextView textView_DealExpired;
	private Button button_Purchase;
	private ProgressBar progressBar_Buy;
	private ProgressBar progressBar_Description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_deal_detail, DealDetailActivity.class.getSimpleName());
	}

	@Override
	public void retrieveData(Bundle savedInstanceState) {
		super.retrieveData(savedInstanceState);
		try {
			// getExtras() may be null, or the extra may be absent; the exception is swallowed so
			// the stored copy is tried next.
			deal = getIntent().getExtras().getParcelable(ARG_DEAL_ENTITY);
		} catch (Exception e) {
		}
		if (deal == null) {
			try {
				// This covers a launch without the extra, reading back whatever saveIstance last
				// stored.
				deal = SharedPreferenceManager.retrieveObject(ARG_DEAL_ENTITY, Deal.class);
			} catch (Exception e) {
			}
		}
		if (deal == null) {
			hasErrors = true;
		}
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();

		showHomeButton();

		hasConnection = NetworkManager.isConnected();
		// No-connection is tested before hasErrors, so that alert wins when both apply.
		if (!hasConnection) {
			showAlertNoConnection(true);
		} else if (hasErrors) {
			showAlertError(true);
		} else {
			// Views are bound only in this branch, which is why initializeValues and attachEvents
			// repeat the same condition before touching them.
			imageView_Banner = findViewByIdCasted(R.id.activity_dealDetail_imageview_banner);
			progressBar_Description = findViewByIdCasted(R.id.activity_dealDetail_progressBar_description);
			textView_Title = findViewByIdCasted(R.id.activity_dealDetail_textview_title);
			textView_Description = findViewByIdCasted(R.id.activity_dealDetail_textview_description);
			textView_Coupons = findViewByIdCasted(R.id.activity_dealDetail_textview_coupons);
			textView_Price = findViewByIdCasted(R.id.activity_dealDetail_textview_price);
			textView_Discount = findViewByIdCasted(R.id.activity_dealDetail_textview_discount);
			layout_Accordions = findViewByIdCasted(R.id.activity_dealDetail_layout_accordions);
			textview_TimeRemaining = findViewByIdCasted(R.id.activity_dealDeatil_textview_timeRemaining);
			button_Purchase = findViewByIdCasted(R.id.activity_dealDeatil_button_buy);
			progressBar_Buy = findViewByIdCasted(R.id.activity_dealDeatil_progressBar_buy);
			textView_DealExpired = findViewByIdCasted(R.id.activity_dealDeatil_textview_dealExpired);
		}
	}

	@Override
	public void initializeValues() {
		super.initializeValues();
		// Relies on initializeLayout having bound the views. The deal is non-null here because
		// !hasErrors.
		if (hasConnection && !hasErrors) {

			getSupportActionBar().setTitle(deal.getTitle());

			// A blank URL goes straight to the not-found image; Picasso also falls back to it when
			// loading fails.
			if (!StringUtils.isNullOrWhiteSpace(deal.getImageUrl())) {
				Picasso.with(activity).load(Uri.parse(deal.getImageUrl())).error(R.drawable.img_image_not_found)
						.into(imageView_Banner);
			} else {
				imageView_Banner.setImageResource(R.drawable.img_image_not_found);
			}

			String couponsAvaiable = "";
			// Available count is preferred over sold count. Example: available 0, sold shown and
			// 12 → sold label + " <b>12</b>". If neither applies, the empty string leaves the
			// coupons text blank.
			if (deal.isShowQuantityAvaiable() && deal.getAvaiable() > 0) {
				couponsAvaiable = getString(R.string.activity_dealDetail_textview_couponsAvaiable) + " <b>"
						+ deal.getAvaiable() + "</b>";
			} else if (deal.isShowQuantitySold() && deal.getSold() > 0) {
				couponsAvaiable = getString(R.string.activity_dealDetail_textview_couponsSold) + " <b>" + deal.getSold() + "</b>";
			}

			String title = "<b>" + deal.getTitle() + ", " + deal.getSubTitle() + "</b>";
			textView_Title.setText(Html.fromHtml(title));

			textView_Coupons.setText(Html.fromHtml(couponsAvaiable));

			String price = deal.getPrice() + " " + "\u20AC";
			textView_Price.setText(price);

			// A zero or negative discount leaves the view with whatever text the layout gave it.
			if (deal.getDiscount() > 0) {
				textView_Discount.setText("-" + deal.getDiscount() + "%");
			}

			// The result is bold HTML, or "" when the expiration string can't be parsed.
			String timeRemaining = calculateDateDifference(deal.getExpirationDate());
			textview_TimeRemaining.setText(Html.fromHtml(timeRemaining));
		}
	}

	@Override
	public void attachEvents() {
		super.attachEvents();
		if (hasConnection && !hasErrors) {
			button_Purchase.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Getstione login

					Class<?> intentClass;

					// Without a valid session the user goes to LoginActivity instead; both targets
					// get the same deal extra.
					if (!CustomerManager.isSessionValid()) {
						intentClass = LoginActivity.class;
					} else {
						intentClass = DealOptionSelection.class;
					}

					Intent intent = new Intent(activity, intentClass);
					intent.putExtra(ARG_DEAL_ENTITY, deal);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void saveIstance(Bundle outState) {
		super.saveIstance(outState);
		// Saves the deal so retrieveData can recover it when the intent lacks it.
		SharedPreferenceManager.putObject(ARG_DEAL_ENTITY, deal);
	}

	@Override
	public void onTaskEnded(AsyncTask<?, ?, ?> sender, AsyncTaskEventArgs e) {
		super.onTaskEnded(sender, e);
		// Details load only after InitializeTask finishes, and only in the state where views
		// exist; other senders are ignored.
		if (sender instanceof InitializeTask && hasConnection && !hasErrors) {
			loadDetailsTask = new LoadDetailsTask();
			loadDetailsTask.execute();
		}
	}

	private class LoadDetailsTask extends AsyncTask<Void, Void, TravelDealDetailsResponse> {

		TravelDealDetailsResponse response;

		@Override
		protected TravelDealDetailsResponse doInBackground(Void... params) {

			// The request runs first and connectivity is checked afterwards. If the connection is
			// gone by then, the response is dropped and null is returned, which onPostExecute
			// shows as the no-connection alert.
			response = WSTravelDealDetails.GETTravelDealDetails(deal.getGuid());

			if (!NetworkManager.isConnected()) {
				return null;
			}

			return response;
		}

		@Override
		protected void onPostExecute(TravelDealDetailsResponse result) {
			super.onPostExecute(result);
			// This checks result, which is null when connectivity dropped during the request.
			if (result == null) {
				showAlertNoConnection(true);
			} else if (hasErrors(result)) {
				showAlertError(true);
			} else {
				updateDetails(response);
			}
		}
	}

	/**
	 * Runs on the UI thread from onPostExecute. For any request result other than Success nothing
	 * changes, and both progress bars stay visible.
	 */
	private void updateDetails(TravelDealDetailsResponse response) {
		if (response.getRequestResult() == BaseWSResponse.RequestResult.Success) {
			TravelDealDetails travelDealDetails = response.getTravelDealDetails();

			// Aggiorna descrizione
			deal.setDescription(travelDealDetails.getDescription());
			textView_Description.setText(StringUtils.getValueOrEmptyString(deal.getDescription()));
			progressBar_Description.setVisibility(View.GONE);
			textView_Description.setVisibility(View.VISIBLE);

			progressBar_Buy.setVisibility(View.GONE);
			// A zero available count from the deal is treated as expired. The expiration row and
			// clock are hidden with INVISIBLE, so they keep their space, the expired label appears
			// and the buy button is removed.
			if (deal.getAvaiable() == 0) {
				findViewById(R.id.activity_dealDeatil_layout_expirationContainer).setVisibility(View.INVISIBLE);
				findViewById(R.id.activity_dealDeatil_imageview_clock).setVisibility(View.INVISIBLE);
				textView_DealExpired.setVisibility(View.VISIBLE);
				button_Purchase.setVisibility(View.GONE);
			} else {
				textView_DealExpired.setVisibility(View.GONE);
				button_Purchase.setVisibility(View.VISIBLE);
			}

			// Aggiungi Accordion

			addAccordion(travelDealDetails.getBox01Title(), travelDealDetails.getBox01Content(), layout_Accordions);
			// With the box 1 call above, boxes are appended in order 1 to 6. Each is skipped when
			// its title or content is blank, so zero to six accordions result.
			addAccordion(travelDealDetails.getBox02Title(), travelDealDetails.getBox02Content(), layout_Accordions);
			addAccordion(travelDealDetails.getBox03Title(), travelDealDetails.getBox03Content(), layout_Accordions);
			addAccordion(travelDealDetails.getBox04Title(), travelDealDetails.getBox04Content(), layout_Accordions);
			addAccordion(travelDealDetails.getBox05Title(), travelDealDetails.getBox05Content(), layout_Accordions);
			addAccordion(travelDealDetails.getBox06Title(), travelDealDetails.getBox06Content(), layout_Accordions);
		}
	}

	private void addAccordion(String title, String content, ViewGroup layout) {
		if (!StringUtils.isNullOrWhiteSpace(title) && !StringUtils.isNullOrWhiteSpace(content)) {
			Accordion accordion = new Accordion(activity);
			accordion.setTitle(title);
			// Each accordion body is a WebView that renders the box HTML as UTF-8, full width and
			// wrapping its height.
			WebView webView = new WebView(activity);
			FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			webView.setLayoutParams(lparams);
			webView.loadData(content, "text/html; charset=UTF-8", null);
			int paddingPixel = (int) getDimension(R.dimen.spacing_extralarge);
			float density = getResources().getDisplayMetrics().density;
			int paddingDp = (int) (paddingPixel * density + 0.5f);
			webView.setBackgroundColor(getResources().getColor(R.color.base_grey_light));
			accordion.setContent(webView);
			layout.addView(accordion);
		}
	}

	/**
	 * Returns the time left until dateString as bold HTML "Nd Nh Nm", using the letter strings
	 * from resources.
	 */
	private String calculateDateDifference(String dateString) {
		String formatString = "yyyyMMddHHmm";
		// The pattern expects twelve digits (year, month, day, hour, minute), parsed in the
		// device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat(formatString);
		Date startDate;
		try {
			startDate = format.parse(dateString);
		} catch (ParseException p) {
			p.printStackTrace();
			return "";
		}
		Date date = new Date();

		final int HOURS_IN_DAY = 24;

		// Both times in whole minutes
		long currentTime = date.getTime() / (1000 * 60);
		long startTime = startDate.getTime() / (1000 * 60);

		// Both values are whole minutes since the epoch, so the delta is minutes remaining. A past
		// date gives a negative delta, and because Java division truncates toward zero, every part
		// comes out zero or negative.
		long deltaTime = startTime - currentTime;

		// Example: delta 1500 → days 1500/1440 = 1, hours (1500-1440)/60 = 1, minutes 1500-1440-60
		// = 0, giving "1d 1h 0m" with the resource letters.
		long deltaTimeDays = deltaTime / (HOURS_IN_DAY * 60);

		long deltaTimeHours = (deltaTime - (deltaTimeDays * HOURS_IN_DAY * 60)) / 60;

		long deltaTimeMinutes = (deltaTime - (deltaTimeDays * HOURS_IN_DAY * 60) - (deltaTimeHours * 60));

		String daysLetter = getString(R.string.general_date_day_letter);
		String hoursLetter = getString(R.string.general_date_hour_letter);
		String minuteLetter = getString(R.string.general_date_minute_letter);

		String daysString = "<b>" + deltaTimeDays + daysLetter + " " + deltaTimeHours + hoursLetter + " "
				+ deltaTimeMinutes + minuteLetter + "</b>";

		return daysString;
	}
}
