/*
 * Binds chat messages, each a map of string fields, to list rows and sends row taps back to the
 * hosting chat activity. The constructor reads the current user id from the session once. It also
 * reads the host flag and three teacher values from the static
 * OnlineClass_Home_Activity.selectedMap once, and getView uses them on every row to pick the row's
 * side, the admin label and whether a delete button shows. For each row, getView parses an
 * optional quoted reply stored as JSON text and picks how to show any attachment from the
 * extension found in its URL. It wires taps to an image dialog, download dialogs, a video player,
 * image sharing or the activity's long-press, delete, reply-jump and audio handlers. shareImage
 * loads an image with Picasso, writes it to a file and passes the file to a share call.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import zendator.org.R;
import zendator.utils.ConvertDate;
import zendator.utils.MySession;
import zendator.utils.MyShare;
import zendator.utils.StoreImageFromBitmap1;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click handler casts activity to OnlineClass_ChatRoom_Activity, so the Activity given to
 * the constructor must be that class or a tap throws ClassCastException.
 */
public class OnlineClass_ChatRoom_List_Adapter extends BaseAdapter {

    private Activity activity;
    /**
     * The constructor stores the caller's list itself, not a copy. Rows the caller adds appear
     * through getCount and getView once the adapter is told the data changed.
     */
    private ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    /**
     * Held per adapter instance, taken from this adapter's own activity.
     */
    private LayoutInflater inflater = null;
    /**
     * Keeps a strong reference to the Picasso Target built in shareImage, because Picasso holds
     * targets weakly and the callback could otherwise be collected before the image arrives. Each
     * share call replaces it.
     */
    private Target shareTarget;
    /**
     * Filled once by the constructor. pteacher, steacher and vteacher are compared with each
     * sender's mobile to decide the Admin label.
     */
    String sMyUserID="",pteacher="",steacher="",vteacher="";

    /**
     * True when the selected class's class_IsHost value passes checkIs. Only then do non-deleted
     * rows show the delete button.
     */
    boolean isHost=false;
    /**
     * Values from the session and selectedMap are copied into fields here, so a later change to
     * selectedMap does not reach this adapter until a new one is built.
     */
    public OnlineClass_ChatRoom_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        dataArray = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sMyUserID=MySession.getLogin(activity, "classuser_id");

