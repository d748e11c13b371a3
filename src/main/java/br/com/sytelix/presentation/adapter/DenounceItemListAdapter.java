package br.com.sytelix.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.sytelix.metroconecta.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for DenounceItem rows, each showing a drawable resource icon and a text.
 */
public class DenounceItemListAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<DenounceItem> mDenounceItemList = new ArrayList<>();


    //---------------------------------------------------------------------------
    // Constructor
    //---------------------------------------------------------------------------
    public DenounceItemListAdapter(Context context) {
        mContext = context;
    }


    //---------------------------------------------------------------------------
    // List View Adapter Methods
    //---------------------------------------------------------------------------
    @Override
    public int getCount() {
        return mDenounceItemList.size();
    }

    @Override
    public DenounceItem getItem(int i) {
        return mDenounceItemList.get(i);
    }

    /**
     * Ids are list positions, so they change whenever the items are replaced and cannot identify
     * an item.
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
        DenounceItem item = mDenounceItemList.get(position);
        // The icon is set on every bind, so a recycled row never keeps an older icon. An imageRes
        // of 0 leaves the row without an image.
        holder.image.setImageResource(item.imageRes);

        String text = item.text;
        if (text != null && !text.isEmpty())
            holder.text.setText(text);
        else
            holder.text.setText("");


        return convertView;
    }

    /**
     * The items are copied, not kept by reference, so later changes to the caller's list only show
     * after another call. Null or empty input leaves the adapter empty. Observers are notified in
     * every case.
     */
    public void updateItems(List<DenounceItem> items) {
        // Clear list
        mDenounceItemList.clear();

        // Check if the passed list is valid
        if (items != null && !items.isEmpty())
            mDenounceItemList.addAll(items);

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
