package br.com.sytelix.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.sytelix.mechanism.ws.gson.WsCategory;
import br.com.sytelix.metroconecta.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for category rows, each with an icon and a name. It reuses the same row layout as the
 * other denounce lists.
 */
public class CategoryListAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * The adapter's own copy of the categories. updateItems replaces it wholesale, and getView
     * reads from it by position.
     */
    private List<WsCategory> mCategoryList = new ArrayList<>();


    //---------------------------------------------------------------------------
    // Constructor
    //---------------------------------------------------------------------------
    public CategoryListAdapter(Context context) {
        mContext = context;
    }


    //---------------------------------------------------------------------------
    // List View Adapter Methods
    //---------------------------------------------------------------------------
    @Override
    public int getCount() {
        return mCategoryList.size();
    }

    @Override
    public WsCategory getItem(int i) {
        return mCategoryList.get(i);
    }

    /**
     * Ids are list positions, so they change whenever the items are replaced and cannot identify a
     * category.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);

        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.view_item_denounce, null);
            
            // Get child views from new view and store in a ViewHolder,
            // so the next time we don't need to re-find them.
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.image);
            holder.text = convertView.findViewById(R.id.text_line1);

            // Store holder info in row view.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Update view data
        WsCategory item = mCategoryList.get(position);
        String imagePath = item.getIconPath();

        // A null or empty icon path sets the placeholder directly, so a recycled row does not keep
        // the previous category's icon. SOURCE makes Glide keep the downloaded original on disk
        // rather than resized copies.
        if (imagePath != null && !imagePath.isEmpty())
            Glide.with(mContext).load(imagePath).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ic_transparent_placeholder).into(holder.image);
        else {
            // Cancels a load still running for the row's earlier item, which would overwrite this.
            Glide.clear(holder.image);
            holder.image.setImageResource(R.drawable.ic_transparent_placeholder);
        }

        String name = item.getName();
        if (name != null && !name.isEmpty())
            holder.text.setText(name);
        else
            holder.text.setText("");

        return convertView;
    }

    /**
     * The items are copied, not kept by reference, so later changes to the caller's list only show
     * after another call. Null or empty input leaves the adapter empty. Observers are notified in
     * every case.
     */
    public void updateItems(List<WsCategory> items) {
        // Clear list
        mCategoryList.clear();

        // Check if the passed list is valid
        if (items != null && !items.isEmpty())
            mCategoryList.addAll(items);

        // Update list
        notifyDataSetChanged();
    }


    //---------------------------------------------------------------------------
    // Static Classes
    //---------------------------------------------------------------------------

    // A ViewHolder record contains information to be displayed in a single
    // row of the ListView.
    // Using a ViewHolder speeds up adapters by eliminating unnecessary calls
    // to findViewById() on each row.
    static class ViewHolder {
        ImageView image;
        TextView text;
    }
}
