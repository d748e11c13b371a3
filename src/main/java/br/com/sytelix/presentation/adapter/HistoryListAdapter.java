package br.com.sytelix.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.fenlerel.storage.vo.Occurrence;
import br.com.sytelix.metroconecta.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the occurrence history. Each row shows the occurrence type title and its creation
 * date.
 */
public class HistoryListAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<Occurrence> mOccurrenceList = new ArrayList<>();

    /**
     * Built once and reused for every row. getView only runs on the UI thread, so the formatter is
     * not shared across threads.
     */
    private SimpleDateFormat mSimpleDateFormat;


    //---------------------------------------------------------------------------
    // Constructor
    //---------------------------------------------------------------------------
    public HistoryListAdapter(Context context) {
        mContext = context;

        // Day/month/four-digit year, then the quoted literal "as", then 24-hour hours:minutes,
        // using the device locale.
        mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy 'as' HH:mm", Locale.getDefault());
    }


    //---------------------------------------------------------------------------
    // List View Adapter Methods
    //---------------------------------------------------------------------------
    @Override
    public int getCount() {
        return mOccurrenceList.size();
    }

    @Override
    public Occurrence getItem(int i) {
        return mOccurrenceList.get(i);
    }

    /**
     * Ids are list positions, so they change whenever the occurrences are replaced.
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
            convertView = inflater.inflate(R.layout.view_item_history, null);
            
            // Get child views from new view and store in a ViewHolder,
            // so the next time we don't need to re-find them.
            holder = new ViewHolder();
            holder.text1 = convertView.findViewById(R.id.text_line1);
            holder.text2 = convertView.findViewById(R.id.text_line2);

            // Store holder info in row view.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Update view data
        Occurrence occurrence = mOccurrenceList.get(position);
        holder.text1.setText(occurrence.getOccurrenceTypeTitle());

        // A missing creation date is shown as the time of binding. It can therefore differ each
        // time the row is redrawn.
        Date date = occurrence.getCreationDate();
        if (date == null)
            date = new Date();

        String dateStr = mSimpleDateFormat.format(date);
        holder.text2.setText(dateStr);

        return convertView;
    }

    /**
     * The occurrences are copied, not kept by reference. Null or empty input leaves the list
     * empty. Observers are notified in every case.
     */
    public void updateItems(List<Occurrence> occurrenceItems) {
        // Clear list
        mOccurrenceList.clear();

        // Check if the passed list is valid
        if (occurrenceItems != null && !occurrenceItems.isEmpty())
            mOccurrenceList.addAll(occurrenceItems);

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
        TextView text1;
        TextView text2;
    }
}
