/*
 * Shows a bottom panel of actions for one chat message (copy, reply, dismiss) over a backdrop
 * view, with both animated in and out. Every choice, including a tap on the backdrop, goes through
 * onDismiss(int). That method plays the exit animation once, closes the dialog, and only then
 * calls the matching listener method with the message map. The copy option is hidden when the
 * message has no text.
 */
package zendator.onlineclass;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import zendator.org.R;
import zendator.utils.URLString;

import java.util.HashMap;

public class OnlineClass_Chat_Option_Dialog extends Dialog {

	private onSelectListener onSelectListener;
	public Activity mActivity;
	LinearLayout layCopy,layReply, layDismiss,layBottom;
	HashMap<String,String> map;
	View vBGTrans;
	/**
	 * Set on the first exit request and never cleared, so later taps during or after the exit
	 * animation do nothing.
	 */
	private boolean isDismissing = false;

	/**
	 * Callbacks run after the dialog is already dismissed. onCopy and onReply receive the same map
	 * given to the constructor.
	 */
	public interface onSelectListener {

		void onCopy(HashMap<String,String> map);
		void onReply(HashMap<String,String> map);

		void onDismiss();
	}

	public OnlineClass_Chat_Option_Dialog(Activity mActivity, HashMap<String,String> map, onSelectListener onSelectListener) {
		super(mActivity, R.style.MYDIALOGNoAnim);

		this.mActivity = mActivity;
		this.map = map;
		this.onSelectListener = onSelectListener;
		// A transparent window background lets only the layout's own views, including the vBGTrans
		// backdrop, show.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(
			Color.TRANSPARENT));
		// Back press or an outside touch closes the dialog through Dialog's own cancel, which does
		// not pass through onDismiss(int), so no listener method is called in that case.
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		this.getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlineclass_chat_option_dialog);

		layCopy = (LinearLayout) findViewById(R.id.layCopy);
		layReply = (LinearLayout) findViewById(R.id.layReply);
		layDismiss = (LinearLayout) findViewById(R.id.layDismiss);
		vBGTrans = findViewById(R.id.vBGTrans);
		layBottom = (LinearLayout) findViewById(R.id.layBottom);

		// Both start invisible and are made visible in each entrance animation's onAnimationStart,
		// so neither shows before its animation runs.
		vBGTrans.setVisibility(View.INVISIBLE);
		layBottom.setVisibility(View.INVISIBLE);

		String sMsg = URLString.isNull(map.get("classchat_msg"));
		// Copy is offered only when classchat_msg is non-empty.
		if (sMsg.equals(""))
			layCopy.setVisibility(View.GONE);

		layCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onDismiss(1);
			}
		});

		layReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onDismiss(2);
			}
		});

		layDismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onDismiss(0);
			}
		});

		vBGTrans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onDismiss(0);
			}
		});

		YoYo.with(Techniques.FadeInUp)
			.withListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {

					vBGTrans.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animator) {

				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			})
			.duration(1000)
			.playOn(vBGTrans);

		YoYo.with(Techniques.BounceInUp)
			.withListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {

					layBottom.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animator) {

				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			})
			.duration(1000)
			.playOn(layBottom);

	}

	// type: 0 = dismiss, 1 = copy, 2 = reply
	public void onDismiss(int type) {
		// Ignores repeat requests, so the exit animation and the listener call happen at most once
		// per dialog.
		if (isDismissing)
			return;
		isDismissing = true;

		YoYo.with(Techniques.SlideOutDown)
			.withListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					// The backdrop fade starts together with the panel slide, and both last 800
					// ms.
					YoYo.with(Techniques.FadeOut)
						.withListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animator) {

							}

							@Override
							public void onAnimationEnd(Animator animator) {
								vBGTrans.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onAnimationCancel(Animator animator) {

							}

							@Override
							public void onAnimationRepeat(Animator animator) {

							}
						})
						.duration(800)
						.playOn(vBGTrans);
				}

				@Override
				public void onAnimationEnd(Animator animator) {

					layBottom.setVisibility(View.INVISIBLE);
					// dismiss() runs before the callback, so the listener acts with the dialog
					// already closed.
					dismiss();
					if(type==0)
						onSelectListener.onDismiss();
					else if(type==1)
						onSelectListener.onCopy(map);
					else if(type==2)
						onSelectListener.onReply(map);

				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			})
			.duration(800)
			.playOn(layBottom);


	}
}
