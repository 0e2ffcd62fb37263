/*
 * Wires the navigation drawer shared by the app's screens through static state. Config must be
 * called for each screen with its root view: it records the activity in the statics and in
 * TempData.Activity_Array, hooks the menu icon to toggle the drawer, shows the app version, and
 * sets a click handler on each drawer row. Most rows close the drawer, set TempData.Page_Type
 * where the target needs it, and open a screen through MyIntent.Goto; the share and rate rows
 * build their own intents. isBack, closeActivity and isCallActivity work on the state left by the
 * most recent Config call.
 */
package zendator.org;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import zendator.utils.MyIntent;

import java.util.ArrayList;

public class DrawerAction {

    /**
     * Static and overwritten by every Config call, so it refers to the drawer of the screen
     * configured last. Listeners set up earlier read this field when clicked, not the drawer they
     * were created with.
     */
    public static DrawerLayout mDrawerLayout;

    /**
     * Screen configured last; drawer rows navigate from it and isCallActivity checks its class
     * name.
     */
    public static Activity mActivity;
    public static Context mContext;

    public static void Config(View rootView, Activity activity){

        mContext=activity.getApplicationContext();
        mActivity=activity;

        // Appended on every Config call, so a screen configured twice is listed twice;
        // closeActivity walks this list.
        TempData.Activity_Array.add(mActivity);//add activity

        ImageView imgMenu=rootView.findViewById(R.id.imgMenu);
        // The menu icon is optional in the layout. Its listener reads mDrawerLayout only when
        // tapped, by which time the assignment below has run.
        if(imgMenu!=null){
            imgMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                    }else mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            });
        }

        // The root view must contain a DrawerLayout with this id for the toggle, the row handlers
        // and isBack to work.
        mDrawerLayout= rootView.findViewById(R.id.drawer_layout);

        TextView txtAppVersion= rootView.findViewById(R.id.txtAppVersion);
        // Reads the package info of the app itself; a versionName of "2.1" shows as "V 2.1".
        PackageInfo pInfo=null;
        try {
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        txtAppVersion.setText("V "+ pInfo.versionName);

        // The sixteen rows are looked up by id and given listeners without null checks, so each id
        // must be present in the layout.
        LinearLayout layMAboutUs= rootView.findViewById(R.id.layMAboutUs);
        LinearLayout layMContactUs= rootView.findViewById(R.id.layMContactUs);
        LinearLayout layMJoinWithUs= rootView.findViewById(R.id.layMJoinWithUs);
        LinearLayout layMContributors= rootView.findViewById(R.id.layMContributors);
        LinearLayout layMGoodLinks= rootView.findViewById(R.id.layMGoodLinks);
        LinearLayout layMTeam= rootView.findViewById(R.id.layMTeam);
        LinearLayout layMUpdate= rootView.findViewById(R.id.layMUpdate);
        LinearLayout layMStatistics= rootView.findViewById(R.id.layMStatistics);
        LinearLayout layMTestimonials= rootView.findViewById(R.id.layMTestimonials);
        LinearLayout layMShareApp= rootView.findViewById(R.id.layMShareApp);
        LinearLayout layMRateApp= rootView.findViewById(R.id.layMRateApp);
        LinearLayout layMDonateeBook= rootView.findViewById(R.id.layMDonateeBook);
        LinearLayout layMFAQ= rootView.findViewById(R.id.layMFAQ);
        LinearLayout layMPrivacyPolicy= rootView.findViewById(R.id.layMPrivacyPolicy);
        LinearLayout layMSettings= rootView.findViewById(R.id.layMSettings);
        LinearLayout layMGuruPicture= rootView.findViewById(R.id.layMGuruPicture);

        // Each row first closes the drawer if it is open, so it is not left open when the user
        // returns. Several rows open the same Web_Activity and differ only in the Page_Type they
        // set just before navigating.
        layMAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                TempData.Page_Type=Home.Key_Page_AboutUs;
                MyIntent.Goto(mActivity,Web_Activity.class);
            }
        });
        // Sets Page_Type even though the target is ContactUs_Page rather than Web_Activity.
        layMContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                TempData.Page_Type=Home.Key_Page_ContactUs;
                MyIntent.Goto(mActivity,ContactUs_Page.class);
            }
        });
        layMJoinWithUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                TempData.Page_Type=Home.Key_Page_JoinWithUs;
                MyIntent.Goto(mActivity,Web_Activity.class);
            }
        });
        layMContributors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                TempData.Page_Type=Home.Key_Page_Contributors;
                MyIntent.Goto(mActivity,Web_Activity.class);
            }
        });
        layMGoodLinks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                TempData.Page_Type=Home.Key_Page_GoodLinks;
                MyIntent.Goto(mActivity,Web_Activity.class);
            }
        });
        // Team, DonateBook, Settings and GuruPicture do not set Page_Type, so it keeps whatever
        // value an earlier row left.
        layMTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                MyIntent.Goto(mActivity,Team.class);
            }
        });
        layMUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                TempData.Page_Type=Home.Key_Page_Updates;
                MyIntent.Goto(mActivity,Web_Activity.class);
            }
        });
        layMStatistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                TempData.Page_Type=Home.Key_Page_Statistics;
                MyIntent.Goto(mActivity,Statistics.class);
            }
        });
        layMTestimonials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                TempData.Page_Type=Home.Key_Page_Testimonials;
                MyIntent.Goto(mActivity,Testimonials.class);
            }
        });

        // Shares a fixed message as plain text, followed by the store link for this app's package;
        // the chooser lets the user pick the receiving app.
        layMShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }

                String appPackageName = mActivity.getPackageName(); // getPackageName() from Context or Activity object

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String shareBody= "\u0c28\u0c2e\u0c38\u0c4d\u0c15\u0c3e\u0c30\u0c02,  \u0c09\u0c1a\u0c3f\u0c24 \u0c24\u0c46\u0c32\u0c41\u0c17\u0c41 \u0c2a\u0c41\u0c38\u0c4d\u0c24\u0c15\u0c3e\u0c32\u0c41, \u0c2a\u0c4d\u0c30\u0c35\u0c1a\u0c28\u0c3e\u0c32\u0c41, \u0c35\u0c4d\u0c2f\u0c15\u0c4d\u0c24\u0c3f\u0c24\u0c4d\u0c35 \u0c35\u0c3f\u0c15\u0c3e\u0c38 \u0c38\u0c02\u0c2c\u0c02\u0c26 \u0c38\u0c2e\u0c3e\u0c1a\u0c3e\u0c30\u0c02 \u0c24\u0c46\u0c32\u0c41\u0c38\u0c41\u0c15\u0c4a\u0c28\u0c41\u0c1f\u0c15\u0c41 \"FreeGurukul\" \u0c06\u0c02\u0c21\u0c4d\u0c30\u0c3e\u0c2f\u0c3f\u0c21\u0c4d \u0c06\u0c2a\u0c4d \u0c28\u0c3f \u0c17\u0c42\u0c17\u0c41\u0c32\u0c4d \u0c2a\u0c4d\u0c32\u0c47 \u0c38\u0c4d\u0c1f\u0c4b\u0c30\u0c4d \u0c28\u0c41\u0c02\u0c1a\u0c3f \u0c21\u0c4c\u0c28\u0c4d\u0c32\u0c4b\u0c21\u0c4d \u0c1a\u0c47\u0c38\u0c41\u0c15\u0c4b\u0c17\u0c32\u0c30\u0c41: \n";
                // The fixed message ends with a newline, so the link starts on its own line.
                shareBody= shareBody +"https://play.google.com/store/apps/details?id="+appPackageName;


                sendIntent.putExtra(Intent.EXTRA_TEXT,shareBody );
                // NEW_TASK is added to the intent before it is wrapped in the chooser.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mActivity.startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });
        layMRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }

                String appPackageName = mActivity.getPackageName(); // getPackageName() from Context or Activity object
                try {

                    // Tries the market: scheme first; if no app handles it,
                    // ActivityNotFoundException triggers the https fallback to the store page.
                    Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
            }
        });

        layMDonateeBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                MyIntent.Goto(mActivity,DonateBook.class);
            }
        });
        layMFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                TempData.Page_Type=Home.Key_Page_FAQ;
                MyIntent.Goto(mActivity,Web_Activity.class);
            }
        });
        layMPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                TempData.Page_Type=Home.Key_Page_PrivacyPolicy;
                MyIntent.Goto(mActivity,Web_Activity.class);
            }
        });
        layMSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                MyIntent.Goto(mActivity,Settings.class);
            }
        });

        layMGuruPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }

                MyIntent.Goto(mActivity,GuruPicture.class);

            }
        });

    }

    /**
     * Returns true when the caller may go ahead with its back action. If the drawer is open it is
     * closed and false is returned, so that back press only closes the drawer.
     */
    public static boolean isBack(){
        if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            return false;
        }else return true;
    }

    /**
     * With isClose true, every recorded activity is finished regardless of ClassName, and the list
     * is then replaced with an empty one. With isClose false, only activities whose local class
     * name contains ClassName as a substring are finished, and the list is left unchanged, so
     * finished ones stay recorded. For example, ClassName "List" matches both Book_List and
     * Download_List. overridePendingTransition(0, 0) turns off the closing animation, and each
     * activity has its own try so one failure does not stop the loop.
     */
    public static void closeActivity(String ClassName,boolean isClose){
        for(int i=0;i<TempData.Activity_Array.size();i++){

            Activity activity=TempData.Activity_Array.get(i);
            if(isClose){
                try {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else{
                try {
                    String localClassName=activity.getLocalClassName();
                    if(localClassName.contains(ClassName)){
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        if(isClose){
            TempData.Activity_Array=new ArrayList<>();//remove all activity
        }
    }

    /**
     * True when the screen configured last does not have ClassName in its class name, so a caller
     * can skip opening a screen it is already on; with Settings as mActivity,
     * isCallActivity("Settings") is false.
     */
    public static boolean isCallActivity(String ClassName){

        return !mActivity.getLocalClassName().contains(ClassName);
    }

}
