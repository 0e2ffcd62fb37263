/*
 * Binds a list of PDF_Parameter items to RecyclerView rows. Each row shows its item's bitmap in
 * the image view of the pdf_adapter layout, and every bind logs whether that bitmap is null.
 */
package zendator.org;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.MyViewHolder> {

    /**
     * The list is kept by reference, so getItemCount follows whatever the owner adds or removes.
     */
    private List<PDF_Parameter> moviesList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;

        public MyViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
        }
    }


    public PdfAdapter(List<PDF_Parameter> moviesList) {
        this.moviesList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pdf_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PDF_Parameter PDF_Parameter = moviesList.get(position);
        // A null bitmap leaves the recycled image view empty instead of showing an old image.
        holder.img.setImageBitmap(PDF_Parameter.getBitmap());

        if (PDF_Parameter.getBitmap() != null) {
            Log.e("Bitmap", position + "Not Null");
        } else {
            Log.e("Bitmap", position + "Null");
        }
        Log.e("position", position + "");
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }
}
