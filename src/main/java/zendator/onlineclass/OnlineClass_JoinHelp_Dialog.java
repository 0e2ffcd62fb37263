/*
 * Plays a bundled help video in a dialog that back presses and outside taps cannot close, leaving
 * the exit layout as the only way out. The constructor flag picks the join video, whose exit shows
 * at once, or the register video, whose exit stays hidden for ten seconds until the session flag
 * is set. onCreate wires the exit, decides its visibility, then calls prepareVideo to build and
 * start the ExoPlayer that the exit later stops and releases.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import zendator.org.R;
import zendator.utils.MySession;

public class OnlineClass_JoinHelp_Dialog extends Dialog
{
    public Activity mActivity;
    boolean isJoinVideo=false;

    StyledPlayerView playerView;
    /**
     * Created in prepareVideo and null until then, which the exit handler checks before releasing.
     */
    ExoPlayer player;
    LinearLayout layExit;
    private onSelectListener onSelectListener;

    public OnlineClass_JoinHelp_Dialog(Activity a, Boolean isJoinVideo, onSelectListener onSelectListener) {
        super(a, R.style.MYDIALOG);
        this.mActivity = a;
        this.isJoinVideo=isJoinVideo;
        this.onSelectListener=onSelectListener;
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Not cancelable, so the listener's onCancel is reached only through layExit.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_help_dialog);
        playerView = findViewById(R.id.playerView);
        layExit=findViewById(R.id.layExit);
        layExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops only if playing, then releases; any exception is printed so dismiss and
                // onCancel still run.
                try {
                    if (player!=null) {
                        if (player.isPlaying()) player.stop();
                        player.release();
                    }
                } catch (Exception npe)
                {  npe.printStackTrace();   }
                dismiss();
                onSelectListener.onCancel();

            }
        });
        if (isJoinVideo) {
            layExit.setVisibility(View.VISIBLE);
        }else
        {
            // A stored "1" means the ten-second wait has already been completed once, so the exit
            // shows at once.
            if(MySession.get(mActivity,"PlayRegisterVideo10Sec").equals("1")) {
                layExit.setVisibility(View.VISIBLE);

            }else {
                layExit.setVisibility(View.GONE);
                final Handler handler = new Handler(Looper.getMainLooper());
                // After 10000 ms the flag is saved with the key read above and the exit appears;
                // the handler uses the main looper because it changes a view.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MySession.set(mActivity,"1","PlayRegisterVideo10Sec");
                        layExit.setVisibility(View.VISIBLE);

                    }
                }, 10000);
            }

        }
        prepareVideo();
    }

    public void prepareVideo()
    {
        // Runs on the UI thread because the player is built and bound to the view here.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String ImageLink = mActivity.getPackageName();
                // Builds an android.resource URI from the package name and raw resource id;
                // join_help is the default and is replaced by register_help when isJoinVideo is
                // false.
                Uri videoUri=Uri.parse("android.resource://"+ImageLink+"/"+R.raw.join_help);
                if (!isJoinVideo)
                    videoUri=Uri.parse("android.resource://"+ImageLink+"/"+R.raw.register_help);
                playerView.setVisibility(View.VISIBLE);
                player = new ExoPlayer.Builder(mActivity).build();
                playerView.setPlayer(player);
                // Controls stay hidden until the view is touched and hide again on the next touch.
                playerView.setControllerAutoShow(false);
                playerView.setControllerHideOnTouch(true);
                MediaItem mediaItem = MediaItem.fromUri(videoUri);
                player.setMediaItem(mediaItem);
                player.prepare();
                player.play();

            }
        });
    }

    public interface onSelectListener {
        public void onCancel();
    }
}
