/*
 * Lets the signed-in online-class user edit name, birth year and photo in a dialog prefilled from
 * MySession values read at construction. The update button checks the fields, then runs one of two
 * background tasks. UpdateNowAsync posts the profile, as a form or as a multipart upload when a
 * photo is set, then reloads the user record into the session. LoginNowAsync asks the login
 * service whether the number already has an account, and hands off through onOTP when it does not.
 * onCancel, onOTP and onUpdateProfile each follow a dismiss(); onImagePath forwards the camera
 * choice from Pic_Dialog to the host.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.utils.ConvertDate;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MultiPartUtility;
import zendator.utils.MySession;
import zendator.utils.RoundedCornersTransform;
import zendator.utils.StoreImageFromBitmap1;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built on the app's MYDIALOG style; the host gets all results only through the onSelectListener
 * passed in.
 */
public class Update_OnlineClass_Dialog extends Dialog {

    /**
     * Bound in onCreate, so they are null until the dialog has been shown; selectImage touches
     * imgUser and needs that order.
     */
    ImageView imgUser;
    EditText edName, edBirthYear, edMobileNumber;
    CardView crdCancel, crdUpdateNow;

    /**
     * Shared by showProgress and hideProgress; each showProgress replaces it with a new dialog.
     */
    Progress_Dialog pd;
    public Activity mActivity;
    /**
     * The sName to sImagePath values are captured on the update click and read later by the
     * background tasks; sImagePath stays "" until selectImage stores a photo, and "" selects the
     * plain form post.
     */
    String sName = "";
    String sMobileNumber = "";
    String sBirthYear = "";
    String sImagePath = "";
    /**
     * A snapshot of the session taken once in the constructor; this dialog does not refresh it
     * after an update.
     */
    String sLoginName = "";
    String sLoginBirthYear = "";
    String sLoginMobile = "";
    String sLoginID = "";
    String sLoginUID = "";
    String sLoginImage = "";

    private onSelectListener onSelectListener;
    boolean isCancelable;

