/*
 * Shows the students who joined one class in a searchable list dialog and lets the user call,
 * pass, block or mark the certificate fee of each student. On creation DataAsync fetches the
 * roster and an admin attendance total, derives each student's pass and block flags for this
 * class, and then starts the first search. Searches copy matching rows from studentAllListArray
 * into a fresh studentListArray and install a new adapter over it, with at most one search running
 * at a time. Row taps store the chosen map in selectedMap; PassAsync, BlockAsync and
 * CertificateFeesAsync read that field, call the server, change the same map on success and
 * refresh the adapter.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetJsonData;
import zendator.utils.MySession;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The hosting Activity is kept separately in mActivity because the progress dialog, the adapter's
 * inflater and the toasts all use it.
 */
public class OnlineClass_StudentList_Dialog extends Dialog
{
    TextView txtTitleDialog ;
    ListView listViewStudent;
    EditText edSearch;
    CardView crdCancel;

    /**
     * Class whose roster is loaded; it also picks which entry of each student's per-class status
     * array counts, and it goes into every pass, block and fee request.
     */
    String sClassID = "";

    /**
     * Replaced by each showProgress call, so hideProgress only dismisses the most recent progress
     * dialog.
     */
    Progress_Dialog pd;
    public Activity mActivity = null;
    /**
     * Receives the cancel and call actions; it is used without a null check, so callers must pass
     * one.
     */
    private onSelectListener onSelectListener;

    /**
     * Rows currently shown, rebuilt by every search from studentAllListArray. It holds the same
     * map objects as the full list, so changing a map through one list shows in the other.
     */
    ArrayList<HashMap<String,String>> studentListArray = new ArrayList<>();
    /**
     * Full roster from the server, replaced in DataAsync; it is never shown directly, only
     * filtered into studentListArray.
     */
    ArrayList<HashMap<String,String>> studentAllListArray = new ArrayList<>();

    /**
     * Map keys for student fields. The ispass and isblock entries are written by DataAsync from
     * the per-class status array, the fee entry is also rewritten by CertificateFeesAsync, and the
     * others come from the parsed server data.
     */
    public static String Key_classuser_id = "classuser_id";
    public static String Key_classuser_uid = "classuser_uid";
    public static String Key_classuser_name = "classuser_name";
    public static String Key_classuser_mobile = "classuser_mobile";
    public static String Key_classuser_ispass = "classuser_ispass";
    public static String Key_classuser_isblock = "classuser_isblock";
    public static String Key_classuser_bdate = "classuser_bdate";
    public static String Key_classuser_attandace = "classuser_attandace";
    public static String Key_certificateFees = "certificateFees";

    /**
     * Row chosen by the last pass, block or paid tap. The async tasks read this field when they
     * run, not when the tap happens, and change the map in place.
     */
    HashMap<String,String> selectedMap = new HashMap<>();

    /**
     * Total attendance count for the class from the admin attendance request; it stays empty if
     * that request fails. Every row compares its own count against it.
     */
    String sAdminAttande = "";


    /**
     * Null until the first search finishes; the action tasks check for null before calling
     * notifyDataSetChanged.
     */
    OnlineClass_Student_Adapter onlineClass_student_adapter;

