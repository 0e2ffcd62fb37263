/*
 * Binds a list of class records, each a map of string fields keyed like "class_title", to recycled
 * list rows, and decides per row which action cards are visible. getView reuses a row's
 * MyHolderView from the view tag, reads the record into flags, attaches click handlers that pass
 * the row position to the hosting OnlineClass_Home_Activity, and then sets visibility in a fixed
 * order: hide everything optional, choose by role (host, registered, other), then override for
 * completed and for cancelled classes. The login mobile read from MySession at construction
 * decides whether the user counts as logged in. The activity passed in must be an
 * OnlineClass_Home_Activity, because the action handlers cast it to that type.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import zendator.org.R;
import zendator.utils.ConvertDate;
import zendator.org.ImageZoom_Dialog;
import zendator.utils.MySession;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineClass_List_Adapter extends BaseAdapter {

	/**
	 * Used as the Context for inflation, dialogs, toasts and intents, and cast to
	 * OnlineClass_Home_Activity to deliver row actions.
	 */
	private Activity activity;
	/**
	 * Session values are read once in the constructor, so a later login or logout takes effect
	 * only when a new adapter is built.
	 */
	String sLoginName = "";
	String sLoginBirthYear = "";
	String sLoginMobile = "";
	String sLoginID = "";
	/**
	 * Formats fees with at most two decimals and no trailing zeros, so 150.0 shows as "150" and
	 * 99.5 as "99.5".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("##.##");

	/**
	 * The caller's list is kept by reference and getCount reads its size on each call, so changes
	 * to it must be followed by notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater = null;
	/**
	 * Gates the blinking of the join card for live classes; the constructor sets it to true.
	 */
	boolean isAnimate = false;

	public OnlineClass_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sLoginID = MySession.getLogin(activity, "classuser_id");
		sLoginName = MySession.getLogin(activity, "classuser_name");
		sLoginBirthYear = MySession.getLogin(activity, "classuser_bdate");
		sLoginMobile = MySession.getLogin(activity, "classuser_mobile");
		isAnimate = true;
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself as a boxed Integer; the row's map is reached through
	 * data.get(position).
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds one row. The steps run in a fixed order: read fields, set labels, attach handlers,
	 * reset visibility, then apply role, completed and cancelled rules. Each later step may hide
	 * what an earlier one showed.
	 */
	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		final MyHolderView holder;
		View vi = convertview;
		// A null convertview means no row can be reused, so a layout is inflated and its view
		// lookups are cached in a holder stored as the tag. A recycled row reuses that holder.
		if (convertview == null) {
			vi = inflater.inflate(R.layout.onlineclass_list_adapter, null);
			holder = new MyHolderView(vi);
			vi.setTag(holder);
		} else {
			holder = (MyHolderView) vi.getTag();
		}

		final HashMap<String, String> mData = data.get(position);
		final String title = URLString.isNull(mData.get("class_title"));
		String appDisplay = URLString.isNull(mData.get("class_appdisplay"));
		final String sTime = URLString.timeConversion(URLString.isNull(mData.get("class_time")));
		String noSeats = URLString.isNull(mData.get("class_noseats"));
		String regCloseDate = URLString.dateConversion(URLString.isNull(mData.get("class_regclosedate")));

		final boolean isCompleted = URLString.isTrue(mData.get("class_IsCompleted"));
		boolean isRegistered = URLString.isTrue(mData.get("class_IsRegister"));
		final String availableSeat = URLString.isNull(mData.get("class_AvailableSeat"));
		String certificate = URLString.isNull(mData.get("class_certificate"));
		final boolean isHost = URLString.isTrue(mData.get("class_IsHost"));
		final boolean isCancelled = URLString.isTrue(mData.get("class_iscancel"));
		final boolean isBlock = URLString.isTrue(mData.get("class_isBlock"));
		final boolean isPass = URLString.isTrue(mData.get("class_isPass"));
		final String svolunteer1 = URLString.isNull(mData.get("class_volunteer1"));
		final String svolunteer2 = URLString.isNull(mData.get("class_volunteer2"));
		final String saboutteacherpdf = URLString.isNull(mData.get("class_aboutteacherpdf"));
		final String sabouttrainer = URLString.isNull(mData.get("class_abouttrainer"));
		final String sRequiredmaterial = URLString.isNull(mData.get("class_requiredmaterial"));
		float fees = URLString.getFloat(mData.get("class_feesamount"));
		// Stays 0 if class_noseats is not an integer, and a 0 here keeps the seat label hidden
		// below.
		int iNoSeats = 0;
		try {
			iNoSeats = Integer.parseInt(noSeats);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		int iAvailableSeats = URLString.getInteger(availableSeat);

		String lastDate = ConvertDate.yyTOdd3(regCloseDate);
		// The day after the registration close date, shown in the "please wait" dialogs as the
		// first day joining is possible.
		String sAfterDate = ConvertDate.addDays(ConvertDate.getDateFromYMD(regCloseDate),1);
		boolean isCloseDateFinish = URLString.isCloseDateFinish(regCloseDate);
		final boolean isCloseDateBeforeDays = URLString.isCloseDateBeforeDays(regCloseDate, 1);

		holder.txtTitle.setText(title);

		// With no class time the card reads just "Join"; otherwise the time is appended in the
		// format ConvertDate.HHTOhh gives.
		if (sTime.equals("")) {
			holder.txtJoinNow.setText("Join");
		} else {
			holder.txtJoinNow.setText("Join Class @ " + ConvertDate.HHTOhh(sTime));
		}

		// Picks singular or plural: 5 gives "5 Seats Left", 1 gives "1 Seat Left", and 0 or a
		// negative count gives "0 Seat Left".
		if (iAvailableSeats > 1) {
			holder.txtAvailableSeat.setText(availableSeat + " Seats Left");
		} else if (iAvailableSeats == 1) {
			holder.txtAvailableSeat.setText(availableSeat + " Seat Left");
		} else {
			holder.txtAvailableSeat.setText("0 Seat Left");
		}

		// A fee of 0 or less is labelled as free registration; otherwise the formatted amount is
		// shown.
		if (fees > 0) {
			holder.txtRegisterNow.setText("Fees(ఫీజు) " + decimalFormat.format(fees) + "/-");
		} else {
			holder.txtRegisterNow.setText("Register Free");
		}
		// The seat count is shown only while seats exist, registration is open, and the user is
		// neither host nor registered.
		if (iNoSeats > 0 && !isCloseDateFinish && !isHost && !isRegistered) {
			holder.txtAvailableSeat.setVisibility(View.VISIBLE);
		} else {
			holder.txtAvailableSeat.setVisibility(View.GONE);
		}

		// Handlers are attached again on every bind, so a recycled row never keeps the closures of
		// a previous record. Every handler captures this row's position and flags.
		holder.crdRegisterNow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!isBlock) {
					((OnlineClass_Home_Activity) activity).onRegister(position);
				} else {
					ToastMsg.mToastMsg(activity, "You blocked for this class", 1);
				}
			}
		});

		// The unregister card calls the same onRegister(position) as the register card, so the
		// activity must tell the two cases apart from the record.
		holder.crdUnRegisterNow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!isBlock) {
					((OnlineClass_Home_Activity) activity).onRegister(position);
				} else {
					ToastMsg.mToastMsg(activity, "You blocked for this class", 1);
				}
			}
		});

		// For a join, a blocked user gets a toast. While registration is open a dialog names
		// sAfterDate. After it closes, URLString.isTime(sTime) decides between onJoinNow and a
		// dialog giving the start time with spaces removed.
		holder.crdJoinNow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!isBlock) {
					if(isCloseDateFinish) {
						if (URLString.isTime(sTime)) {
							((OnlineClass_Home_Activity) activity).onJoinNow(position);
						} else {
							new Confirm_Dialog(activity,
									"",
									"Class will start at " + ConvertDate.HHTOhh(sTime).replaceAll(" ", ""),
									"",
									"OK",
									new Confirm_Dialog.onSelectListener() {
										@Override
										public void onYes() {
										}

										@Override
										public void onNo() {
										}
									}).show();
						}
					}else{
						new Confirm_Dialog(activity,
								"",
								"Still registration open,"+"\n"+"Please wait until " + sAfterDate,
								"",
								"OK",
								new Confirm_Dialog.onSelectListener() {
									@Override
									public void onYes() {

									}

									@Override
									public void onNo() {
									}
								}).show();
					}
				} else {
					ToastMsg.mToastMsg(activity, "You blocked for this class", 1);
				}
			}
		});

		// Mirrors the join handler for the host, but gates on URLString.isTimeStart instead of
		// isTime before calling onStartNow.
		holder.crdStartNow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!isBlock) {
					if(isCloseDateFinish) {
						if (URLString.isTimeStart(sTime)) {
							((OnlineClass_Home_Activity) activity).onStartNow(position);
						} else {
							new Confirm_Dialog(activity,
									"",
									"Class will start at " + ConvertDate.HHTOhh(sTime).replaceAll(" ", ""),
									"",
									"OK",
									new Confirm_Dialog.onSelectListener() {
										@Override
										public void onYes() {
										}

										@Override
										public void onNo() {
										}
									}).show();
						}
					}else{
						new Confirm_Dialog(activity,
								"",
								"Still registration open,"+"\n"+"Please wait until " + sAfterDate,
								"",
								"OK",
								new Confirm_Dialog.onSelectListener() {
									@Override
									public void onYes() {

									}

									@Override
									public void onNo() {
									}
								}).show();
					}


				} else {
					ToastMsg.mToastMsg(activity, "You blocked for this class", 1);
				}
			}
		});

		// The reminder, cancel and student list actions only forward the position to the activity,
		// unless the user is blocked.
		holder.laySendReminder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!isBlock) {
					((OnlineClass_Home_Activity) activity).onSendReminder(position);
				} else {
					ToastMsg.mToastMsg(activity, "You blocked for this class", 1);
				}
			}
		});

		holder.layCancelToday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!isBlock) {
					((OnlineClass_Home_Activity) activity).onCancelToday(position);
				} else {
					ToastMsg.mToastMsg(activity, "You blocked for this class", 1);
				}
			}
		});

		holder.layStudentList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!isBlock) {
					((OnlineClass_Home_Activity) activity).onStudentList(position);
				} else {
					ToastMsg.mToastMsg(activity, "You blocked for this class", 1);
				}
			}
		});

		// The certificate download needs the user to be unblocked and the record's pass flag to be
		// set. Otherwise a toast explains which condition failed.
		holder.crdDownloadCertificate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!isBlock) {
					if(isPass) {
						((OnlineClass_Home_Activity) activity).onDownload(position);
					}else {
						ToastMsg.mToastMsg(activity, "First you have to pass this class", 1);
					}
				} else {
					ToastMsg.mToastMsg(activity, "You blocked for this class", 1);
				}
			}
		});

		// Only the host copies a meeting link. It is built from the meeting name and password
		// fields of the class_zoomdetails JSON, with every space stripped. Malformed JSON or a
		// missing key is caught and nothing is copied.
		holder.layZoomLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (isHost) {
					try {
						String zoomJO = URLString.isNull(mData.get("class_zoomdetails"));
						JSONObject jsonObject = new JSONObject(zoomJO);

						String link = "https://us04web.zoom.us/j/" + URLString.isNull(jsonObject.getString("zoompool_meetinguname")) + "?pwd=" +
								URLString.isNull(jsonObject.getString("zoompool_meetingupass"));

						link = link.replaceAll(" ", "");
						ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clipData = ClipData.newPlainText("ZoomLink", link);
						cm.setPrimaryClip(clipData);
						ToastMsg.mToastMsg(activity, "Zoom Link Copied.", 1);

					} catch (JSONException ignored) {

					}
				}
			}
		});

		// The class_abouttrainer value is opened as a URL only when it is non-empty and
		// URLString.isCloseDateBeforeDays(regCloseDate, 1) holds. Otherwise a dialog says the link
		// opens after registration ends.
		holder.crdWhatsapp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!isBlock) {
					if(!sabouttrainer.isEmpty() && isCloseDateBeforeDays) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sabouttrainer));
						activity.startActivity(intent);
					}else{
						new Confirm_Dialog(activity,
								"",
								"Whatsapp link will be open after registration end",
								"",
								"OK",
								new Confirm_Dialog.onSelectListener() {
									@Override
									public void onYes() {

									}

									@Override
									public void onNo() {
									}
								}).show();

					}
				} else {
					ToastMsg.mToastMsg(activity, "You blocked for this class", 1);
				}
			}
		});

		// ACTION_DIAL opens the dialer with the volunteer's number filled in and leaves placing
		// the call to the user. An empty number does nothing.
		holder.layVolunteer1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!svolunteer1.equals("")) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + svolunteer1));
					activity.startActivity(intent);
				}
			}
		});

		holder.layVolunteer2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!svolunteer2.equals("")) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + svolunteer2));
					activity.startActivity(intent);
				}
			}
		});

		// Opens the class_aboutteacherpdf value with ACTION_VIEW, so whichever app handles that
		// URI shows it.
		holder.layAboutTeacherStudentFeedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!saboutteacherpdf.equals("")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(saboutteacherpdf));
					activity.startActivity(i);
				}
			}
		});

		// There is no empty check here. The row is hidden further down when sRequiredmaterial is
		// empty, so the dialog is reached only with a value.
		holder.layRequiredMaterial.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ImageZoom_Dialog addressDialog = new ImageZoom_Dialog(activity, sRequiredmaterial);
				addressDialog.show();
			}
		});

		// Reset to hidden first, because a recycled row still has the visibility of its previous
		// record. The branches below only turn items on for this record.
		holder.crdWhatsapp.setVisibility(View.GONE);
		holder.layCancelToday.setVisibility(View.GONE);
		holder.layStudentList.setVisibility(View.GONE);
		holder.laySendReminder.setVisibility(View.GONE);

		holder.crdUnRegisterNow.setVisibility(View.GONE);
		holder.layVolunteer1.setVisibility(View.GONE);
		holder.layVolunteer2.setVisibility(View.GONE);
		holder.txtAppDisplay.setVisibility(View.GONE);
		holder.layZoomLink.setVisibility(View.GONE);

		// The teacher-info and required-material rows appear only when they have content and the
		// class is not completed.
		if (!saboutteacherpdf.equals("") && !isCompleted) {
			holder.layAboutTeacherStudentFeedback.setVisibility(View.VISIBLE);
		} else {
			holder.layAboutTeacherStudentFeedback.setVisibility(View.GONE);
		}
		if (!sRequiredmaterial.equals("") && !isCompleted) {
			holder.layRequiredMaterial.setVisibility(View.VISIBLE);
		} else {
			holder.layRequiredMaterial.setVisibility(View.GONE);
		}

		// Tag "0" marks the join card as inactive, and any blink left from a recycled row is
		// stopped before the role rules run.
		holder.crdJoinNow.setTag("0");
		if (holder.crdJoinNow.getAnimation() != null) {
			holder.crdJoinNow.getAnimation().cancel();
			holder.crdJoinNow.clearAnimation();
		}
		// A non-empty login mobile is what counts as logged in. Without it, only the register card
		// is offered.
		if (!sLoginMobile.equals("")) {
			// The host sees start, link copy, cancel, student list and WhatsApp cards. A volunteer
			// row appears only if its number is present.
			if (isHost) {
				holder.crdStartNow.setVisibility(View.VISIBLE);
				holder.layZoomLink.setVisibility(View.VISIBLE);
				holder.crdJoinNow.setVisibility(View.GONE);
				holder.crdJoinNow.setTag("0");
				holder.crdRegisterNow.setVisibility(View.GONE);
				holder.crdUnRegisterNow.setVisibility(View.GONE);
				holder.layCancelToday.setVisibility(View.VISIBLE);
				holder.layStudentList.setVisibility(View.VISIBLE);
				holder.crdWhatsapp.setVisibility(View.VISIBLE);

				if (!svolunteer1.equals("")) {
					holder.layVolunteer1.setVisibility(View.VISIBLE);
				}
				if (!svolunteer2.equals("")) {
					holder.layVolunteer2.setVisibility(View.VISIBLE);
				}
			} else if (isRegistered) {
				holder.crdStartNow.setVisibility(View.GONE);
				holder.crdJoinNow.setVisibility(View.VISIBLE);
				holder.crdJoinNow.setTag("1");
				holder.crdRegisterNow.setVisibility(View.GONE);
				holder.txtAvailableSeat.setVisibility(View.GONE);
				holder.crdWhatsapp.setVisibility(View.VISIBLE);
				if (!isBlock) {
					if (isCloseDateFinish && !isCancelled) {
						if (URLString.isTime(sTime)) {
							holder.crdJoinNow.setTag("2");
							if (isAnimate) {
								// Blink the join button while the class is live
								Animation anim = new AlphaAnimation(0.1f, 1.0f);
								// Alpha runs from 0.1 to 1.0 in 500 ms and reverses forever, so
								// one full fade out and back takes about a second.
								anim.setDuration(500);
								anim.setStartOffset(20);
								anim.setRepeatMode(Animation.REVERSE);
								anim.setRepeatCount(Animation.INFINITE);
								holder.crdJoinNow.startAnimation(anim);
							}
						}
					}
				}
			} else {
				// A logged-in user who is neither host nor registered sees only the register card.
				holder.crdStartNow.setVisibility(View.GONE);
				holder.crdJoinNow.setVisibility(View.GONE);
				holder.crdJoinNow.setTag("0");
				holder.crdRegisterNow.setVisibility(View.VISIBLE);
				holder.crdUnRegisterNow.setVisibility(View.GONE);
			}
		} else {
			holder.crdRegisterNow.setVisibility(View.VISIBLE);
			holder.crdUnRegisterNow.setVisibility(View.GONE);
			holder.crdJoinNow.setVisibility(View.GONE);
			holder.crdJoinNow.setTag("0");
			holder.crdStartNow.setVisibility(View.GONE);
		}

		// Completion overrides the role rules because it runs after them, hiding every action card
		// and replacing the date text with "Completed".
		if (isCompleted) {
			holder.crdRegisterNow.setVisibility(View.GONE);
			holder.crdUnRegisterNow.setVisibility(View.GONE);
			holder.crdJoinNow.setVisibility(View.GONE);
			holder.crdJoinNow.setTag("0");
			holder.crdStartNow.setVisibility(View.GONE);
			holder.layCancelToday.setVisibility(View.GONE);
			holder.laySendReminder.setVisibility(View.GONE);
			holder.crdWhatsapp.setVisibility(View.GONE);
			holder.txtTime.setText("Completed");

			// The certificate card shows only for a non-host with a non-empty certificate, a pass
			// flag, a login mobile and a registration. If any of the five fails, it stays hidden.
			if(isHost){
				holder.crdDownloadCertificate.setVisibility(View.GONE);
			}else {
				if (!certificate.equals("")) {
					if(isPass) {
						if (!sLoginMobile.equals("")) {
							if (isRegistered) {
								holder.crdDownloadCertificate.setVisibility(View.VISIBLE);
							} else {
								holder.crdDownloadCertificate.setVisibility(View.GONE);
							}
						} else {
							holder.crdDownloadCertificate.setVisibility(View.GONE);
						}
					}else {
						holder.crdDownloadCertificate.setVisibility(View.GONE);
					}
				} else {
					holder.crdDownloadCertificate.setVisibility(View.GONE);
				}
			}
		} else {
			// An open class shows its last registration date. The reminder card and the app
			// display note are added back only for a host or a non-empty note.
			holder.crdDownloadCertificate.setVisibility(View.GONE);
			holder.txtTime.setText("Last Date: " + lastDate);
			if (isHost) {
				holder.laySendReminder.setVisibility(View.VISIBLE);
			}
			if (!appDisplay.equals("")) {
				holder.txtAppDisplay.setText(appDisplay);
				holder.txtAppDisplay.setVisibility(View.VISIBLE);
			}
		}

		// Cancellation is applied last, so it hides start and join even for a host or a live
		// registered row. It also relabels the cancel card "Resume Class" and stops any blink.
		if (isCancelled) {
			holder.crdStartNow.setVisibility(View.GONE);
			holder.crdJoinNow.setVisibility(View.GONE);
			holder.crdJoinNow.setVisibility(View.GONE);
			holder.crdJoinNow.setTag("0");
			holder.txtCancelClassShowStatus.setVisibility(View.VISIBLE);
			holder.txtCancelToday.setText("Resume Class");
			try {
				if (holder.crdJoinNow.getAnimation() != null) {
					holder.crdJoinNow.getAnimation().cancel();
					holder.crdJoinNow.clearAnimation();
				}
			} catch (Exception ignored) {

			}

		} else {
			// Labels must be restored on the non-cancelled path too, since a recycled row may
			// carry the cancelled texts.
			holder.txtCancelClassShowStatus.setVisibility(View.GONE);
			holder.txtCancelToday.setText("Cancel Today");
		}

		return vi;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated layout, not on every
	 * bind.
	 */
	class MyHolderView {
		TextView txtTitle;
		TextView txtTime;
		TextView txtJoinNow;
		TextView txtAppDisplay;
		TextView txtAvailableSeat;
		CardView crdRegisterNow;
		CardView crdWhatsapp;
		TextView txtRegisterNow;
		CardView crdUnRegisterNow;
		CardView crdJoinNow;
		TextView txtCancelClassShowStatus;
		TextView txtCancelToday;
		CardView crdStartNow;
		CardView crdDownloadCertificate;
		LinearLayout layCancelToday;
		LinearLayout layStudentList;
		LinearLayout laySendReminder;
		LinearLayout layVolunteer1;
		LinearLayout layVolunteer2;
		LinearLayout layAboutTeacherStudentFeedback;
		LinearLayout layRequiredMaterial;
		LinearLayout layZoomLink;

		MyHolderView(View view) {
			this.txtTitle = view.findViewById(R.id.txtTitle);
			this.txtTime = view.findViewById(R.id.txtTime);
			this.txtJoinNow = view.findViewById(R.id.txtJoinNow);
			this.txtAppDisplay = view.findViewById(R.id.txtAppDisplay);
			this.txtAvailableSeat = view.findViewById(R.id.txtAvailableSeat);
			this.crdWhatsapp = view.findViewById(R.id.crdWhatsapp);

			this.crdRegisterNow = view.findViewById(R.id.crdRegisterNow);
			this.txtRegisterNow = view.findViewById(R.id.txtRegisterNow);
			this.crdUnRegisterNow = view.findViewById(R.id.crdUnRegisterNow);
			this.crdJoinNow = view.findViewById(R.id.crdJoinNow);
			this.txtCancelClassShowStatus = view.findViewById(R.id.txtCancelClassShowStatus);
			this.txtCancelToday = view.findViewById(R.id.txtCancelToday);
			this.crdStartNow = view.findViewById(R.id.crdStartNow);
			this.crdDownloadCertificate = view.findViewById(R.id.crdDownloadCertificate);

			this.layCancelToday =  view.findViewById(R.id.layCancelToday);
			this.layStudentList =  view.findViewById(R.id.layStudentList);
			this.laySendReminder =  view.findViewById(R.id.laySendReminder);
			this.layVolunteer1 =  view.findViewById(R.id.layVolunteer1);
			this.layVolunteer2 =  view.findViewById(R.id.layVolunteer2);
			this.layAboutTeacherStudentFeedback =  view.findViewById(R.id.layAboutTeacherStudentFeedback);
			this.layRequiredMaterial =  view.findViewById(R.id.layRequiredMaterial);
			this.layZoomLink = view.findViewById(R.id.layZoomLink);
		}
	}
}
