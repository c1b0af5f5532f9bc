/*
 * Lets the user trade the point balance passed in the "point" intent extra for a chosen amount and
 * charge type, sent to a number or account typed into an autocomplete field. initViews wires two
 * spinners and the field, applies server-configured tips, and computes the largest affordable
 * amount for display. The submit button validates the input, stores the number in RecordDatabase
 * history and opens a confirmation popup. The popup's yes button comes back through onClick to
 * submitExchange, which builds an ExchangeEntity, hands it to an EmailReportRunnable on a new
 * thread, and passes it to ProgressTaskRunner. PhoneHistoryLoader reloads the suggestions after
 * each store or selection.
 */
package com.valnonix.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.andrew.lw.apollo.R;
import com.lw.communication.DeviceManager;
import com.lw.communication.ExchangeEntity;
import com.lw.database.RecordDatabase;
import com.lw.help.AnimationHelper;
import com.lw.help.AppUtils;
import com.lw.parameter.ConfigParams;
import com.notice.widget.NoticeBuilder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.List;

public class SpendPointActivity extends SherlockActivity implements
		OnClickListener , OnItemClickListener , OnItemSelectedListener  {

	/**
	 * These are the values of the Integer items in typeSpinner; chargeTypeName and attemptSubmit
	 * compare the selected item against them.
	 */
	public static final int CHARGE_PHONE_BILL = 1;
	public static final int CHARGE_ALIPAY = 2;
	public static final int CHARGE_QQ=3;
	public static final int CHARGE_TENPAY=4;
	ExchangeAmountAdapter coastAdapter;
	ExchangeTypeAdapter typeAdapter;
	AutoCompleteTextView phoneInput;
	EditText extraInput;
	private Spinner coastSpinner;
	private Spinner typeSpinner;
	private int totalPoints;
	private Button submitButton;
	private TextView totalView;
	private TextView maxView;
	private String pointUnit;
	private ProgressTaskRunner taskRunner;
	/**
	 * Holds at most one open confirmation; onClick dismisses and clears it before handling any
	 * click, and onDestroy does the same.
	 */
	private PopupWindow confirmPopup;
	private PhoneSuggestAdapter phoneAdapter;
	private TextView currentTotalView;
	private TextView maxSpendView;
	private TextView exchangeRateView;
	private TextView phoneTipView;
	String registrationId ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spend_main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ConfigParams.setContext(this);
		// A missing extra gives 0, so every positive amount then fails the balance check in
		// attemptSubmit.
		totalPoints = getIntent().getIntExtra("point", 0);
		pointUnit = AppUtils.getPointName(this);
		PushAgent.getInstance(this).onAppStart();
		initViews();
		try {
			// On failure the stack trace is printed and registrationId stays null.
			registrationId = UmengRegistrar.getRegistrationId(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void initViews() {
		coastSpinner = (Spinner) findViewById(R.id.coast);
		typeSpinner = (Spinner) findViewById(R.id.type);

		coastAdapter = new ExchangeAmountAdapter(this);
		typeAdapter = new ExchangeTypeAdapter(this);

		coastSpinner.setAdapter(coastAdapter);
		typeSpinner.setAdapter(typeAdapter);

		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		exchangeRateView = (TextView) findViewById(R.id.exchange_rate);
		extraInput = (EditText) findViewById(R.id.extra);
		phoneInput = (AutoCompleteTextView) findViewById(R.id.edit_phone);
		
 
		phoneInput.setOnItemSelectedListener(this);
		phoneInput.setOnItemClickListener(this);
		// Starts with no cursor and no items; PhoneHistoryLoader fills it through replaceItems.
		phoneAdapter = new PhoneSuggestAdapter(this, 
				android.R.layout.simple_dropdown_item_1line, null);
		phoneInput.setAdapter(phoneAdapter);
		loadPhoneHistory();

		maxSpendView = (TextView) findViewById(R.id.max_spend);
		currentTotalView = (TextView) findViewById(R.id.current_total);
		phoneTipView = (TextView) findViewById(R.id.edit_phone_tip);
		exchangeRateView.setText(getString(R.string.exchange_rate, pointUnit));
		maxSpendView
				.setText(getString(R.string.max_spend_point, pointUnit));
		currentTotalView.setText(getString(R.string.current_total, pointUnit));
		
		// Each configured text replaces the default only when it is non-empty; a non-empty first
		// tip overwrites the exchange-rate text set above.
		String firstTip = ConfigParams.getFirstTip();
		String secondTip = ConfigParams.getSecondTip();
		String editHint = ConfigParams.getEditHint();
		if (!TextUtils.isEmpty(editHint))
			extraInput.setHint(editHint);
		if (!TextUtils.isEmpty(secondTip))
			phoneTipView.setText(secondTip);
		
		
		if(!TextUtils.isEmpty(firstTip))
			exchangeRateView.setText(firstTip);

		
		totalView = (TextView) findViewById(R.id.total);
		maxView = (TextView) findViewById(R.id.max);

		// 最大能兑换
		int max = 0;
		// Finds the largest amount the balance covers by comparing entries to totalPoints/100 and
		// scaling the result back by 100. Each entry within the balance sets max to the last
		// entry, and the first entry above the balance replaces that with the entry before it. If
		// the first entry is already above, max stays 0. Example: entries {10, 20, 50} and 3500
		// points give 35, so 10 and 20 fit and 50 stops the loop with max = 2000.
		int[] coastArray = AppUtils.getCoastArray(this);
		for (int i = 0; i < coastArray.length; i++) {
			if (coastArray[i] <= totalPoints / 100) {
				max = coastArray[coastArray.length - 1] * 100;
				continue;
			}
			if (i == 0)
				break;
			max = coastArray[i - 1] * 100;
			break;
		}


		AnimationHelper.animateTextX(totalView, totalPoints);
		AnimationHelper.animateTextX(maxView, max);
		
		typeSpinner.setOnItemSelectedListener(new SpendTypeSelectedListener(this, editHint));
	}
	
	private void loadPhoneHistory() {
		// Each call starts a new AsyncTask, so loads can overlap; each result replaces the
		// suggestion list when it finishes.
		new PhoneHistoryLoader().execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Any click closes the popup first, including the popup's no button, which then falls to
		// the default case.
		if(confirmPopup!=null){
			confirmPopup.dismiss();
			confirmPopup =null;
		}
		// Without a network the click ends here, so a confirmed exchange is dropped and only an
		// alert is shown.
		if(!AppUtils.isNetworkConnected(this)){
			NoticeBuilder.cancelAll();
			NoticeBuilder.makeText(this, R.string.no_network, NoticeBuilder.STYLE_ALERT).show();
			return ;
		}

		switch (v.getId()) {
		case R.id.yes:
			submitExchange();
			break;
		case R.id.submit:
			attemptSubmit(v);
			break;
		default:
			break;
		}

	}

	/**
	 * Reads the widgets again at confirmation time, so the entity reflects the current selections.
	 * The email report thread and the progress task start independently, with no ordering between
	 * them.
	 */
	private void submitExchange() {
		String number = phoneInput.getText().toString();
		int points = totalPoints;
		// Both spinners must hold Integer items and have a selection; a null item throws on
		// unboxing.
		int coast = (Integer) coastSpinner.getSelectedItem();
		int type = (Integer) typeSpinner.getSelectedItem();
		DeviceManager manager  = DeviceManager.getInstance(this);
		ExchangeEntity entity = new ExchangeEntity();
		// Money is coast divided by 100 in integer arithmetic, e.g. 3000 gives "30" and 150 gives
		// "1".
		entity.setMoney(coast/100+"");
		entity.setNumber(number);
		entity.setSpendPoint(coast);
		entity.setTotalPoints(points);
		entity.setDeviceId(manager.getDevice().getId());

		entity.setUuid(manager.getDevice().getUuid());
		entity.setVersion(AppUtils.getVersionName(this));
		// TelephonyManager may return null or an empty string when the SIM does not expose its
		// number.
		entity.setLocalPhoneNumber(getLinePhoneNumber());
		entity.setType(type);
		if(!TextUtils.isEmpty(extraInput.getText()))
			entity.setMessage(extraInput.getText().toString());
		
		Thread thread = new Thread(new EmailReportRunnable(this,entity,type));
		thread.start();
		
		getTaskRunner().executeWithProgress(
				new ExchangeAction(this , manager , entity , number , coast) ,
				new PointSpendAction(this , coast),R.string.submiting);
		
	}

	/**
	 * Unknown types give an empty string, which the popup then shows as the charge type.
	 */
	String chargeTypeName(int type){
		String str = "";
		switch(type){
		case CHARGE_PHONE_BILL:
			str = "话费";
			break;
		case CHARGE_ALIPAY:
			str = "支付宝";
			break;
		case CHARGE_QQ :
			str = "QQ";
			break;
		case CHARGE_TENPAY:
			str = "财富通";
			break;
		}
		return str;
	}
	
	/**
	 * The checks run in order: balance first, then an empty number; only input that passes both
	 * reaches the popup. The popup amount is coast/100, so 1000 points shows as "10  元".
	 */
	private void attemptSubmit(View source) {
		String number = phoneInput.getText().toString();
		int points = totalPoints;
		int coast = (Integer) coastSpinner.getSelectedItem();

		// Clears earlier notices so repeated taps do not stack them.
		NoticeBuilder.cancelAll();
		if(coast > points){
			AnimationHelper.shake(this, coastSpinner);
			NoticeBuilder.makeText(this, getString( R.string.point_shortage , pointUnit), NoticeBuilder.STYLE_WARNING).show();
		}else if (TextUtils.isEmpty(number)) {
			AnimationHelper.shake(this, phoneInput);
			int type = (Integer) typeSpinner.getSelectedItem();
			// An unrecognised type leaves the hint empty, so an empty notice is shown.
			String hint = "";
			if( type == CHARGE_PHONE_BILL)
				hint = getString( R.string.info_edit_phone);
			else if(type == CHARGE_QQ)
				hint = getString(R.string.qq_message);
			else if( type == CHARGE_ALIPAY)
				hint = getString(R.string.alipay_message);
			else if(type == CHARGE_TENPAY)
				hint = getString(R.string.tenpay_message);
			NoticeBuilder.makeText(this, hint , NoticeBuilder.STYLE_INFO).show();
		} else {
			// The number is saved to history before the user confirms, so it stays there even if
			// the exchange is declined.
			RecordDatabase.getInstance(this).addHistory(number);
			loadPhoneHistory();
			showConfirmPopup(source ,  number , coast/100);
		}

	}

	/**
	 * Measures the content before showing it, because the offsets need its size. The x offset
	 * centres the popup within the screen width less offsetLeft, e.g. a 720 screen, 500 content
	 * and a 20 margin give 100. The negative y offset lifts the popup from below the anchor to
	 * above it by its own height plus the anchor height and offsetBottom.
	 */
	private void showConfirmPopup(View anchor, String number, int coast) {
		View popupView = getLayoutInflater().inflate(
				R.layout.pop_confirm, null);
		// Both buttons route into onClick, which closes the popup and acts only on yes.
		popupView.findViewById(R.id.yes).setOnClickListener(this);
		popupView.findViewById(R.id.no).setOnClickListener(this);
		((TextView)popupView.findViewById(R.id.pop_number)).setText(number);
		((TextView)popupView.findViewById(R.id.pop_money)).setText(coast+"  元");
		((TextView)popupView.findViewById(R.id.charge_type))
		.setText(chargeTypeName((Integer)typeSpinner.getSelectedItem()));
		measureView(popupView);
		int contentWidth = popupView.getMeasuredWidth();
		int contentHeight = popupView.getMeasuredHeight();
		confirmPopup = new PopupWindow(popupView);
		confirmPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popup_confirm_bg));
		confirmPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		confirmPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		confirmPopup.setOutsideTouchable(true);
		int offsetLeft = getResources().getDimensionPixelSize(
				R.dimen.pop_width_marquee);
		int offsetBottom =  getResources().getDimensionPixelSize(R.dimen.pop_height_marquee);
		confirmPopup.showAsDropDown(anchor, (getWindowManager()
				.getDefaultDisplay().getWidth() - contentWidth - offsetLeft) / 2,
				-(contentHeight + anchor.getHeight()+offsetBottom ));

	}

	/**
	 * measure view
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		// A view inflated with no parent has no layout params, so it is measured with match-parent
		// width and wrap-content height.
		ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 means UNSPECIFIED, so only an exact pixel width constrains the child;
		// match-parent and wrap-content leave it free.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0,
				layoutParams.width);
		int lpHeight = layoutParams.height;
		int childHeightSpec;
		// Only a positive pixel height is exact; wrap-content and match-parent are negative
		// constants, so they measure to the view's natural height.
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);


	}

	private String getLinePhoneNumber() {
		TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return manager.getLine1Number();
	}

	/**
	 * Created once on first use and reused for every later submission.
	 */
	ProgressTaskRunner getTaskRunner() {
		if (taskRunner == null)
			taskRunner = new ProgressTaskRunner(this);
		return taskRunner;
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// An open confirmation would otherwise leak this activity's window.
		if (confirmPopup != null) {
			confirmPopup.dismiss();
			confirmPopup = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Builds suggestions from the adapter's cursor, keeping column 1 of each row that contains the
	 * typed text. An empty constraint skips every row and yields an empty list, and a null cursor
	 * yields null, which publishResults ignores. The loop also stops when the cursor is closed or
	 * when moveToPosition fails past the end.
	 */
	class PhoneFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			Cursor cursor = phoneAdapter.getCursor();
			if(cursor!=null){
				FilterResults results = new FilterResults();
				List<String> values = new ArrayList<String>();
				results.values = values;
				int count = cursor.getCount();
				for(int i = 0 ; !cursor.isClosed() && cursor.moveToPosition(i); i++){
					if(TextUtils.isEmpty(constraint))
						continue;
					if(cursor.getString(1).contains(constraint))
						values.add(cursor.getString(1));
					if(i >= count - 1)
						break;
				}
				results.count = values.size();
				return results;
			}
			return null;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			if(results == null || results.values == null)
				return ;
			List<String> values = (List<String>) results.values;
			phoneAdapter.clear();
			try{
				
			// Exceptions from addAll are caught and ignored here.
			phoneAdapter.addAll(values);
			}catch(Throwable e){}
			phoneAdapter.notifyDataSetChanged();
		}

	}


	/**
	 * A string adapter backed by an array that also keeps an optional cursor for PhoneFilter.
	 */
	class PhoneSuggestAdapter extends ArrayAdapter<String> {
		
		private Cursor cursor;
		
		public PhoneSuggestAdapter(Context context, int textViewResourceId, Cursor cursor) {
			super(context, textViewResourceId, new ArrayList<String>());
			this.cursor = cursor;
		}
		
		public Cursor getCursor(){
			return cursor;
			
		}
		
		/**
		 * Closes the previous cursor before replacing it, so the adapter owns whatever cursor it
		 * holds.
		 */
		public void swapCursor(Cursor cursor){
			if(this.cursor!=null)
				this.cursor.close();
			this.cursor = cursor;
		}
		@SuppressLint("NewApi")
		public void replaceItems(List<String> items ){
			clear();
			try{
				addAll(items);
			}catch(Throwable e){
				for(String item:items)
					add(item);
				notifyDataSetChanged();
			}
		}

	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) { 
		onPhoneChosen(parent, position);
	}
	/**
	 * Keyboard selection and click both land here: the chosen text's history count is raised and
	 * the suggestions are reloaded.
	 */
	private void onPhoneChosen(AdapterView<?> parent, int position) {
		RecordDatabase.getInstance(SpendPointActivity.this).incrementHistoryCount(parent.getItemAtPosition(position).toString());
		loadPhoneHistory();
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		onPhoneChosen(parent, position);
	}

	
	/**
	 * Reads history on a worker thread and hands the list to the adapter on the UI thread.
	 */
	class PhoneHistoryLoader extends AsyncTask<Void ,Void ,List<String>>{

		@Override
		protected List<String> doInBackground(Void... params) {
			return loadPhones(params);
		}
		@Override
		protected void onPostExecute(List<String> result) {
			showPhones(result);
		}
		
		protected List<String> loadPhones(Void... params){
			// A null cursor yields an empty list, which clears the suggestions. Column 1 of each
			// row is taken as the number, and the cursor is closed after reading.
			Cursor cursor = RecordDatabase.getInstance(SpendPointActivity.this).queryHistory();
			List<String> result = new ArrayList<String>();
			if(cursor!=null){
				while(cursor.moveToNext())
					result.add(cursor.getString(1));
				cursor.close();
			}
			return result;
		}
		
		protected void showPhones(List<String> phones){
			phoneAdapter.replaceItems(phones);
		}
		
	}

}
