package torvivan.lovemechat.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import torvivan.lovemechat.R;
import torvivan.lovemechat.util.NetworkUtils;
import torvivan.lovemechat.view.ConversationActivity;
import torvivan.lovemechat.view.ViewProfileActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adapter for the chat list, where each cursor row is one conversation. Columns are read by name,
 * so the cursor must supply _id, from_user_id, display_name, profile_image, message_type,
 * unread_count, message and timestamp_local, or getColumnIndex returns -1 and the read fails.
 */
public class ChatListAdapter extends CursorRecyclerAdapter {
    private static final String TAG = ChatListAdapter.class.getSimpleName();
    private Context context;
    /**
     * Must match the stored timestamp_local strings. A mismatch makes formatTimestamp catch the
     * parse error and show an empty time.
     */
    private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    private DecimalFormat twoDigitFormat = new DecimalFormat("00");
    /**
     * Captured once, when the adapter is created. "Today" and "yesterday" are judged against that
     * instant, not against the moment a row is bound.
     */
    Calendar today = Calendar.getInstance();



    public ChatListAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
    }


    public ChatViewHolder createChatViewHolder(ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_row, parent, false);
        ChatViewHolder holder = new ChatViewHolder(view);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChatViewHolder(parent, viewType);
    }

    /**
     * Binds one conversation row. Every view is given a value on every path because holders are
     * recycled and would otherwise show another row's state.
     */
    public void bindChatRow(final ChatViewHolder holder, Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        final String fromUserId = cursor.getString(cursor.getColumnIndex("from_user_id"));
        final String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
        final String profileImage = cursor.getString(cursor.getColumnIndex("profile_image"));
        int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
        int unreadCount = cursor.getInt(cursor.getColumnIndex("unread_count"));

        // A null or empty name shows "Anonymous".
        if (displayName != null && !TextUtils.isEmpty(displayName)) {
            holder.mTvName.setText(displayName);
        } else {
            holder.mTvName.setText("Anonymous");
        }

        if (profileImage != null) {
            // try the offline cache first, fall back to the network on failure
            Picasso.with(context)
                    .load("http://api.example:8000/profile/image/" + profileImage)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .resize(100, 100)
                    .centerCrop()
                    .placeholder(R.drawable.ic_profile_placeholder)
                    .into(holder.mIvProfile, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(context)
                                    .load("http://api.example:8000/profile/image/" + profileImage)
                                    .resize(100, 100)
                                    .centerCrop()
                                    .placeholder(R.drawable.ic_profile_placeholder)
                                    .into(holder.mIvProfile);
                        }
                    });
        } else {
            // Set explicitly so a recycled holder does not keep the previous row's avatar.
            holder.mIvProfile.setImageResource(R.drawable.ic_profile_placeholder);
        }


        // Listeners are reattached on each bind so they capture this row's fromUserId rather than
        // that of a row the holder showed before.
        holder.mIvProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = ViewProfileActivity.createIntent(context, fromUserId, 2, null);
                context.startActivity(intent);
            }
        });


        // Only message_type 0 is treated as text. Any other value shows the image icon and the
        // word "Image".
        if (messageType == 0) {
            //text:
            holder.ivImageType.setVisibility(View.GONE);
            holder.mTvLatestMsg.setText(cursor.getString(cursor.getColumnIndex("message")));
        } else {
            //image:
            holder.ivImageType.setVisibility(View.VISIBLE);
            holder.mTvLatestMsg.setText("Image");
        }

        holder.mTvTime.setText(formatTimestamp(cursor.getString(cursor.getColumnIndex("timestamp_local"))));

        holder.mLayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = ConversationActivity.createIntent(context, "view", fromUserId, null, displayName, false);
                context.startActivity(intent);
            }
        });

        // Zero or negative counts hide the badge.
        if (unreadCount > 0) {
            holder.mTvUnreadCount.setText(String.valueOf(unreadCount));
            holder.mTvUnreadCount.setVisibility(View.VISIBLE);

        } else {
            holder.mTvUnreadCount.setVisibility(View.GONE);
        }
    }

    /**
     * Time label for the latest message. The same calendar day as today uses
     * NetworkUtils.formatTime, the previous day gives "YESTERDAY", and anything else is
     * MM/dd/yyyy. A null or unparseable timestamp prints the stack trace and returns "".
     */
    private String formatTimestamp(String timestamp) {
        String formatted = "";

        try {
            Calendar argCal = Calendar.getInstance();
            argCal.setTime(timestampFormat.parse(timestamp));
            Calendar yesterday = (Calendar) today.clone();
            // Calendar.add carries into YEAR, so on the first day of a year this lands on the last
            // day of the previous year. Comparing YEAR as well as DAY_OF_YEAR keeps the same day
            // number in another year from matching.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);

            if (argCal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && argCal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                formatted = NetworkUtils.formatTime(timestamp);
            } else {
                if (argCal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                        && argCal.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                    formatted = "YESTERDAY";
                } else {
                    formatted = shortDateFormat.format(timestampFormat.parse(timestamp));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;
    }


    class ChatViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_profile)
        ImageView mIvProfile;

        @BindView(R.id.tv_name)
        TextView mTvName;

        @BindView(R.id.tv_latest_message)
        TextView mTvLatestMsg;

        @BindView(R.id.tv_time)
        TextView mTvTime;

        @BindView(R.id.lay_item)
        View mLayItem;

        @BindView(R.id.tv_unread_count)
        TextView mTvUnreadCount;

        @BindView(R.id.iv_image_type)
        ImageView ivImageType;


        ChatViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * No view types are declared, so only ChatViewHolder is ever created and this cast always
     * holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindChatRow((ChatViewHolder) holder, cursor);
    }

}
