/*
 * Lists payment records for a chosen date range, with a class filter, a text search and a total.
 * onCreate sets the range to today and starts GetDetailsAsync. That task posts the range to the
 * server, fills dataAllArray and the class list, binds the spinner and calls SearchNow.
 * SearchAsync filters dataAllArray by the spinner choice and search text into dataArray and shows
 * it through a new PaymentReport_List_Adapter. Picking a date fetches again; typing or changing
 * the class only filters the loaded data again.
 */
package zendator.admin;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.utils.ConvertDate;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetJsonData;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Payment_Report_Activity extends AppCompatActivity {
	/**
	 * JSON field names of one payment record; PaymentReport_List_Adapter reads the maps with the
	 * same constants.
	 */
	public static final String key_title = "title",key_amount="amount",key_classid="classid",key_userid="userid",key_email="email",key_mobile="mobile",key_date_time="date_time",key_issuccess="issuccess",key_response="response",key_transactionid="transactionid";

	ImageView imgLeft;
	ListView listView;
	TextView txtStartDate,txtEndDate,txtTotal;
	LinearLayout layStartDate,layEndDate;
	EditText edSearch;
	/**
	 * Millisecond bounds of the selected range, sent as startdate and enddate on each fetch.
	 */
	long startMili=0,endMili=0;
	/**
	 * dataAllArray holds every record of the last fetch; dataArray is the filtered subset now
	 * listed.
	 */
	ArrayList<HashMap<String,String>> dataAllArray = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String,String>> dataArray = new ArrayList<HashMap<String, String>>();
	/**
	 * Spinner entries: index 0 means no filter, index 1 selects class id "0", and later entries
	 * are class ids found in the data.
	 */
	ArrayList<String> classIDArray = new ArrayList<String>();
	Spinner spinnerClass;
	boolean isSearching=false,isPending=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_report_activity);

		imgLeft=(ImageView)findViewById(R.id.imgLeft);
		listView=(ListView)findViewById(R.id.listView);
		layStartDate=(LinearLayout)findViewById(R.id.layStartDate);
		layEndDate=(LinearLayout)findViewById(R.id.layEndDate);
		txtEndDate=(TextView)findViewById(R.id.txtEndDate);
		txtStartDate=(TextView)findViewById(R.id.txtStartDate);
		edSearch=(EditText)findViewById(R.id.edSearch);
		spinnerClass=(Spinner)findViewById(R.id.spinnerClass);
		txtTotal=(TextView)findViewById(R.id.txtTotal);

		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The date goes to text and back to drop the time of day. The default range is today from
		// 00:00:00 to 23:59:59.
		String sDate= ConvertDate.getDateToDMY(new Date());
		Date date= ConvertDate.getDateFromDMYHms(sDate + " 00:00:00");
		startMili=date.getTime();
		String sEndDate= ConvertDate.getDateToDMY(new Date());
		date= ConvertDate.getDateFromDMYHms(sEndDate + " 23:59:59");
		endMili=date.getTime();
		txtStartDate.setText(sDate);
		txtEndDate.setText(sEndDate);
		edSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}
			@Override
			public void afterTextChanged(Editable editable) {
				SearchNow();
			}
		});
		layStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myDatePicker(true);
			}
		});
		layEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myDatePicker(false);
			}
		});
		spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Clearing the text fires the TextWatcher, which also calls SearchNow; the second
				// call only sets isPending, so the pair costs at most one extra pass.
				edSearch.setText("");
				SearchNow();
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		new GetDetailsAsync().execute();
		txtTotal.setText("Total: 0");
	}
	/**
	 * The picker always opens on today's date, not on the current bound.
	 */
	public void myDatePicker(boolean isStart) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int y, int m, int d) {
				// DatePicker months count from 0, hence m+1: d=5, m=2 builds "5-3-" plus the year.
				// The start bound then becomes 00:00:00 of that day, and the end bound 23:59:59.
				Date date= ConvertDate.getDateFromDMY(""+d+"-"+(m+1)+"-"+y);
				if(isStart) {
					String sStartDate= ConvertDate.getDateToDMY(date);
					date= ConvertDate.getDateFromDMYHms(sStartDate + " 00:00:00");
					startMili=date.getTime();
					txtStartDate.setText(sStartDate);
				} else {
					String sEndDate= ConvertDate.getDateToDMY(date);
					date= ConvertDate.getDateFromDMYHms(sEndDate + " 23:59:59");
					endMili=date.getTime();
					txtEndDate.setText(sEndDate);
				}
				// Every pick fetches again from the server with the new bounds.
				new GetDetailsAsync().execute();
			}
		},year, month, day).show();
	}
	public void SearchNow() {
		// While a SearchAsync runs, calls only set isPending; its onPostExecute then starts one
		// pass that reads the latest text and spinner choice.
		if(!isSearching) {
			isSearching=true;
			isPending=false;
			new SearchAsync().execute();
		} else {
			isPending=true;
		}
	}
	/**
	 * A progress dialog that can't be dismissed shows while records for startMili to endMili load;
	 * isFailed carries a fetch or parse failure to onPostExecute for the toast.
	 */
	public class GetDetailsAsync extends AsyncTask<Void,Void,Void> {
		Progress_Dialog pd;
		boolean isFailed=false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();    StrictMode.setThreadPolicy(policy);
			pd=new Progress_Dialog(Payment_Report_Activity.this);
			pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(false);
			pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			pd.show();

			// The list is rebuilt on each fetch, so the two fixed entries always sit at positions
			// 0 and 1, which SearchAsync relies on.
			classIDArray=new ArrayList<>();
			classIDArray.add("No Filter");
			classIDArray.add("Donation");
		}
		@Override
		protected Void doInBackground(Void... voids) {
			try {
				HashMap<String,String> paramsMap=new HashMap<String,String>();
				paramsMap.put("startdate",""+startMili);
				paramsMap.put("enddate",""+endMili);
				Log.e("Para","="+paramsMap.toString());
				String sResult=GetDataFromUrl.PostData(paramsMap,"https://www.portal.example/app_payment.php?getdetails=");
				Log.e("PaymentResult","="+sResult.length());
				// No reply ("" from PostData) or one that is not JSON counts as a failure.
				new JSONObject(sResult);
				dataAllArray= GetJsonData.getData(sResult,"details");
				for(int i=0;i<dataAllArray.size();i++) {
					HashMap<String, String> dataMap = dataAllArray.get(i);
					String sClassId=URLString.isNull(dataMap.get(key_classid));
					// A missing or empty class id becomes "0" and is written back into the map, so
					// the Donation entry, which compares against "0", matches it. Other ids are
					// added once each, in first-seen order: ids "12", "", "12", "7" give No
					// Filter, Donation, 12, 7.
					if(sClassId.equals("")) {
						sClassId="0";
					}
					if(!sClassId.equals("0")) {
						boolean isAdd = true;
						for (int j = 0; j < classIDArray.size(); j++) {
							if (sClassId.equals(classIDArray.get(j))) {
								isAdd = false;
								break;
							}
						}
						if (isAdd) {
							classIDArray.add(sClassId);
						}
					} else {
						dataMap.put(key_classid,sClassId);
						dataAllArray.set(i,dataMap);
					}
				}
			} catch (Exception e) {
				// If the fetch fails or its reply does not parse, dataAllArray is emptied, the
				// spinner shows only the two fixed entries, and a toast says so.
				e.printStackTrace();
				dataAllArray=new ArrayList<HashMap<String, String>>();
				isFailed=true;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void aVoid) {
			if(pd.isShowing()) {
				pd.dismiss();
			}
			if(isFailed) {
				Toast.makeText(Payment_Report_Activity.this, "Could not load payments", Toast.LENGTH_LONG).show();
			}
			// The spinner is rebound to the rebuilt list whether or not the fetch failed, then
			// SearchNow runs the first filter pass.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(Payment_Report_Activity.this, R.layout.spinner_text, classIDArray);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerClass.setAdapter(adapter);
			SearchNow();
		}
	}
	/**
	 * sClassID and sSearch are captured from the views in onPreExecute, so the loop reads only
	 * those fields and dataAllArray.
	 */
	public class SearchAsync extends AsyncTask<Void,Void,Void> {
		String sSearch="",sClassID="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dataArray=new ArrayList<>();
			sSearch=edSearch.getText().toString().toLowerCase(Locale.ROOT);
			// Positions 0 and 1 map to the fixed entries: "" accepts any class, and "0" selects
			// the records set to class "0" during the fetch.
			if(spinnerClass.getSelectedItemPosition()==0) {
				sClassID="";
			} else if(spinnerClass.getSelectedItemPosition()==1) {
				sClassID="0";
			} else {
				sClassID=classIDArray.get(spinnerClass.getSelectedItemPosition());
			}
			txtTotal.setText("Total: 0");
		}
		@Override
		protected Void doInBackground(Void... voids) {
			for(int i=0;i<dataAllArray.size();i++) {
				HashMap<String,String> dataMap=dataAllArray.get(i);
				// The text search runs over dataMap.toString(), which includes keys and
				// separators, e.g. "{amount=500, title=fee}", so key names match as well as
				// values; an empty search keeps every record of the chosen class.
				if(sClassID.equals(dataMap.get(key_classid)) || sClassID.equals("")) {
					if (dataMap.toString().toLowerCase(Locale.ROOT).contains(sSearch)) {
						dataArray.add(dataMap);
					}
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void aVoid) {
			isSearching=false;
			// A pending request discards this result and starts a fresh pass; otherwise the list
			// and total show dataArray.
			if(isPending) {
				SearchNow();
			} else {
				PaymentReport_List_Adapter adapter=new PaymentReport_List_Adapter(Payment_Report_Activity.this,dataArray);
				listView.setAdapter(adapter);

				txtTotal.setText("Total: "+dataArray.size());
			}
		}
	}
}