        isHost=checkIs(URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_IsHost")));
        pteacher=URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_pteacher"));
        steacher=URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_steacher"));
        vteacher=URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_vteacher"));

    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        MyHolderView holder;
        // A row is inflated only when the list offers no recycled view. A recycled row already
        // keeps its MyHolderView in its tag, which skips the findViewById lookups.
        if (view == null) {

            view = inflater.inflate(R.layout.onlineclass_chatroom_list_adapter, null);
            holder = new MyHolderView(view);
            view.setTag(holder);

        } else {
            holder = (MyHolderView) view.getTag();
        }

        final HashMap<String, String> mData = dataArray.get(position);

        final String sUserId = URLString.isNull(mData.get("classchat_userid")),
                sUserName = URLString.isNull(mData.get("classchat_username")),
                sUserMobile = URLString.isNull(mData.get("classchat_usermobile")),
                sDelete = URLString.isNull(mData.get("classchat_delete")),
                sMsg = URLString.isNull(mData.get("classchat_msg")),
                sDate = URLString.isNull(mData.get("classchat_date")),
                sAttachmentUrl = URLString.isNull(mData.get("classchat_attachment")),
                sAttachmentThumb = URLString.isNull(mData.get("classchat_attachmentthumb"));


        JSONObject jReplyMsg = null;

        // Hidden first because a recycled row may still show the previous message's reply. It
        // becomes visible again only when the parsed reply has classchat_userid.
        holder.layReply.setVisibility(View.GONE);
        // classchat_reply_msg holds the quoted message as JSON text. Text that does not parse as a
        // JSON object throws here, so jReplyMsg stays null and the reply stays hidden.
        try {
            jReplyMsg = new JSONObject(URLString.isNull(mData.get("classchat_reply_msg")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jReplyMsg != null) {
            try {
                if (jReplyMsg.has("classchat_userid")) {
                    holder.layReply.setVisibility(View.VISIBLE);
                    final String sChatID=URLString.isNull(jReplyMsg.getString("classchat_id"));
                    String sReplyUsername = URLString.isNull(jReplyMsg.getString("classchat_username")),
                            sReplyMsg = URLString.isNull(jReplyMsg.getString("classchat_msg")),
                            sReplyDelete = URLString.isNull(jReplyMsg.getString("classchat_delete")),
                            sReplyAttachment = URLString.isNull(jReplyMsg.getString("classchat_attachment")),
                            sReplyAttachmentThumb = URLString.isNull(jReplyMsg.getString("classchat_attachmentthumb"));
                    boolean isReplyDeleted = checkIs(sReplyDelete);

                    holder.txtReplyUsername.setText(sReplyUsername);
                    // Reset for this row before the branches below. The reply image is shown only
                    // for image attachments, and the reply text is hidden only when an image reply
                    // has no caption.
                    holder.imgReply.setVisibility(View.GONE);
                    holder.txtReplyMsg.setVisibility(View.VISIBLE);

                    // A deleted reply shows the fixed text Message Deleted. An image reply shows
                    // its picture plus any caption, another attachment shows its message or the
                    // word Attachment when the message is empty, and a plain reply shows its
                    // message.
                    if (!isReplyDeleted) {
                        if (!sReplyAttachment.equals("")) {
                            if (sReplyAttachment.toLowerCase().contains(".png")
                                    || sReplyAttachment.toLowerCase().contains(".jpg")
                                    || sReplyAttachment.toLowerCase().contains(".jpeg")) {
                                String sReplyImageUrl;
                                // The thumbnail URL is used when present, else the full attachment
                                // URL. Spaces become %20 so the URL loads, e.g. a/my pic.jpg
                                // becomes a/my%20pic.jpg.
                                if (!sReplyAttachmentThumb.equals(""))
                                    sReplyImageUrl = sReplyAttachmentThumb.replaceAll(" ", "%20");
                                else
                                    sReplyImageUrl = sReplyAttachment.replaceAll(" ", "%20");

                                Log.e("Reply Image","="+sReplyImageUrl);
                                holder.imgReply.setVisibility(View.VISIBLE);
                                Picasso.get()
                                        .load(sReplyImageUrl)
                                        .error(R.drawable.temp_image)
                                        .placeholder(R.drawable.temp_image)
                                        .into(holder.imgReply);
                                if (!sReplyMsg.equals("")) {
                                    holder.txtReplyMsg.setText(sReplyMsg);
                                } else {
                                    holder.txtReplyMsg.setVisibility(View.GONE);
                                }
                            } else {
                                if (sReplyMsg.equals("")) {
                                    holder.txtReplyMsg.setText("Attachment");
                                } else {
                                    holder.txtReplyMsg.setText(sReplyMsg);
                                }
                            }
                        } else {
                            holder.txtReplyMsg.setText(sReplyMsg);
                        }
                    } else {
                        holder.txtReplyMsg.setText("Message Deleted");
                    }
                    // Tapping the quote asks the activity to locate the original message by its
                    // classchat_id.
                    holder.layReply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        ((OnlineClass_ChatRoom_Activity)activity).onFindReplyMsg(sChatID);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A sender whose mobile equals any of the class's three teacher values gets " (Admin)"
        // appended to the name, e.g. Name becomes Name (Admin).
        if(sUserMobile.equals(pteacher)||sUserMobile.equals(steacher)||sUserMobile.equals(vteacher)){
            holder.txtUserName.setText(sUserName+" (Admin)");
        }else {
            holder.txtUserName.setText(sUserName);
        }

        holder.txtMsg.setText(sMsg);

        holder.txtDateTime.setText(ConvertDate.yyHHTOddhh(sDate));

        // checkIs matches substrings without regard to case, so classchat_delete values such as
        // Yes, 1 or TRUE mark the message deleted.
        final boolean isDeleted=checkIs(sDelete);

        // Messages whose classchat_userid equals the logged-in user's id show vLeft and the left
        // share button, and all others show vRight and the right one. Both share buttons may still
        // be hidden further down.
        if(sMyUserID.equals(sUserId)){
            holder.vLeft.setVisibility(View.VISIBLE);
            holder.vRight.setVisibility(View.GONE);

            holder.imgShareLeft.setVisibility(View.VISIBLE);
            holder.imgShareRight.setVisibility(View.GONE);
        }else {
            holder.vLeft.setVisibility(View.GONE);
            holder.vRight.setVisibility(View.VISIBLE);

            holder.imgShareLeft.setVisibility(View.GONE);
            holder.imgShareRight.setVisibility(View.VISIBLE);
        }

        // A deleted message hides its text, its attachment and both share buttons, and shows
        // txtDelete instead. The host delete button is also hidden further down.
        if(isDeleted){
            holder.txtMsg.setVisibility(View.GONE);
            holder.layAttachment.setVisibility(View.GONE);
            holder.txtDelete.setVisibility(View.VISIBLE);

            holder.imgShareLeft.setVisibility(View.GONE);
            holder.imgShareRight.setVisibility(View.GONE);
        }else {
            holder.txtDelete.setVisibility(View.GONE);
            // Empty text hides the message view, so an attachment-only row has no blank text line.
            if(sMsg.equals("")) {
                holder.txtMsg.setVisibility(View.GONE);
            }else {
                holder.txtMsg.setVisibility(View.VISIBLE);
            }

            final String sAttachment=sAttachmentUrl;

            // Without an attachment both share buttons are hidden, so sharing is offered only on
            // rows that carry a file.
            if (sAttachment.equals("")) {
                holder.layAttachment.setVisibility(View.GONE);
                holder.imgShareLeft.setVisibility(View.GONE);
                holder.imgShareRight.setVisibility(View.GONE);
            } else {
                holder.layAttachment.setVisibility(View.VISIBLE);

                // The type comes from an extension found anywhere in the lowercased URL, tried in
                // the order image, video, audio, then anything else. For example, .../Photo.JPG
                // contains .jpg once lowercased and is shown as an image.
                if (sAttachment.toLowerCase().contains(".png")
                        || sAttachment.toLowerCase().contains(".jpg")
                        || sAttachment.toLowerCase().contains(".jpeg")) {
                    // Each branch sets all three attachment views, because a recycled row may
                    // carry the visibility left by a different attachment type.
                    holder.imgAttach.setVisibility(View.VISIBLE);
                    holder.imgAttachPlay.setVisibility(View.GONE);
                    holder.layInnerAttach.setVisibility(View.GONE);
                    String sAttachmentLoadUrl;
                    if (!sAttachmentThumb.equals(""))
                        sAttachmentLoadUrl = sAttachmentThumb.replaceAll(" ", "%20");
                    else
                        sAttachmentLoadUrl = sAttachment.replaceAll(" ", "%20");

                    Picasso.get()
                            .load(sAttachmentLoadUrl)
                            .error(R.drawable.temp_image)
                            .placeholder(R.drawable.temp_image)
                            .into(holder.imgAttach);
                    // A long press passes this row's position to the activity. Returning true
                    // consumes the event, so no click fires after it.
                    holder.imgAttach.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ((OnlineClass_ChatRoom_Activity) activity).onLongPress(position);
                            return true;
                        }
                    });

                    holder.imgAttach.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping opens Image_Multiple_Dialog with index 0, the field name
                            // classchat_attachment and this row's whole map.
                            new Image_Multiple_Dialog(activity,0,"classchat_attachment",mData).show();
                        }
                    });
                } else if (sAttachment.toLowerCase().contains(".mp4")
                        || sAttachment.toLowerCase().contains(".avi")
                        || sAttachment.toLowerCase().contains(".mkv")
                        || sAttachment.toLowerCase().contains(".3gp")
                ) {
                    // A video with no thumbnail shows the generic layInnerAttach box. Tapping it
                    // opens Downloading_Dialog for the attachment with false as the third
                    // argument.
                    if (sAttachmentThumb.equals("")){
                        holder.imgAttach.setVisibility(View.GONE);
                        holder.imgAttachPlay.setVisibility(View.GONE);
                        holder.layInnerAttach.setVisibility(View.VISIBLE);
                        holder.layInnerAttach.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ((OnlineClass_ChatRoom_Activity) activity).onLongPress(position);
                                return true;
                            }
                        });
                        holder.layInnerAttach.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new Downloading_Dialog(activity, sAttachment, false, new Downloading_Dialog.onSelectListener() {
                                    @Override
                                    public void onOpen(String sFilePath) {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).show();
                            }
                        });
                    }else {
                        // With a thumbnail, the video shows it under a play icon. Tapping starts
                        // OnlineChat_VideoPlayerActivity with the attachment and thumbnail URLs,
                        // spaces unchanged, as the URL and THUMB extras.
                        holder.imgAttach.setVisibility(View.VISIBLE);
                        holder.imgAttachPlay.setVisibility(View.VISIBLE);
                        holder.layInnerAttach.setVisibility(View.GONE);
                        String sAttachmentLoadUrl = sAttachmentThumb.replaceAll(" ", "%20");
                        Picasso.get()
                                .load(sAttachmentLoadUrl)
                                .error(R.drawable.temp_image)
                                .placeholder(R.drawable.temp_image)
                                .into(holder.imgAttach);

                        holder.imgAttach.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ((OnlineClass_ChatRoom_Activity) activity).onLongPress(position);
                                return true;
                            }
                        });
                        holder.imgAttach.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent i=new Intent(activity, OnlineChat_VideoPlayerActivity.class);
                                i.putExtra("URL",sAttachment);
                                i.putExtra("THUMB",sAttachmentThumb);
                                activity.startActivity(i);

                            }
                        });
                    }

                } else if (sAttachment.toLowerCase().contains(".mp3")
                        || sAttachment.toLowerCase().contains(".wav")
                        || sAttachment.toLowerCase().contains(".mkv")
                        || sAttachment.toLowerCase().contains(".opus")
                        || sAttachment.toLowerCase().contains(".m4a")
                        || sAttachment.toLowerCase().contains(".aac")
                        || sAttachment.toLowerCase().contains(".amr")
                        || sAttachment.toLowerCase().contains(".m4v")
                        || sAttachment.toLowerCase().contains(".ogg")
                        || sAttachment.toLowerCase().contains(".pcm")
                        || sAttachment.toLowerCase().contains(".3gpp")
                        || sAttachment.toLowerCase().contains(".ac3")) {
                    // Audio without a thumbnail falls back to the same download box used for other
                    // files.
                    if (sAttachmentThumb.equals("")){
                        holder.imgAttach.setVisibility(View.GONE);
                        holder.imgAttachPlay.setVisibility(View.GONE);
                        holder.layInnerAttach.setVisibility(View.VISIBLE);

                        holder.layInnerAttach.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ((OnlineClass_ChatRoom_Activity) activity).onLongPress(position);
                                return true;
                            }
                        });
                        holder.layInnerAttach.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new Downloading_Dialog(activity, sAttachment, false, new Downloading_Dialog.onSelectListener() {
                                    @Override
                                    public void onOpen(String sFilePath) {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).show();
                            }
                        });
                    }else {
                        // Audio with a thumbnail value shows the fixed audio_bg drawable, not that
                        // thumbnail, under the play icon. Tapping passes the attachment URL to the
                        // activity's callAudioDownload.
                        holder.imgAttach.setVisibility(View.VISIBLE);
                        holder.imgAttachPlay.setVisibility(View.VISIBLE);
                        holder.layInnerAttach.setVisibility(View.GONE);
                        Picasso.get()
                                .load(R.drawable.audio_bg)
                                .error(R.drawable.audio_bg)
                                .placeholder(R.drawable.audio_bg)
                                .into(holder.imgAttach);
                        holder.imgAttach.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ((OnlineClass_ChatRoom_Activity) activity).onLongPress(position);
                                return true;
                            }
                        });
                        holder.imgAttach.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((OnlineClass_ChatRoom_Activity) activity).callAudioDownload(sAttachment);
                            }
                        });
                    }
                } else {
                    // Any other extension, or none, gets the download box, and tapping opens
                    // Downloading_Dialog with false.
                    holder.imgAttach.setVisibility(View.GONE);
                    holder.imgAttachPlay.setVisibility(View.GONE);
                    holder.layInnerAttach.setVisibility(View.VISIBLE);

                    holder.layInnerAttach.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ((OnlineClass_ChatRoom_Activity) activity).onLongPress(position);
                            return true;
                        }
                    });

                    holder.layInnerAttach.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new Downloading_Dialog(activity, sAttachment, false, new Downloading_Dialog.onSelectListener() {
                                @Override
                                public void onOpen(String sFilePath) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                        }
                    });
                }

                // Both share buttons get the same handler, since only one of them is visible for a
                // given sender. Images go through shareImage, and every other type opens
                // Downloading_Dialog with true as the third argument.
                holder.imgShareLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sAttachment.toLowerCase().contains(".png")
                                || sAttachment.toLowerCase().contains(".jpg")
                                || sAttachment.toLowerCase().contains(".jpeg")) {
                            shareImage(sAttachment);
                        }else {
                            new Downloading_Dialog(activity, sAttachment, true, new Downloading_Dialog.onSelectListener() {
                                @Override
                                public void onOpen(String sFilePath) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                        }
                    }
                });

                holder.imgShareRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sAttachment.toLowerCase().contains(".png")
                                || sAttachment.toLowerCase().contains(".jpg")
                                || sAttachment.toLowerCase().contains(".jpeg")) {
                            shareImage(sAttachment);
                        }else {
                            new Downloading_Dialog(activity, sAttachment, true, new Downloading_Dialog.onSelectListener() {
                                @Override
                                public void onOpen(String sFilePath) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                        }
                    }
                });

            }
        }

        // The delete button needs both the host flag and a message that is not deleted. A tap
        // reports the row position to the activity's onDelete.
        if(isHost&&!isDeleted){
            holder.imgDelete.setVisibility(View.VISIBLE);
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnlineClass_ChatRoom_Activity)activity).onDelete(position);
                }
            });
        }else {
            holder.imgDelete.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Returns at once. The file is written and shared only later, when Picasso delivers the
     * bitmap. The URL first passes through URLString.imageURl, then spaces become %20.
     */
    public void shareImage(String sImageUrl){
        sImageUrl= URLString.imageURl(sImageUrl).replaceAll(" ", "%20");

        Picasso.get().load(sImageUrl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                // The current time in milliseconds names the file, so shares made at different
                // milliseconds do not overwrite each other. The .jpg name matches the image/jpeg
                // type passed to MyShare.
                String sFilePath= StoreImageFromBitmap1.storeImage2(activity,bitmap,"/"+System.currentTimeMillis()+".jpg");
                MyShare.shareFile(activity,sFilePath,"image/jpeg","");
            }
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // On a failed load the user sees a toast, and nothing is written or shared.
                ToastMsg.mToastMsg(activity,"!Oops something went wrong, Please try again.",1);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    /**
     * Returns true when the lowercased value contains yes, 1 or true anywhere, e.g. Yes or 1 give
     * true and no or 0 give false. The value must not be null, since toLowerCase is called on it.
     */
    public boolean checkIs(String sValue){
        return sValue.toLowerCase().contains("yes")||sValue.toLowerCase().contains("1")||sValue.toLowerCase().contains("true");
    }

    /**
     * Caches a row's child views. They are looked up once per inflated row and stored as the
     * view's tag, so recycled rows skip findViewById.
     */
    class MyHolderView {
        TextView txtUserName, txtMsg, txtDelete, txtDateTime, txtReplyUsername, txtReplyMsg;
        LinearLayout layAttachment, layReply, layInnerAttach;
        ImageView imgAttach, imgAttachPlay, imgReply, imgDelete, imgShareLeft, imgShareRight;
        View vLeft, vRight;

        MyHolderView(View view) {
            txtReplyUsername = view.findViewById(R.id.txtReplyUsername);
            txtReplyMsg = view.findViewById(R.id.txtReplyMsg);
            layReply = view.findViewById(R.id.layReply);
            imgReply = view.findViewById(R.id.imgReply);

            imgDelete = view.findViewById(R.id.imgDelete);
            txtUserName = view.findViewById(R.id.txtUserName);
            txtMsg = view.findViewById(R.id.txtMsg);
            txtDelete = view.findViewById(R.id.txtDelete);
            txtDateTime = view.findViewById(R.id.txtDateTime);
            layAttachment = view.findViewById(R.id.layAttachment);
            vLeft = view.findViewById(R.id.vLeft);
            vRight = view.findViewById(R.id.vRight);
            layInnerAttach = view.findViewById(R.id.layInnerAttach);
            imgAttach = view.findViewById(R.id.imgAttach);
            imgAttachPlay = view.findViewById(R.id.imgAttachPlay);
            imgShareLeft=view.findViewById(R.id.imgShareLeft);
            imgShareRight=view.findViewById(R.id.imgShareRight);


        }
    }


}
