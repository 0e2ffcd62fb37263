/*
 * Shows the user picked in UserClassActivity with the classes that user has joined, and lets the
 * admin join them to another class or remove them from one. GetDetailsAsync runs at start and
 * after each successful join or removal, posting the user's classuser_id and putting the returned
 * rows in dataArray. The register card runs ClassAsync, which offers in a ListDialog the shared
 * classes not already in dataArray; choosing one sets selectedClass and runs JoinClassAsync. The
 * delete icon on a row asks for confirmation, sets selectedClass to that row and runs
 * RemoveClassAsync.
 */
package zendator.admin;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import org.json.JSONObject;

import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.utils.ConvertDate;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetJsonData;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class UserClassDetailsActivity extends AppCompatActivity {

    ImageView imgLeft;
    ListView listView;
    TextView txtDetails;
    CardView crdRegisterNewClass;

    /**
     * Joined classes shown in the list; ClassAsync also uses it to leave out classes the user
     * already has, so that check reflects the last finished load.
     */
    ArrayList<HashMap<String,String>> dataArray = new ArrayList<>();
    /**
     * Rows offered in the join dialog, rebuilt on every ClassAsync run.
     */
    ArrayList<HashMap<String,String>> classArray = new ArrayList<>();
    /**
     * Class handed from the join dialog or a row's delete button to JoinClassAsync or
     * RemoveClassAsync, which send its class_id.
     */
    HashMap<String,String> selectedClass = new HashMap<>();

    /**
     * Map keys of a class row; joined rows and offered rows are both read with them.
     */
    public static final String key_class_appdisplay = "class_appdisplay";
    public static final String key_class_details = "class_details";
    public static final String key_class_status = "class_status";
    public static final String key_class_noseats = "class_noseats";
    public static final String key_class_title = "class_title";
    public static final String key_class_regclosedate = "class_regclosedate";
    public static final String key_class_feesamount = "class_feesamount";
    public static final String key_class_cdate = "class_cdate";
    public static final String key_class_abouttrainer = "class_abouttrainer";
    public static final String key_class_time = "class_time";
    public static final String key_class_id = "class_id";

    /**
     * Extra keys that ClassAsync adds to each offered row with ready-made label text, passed to
     * ListDialog as the three field names of a row.
     */
    public static final String key_Display1 = "Display1";
    public static final String key_Display2 = "Display2";
    public static final String key_Display3 = "Display3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_class_details_activity);

        imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = findViewById(R.id.listView);
        txtDetails = findViewById(R.id.txtDetails);
        crdRegisterNewClass = findViewById(R.id.crdRegisterNewClass);

        // The header comes from the static selectedUser, so this screen relies on
        // UserClassActivity having set it before starting it.
        String name = URLString.isNull(UserClassActivity.selectedUser.get(UserClassActivity.key_classuser_name));
        String usercode = URLString.isNull(UserClassActivity.selectedUser.get(UserClassActivity.key_classuser_uid));
        String mobileno = URLString.isNull(UserClassActivity.selectedUser.get(UserClassActivity.key_classuser_mobile));

        String sDisplay = "User Name: <b>" + name + "</b>";
        sDisplay = sDisplay +"<br>UID: <b>" + usercode + "</b>";
        sDisplay = sDisplay +"<br>Mobile: <b>" + mobileno + "</b>";

        txtDetails.setText(Html.fromHtml(sDisplay));

        crdRegisterNewClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassAsync().execute();
            }
        });

        // Loads the joined list at once; until it finishes, dataArray is empty.
        new GetDetailsAsync().execute();

    }

    /**
     * Builds the join choices without any network call: the loops run in the background and the
     * dialog opens in onPostExecute on the UI thread.
     */
    public class ClassAsync extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {

            // A fresh list on each run, so repeated taps do not pile up rows.
            classArray = new ArrayList<>();

            // The source is the class list UserClassActivity fetched; if it is empty, the dialog
            // opens with no rows.
            for(int i=0;i<UserClassActivity.classSearchUserArray.size();i++){

                HashMap<String,String> tempClassHashMap = UserClassActivity.classSearchUserArray.get(i);
                HashMap<String,String> hashMap = new HashMap<>();
                // Each row is copied into a new map, so the key changes below touch only the copy
                // and not the shared list.
                for (String key : tempClassHashMap.keySet()) {
                    String value = tempClassHashMap.get(key);
                    // Every colon is removed from a key, e.g. "class_id:" becomes "class_id", so
                    // the key constants find the field.
                    key = key.replaceAll(":","");
                    hashMap.put(key, value.toString());
                }

                // Skip classes the user has already joined
                boolean isAlreadyRegistered = false;
                // Linear scan by class_id over the joined rows; one match is enough to skip the
                // class.
                for(int j=0;j<dataArray.size();j++){
                    if(dataArray.get(j).get(key_class_id).equals(hashMap.get(key_class_id))){
                        isAlreadyRegistered = true;
                        break;
                    }
                }

                // Only offered rows get the three display fields.
                if(!isAlreadyRegistered) {
                    hashMap.put(key_Display1, "Title: " + hashMap.get(key_class_title));
                    // The close date goes through ConvertDate.yyTOdd2 before labeling, as the
                    // joined list below does.
                    String closeDate = ConvertDate.yyTOdd2(hashMap.get(key_class_regclosedate));
                    hashMap.put(key_Display3, "Reg. Close On: " + closeDate);
                    hashMap.put(key_Display2, "Fees: " + hashMap.get(key_class_feesamount));
                    classArray.add(hashMap);
                }
            }

            return null;
        }

        protected void onPostExecute(Void results) {

            // The chosen row becomes selectedClass and the join starts at once; cancelling leaves
            // everything as it was.
            ListDialog listDialog = new ListDialog(UserClassDetailsActivity.this, "Class for register", key_Display1, key_Display2, key_Display3, classArray, new ListDialog.onSelectListener() {
                @Override
                public void onSelect(HashMap<String, String> hashMap) {
                    selectedClass = hashMap;
                    new JoinClassAsync().execute();
                }

                @Override
                public void onCancel() {

                }
            });

            listDialog.show();

        }
    }

    public class GetDetailsAsync extends AsyncTask<Void, Void, Void> {

        /**
         * Set when the request or the JSON check throws, so onPostExecute can tell a failure from
         * a user with no classes.
         */
        boolean isFailed = false;
        /**
         * Starts empty, so after a failure the list is cleared rather than keeping old rows.
         */
        ArrayList<HashMap<String,String>> joinedArray = new ArrayList<>();

        Progress_Dialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Non-cancelable dialog that blocks input until onPostExecute dismisses it; the join
            // and removal tasks set up the same dialog.
            pd = new Progress_Dialog(UserClassDetailsActivity.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
        }

        protected Void doInBackground(Void... arg0) {
            try {

                HashMap<String,String> para = new HashMap<>();
                // The user is identified by the classuser_id of the selected row.
                para.put("userid",UserClassActivity.selectedUser.get(UserClassActivity.key_classuser_id));

                Log.e("Para","="+para.toString());

                // Then getting the data result
                String result = GetDataFromUrl.PostData(para, "https://www.learning-portal.example/appadmin.php?classlistbyuser=1");
                // print the result
                Log.e("ClassResult","="+result);
                // No reply ("" from PostData) or one that is not JSON counts as a failure.
                new JSONObject(result);

                //getting data function
                joinedArray = GetJsonData.getData(result,"joinedclass");
                // print the data array list
                Log.e("dataArray","="+joinedArray.size());

            } catch (Exception e) {
                e.printStackTrace();
                isFailed = true;
            }
            return null;
        }

        protected void onPostExecute(Void paramArg) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            // Replaced here on the UI thread, with the new adapter, so the shown list never changes
            // under its adapter.
            dataArray = joinedArray;
            List_Adapter listAdapter = new List_Adapter();
            listView.setAdapter(listAdapter);

            // A failure takes precedence over the empty-list message; a successful load with rows
            // shows no toast.
            if(isFailed){
                ToastMsg.mToastMsg(getApplicationContext(),"!Oops something went wrong please try again.",Toast.LENGTH_LONG);
            }else if(dataArray.size() == 0){
                ToastMsg.mToastMsg(getApplicationContext(),"No Joined Class Found",Toast.LENGTH_LONG);
            }

        }
    }


    private class List_Adapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public List_Adapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return dataArray.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            MyHolderView holder;

            if (convertView == null)// Create new holder
            {
                convertView = inflater.inflate(R.layout.admin_userclass_details_adapter, null);
                holder = new MyHolderView(convertView);
                convertView.setTag(holder);
            } else// Reuse created holder
            {
                holder = (MyHolderView) convertView.getTag();
            }

            HashMap<String,String> mData = dataArray.get(position);

            String title = URLString.isNull(mData.get(key_class_title));
            // Decimals are cut by text replacement, ".00" first and then ".0": "150.00" gives
            // "150" and "150.0" gives "150", while "0.00" gives "0"; only an empty amount shows as
            // "Free".
            String feesamount = URLString.isNull(mData.get(key_class_feesamount)).replace(".00","").replace(".0","");
            String regclosedate = URLString.isNull(mData.get(key_class_regclosedate));
            regclosedate = ConvertDate.yyTOdd2(regclosedate);

            if(feesamount.equals("")){
                feesamount = "Free";
            }

            String sDisplay = "Class Title: <b>" + title + "</b>";
            sDisplay = sDisplay +"<br>Amount: <b>" + feesamount + "</b>";
            sDisplay = sDisplay +"<br>Registration Close On: <b>" + regclosedate + "</b>";

            holder.txtName.setText(Html.fromHtml(sDisplay));

            // Set on every bind because row views are recycled; the listener captures this call's
            // mData, so a tap acts on the row now shown at that position.
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new AlertDialog.Builder(UserClassDetailsActivity.this).setTitle("Unregister from class")
                            .setMessage("Are you sure want to unregister from class?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // selectedClass is set only on Yes, so No leaves any earlier
                                    // choice untouched.
                                    selectedClass = mData;
                                    new RemoveClassAsync().execute();

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();

                }
            });

            return convertView;
        }

        class MyHolderView {

            TextView txtName;
            ImageView imgDelete;
            MyHolderView(View v) {
                txtName = v.findViewById(R.id.txtName);
                imgDelete = v.findViewById(R.id.imgDelete);
            }
        }
    }

    /**
     * Joins the selected user to selectedClass: posts userid and classid, and counts the reply as
     * success when it contains "success" in any letter case, e.g. "Success" or "SUCCESS".
     */
    public class JoinClassAsync extends AsyncTask<Void, Void, Void> {

        Progress_Dialog pd;
        boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            pd = new Progress_Dialog(UserClassDetailsActivity.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
        }

        protected Void doInBackground(Void... arg0) {
            try {

                HashMap<String,String> para = new HashMap<>();
                para.put("userid",UserClassActivity.selectedUser.get(UserClassActivity.key_classuser_id));
                // classid comes from the row picked in the join dialog, whose keys had their
                // colons removed in ClassAsync.
                para.put("classid",selectedClass.get(key_class_id));

                Log.e("JoinPara","="+para.toString());

                // Then getting the data result
                String result = GetDataFromUrl.PostData(para, "https://app.learning-portal.example/webservices5.php?regclass=join");
                // print the result
                Log.e("JoinResult","="+result);

                // Lower-casing with Locale.ROOT keeps the match independent of the device
                // language.
                if(result.toLowerCase(Locale.ROOT).contains("success")){
                    isSuccess = true;
                }

            } catch (Exception e) {
                // Any exception leaves isSuccess false, so the error toast is shown.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void paramArg) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            if(isSuccess){
                ToastMsg.mToastMsg(getApplicationContext(),"Successfully Registered.",Toast.LENGTH_LONG);
                // Reloads so the new class appears and is left out the next time the join dialog
                // opens.
                new GetDetailsAsync().execute();
            }else {
                ToastMsg.mToastMsg(getApplicationContext(),"!Oops something went wrong please try again.",Toast.LENGTH_LONG);
            }

        }
    }

    /**
     * Removes the selected user from selectedClass, the row confirmed in the delete dialog, with
     * the same success test as JoinClassAsync.
     */
    public class RemoveClassAsync extends AsyncTask<Void, Void, Void> {

        Progress_Dialog pd;
        boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            pd = new Progress_Dialog(UserClassDetailsActivity.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
        }

        protected Void doInBackground(Void... arg0) {
            try {

                HashMap<String,String> para = new HashMap<>();
                para.put("userid",UserClassActivity.selectedUser.get(UserClassActivity.key_classuser_id));
                para.put("classid",selectedClass.get(key_class_id));

                Log.e("UnRegPara","="+para.toString());

                // Then getting the data result
                String result = GetDataFromUrl.PostData(para, "https://app.learning-portal.example/webservices5.php?regclass=unjoin");
                // print the result
                Log.e("UnRegResult","="+result);

                if(result.toLowerCase(Locale.ROOT).contains("success")){
                    isSuccess = true;
                }

            } catch (Exception e) {
                // An exception keeps isSuccess false and ends in the error toast.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void paramArg) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            if(isSuccess){
                ToastMsg.mToastMsg(getApplicationContext(),"Successfully Unregistered.",Toast.LENGTH_LONG);
                // Reloads so the removed class leaves the list and can be offered for joining
                // again.
                new GetDetailsAsync().execute();
            }else {
                ToastMsg.mToastMsg(getApplicationContext(),"!Oops something went wrong please try again.",Toast.LENGTH_LONG);
            }

        }
    }
}
