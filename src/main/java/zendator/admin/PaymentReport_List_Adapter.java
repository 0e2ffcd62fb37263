/*
 * Turns each payment map into one card: the payment fields are listed as bold HTML text, and the
 * background is green when issuccess is "1" and red otherwise. Fields are read by the key
 * constants of Payment_Report_Activity, which builds a new instance over the filtered list after
 * each search pass.
 */
package zendator.admin;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import zendator.org.R;
import zendator.utils.ConvertDate;
import zendator.utils.GetResources;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentReport_List_Adapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * The inflater belongs to this adapter instance.
	 */
	private LayoutInflater inflater=null;
	/**
	 * Both colors are looked up once here, so getView does no resource lookups per row.
	 */
	int colorRed=0,colorGreen=0;
	public PaymentReport_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		colorRed=GetResources.getColor(activity,R.color.clr_red_icon);
		colorGreen=GetResources.getColor(activity,R.color.clr_green);
	}
	public int getCount() {
		return data.size();
	}
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		MyHolderView holder;
		// Row views are recycled, with the holder kept in the tag to avoid repeated findViewById
		// calls.
		if(convertView==null) {
			vi=inflater.inflate (R.layout.payment_report_list_adapter, null);
			holder=new MyHolderView(vi);
			vi.setTag(holder);
		} else {
			holder=(MyHolderView)vi.getTag();
		}
		HashMap<String,String> hashMap=data.get(position);
		HashMap<String,String> hashMapData=data.get(position);
		String sTitle=URLString.isNull(hashMapData.get(Payment_Report_Activity.key_title));
		String sAmount=URLString.isNull(hashMapData.get(Payment_Report_Activity.key_amount));
		String sClassid=URLString.isNull(hashMapData.get(Payment_Report_Activity.key_classid));
		String sUserid=URLString.isNull(hashMapData.get(Payment_Report_Activity.key_userid));
		String sEmail=URLString.isNull(hashMapData.get(Payment_Report_Activity.key_email));
		String sMobile=URLString.isNull(hashMapData.get(Payment_Report_Activity.key_mobile));
		String sDateTime=URLString.isNull(hashMapData.get(Payment_Report_Activity.key_date_time));
		String sIsSuccess=URLString.isNull(hashMapData.get(Payment_Report_Activity.key_issuccess));
		String sTransactionId=URLString.isNull(hashMapData.get(Payment_Report_Activity.key_transactionid));
		String sResponse=URLString.isNull(hashMapData.get(Payment_Report_Activity.key_response));

		// Title and Amount appear on every card even when empty; later fields are added only when
		// non-empty. For example, title "Fee", amount "500" and mobile "98" give "Title:
		// <b>Fee</b><br>Amount: <b>500</b><br>Mobile: <b>98</b>".
		String sTxt="Title: <b>"+sTitle+"</b>";
		sTxt+="<br>Amount: <b>"+sAmount+"</b>";
		if(!sMobile.equals("")) {
			sTxt += "<br>Mobile: <b>" + sMobile + "</b>";
		}
		// One fixed placeholder address is left out, as is an empty one.
		if(!sEmail.equals("") && !sEmail.equals("support@org.example")) {
			sTxt += "<br>Email: <b>" + sEmail + "</b>";
		}
		if(!sClassid.equals("")) {
			sTxt += "<br>ClassId: <b>" + sClassid + "</b>";
		}
		if(!sUserid.equals("")) {
			sTxt += "<br>UserId: <b>" + sUserid + "</b>";
		}
		if(!sTransactionId.equals("")) {
			sTxt += "<br>TransId: <b>" + sTransactionId + "</b>";
		}
		if(!sDateTime.equals("")) {
			// The stored date_time value is formatted through ConvertDate.MiliToDT2 for display.
			sTxt += "<br>DateTime: <b>" + ConvertDate.MiliToDT2(sDateTime) + "</b>";
		}
		if(!sResponse.equals("")) {
			sTxt += "<br>Status: <b>" + sResponse + "</b>";
		}

		// Any value other than "1", including an empty one, gives red. Both branches set a color
		// because a recycled card keeps its last one.
		if(sIsSuccess.equals("1")) {
			holder.card_view.setCardBackgroundColor(colorGreen);
		} else {
			holder.card_view.setCardBackgroundColor(colorRed);
		}

		// Html.fromHtml renders the <b> and <br> tags as bold text and line breaks.
		holder.txtTitle.setText(Html.fromHtml(sTxt));
		return vi;
	}
	class MyHolderView {
		TextView txtTitle;
		CardView card_view;

		MyHolderView(View vi) {
			txtTitle=(TextView)vi.findViewById(R.id.txtTitle);
			card_view=(CardView)vi.findViewById(R.id.card_view);
		}
	}
}
