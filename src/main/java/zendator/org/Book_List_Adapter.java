/*
 * Binds each book row map to a recycled list row and sends every tap back to the owning activity
 * by row position. getView reuses views through the MyHolderView tag and reads string fields with
 * Book_List keys, turning missing values into empty text. It then sets the download, favourite and
 * delete icons from flag strings and attaches listeners that call Book_List methods. The activity
 * passed in must be a Book_List, because every listener casts it.
 */
package zendator.org;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Book_List_Adapter extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference, not copied, so the activity's changes to this list appear after
     * notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * The inflater belongs to this adapter instance.
     */
    private LayoutInflater inflater = null;

    public Book_List_Adapter(Activity a,
                             ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position rather than the row map, so callers that need row data index the list
     * themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches every child lookup once per inflated row, so recycled rows skip findViewById.
     */
    class MyHolderView {
        ImageView imgDelete,imgFavorites,imgDownload,imgDone,imgFB,imgTwitter,imgMail,imgWhatsapp,imgShare;
        TextView txtTitle,txtSize,txtPages,txtCode,txtPer,txtQuilty,txtForm,txtAuthor,txtDownloadCount,txtShare;
        LinearLayout layProgress;
        MyHolderView(View v) {
            imgDelete = (ImageView) v.findViewById(R.id.imgDelete);
            imgFavorites = (ImageView) v.findViewById(R.id.imgFavorites);
            imgDownload = (ImageView) v.findViewById(R.id.imgDownload);
            imgDone = (ImageView) v.findViewById(R.id.imgDone);
            imgFB = (ImageView) v.findViewById(R.id.imgFB);
            imgTwitter = (ImageView) v.findViewById(R.id.imgTwitter);
            imgMail = (ImageView) v.findViewById(R.id.imgMail);
            imgWhatsapp = (ImageView) v.findViewById(R.id.imgWhatsapp);
            imgShare = (ImageView) v.findViewById(R.id.imgShare);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtSize = (TextView) v.findViewById(R.id.txtSize);
            txtPages = (TextView) v.findViewById(R.id.txtPages);
            txtCode = (TextView) v.findViewById(R.id.txtCode);
            txtPer = (TextView) v.findViewById(R.id.txtPer);
            txtQuilty = (TextView) v.findViewById(R.id.txtQuilty);
            txtForm = (TextView) v.findViewById(R.id.txtForm);
            txtAuthor = (TextView) v.findViewById(R.id.txtAuthor);
            txtDownloadCount = (TextView) v.findViewById(R.id.txtDownloadCount);
            txtShare = (TextView) v.findViewById(R.id.txtShare);
            layProgress = (LinearLayout) v.findViewById(R.id.layProgress);
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolderView myHolderView = null;
        View vi = convertView;
        // Inflates only when there is no recycled view to reuse; otherwise the cached holder is
        // read back from the tag.
        if (vi == null) {
            vi = inflater.inflate(R.layout.book_list_adapter, null);
            myHolderView = new MyHolderView(vi);
            vi.setTag(myHolderView);
        } else {
            myHolderView = (MyHolderView) vi.getTag();
        }
        HashMap<String, String> bookList_HashMap = new HashMap<String, String>();
        // This is the list's own entry, so any write to this map would change the adapter's data.
        bookList_HashMap = data.get(position);

        // Concatenating with "" turns a missing key into the text "null", which the checks below
        // map back to empty. For example, a row with no size key gives "null" and then "".
        String sTitle = "" + bookList_HashMap.get(Book_List.Key_title_telugu);
        String sSize = "" + bookList_HashMap.get(Book_List.Key_size);
        String sPages = "" + bookList_HashMap.get(Book_List.Key_pages);
        String sQuality = "" + bookList_HashMap.get(Book_List.Key_quality);
        String sAuthor = "" + bookList_HashMap.get(Book_List.Key_author);
        String sForm = "" + bookList_HashMap.get(Book_List.Key_form);
        String IsDownload = "" + bookList_HashMap.get(Book_List.Key_IsDownload);
        String sDownloads = "" + bookList_HashMap.get(Book_List.Key_downloads);
        String sShares = "" + bookList_HashMap.get(Book_List.Key_shares);
        String sCode = "" + bookList_HashMap.get(Book_List.Key_code);
        String sPer = "" + bookList_HashMap.get(Book_List.Key_Percentage);
        String IsFavorites = "" + bookList_HashMap.get(Book_List.Key_IsFavorites);
        // Read with a literal key rather than a Book_List constant; only "1" shows the delete
        // icon.
        String IsDelete = "" + bookList_HashMap.get("IsDelete");
        // The comparison ignores case, so "NULL" from the source is blanked too.
        if (IsFavorites.toLowerCase().equals("null"))IsFavorites = "";
        if (sDownloads.toLowerCase().equals("null"))sDownloads = "";
        if (sShares.toLowerCase().equals("null"))sShares = "";
        if (sCode.toLowerCase().equals("null"))sCode = "";
        if (sTitle.toLowerCase().equals("null"))sTitle = "";
        if (sSize.toLowerCase().equals("null"))sSize = "";
        if (sPages.toLowerCase().equals("null"))sPages = "";
        if (sQuality.toLowerCase().equals("null"))sQuality = "";
        if (sAuthor.toLowerCase().equals("null"))sAuthor = "";
        if (IsDownload.toLowerCase().equals("null"))IsDownload = "";
        if (sPer.toLowerCase().equals("null"))sPer = "";
        if (sForm.toLowerCase().equals("null"))sForm = "";

        myHolderView.txtTitle.setText(sTitle);
        // The label prefix is always written, so an empty code still shows the label with nothing
        // after it.
        myHolderView.txtCode.setText("కోడ్ : " + sCode);
        myHolderView.txtSize.setText("సైజు : " + sSize);
        myHolderView.txtPages.setText("పేజీలు : " + sPages);
        myHolderView.txtQuilty.setText("నాణ్యత : " + sQuality);
        myHolderView.txtAuthor.setText(sAuthor);
        myHolderView.txtForm.setText(sForm);

        // The same count is labelled "Downloads" when moduleType is 0 and "Views" when it is 1;
        // any other value sets no text.
        if(TempData.moduleType == 0)myHolderView.txtDownloadCount.setText("Downloads: " + sDownloads);
        else  if(TempData.moduleType == 1)myHolderView.txtDownloadCount.setText("Views: " + sDownloads);

        myHolderView.txtShare.setText("Shares: " + sShares);


        // Both branches set visibility explicitly, because a recycled row keeps the state of the
        // row it last showed. Empty form or author text is removed from the layout.
        if (myHolderView.txtForm.getText().toString().equals("")) {
            myHolderView.txtForm.setVisibility(View.GONE);
        } else {
            myHolderView.txtForm.setVisibility(View.VISIBLE);
        }
        if (myHolderView.txtAuthor.getText().toString().equals("")) {
            myHolderView.txtAuthor.setVisibility(View.GONE);
        } else {
            myHolderView.txtAuthor.setVisibility(View.VISIBLE);
        }


        // A value of "1" means in progress and shows the percentage, for example sPer "45" becomes
        // "45%". A value of "2" shows the done icon, and anything else, including empty, shows the
        // download button.
        if (IsDownload.equals("1")) {
            myHolderView.txtPer.setText(sPer + "%");
            myHolderView.layProgress.setVisibility(View.VISIBLE);
            myHolderView.imgDownload.setVisibility(View.GONE);
            myHolderView.imgDone.setVisibility(View.GONE);
        } else if (IsDownload.equals("2")) {
            myHolderView.layProgress.setVisibility(View.GONE);
            myHolderView.imgDownload.setVisibility(View.GONE);
            myHolderView.imgDone.setVisibility(View.VISIBLE);
        } else {
            myHolderView.layProgress.setVisibility(View.GONE);
            myHolderView.imgDownload.setVisibility(View.VISIBLE);
            myHolderView.imgDone.setVisibility(View.GONE);
        }

        // Only "1" counts as a favourite; an empty or any other value shows the unfavourited icon.
        if (IsFavorites.equals("1")) {
            myHolderView.imgFavorites.setImageResource(R.drawable.favorites);
        } else {
            myHolderView.imgFavorites.setImageResource(R.drawable.un_favorites);
        }



        // Listeners are set again on every bind, so each one captures this call's final position
        // and not that of a row the view showed earlier.
        myHolderView.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Book_List) activity).click(position);
            }
        });

        // Each share icon passes a short channel code that Book_List.clickShare receives as a
        // string.
        myHolderView.imgFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Book_List) activity).clickShare(position,"FB");
            }
        });
        myHolderView.imgTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Book_List) activity).clickShare(position,"TW");
            }
        });
        myHolderView.imgMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Book_List) activity).clickShare(position,"ML");
            }
        });
        myHolderView.imgWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Book_List) activity).clickShare(position,"WTA");
            }
        });
        myHolderView.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Book_List) activity).clickShare(position,"SR");
            }
        });

        myHolderView.imgFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Book_List) activity).clickFav(position);
            }
        });

        // The delete listener is attached only when the icon is shown; a hidden icon cannot be
        // tapped.
        if(IsDelete.equals("1")){
            myHolderView.imgDelete.setVisibility(View.VISIBLE);
            myHolderView.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Book_List) activity).clickDelete(position);
                }
            });
        }else {
            myHolderView.imgDelete.setVisibility(View.GONE);
        }

        return vi;
    }
}
