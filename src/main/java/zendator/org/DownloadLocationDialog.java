/*
 * Shows a dialog for choosing where finished downloads are copied: internal storage or an SD card.
 * A row appears only when its path is found, or for two listed device identifiers, and the current
 * choice is preselected from StoregePath2.isSDCardSelected. OK stores the chosen root with
 * StoregePath2.setDefaultPath. Picking an SD card that isn't writable reveals an intro panel whose
 * select button opens the system folder picker, whose result goes to the hosting activity under
 * REQUEST_CODE_STORAGE_ACCESS.
 */
package zendator.org;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendator.utils.GetDetails;
import zendator.utils.StoregePath2;
import zendator.utils.URLString;

public class DownloadLocationDialog extends Dialog {

    public Activity activity;
    LinearLayout layOk, laySelect;
    LinearLayout layrd1, layrd2, layCancel;
    RadioButton rd1, rd2;
    TextView txtPath1, txtPath2;
    TextView txtSize1, txtSize2;
    RelativeLayout layIntro;
    /**
     * Request code the hosting activity receives in onActivityResult for the folder-picker result.
     */
    int REQUEST_CODE_STORAGE_ACCESS;

    public DownloadLocationDialog(Activity activity, int REQUEST_CODE_STORAGE_ACCESS) {
        super(activity, R.style.MYDIALOG);

        this.activity = activity;
        this.REQUEST_CODE_STORAGE_ACCESS = REQUEST_CODE_STORAGE_ACCESS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.download_location_dialog);

        layOk = (LinearLayout) findViewById(R.id.layOk);

        layrd1 = (LinearLayout) findViewById(R.id.layrd1);
        layrd2 = (LinearLayout) findViewById(R.id.layrd2);
        rd1 = (RadioButton) findViewById(R.id.rd1);
        rd2 = (RadioButton) findViewById(R.id.rd2);
        txtPath1 = (TextView) findViewById(R.id.txtPath1);
        txtSize1 = (TextView) findViewById(R.id.txtSize1);
        txtPath2 = (TextView) findViewById(R.id.txtPath2);
        txtSize2 = (TextView) findViewById(R.id.txtSize2);

        layrd1.setVisibility(View.GONE);
        layrd2.setVisibility(View.GONE);

        layIntro = (RelativeLayout) findViewById(R.id.layIntro);

        laySelect = (LinearLayout) findViewById(R.id.laySelect);
        layCancel = (LinearLayout) findViewById(R.id.layCancel);

        layIntro.setVisibility(View.GONE);

        boolean isSDCard = StoregePath2.isSDCardSelected(activity);
        // Prefixing "" turns a null path into the text "null", which the checks below treat as
        // absent.
        String strInternal = "" + URLString.getRootPathInternal(activity);
        String strSD = "" + StoregePath2.getExternalMounts();

        if(!strInternal.equals("") && !strInternal.equals("null")){
            layrd1.setVisibility(View.VISIBLE);
            txtPath1.setText("Internal Storage");
            txtSize1.setText(strInternal);
        }

        if(!strSD.equals("") && !strSD.equals("null")) {
            layrd2.setVisibility(View.VISIBLE);
            txtPath2.setText("SD Card");
            txtSize2.setText(strSD);
        }else{

            String str_info = GetDetails.getDEVICE() + " " + GetDetails.getMANUFACTURER();

            // For device strings containing either identifier, the SD row is shown even when no
            // mount was found.
            if(str_info.toLowerCase().contains("j7xelte") || str_info.toLowerCase().contains("sm-j710f")){
                layrd2.setVisibility(View.VISIBLE);
                txtPath2.setText("SD Card");
                txtSize2.setText(strSD);
            }
        }

        // Preselection runs before the listeners are attached, so it does not go through
        // setMyChecked.
        if(isSDCard){
            rd2.setChecked(true);
        }else{
            rd1.setChecked(true);
        }

        rd1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Radio taps and row taps both route through setMyChecked, which unchecks the
                    // other button because the two are not in a RadioGroup.
                    setMyChecked(1);
                }
            }
        });

        rd2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setMyChecked(2);
                }
            }
        });

        layrd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMyChecked(1);
            }
        });

        layrd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMyChecked(2);
            }
        });

        layOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(rd1.isChecked()){
                    // strInternal is the value captured in onCreate, while the SD path is looked
                    // up fresh at click time.
                    StoregePath2.setDefaultPath(activity, strInternal);

                }else if(rd2.isChecked()){
                    StoregePath2.setDefaultPath(activity, StoregePath2.getSDCardPath(activity));
                }

                // When neither button is checked, nothing is stored before dismissing.
                dismiss();
            }
        });

        laySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layIntro.setVisibility(View.GONE);

                try{
                    triggerStorageAccessFramework();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The dialog closes right after launching the picker; the chosen folder is handled
                // by the activity.
                dismiss();
            }
        });

        layCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layIntro.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 1 selects internal storage and 2 the SD card; other values are ignored. An unwritable SD
     * card leaves rd2 unchecked and keeps the earlier choice.
     */
    public void setMyChecked(int count){
        if(count == 1){
            rd1.setChecked(true);
            rd2.setChecked(false);

        }else if(count == 2){

            if(StoregePath2.isSdCardWritable(activity)){
                rd2.setChecked(true);
                rd1.setChecked(false);
            }else{
                rd2.setChecked(false);
                layIntro.setVisibility(View.VISIBLE);
            }
        }
    }

    public void triggerStorageAccessFramework() {
        // ACTION_OPEN_DOCUMENT_TREE lets the user pick a directory through the Storage Access
        // Framework.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        activity.startActivityForResult(intent, REQUEST_CODE_STORAGE_ACCESS);
    }
}
