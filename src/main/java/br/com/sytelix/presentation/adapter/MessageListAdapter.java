/*
 * Feeds a list view with chat messages, kept oldest first by creation date. updateList replaces
 * and sorts the stored list, then getView fills one reused row per message. Each row has a left
 * side for answers and a right side for the user's own messages, and only one is visible at a
 * time. A right-side message shows either its text or, for any non-text type, an image read from
 * the file path held in its content.
 */
package br.com.sytelix.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.fenlerel.storage.vo.Message;
import br.com.sytelix.business.types.MessageType;
import br.com.sytelix.metroconecta.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MessageListAdapter extends BaseAdapter {

    /**
     * Created empty in the constructor, so it is never null here; only updateList changes it.
     */
    private List<Message> mMessageList = null;
    private Context mContext;


    public MessageListAdapter(Context context) {
        mContext = context;
        mMessageList = new ArrayList<>();
    }


    @Override
    public int getCount() {
        return (mMessageList == null || mMessageList.isEmpty() ? 0 : mMessageList.size());
    }

    @Override
    public Message getItem(int i) {
        // Returns null instead of throwing when the list is empty or i is past the end; a negative
        // i still reaches get.
        return ((mMessageList == null || mMessageList.isEmpty() || i >= mMessageList.size()) ? null : mMessageList.get(i));
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // getView expects a valid position, because the message is used below without a null
        // check.
        Message message = getItem(i);

        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.view_item_message, null);

            // Get child views from new view and store in a ViewHolder,
            // so the next time we don't need to re-find them.
            holder = new ViewHolder(convertView);

            // Store holder info in row view.
            convertView.setTag(holder);

        } else {
            // A recycled row keeps the holder made when it was inflated, so no views are looked up
            // again.
            holder = (ViewHolder) convertView.getTag();
        }

        // Update view data
        if(message.getIsAnswer()) {
            // Both containers are set on every bind because a reused row may still show the other
            // side.
            holder.leftContainer.setVisibility(View.VISIBLE);
            holder.rightContainer.setVisibility(View.GONE);

            // Formats in the default locale and time zone, e.g. 5 March 14:07 gives "05/03 14:07".
            DateFormat dateFormat = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());
            String formatedDateString = dateFormat.format(message.getCreationDate());
            holder.timeLeftTextView.setText(formatedDateString);

            holder.titleLeftTextView.setText(message.getContent());

            holder.userLeftTextView.setText(R.string.operator);

        } else {
            holder.leftContainer.setVisibility(View.GONE);
            holder.rightContainer.setVisibility(View.VISIBLE);

            DateFormat dateFormat = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());
            String formatedDateString = dateFormat.format(message.getCreationDate());
            holder.timeRightTextView.setText(formatedDateString);

            holder.userRightTextView.setText(R.string.me_anonymous);

            // Only the TEXT type shows text; every other type is treated as an image file.
            if (message.getMessageType() == MessageType.TEXT.getValue()) {
                holder.titleRightTextView.setVisibility(View.VISIBLE);
                holder.imageRight.setVisibility(View.GONE);

                holder.titleRightTextView.setText(message.getContent());
            } else {
                // Show file
                holder.imageRight.setVisibility(View.VISIBLE);
                // Text and image visibility are both reset, since the reused row may have shown
                // the other kind.
                holder.titleRightTextView.setVisibility(View.GONE);
                String fileURI = message.getContent();
                File imgFile = new File(fileURI);

                // fit and centerCrop scale the file to the view's bounds; the placeholder shows
                // until the load finishes.
                Picasso.with(mContext).load(imgFile).fit().centerCrop().placeholder(R.drawable.img_photo_placeholder).into(holder.imageRight);
            }
        }

        return convertView;
    }

    public void updateList(List<Message> list) {
        // A new list with the same count as the current one is treated as unchanged: no copy, sort
        // or redraw happens. For example, 3 stored and 3 passed returns at once, while null clears
        // the list.
        if (list != null && list.size() == mMessageList.size())
            return;

        mMessageList.clear();
        if (list != null && !list.isEmpty()) {
            mMessageList.addAll(list);
            // Sorting ascending puts the oldest message first, and each message must have a
            // non-null creation date.
            Collections.sort(mMessageList, new Comparator<Message>() {
                @Override
                public int compare(Message lhs, Message rhs) {
                    return lhs.getCreationDate().compareTo(rhs.getCreationDate());
                }
            });
        }

        // Runs even when the list was just cleared, so the view empties too.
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
        final ImageView imageRight;
        final TextView timeLeftTextView;
        final TextView timeRightTextView;
        final TextView titleLeftTextView;
        final TextView titleRightTextView;
        final TextView userLeftTextView;
        final TextView userRightTextView;
        final RelativeLayout leftContainer;
        final RelativeLayout rightContainer;

        /**
         * Looks up all nine child views once per inflated row.
         */
        ViewHolder(View view) {
            titleLeftTextView = view.findViewById(R.id.message_row_title_left);
            titleRightTextView = view.findViewById(R.id.message_row_title_right);
            userLeftTextView = view.findViewById(R.id.message_row_username_left);
            userRightTextView = view.findViewById(R.id.message_row_username_right);
            timeLeftTextView = view.findViewById(R.id.message_row_time_left);
            timeRightTextView = view.findViewById(R.id.message_row_time_right);

            leftContainer = view.findViewById(R.id.message_left);
            rightContainer = view.findViewById(R.id.message_right);

            imageRight = view.findViewById(R.id.message_row_image_right);
        }
    }
}