    /**
     * Only stores the arguments and sets window options; views are bound and data loaded in
     * onCreate. Closing by the back key or an outside tap dismisses without calling onCancel,
     * since only the cancel card calls it.
     */
    public OnlineClass_StudentList_Dialog(Activity context, String sClassID,onSelectListener onSelectListener)
    {
        super(context, R.style.MYDIALOG);
        mActivity = context;
        this.onSelectListener = onSelectListener;
        this.sClassID = sClassID;
        // A transparent window background leaves only the layout's own views drawn, without the
        // default dialog frame colour.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlineclass_student_list_dialog);

        txtTitleDialog = (TextView)findViewById(R.id.txtTitleDialog);
        listViewStudent = (ListView)findViewById(R.id.listViewStudent);
        crdCancel = (CardView)findViewById(R.id.crdCancel);
        edSearch = (EditText) findViewById(R.id.edSearch);

        // Every edit, including clearing the field, reruns the filter; only afterTextChanged does
        // any work.
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                callSearchData();
            }
        });

        // Dismisses first and then tells the owner, so onCancel runs after the dialog is closed.
        crdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onSelectListener.onCancel();
            }
        });


        // Gives callSearchData a task object to cancel on its first call; this instance itself is
        // never executed.
        searchDataAsync = new SearchDataAsync();

        // Loading runs once per onCreate, and the first search starts only when it finishes.
        new DataAsync().execute();
    }

    /**
     * Together these flags keep at most one search task running: isSearching is true from start to
     * onPostExecute, and isPending records that the text changed in the meantime.
     */
    SearchDataAsync searchDataAsync;
    boolean isPending = false;
    boolean isSearching = false;

    /**
     * Starts a filter pass, or marks a rerun while one is running. Several edits during one search
     * collapse into a single rerun that reads the field text current at that moment. Example:
     * typing 'a', 'b', 'c' quickly starts a search for 'a', sets isPending twice, then one search
     * for 'abc' runs after the first finishes.
     */
    public void callSearchData()
    {
        if(!isSearching)
        {
            isSearching = true;
            isPending = false;
            // Cancelling a task that already finished has no effect; an AsyncTask object can run
            // only once, hence the new instance.
            if(!searchDataAsync.isCancelled())
                searchDataAsync.cancel(true);
            searchDataAsync = new SearchDataAsync();
            searchDataAsync.execute();

        }
        else
        {
            isPending = true;
        }
    }

    /**
     * Filters studentAllListArray by the search text into a new studentListArray and shows the
     * result.
     */
    private class SearchDataAsync extends AsyncTask<Void,Void,Void>
    {
        String sSearch = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The search text is read on the main thread before the background work; lower-casing
            // both it and each row makes matching case-insensitive.
            sSearch = edSearch.getText().toString().toLowerCase();
            // A new list is built rather than cleared, so the adapter keeps showing the old list
            // until onPostExecute installs the new one.
            studentListArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            for(int i=0;i<studentAllListArray.size();i++)
            {
                HashMap<String,String> map = studentAllListArray.get(i);
                // Name, mobile and uid are joined by spaces; a missing field becomes the text
                // 'null'. Example: name 'Asha', mobile '98', uid 'U7' give 'asha 98 u7', so the
                // search 'a 98' matches across the field boundary.
                String sVal = (map.get(Key_classuser_name)+" "+map.get(Key_classuser_mobile)+" "+map.get(Key_classuser_uid)).toLowerCase();
                // An empty search keeps every row; contains with an empty string is already true,
                // so the second test changes no result.
                if(sVal.contains(sSearch) || sSearch.equals(""))
                {
                    studentListArray.add(map);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Each search installs a new adapter over the list just built rather than updating the
            // previous adapter.
            onlineClass_student_adapter = new OnlineClass_Student_Adapter(mActivity,studentListArray);
            listViewStudent.setAdapter(onlineClass_student_adapter);

            isSearching = false;

            // A rerun requested during this search starts now, after isSearching was cleared, so
            // it is not deferred again.
            if(isPending)
                callSearchData();
        }
    }

    /**
     * Two requests run in one background pass, each in its own try, so a failure in the roster
     * request does not skip the attendance request.
     */
    private class DataAsync extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                String sURL = "https://app.classportal.example/webservices5.php?classjoineduser="+sClassID;
                Log.e("Student URL","="+sURL);
                String sResult = GetDataFromUrl.GetData(sURL);
                Log.e("Student Result","="+sResult);

                // Each element of the 'classuser' array becomes one map, and the result replaces
                // the full roster.
                studentAllListArray = GetJsonData.getData(sResult,"classuser");

                // One try covers the fetch and this loop, so a parse error on any row stops the
                // loop there and the later rows get no derived ispass or isblock values.
                for(int i=0;i<studentAllListArray.size();i++)
                {
                    HashMap<String,String> map = studentAllListArray.get(i);


                    String sCertificateFees = map.get(Key_certificateFees);

                    Log.e("sCertificateFees","="+sCertificateFees);

                    // Per-class block/pass status of the student, as a JSON array
                    String sBlockList = studentAllListArray.get(i).get("classuser_rclassid1");

                    // The status field must parse as a JSON array with one object per class the
                    // student joined; a missing or malformed value throws here.
                    JSONArray array_all = new JSONArray(sBlockList);

                    // Both flags default to false, so a student with no entry for this class is
                    // stored as not passed and not blocked.
                    boolean isBlock = false,isPass = false;

                    for (int k=0;k<array_all.length();k++)
                    {
                        JSONObject obj_sub = array_all.getJSONObject(k);


                        String sItemClassID = obj_sub.getString("classid");
                        String sBlockStatus = obj_sub.getString("classBlockStatus");
                        String sPassStatus = obj_sub.getString("classPassStatus");

                        if(sClassID.equals(sItemClassID))
                        {
                            // Matching is by substring, so 'Yes', 'TRUE' or any value containing
                            // the digit 1 counts. Example: '1' and 'yes' set the flag, while '0'
                            // and 'no' leave it false.
                            if(sBlockStatus.toLowerCase().contains("yes") || sBlockStatus.toLowerCase().contains("1") || sBlockStatus.toLowerCase().contains("true"))
                            {
                                isBlock = true;
                            }
                            if(sPassStatus.toLowerCase().contains("yes") || sPassStatus.toLowerCase().contains("1") || sPassStatus.toLowerCase().contains("true"))
                            {
                                isPass = true;
                            }
                            // Only the first entry for this class counts; later entries with the
                            // same class id are ignored.
                            break;
                        }
                    }

                    // The flags are normalised to '1' or '0', which getView, the block prompt and
                    // the tasks all test for.
                    if(isPass)
                    {
                        map.put(Key_classuser_ispass,"1");
                    }
                    else
                    {
                        map.put(Key_classuser_ispass,"0");
                    }

                    if(isBlock)
                    {
                        map.put(Key_classuser_isblock,"1");
                    }
                    else
                    {
                        map.put(Key_classuser_isblock,"0");
                    }

                    // The map was changed in place, so this stores the same object back at its
                    // index.
                    studentAllListArray.set(i,map);
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // Runs even when the roster request failed; its own failure only leaves sAdminAttande
            // unchanged.
            try
            {
                // The logged-in user's id from the session is sent together with the class id.
                String sUserID = MySession.getLogin(mActivity,"classuser_id");

                HashMap<String,String> map = new HashMap<>();
                map.put("userid",sUserID);
                map.put("classid",sClassID);

                Log.e("AttandacePara","="+map.toString());

                String sResult = GetDataFromUrl.PostData(map,"https://app.classportal.example/webservices5.php?adminattandace=0");

                Log.e("AttandaceResult","="+sResult);

                JSONObject object = new JSONObject(sResult);
                // Kept as a string; getView parses it with URLString.getInteger for each row.
                sAdminAttande = object.getString("attandace");
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            hideProgress();
            // The title counts the full roster, not the filtered rows.
            txtTitleDialog.setText("Student List ("+studentAllListArray.size()+")");
            // The first search uses the current field text; with an empty field every student is
            // shown.
            callSearchData();
        }
    }



    /**
     * Each call creates and shows a new progress dialog on the UI thread and replaces pd; every
     * task pairs one call here with one hideProgress.
     */
    public void showProgress()
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                pd = new Progress_Dialog(mActivity);
                pd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                pd.setCanceledOnTouchOutside(true);
                pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                pd.show();
            }
        });

    }

    /**
     * Dismisses only the dialog pd points to when the runnable runs, and does nothing if it is
     * null or already hidden.
     */
    public void hideProgress()
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });

    }
    /**
     * Callbacks to the dialog's owner: onCancel after the cancel card closes the dialog, and
     * onCall with a row's mobile number.
     */
    public interface onSelectListener
    {
        void onCancel();
        void onCall(String sMobile);

    }

    /**
     * Binds each student map to a row showing name, mobile, uid with age and attendance, plus
     * call, pass, block and paid icons.
     */
    public class OnlineClass_Student_Adapter extends BaseAdapter
    {
        private Activity activity;
        /**
         * Holds the list passed in, not a copy, so changes to its maps appear after
         * notifyDataSetChanged.
         */
        private ArrayList<HashMap<String,String>> dataArray = new ArrayList<>();
        private LayoutInflater inflater=null;

        public OnlineClass_Student_Adapter(Activity a,ArrayList<HashMap<String,String>> dataArray)
        {
            activity = a;
            this.dataArray = dataArray;
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return dataArray.size();
        }

        /**
         * Returns the position itself rather than the row's map.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup)
        {
            View vi=convertView;
            MyHolderView holder;
            // Row views are recycled: a new view stores its holder as the tag and a reused one
            // returns it; every text, icon and listener is set again below so nothing from the
            // previous row remains.
            if(convertView==null)
            {
                vi = inflater.inflate(R.layout.onlinecalss_student_list_adapter, null);
                holder=new MyHolderView(vi);
                vi.setTag(holder);
            }
            else
                holder=(MyHolderView)vi.getTag();

            HashMap<String,String> mapData = dataArray.get(position);

            String sName = (mapData.get(Key_classuser_name));
            String sMobile = (mapData.get(Key_classuser_mobile));
            String sUserID = URLString.isNull(mapData.get(Key_classuser_uid));
            String sDOB = URLString.isNull(mapData.get(Key_classuser_bdate));
            String sPass = URLString.isNull(mapData.get(Key_classuser_ispass));
            String sBlock = URLString.isNull(mapData.get(Key_classuser_isblock));
            String sAttandance = URLString.isNull(mapData.get(Key_classuser_attandace));
            String sCertificateFees = URLString.isNull(mapData.get(Key_certificateFees));

            holder.txtName.setText(sName);
            holder.txtMobile.setText(sMobile);
            // Shows the uid followed by the age that URLString.getCurrentAge computes from the
            // birth date.
            holder.txtUserID.setText(sUserID+"  Age: "+ URLString.getCurrentAge(sDOB)+"y");


            int iAdminAtt = URLString.getInteger(sAdminAttande);
            int iUserAtt = URLString.getInteger(sAttandance);

            // The attended count shown never exceeds the class total. Example: total 20 and user
            // 12 shows '12/20', while user 25 shows '20/20'. The raw strings are shown, not the
            // parsed numbers.
            if(iAdminAtt >= iUserAtt)
            {
                holder.txtAttandance.setText(sAttandance+"/"+sAdminAttande);
            }
            else
            {
                holder.txtAttandance.setText(sAdminAttande+"/"+sAdminAttande);
            }

            // Passes this row's mobile number to the owner.
            holder.imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSelectListener.onCall(mapData.get(Key_classuser_mobile));
                }
            });

            // Pass toggles at once with no confirmation, unlike block and paid.
            holder.imgPass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the row for PassAsync, which reads selectedMap when it runs.
                    selectedMap = dataArray.get(position);
                    new PassAsync().execute();
                }
            });

            holder.imgBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    selectedMap = dataArray.get(position);

                    String sBlock = (selectedMap.get(Key_classuser_isblock));
                    sBlock = URLString.isNull(sBlock);

                    String sText = "Are you sure? Do you want to block this user?";
                    // The prompt offers unblock when the row is blocked, using the same '1' or
                    // 'true' test as the icon and BlockAsync.
                    if(sBlock.equals("1") || sBlock.toLowerCase().equals("true"))
                    {
                        sText = "Are you sure? Do you want to unblock this user?";
                    }
                    // Only YES starts the request; NO closes the prompt with nothing changed.
                    new Confirm_Dialog(activity, "", sText, "NO", "YES", new Confirm_Dialog.onSelectListener() {
                        @Override
                        public void onYes() {

                            new BlockAsync().execute();
                        }

                        @Override
                        public void onNo() {

                        }
                    }).show();
                }
            });

            holder.imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    onSelectListener.onCall(mapData.get(Key_classuser_mobile));
                }
            });

            holder.imgPaid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    selectedMap = dataArray.get(position);
                    // The position is kept because CertificateFeesAsync writes the updated map
                    // back into studentListArray at this index.
                    selectedPoss = position;

                    String sText = "Are you sure? Do you want to Set Status UnPaid?";
                    String sTitle = "Set Certificate Fees UnPaid";

                    String sVal = (selectedMap.get(Key_certificateFees));
                    sVal = URLString.isNull(sVal);

                    // Any value other than 'yes', including empty, counts as unpaid, so the prompt
                    // offers to set paid.
                    if(!sVal.equalsIgnoreCase("yes"))
                    {
                        sText = "Are you sure? Do you want to set status paid?";
                        sTitle = "Set Certificate Fees Paid";
                    }

                    new Confirm_Dialog(activity, sTitle, sText, "NO", "YES", new Confirm_Dialog.onSelectListener() {
                        @Override
                        public void onYes() {
                            new CertificateFeesAsync().execute();
                        }

                        @Override
                        public void onNo() {

                        }
                    }).show();
                }
            });


            // The paid icon accepts "yes" in any case. The pass and block icons accept "1", or
            // "true" in any case.
            if(sCertificateFees.equalsIgnoreCase("yes"))
            {
                holder.imgPaid.setImageResource(R.drawable.ic_paid);
            }
            else
            {
                holder.imgPaid.setImageResource(R.drawable.ic_unpaid);
            }
            if(sPass.equals("1") || sPass.toLowerCase().equals("true"))
            {
                holder.imgPass.setImageResource(R.drawable.ic_right);
            }
            else
            {
                holder.imgPass.setImageResource(R.drawable.ic_unright);
            }
            if(sBlock.equals("1") || sBlock.toLowerCase().equals("true"))
            {
                holder.imgBlock.setImageResource(R.drawable.ic_block);
            }
            else
            {
                holder.imgBlock.setImageResource(R.drawable.ic_unblock);
            }
            return vi;

        }

        /**
         * Caches the row's child views so findViewById runs only when a row view is first
         * inflated.
         */
        class MyHolderView
        {
            TextView txtAttandance,txtName,txtUserID,txtMobile;
            ImageView imgCall,imgPass,imgBlock,imgPaid;
            MyHolderView(View v)
            {
                txtAttandance = (TextView) v.findViewById(R.id.txtAttandance);
                txtName = (TextView) v.findViewById(R.id.txtName);
                txtUserID = (TextView) v.findViewById(R.id.txtUserID);
                txtMobile = (TextView) v.findViewById(R.id.txtMobile);
                imgCall = (ImageView) v.findViewById(R.id.imgCall);
                imgPass = (ImageView) v.findViewById(R.id.imgPass);
                imgBlock = (ImageView) v.findViewById(R.id.imgBlock);
                imgPaid = (ImageView) v.findViewById(R.id.imgPaid);
            }
        }
    }

    /**
     * Position of the last paid tap in the list the adapter was showing.
     */
    int selectedPoss = 0;

    /**
     * Flips the block state of selectedMap on the server and, only when the reply contains
     * 'success', in the local maps.
     */
    private class BlockAsync extends AsyncTask<Void,Void,Void>
    {
        String sResult = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                String sBlock = (selectedMap.get(Key_classuser_isblock));
                sBlock = URLString.isNull(sBlock);

                // A blocked row sends false and an unblocked row sends true to
                // URLString.getBlockClass, so each request asks for the opposite of the stored
                // state.
                if(sBlock.equals("1") || sBlock.toLowerCase().equals("true"))
                {
                    sResult = GetDataFromUrl.GetData(URLString.getBlockClass(sClassID,selectedMap.get(Key_classuser_id),false));
                }
                else
                {
                    sResult = GetDataFromUrl.GetData(URLString.getBlockClass(sClassID,selectedMap.get(Key_classuser_id),true));
                }
                Log.e("Block Result","="+sResult);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // sResult starts empty, so a failed request leaves every map unchanged; any reply
            // containing 'success' in any case counts as done.
            if(sResult.toLowerCase().contains("success"))
            {
                String sBlock = (selectedMap.get(Key_classuser_isblock));
                sBlock = URLString.isNull(sBlock);

                if(sBlock.equals("1") || sBlock.toLowerCase().equals("true"))
                {
                    // The stored flag is inverted only after success; reading it again here gives
                    // the same value that chose the request.
                    selectedMap.put(Key_classuser_isblock,"0");
                }
                else
                {
                    selectedMap.put(Key_classuser_isblock,"1");
                }

                // Both lists are searched by classuser_id and the match replaced with selectedMap;
                // since the lists already hold that same map object, they keep pointing at it.
                for(int i=0;i<studentAllListArray.size();i++)
                {
                    HashMap<String,String> map = studentAllListArray.get(i);
                    String sID = map.get(Key_classuser_id);
                    if(sID.equals(selectedMap.get(Key_classuser_id)))
                    {
                        studentAllListArray.set(i,selectedMap);
                        break;
                    }
                }

                for(int i=0;i<studentListArray.size();i++)
                {
                    HashMap<String,String> map = studentListArray.get(i);
                    String sID = map.get(Key_classuser_id);
                    if(sID.equals(selectedMap.get(Key_classuser_id)))
                    {
                        studentListArray.set(i,selectedMap);
                        break;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            hideProgress();

            // notifyDataSetChanged redraws rows from the changed map, so the icon updates without
            // a new search.
            if(sResult.toLowerCase().contains("success"))
            {
                if(onlineClass_student_adapter != null)
                    onlineClass_student_adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same flow as BlockAsync for the pass flag, using URLString.getPassURL.
     */
    private class PassAsync extends AsyncTask<Void,Void,Void>
    {
        String sResult = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                String sPass = (selectedMap.get(Key_classuser_ispass));
                sPass = URLString.isNull(sPass);

                // A passed row sends false and any other row sends true, so each tap asks for the
                // opposite state.
                if(sPass.equals("1") || sPass.toLowerCase().equals("true"))
                {
                    sResult = GetDataFromUrl.GetData(URLString.getPassURL(sClassID,selectedMap.get(Key_classuser_id),false));
                }
                else
                {
                    sResult = GetDataFromUrl.GetData(URLString.getPassURL(sClassID,selectedMap.get(Key_classuser_id),true));
                }
                Log.e("Pass Result","="+sResult);

            } catch (Exception e) {
                e.printStackTrace();
            }

            if(sResult.toLowerCase().contains("success"))
            {
                String sPass = (selectedMap.get(Key_classuser_ispass));
                sPass = URLString.isNull(sPass);

                if(sPass.equals("1") || sPass.toLowerCase().equals("true"))
                {
                    selectedMap.put(Key_classuser_ispass,"0");
                }
                else
                {
                    selectedMap.put(Key_classuser_ispass,"1");
                }

                for(int i=0;i<studentAllListArray.size();i++)
                {
                    HashMap<String,String> map = studentAllListArray.get(i);
                    String sID = map.get(Key_classuser_id);
                    if(sID.equals(selectedMap.get(Key_classuser_id)))
                    {
                        studentAllListArray.set(i,selectedMap);
                        break;
                    }
                }

                for(int i=0;i<studentListArray.size();i++)
                {
                    HashMap<String,String> map = studentListArray.get(i);
                    String sID = map.get(Key_classuser_id);
                    if(sID.equals(selectedMap.get(Key_classuser_id)))
                    {
                        studentListArray.set(i,selectedMap);
                        break;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            hideProgress();

            if(sResult.toLowerCase().contains("success"))
            {
                if(onlineClass_student_adapter != null)
                    onlineClass_student_adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Toggles the certificate fee status between 'yes' and 'no' with a POST of the user and class
     * ids.
     */
    private class CertificateFeesAsync extends AsyncTask<Void,Void,Void>
    {
        String sResult = "";
        /**
         * Ends as the state after the request: it starts as the current state and flips only on
         * success, so the toast reports the new state.
         */
        boolean isPaid = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                String sCertificateFees = URLString.isNull(selectedMap.get(Key_certificateFees));
                String sUserID = URLString.isNull(selectedMap.get(Key_classuser_id));

                // Matching here ignores case, like the paid icon and prompt in getView.
                if(sCertificateFees.toLowerCase(Locale.ROOT).equals("yes"))
                {
                    // The row is currently paid, so the delete request is sent to set it unpaid.
                    isPaid = true;

                    HashMap<String,String> map = new HashMap<>();
                    map.put("userid",sUserID);
                    map.put("classid",sClassID);

                    String sURL = "https://app.classportal.example/webservices5.php?paycertifees=delete";
                    sResult = GetDataFromUrl.PostData(map,sURL);
                    if(sResult.toLowerCase(Locale.ROOT).contains("success"))
                    {
                        isPaid = false;
                        selectedMap.put(Key_certificateFees,"no");
                        // The map is changed in place; the full list holds the same object, so it
                        // sees 'no' as well.
                        studentListArray.set(selectedPoss,selectedMap);
                    }
                }
                else
                {
                    isPaid = false;

                    HashMap<String,String> map = new HashMap<>();
                    map.put("userid",sUserID);
                    map.put("classid",sClassID);
                    // The pay request always sends the fee as '00' together with the user and
                    // class ids.
                    map.put("fees","00");

                    String sURL = "https://app.classportal.example/webservices5.php?paycertifees=pay";
                    sResult = GetDataFromUrl.PostData(map,sURL);
                    if(sResult.toLowerCase(Locale.ROOT).contains("success"))
                    {
                        isPaid = true;
                        selectedMap.put(Key_certificateFees,"yes");
                        // As in the delete branch, the shared map now reads 'yes' in both lists.
                        studentListArray.set(selectedPoss,selectedMap);
                    }
                }
                Log.e("Pass Result","="+sResult);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            hideProgress();

            // The toast and refresh happen only on success; on failure the progress dialog closes
            // with no message.
            if(sResult.toLowerCase(Locale.ROOT).contains("success"))
            {
                if(isPaid)
                {
                    ToastMsg.mToastMsg(mActivity,"Successfully set status paid",1);
                }
                else
                {
                    ToastMsg.mToastMsg(mActivity,"Successfully set status unpaid",1);
                }
                if(onlineClass_student_adapter != null)
                    onlineClass_student_adapter.notifyDataSetChanged();
            }
        }
    }
}