    /**
     * isCancelable drives back-press, outside-touch and the visibility of the cancel button
     * together.
     */
    public Update_OnlineClass_Dialog(Activity activity, boolean isCancelable, onSelectListener onSelectListener) {
        super(activity, R.style.MYDIALOG);
        this.mActivity = activity;
        this.onSelectListener = onSelectListener;
        this.isCancelable = isCancelable;

        // A transparent window lets the layout's own card shape show instead of the default dialog
        // frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(isCancelable);
        setCancelable(isCancelable);
        // Resizing for the soft keyboard keeps the lower fields and buttons reachable while
        // typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        sLoginID = MySession.getLogin(mActivity, "classuser_id");
        sLoginName = MySession.getLogin(mActivity, "classuser_name");
        sLoginBirthYear = MySession.getLogin(mActivity, "classuser_bdate");
        sLoginMobile = MySession.getLogin(mActivity, "classuser_mobile");
        sLoginUID = MySession.getLogin(mActivity, "classuser_uid");
        sLoginImage = MySession.getLogin(mActivity, "classuser_img");

        // Spaces are percent-encoded so Picasso can load the stored image address as a URL.
        sLoginImage = sLoginImage.replaceAll(" ", "%20");

        // "0000" is treated as no birth year, so the field starts blank rather than showing it.
        if (sLoginBirthYear.equals("0000")) {
            sLoginBirthYear = "";
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlineclass_update_dialog);

        // Views exist only after setContentView, so the lookups and prefill must come after it.
        imgUser = (ImageView) findViewById(R.id.imgUser);
        edName = (EditText) findViewById(R.id.edName);
        edBirthYear = (EditText) findViewById(R.id.edBirthYear);
        edMobileNumber = (EditText) findViewById(R.id.edMobileNumber);
        crdCancel = (CardView) findViewById(R.id.crdCancel);
        crdUpdateNow = (CardView) findViewById(R.id.crdUpdateNow);

        edName.setText(sLoginName);
        edBirthYear.setText(sLoginBirthYear);
        edMobileNumber.setText(sLoginMobile);
        // The mobile number is shown read-only: it cannot take focus or be edited in this dialog.
        edMobileNumber.setFocusable(false);
        edMobileNumber.setFocusableInTouchMode(false);
        edMobileNumber.setEnabled(false);

        // With no stored image the local user icon is loaded through the same rounded transform,
        // so both cases look alike.
        if (sLoginImage.equals("")) {
            Picasso.get()
                    .load(R.drawable.user_icon)
                    .transform(new RoundedCornersTransform())
                    .error(R.drawable.user_icon)
                    .placeholder(R.drawable.user_icon)
                    .into(imgUser);
        } else {
            Picasso.get()
                    .load(sLoginImage)
                    .transform(new RoundedCornersTransform())
                    .error(R.drawable.user_icon)
                    .placeholder(R.drawable.user_icon)
                    .into(imgUser);
        }

        // Without the cancel button, a non-cancelable dialog closes only through a successful
        // update or the OTP handoff.
        if (isCancelable) {
            crdCancel.setVisibility(View.VISIBLE);
        } else {
            crdCancel.setVisibility(View.GONE);
        }

        crdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the host is told, so the host can open another
                // screen straight away.
                dismiss();
                onSelectListener.onCancel();
            }
        });

        imgUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });

        crdUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time into the fields, because the async tasks read these fields
                // rather than the views.
                sName = edName.getText().toString();
                sMobileNumber = edMobileNumber.getText().toString();
                sBirthYear = edBirthYear.getText().toString();

                // An empty birth year becomes "1991", so it passes the range check below.
                if (sBirthYear.equals("")) {
                    sBirthYear = "1991";
                }

                if (!sName.equals("")) {
                    sName = URLString.capitalizeString(sName);

                    if (!sMobileNumber.equals("")) {
                        // Only a minimum length is checked; ten or more characters are accepted.
                        if (sMobileNumber.length() >= 10) {

                            if (!sBirthYear.equals("")) {

                                // A parse failure leaves 0, which is under 1947, so input such as
                                // "19a1" ends in the birth year error.
                                int iBirthYear = 0;
                                try {
                                    iBirthYear = Integer.parseInt(sBirthYear);
                                } catch (NumberFormatException e) {
                                }

                                // For a current year Y, cuYr is Y-2, so accepted years run from
                                // 1947 to Y-2 inclusive and a year of Y-1 is rejected.
                                int cuYr = Integer.parseInt(ConvertDate.getCurrentYear()) - 2;
                                if (iBirthYear < 1947 || iBirthYear > cuYr) {
                                    edBirthYear.setError("Please enter valid birth year.");
                                    edBirthYear.requestFocus();
                                } else {

                                    // An unchanged mobile number updates the profile; a new one must not be registered yet
                                    if (sMobileNumber.equals(sLoginMobile)) {
                                        new UpdateNowAsync().execute();
                                    } else {
                                        new LoginNowAsync().execute();
                                    }

                                }

                            } else {
                                edBirthYear.setError("Please enter your birth year.");
                                edBirthYear.requestFocus();
                            }

                        } else {
                            edMobileNumber.setError("Please enter valid mobile number.");
                            edMobileNumber.requestFocus();
                        }
                    } else {
                        edMobileNumber.setError("Please enter your mobile number.");
                        edMobileNumber.requestFocus();
                    }


                } else {
                    edName.setError("Please enter your name.");
                    edName.requestFocus();
                }
            }
        });


    }

    /**
     * Posts to the UI thread, so it can be called from any thread, including AsyncTask callbacks.
     */
    public void showProgress() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd = new Progress_Dialog(mActivity);
                pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Unlike the notes dialog, this spinner can be dismissed by touching outside it
                // while the request keeps running.
                pd.setCanceledOnTouchOutside(true);
                pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                pd.show();
            }
        });
    }

    /**
     * Checks for null and showing state, so a call before any showProgress or after the spinner
     * closes does nothing.
     */
    public void hideProgress() {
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
     * onImagePath receives the message from Pic_Dialog's camera callback unchanged.
     */
    public interface onSelectListener {
        void onCancel();

        void onOTP();

        void onUpdateProfile();

        void onImagePath(String sImagePath);
    }


    /**
     * Checks whether sMobileNumber already belongs to an account before the OTP step.
     */
    private class LoginNowAsync extends AsyncTask<Void, Void, Void> {
        String sResult = "";
        String UID = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                HashMap<String, String> postData = new HashMap<>();
                postData.put("classuser_mobile", sMobileNumber);
                Log.e("LoginPara", "=" + postData.toString());
                // Only the number is sent; the reply decides the outcome in onPostExecute.
                sResult = GetDataFromUrl.PostData(postData, "https://app.onlineschool.example/webservices5.php?classuserlogin=0");

                Log.e("Login Result", "=" + sResult);
                try {
                    // A reply without a "userdata" object throws JSONException and leaves UID "".
                    JSONObject jsonObject = new JSONObject(sResult);
                    JSONObject jsonUD = jsonObject.getJSONObject("userdata");
                    UID = "" + jsonUD.getString("classuser_id");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            hideProgress();

            // An id counts as a real account unless it is "", "null" in any case, or "0".
            if (!UID.equals("") && !UID.toLowerCase().equals("null") && !UID.equals("0")) {
                edMobileNumber.setError("Already created account with this mobile number.");
                edMobileNumber.requestFocus();

            }else if (sResult.toLowerCase().contains("user not found")) {
                // No account with this number: the pending name, birth year, number and image path
                // go into the session before the onOTP handoff.
                MySession.setOnlineClassName(mActivity, sName);
                MySession.setOnlineClassBirthYear(mActivity, sBirthYear);
                MySession.setOnlineClassMobile(mActivity, sMobileNumber);
                MySession.setOnlineClassImage(mActivity, sImagePath);

                dismiss();
                onSelectListener.onOTP();

            } else {
                // Any other reply, including an empty one from a failed request, only shows a
                // toast and keeps the dialog open.
                ToastMsg.mToastMsg(mActivity, "!Oops something went wrong, Please try again.", 1);
            }
        }
    }

    /**
     * Saves the edited profile, then reloads the user record so the session matches the server.
     */
    private class UpdateNowAsync extends AsyncTask<Void, Void, Void> {
        boolean isFailed = false;
        String sResult = "";
        String UID = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("sImageFile", "=" + sImagePath);

            // No new photo: the fields go as a plain post, with classuser_img sent empty.
            if (sImagePath.equals("")) {
                try {
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("classuser_name", sName);
                    postData.put("classuser_bdate", sBirthYear);
                    // The session number is sent as the account's number, not the value read from
                    // the field.
                    postData.put("classuser_mobile", sLoginMobile);
                    postData.put("classuser_deviceid", MySession.getAccessToken(mActivity));
                    postData.put("classuser_img", sImagePath);

                    sResult = GetDataFromUrl.PostData(postData, "https://app.onlineschool.example/webservices5.php?addclassuser=" + MySession.getLogin(mActivity, "classuser_id"));
                    Log.e("Update Result", "=" + sResult);
                    // PostData answers "" when the request fails
                    if (sResult.equals("")) {
                        isFailed = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isFailed = true;
                }
            } else {

                try {
                    // A photo is set: the same fields are sent as multipart form parts with the
                    // image file attached.
                    File imgFile = new File(sImagePath);

                    MultiPartUtility multipart = new MultiPartUtility(mActivity, "https://app.onlineschool.example/webservices5.php?addclassuser=" + MySession.getLogin(mActivity, "classuser_id"), "UTF-8",
                            new MultiPartUtility.FileUploadListener() {
                                @Override
                                public boolean isCanceled() {
                                    return false;
                                }

                                @Override
                                public void onUpdateProgress(int progress, long uploaded) {

                                }
                            });

                    multipart.addHeaderField("User-Agent", "CodeJava");
                    multipart.addHeaderField("Test-Header", "Header-Value");

                    multipart.addFormField("classuser_name", sName);
                    multipart.addFormField("classuser_bdate", sBirthYear);
                    multipart.addFormField("classuser_mobile", sLoginMobile);
                    multipart.addFormField("classuser_deviceid", MySession.getAccessToken(mActivity));

                    multipart.addFilePart("classuser_img", imgFile);
                    // The multipart reply is only logged; on this path only an IOException sets
                    // isFailed.
                    String response = multipart.Execute();
                    Log.e("UpdateIMG Result", "=" + response);

                } catch (IOException ex) {
                    ex.printStackTrace();
                    isFailed = true;
                }

            }

            // Reload the profile so the session holds the updated user data
            try {
                HashMap<String, String> postData = new HashMap<>();
                postData.put("classuser_mobile", sLoginMobile);
                Log.e("LoginPara", "=" + postData.toString());
                sResult = GetDataFromUrl.PostData(postData, "https://app.onlineschool.example/webservices5.php?classuserlogin=0");

                Log.e("Login Result", "=" + sResult);
                try {
                    JSONObject jsonObject = new JSONObject(sResult);
                    JSONObject jsonUD = jsonObject.getJSONObject("userdata");
                    UID = "" + jsonUD.getString("classuser_id");

                    // The raw reply is stored as the session result only when it carries a real
                    // id; a failure here does not set isFailed, so the dialog still closes.
                    if (!UID.equals("") && !UID.toLowerCase().equals("null") && !UID.equals("0")) {
                        MySession.setOnlineClassResult(mActivity, sResult);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            hideProgress();

            // On failure the dialog stays open with its inputs, so the user can press update
            // again.
            if (isFailed) {
                ToastMsg.mToastMsg(mActivity, "!Oops something went wrong, Please try again.", 1);
                return;
            }

            dismiss();
            onSelectListener.onUpdateProfile();
        }
    }


    /**
     * Needs onCreate to have run, since it writes into imgUser.
     */
    public void selectImage(Bitmap bm) {
        Log.e("getWidth", "=" + bm.getWidth());
        Log.e("getHeight", "=" + bm.getHeight());

        // A millisecond-stamp name gives each call its own file, so an earlier photo is not
        // overwritten.
        String sImageFile = StoreImageFromBitmap1.storeImage2(mActivity, bm, "/" + System.currentTimeMillis() + ".jpg");
        Picasso.get()
                .load(new File(sImageFile))
                .transform(new RoundedCornersTransform())
                .error(R.drawable.user_icon)
                .error(R.drawable.user_icon)
                .into(imgUser);
        // Set after the preview is requested; the next update then chooses the multipart upload.
        sImagePath = sImageFile;
    }

    /**
     * Saves the bitmap, then starts UCrop with a square 1:1 ratio writing to a "_2.jpg" file in
     * the image-hide folder; the crop result goes back to mActivity, and sImagePath is not changed
     * here.
     */
    public void cropImage(Bitmap bm) {

        String selectedImagePath = StoreImageFromBitmap1.storeImage2(mActivity, bm, "/" + System.currentTimeMillis() + ".jpg");

        Uri sourceUri = Uri.fromFile(new File(selectedImagePath));
        String selectedImagePath2 = URLString.getImageHidePath(mActivity) + "/" + System.currentTimeMillis() + "_2.jpg";
        Uri destinationUri = Uri.fromFile(new File(selectedImagePath2));
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1, 1)
                .start(mActivity);

    }

    /**
     * Only the camera choice does anything; gallery and cancel callbacks are left empty.
     */
    public void pickImage() {
        Pic_Dialog pic_dialog = new Pic_Dialog(mActivity, new Pic_Dialog.onSelectListener() {
            @Override
            public void onGallery() {

            }

            @Override
            public void onCamera(String msg) {
                onSelectListener.onImagePath(msg);

            }

            @Override
            public void onCancel() {

            }
        });
        pic_dialog.show();
    }
}
