package torvivan.lovemechat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import torvivan.lovemechat.R;
import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.util.NetworkUtils;
import torvivan.lovemechat.view.chat.FullScreenImageFragment;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adapter for one conversation's messages. Rows with is_from 0 use the self layout, and rows with
 * 1 or 2 use the partner layout. A row also shows a day header when its day differs from the
 * previous row's day.
 */
public class ConversationAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    private static final String TAG = ConversationAdapter.class.getSimpleName();
    private Context context;
    /**
     * Fixed at construction. Day labels are measured from this instant, not from the bind time.
     */
    private Calendar today = Calendar.getInstance();
    private SimpleDateFormat longDateFormat = new SimpleDateFormat("MMMM dd,yyyy", Locale.US);
    private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private ConversationAdapter.ActionListener listener;

    DecimalFormat twoDigitFormat = new DecimalFormat("00");


    /**
     * Leaves context and listener unset. Outside code can only reach the three-argument
     * constructor, which fills both.
     */
    private ConversationAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    public ConversationAdapter(Context context, Cursor cursor, ActionListener listener) {
        this(context, cursor);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Moves the shared cursor to position as a side effect. is_from must stay within 0–2, because
     * the -1 returned otherwise has no case in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        final int ITEM_SELF = 0;
        final int ITEM_PARTNER = 1;

        Cursor cursor = getCursor();
        cursor.moveToPosition(position);

        switch (cursor.getInt(cursor.getColumnIndex("is_from"))) {
            case 0:
                return ITEM_SELF;
            case 1:
                return ITEM_PARTNER;
            case 2:
                return ITEM_PARTNER;
            default:
                return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                View viewSelf = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_self, parent, false);
                holder = new SelfChatHolder(viewSelf);
                break;

            case 1:
                View viewOther = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_other, parent, false);
                holder = new PartnerChatHolder(viewOther);
                break;
        }

        return holder;
    }


    /**
     * Binds a message from the partner. For image types, message holds the name appended to the
     * image URL. Type 2 also shows the camera overlay, and type 1 hides it.
     */
    public void bindPartnerRow(final PartnerChatHolder holder, Cursor cursor) {
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        int is_from = cursor.getInt(cursor.getColumnIndex("is_from"));
        final String message = cursor.getString(cursor.getColumnIndex("message"));
        int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
        int mediaStatus = cursor.getInt(cursor.getColumnIndex("media_status"));

        String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));

        String timeLabel = NetworkUtils.formatTime(timestamp);

        switch (messageType) {
            //text
            case 0:
                holder.mTvLeftText.setText(message);
                holder.mTvLeftText.setVisibility(View.VISIBLE);
                holder.mLayIvLeft.setVisibility(View.GONE);
                break;
            //image
            case 1:
            case 2:

                if (messageType == 1) {
                    holder.mLayCamLeft.setVisibility(View.GONE);
                } else if (messageType == 2) {
                    holder.mLayCamLeft.setVisibility(View.VISIBLE);
                }


                holder.mTvLeftText.setVisibility(View.GONE);
                holder.mLayIvLeft.setVisibility(View.VISIBLE);
                holder.mLayIvLeft.setOnClickListener(null);

                // An image row with no message shows the placeholder and a spinning progress bar.
                if (message != null) {
                    // mediaStatus 0 shows the download button. Tapping it stores status 2 and asks
                    // the listener to reload, so the row is rebound through the loading branch
                    // below.
                    if (mediaStatus == 0) {
                        holder.mBtnDownload.setVisibility(View.VISIBLE);
                        holder.mPbIvLeft.setVisibility(View.GONE);
                        holder.mIvLeft.setImageResource(R.drawable.placehoder);

                        holder.mBtnDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //update media status:
                                ChatRepository.getInstance(context).updateMediaStatus(id, 2);
                                listener.onRefreshRequested();
                            }
                        });
                    } else {
                        // The progress bar stays visible until the override that receives a
                        // resource hides it. The override that receives an exception leaves it
                        // showing.
                        holder.mPbIvLeft.setVisibility(View.VISIBLE);
                        holder.mBtnDownload.setVisibility(View.GONE);

                        String imageUrl = "http://api.example:8000/image/" + message;

                        Glide.with(context)
                                .load(imageUrl)
                                .placeholder(R.drawable.placehoder)
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception exception, String s, Target<GlideDrawable> target, boolean b) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean b, boolean isFirstResource) {
                                        holder.mPbIvLeft.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .into(holder.mIvLeft);


                        // Opens the image full screen. false marks a partner image; self rows pass
                        // true.
                        holder.mLayIvLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //start fragment:
                                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                                FullScreenImageFragment.newInstance(message, false).show(transaction, "");
                            }
                        });
                    }


                } else {
                    holder.mIvLeft.setImageResource(R.drawable.placehoder);
                    holder.mPbIvLeft.setVisibility(View.VISIBLE);
                    holder.mBtnDownload.setVisibility(View.GONE);
                }
                break;
        }

        holder.mTvLeftTimeStamp.setText(timeLabel);


        //CHECK DATETIME HEADER:

        //FIRST ROW:
        if (cursor.getPosition() == 0) {
            // The first row always gets a header.
            String dateLabel = formatDayHeader(timestamp, null);
            holder.mTvTimeView.setText(dateLabel);
            holder.mTvTimeView.setVisibility(View.VISIBLE);
        } else {
            // Leaves the cursor on the previous row. The header check therefore comes last, after
            // every read of this row's columns.
            cursor.moveToPosition(cursor.getPosition() - 1);
            String tsLocal = cursor.getString(cursor.getColumnIndex("timestamp"));

            String dateLabel = formatDayHeader(timestamp, tsLocal);

            if (dateLabel != null) {
                holder.mTvTimeView.setText(dateLabel);
                holder.mTvTimeView.setVisibility(View.VISIBLE);
            } else {
                holder.mTvTimeView.setVisibility(View.GONE);
            }
        }


    }


    /**
     * Binds one of the user's own messages. For image types, message is a local file path that is
     * both loaded into the view and passed to the upload callback.
     */
    public void bindSelfRow(SelfChatHolder holder, Cursor cursor) {
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        int is_from = cursor.getInt(cursor.getColumnIndex("is_from"));
        int deliveryStatus = cursor.getInt(cursor.getColumnIndex("delivery_status"));
        final String message = cursor.getString(cursor.getColumnIndex("message"));
        final int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
        int mediaStatus = cursor.getInt(cursor.getColumnIndex("media_status"));

        String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));

        String timeLabel = NetworkUtils.formatTime(timestamp);

        switch (messageType) {
            //text
            case 0:
                holder.mTvRightText.setText(message);
                holder.mTvRightText.setVisibility(View.VISIBLE);
                holder.mLayIvRight.setVisibility(View.GONE);
                break;
            //image
            case 1:
            case 2:

                if (messageType == 1) {
                    holder.mLayCamRight.setVisibility(View.GONE);
                } else if (messageType == 2) {
                    holder.mLayCamRight.setVisibility(View.VISIBLE);
                }

                holder.mTvRightText.setVisibility(View.GONE);
                holder.mLayIvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //start fragment:
                        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        FullScreenImageFragment.newInstance(message, true).show(transaction, "");
                    }
                });
                Glide.with(context)
                        .load(new File(message))
                        .dontAnimate()
                        .into(holder.mIvRight);

                // Passes the file path, the row _id and the message type. Nothing happens if no
                // listener was given.
                holder.mBtnUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onUploadRequested(message, id, messageType);
                        }
                    }
                });


                // Status 0 shows progress with a dimmed image, 1 shows the upload button with a
                // dimmed image, and 2 shows the image at full opacity with neither control.
                switch (mediaStatus) {
                    case 0:
                        holder.mPbIvRight.setVisibility(View.VISIBLE);
                        holder.mBtnUpload.setVisibility(View.GONE);
                        holder.mIvRight.setAlpha(0.4f);
                        break;

                    case 1:
                        holder.mPbIvRight.setVisibility(View.GONE);
                        holder.mBtnUpload.setVisibility(View.VISIBLE);
                        holder.mIvRight.setAlpha(0.4f);
                        break;

                    case 2:
                        holder.mPbIvRight.setVisibility(View.GONE);
                        holder.mBtnUpload.setVisibility(View.GONE);
                        holder.mIvRight.setAlpha(1f);
                        break;
                }


                holder.mLayIvRight.setVisibility(View.VISIBLE);
                break;
        }

        holder.mTvRightTimeStamp.setText(timeLabel);

        switch (deliveryStatus) {
            //pending:
            case 0:
                holder.mIvStatusRight.setImageResource(R.drawable.ic_msg_pending);
                break;

            //sent:
            case 1:
                holder.mIvStatusRight.setImageResource(R.drawable.ic_msg_sent);
                break;

            //read:
            case 2:
                holder.mIvStatusRight.setImageResource(R.drawable.ic_msg_read);
                break;
        }


        //CHECK DATETIME HEADER:

        //FIRST ROW:
        if (cursor.getPosition() == 0) {
            //check if timestamp is today
            //compare today day with cursor day
            //if >1 day then show full date:
            String dateLabel = formatDayHeader(timestamp, null);
            holder.mTvTimeView.setText(dateLabel);
            holder.mTvTimeView.setVisibility(View.VISIBLE);
        } else {
            // Moves the cursor to the previous row, so this must stay after every read of the
            // current row's columns.
            cursor.moveToPosition(cursor.getPosition() - 1);
            String tsLocal = cursor.getString(cursor.getColumnIndex("timestamp"));

            String dateLabel = formatDayHeader(timestamp, tsLocal);

            if (dateLabel != null) {
                holder.mTvTimeView.setText(dateLabel);
                holder.mTvTimeView.setVisibility(View.VISIBLE);
            } else {
                holder.mTvTimeView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // getItemViewType repositions the cursor at its own current position, so the bind methods
        // still read the intended row.
        switch (this.getItemViewType(cursor.getPosition())) {
            //self:
            case 0:
                SelfChatHolder hSelf = (SelfChatHolder) holder;
                bindSelfRow(hSelf, cursor);
                break;

            //partner:
            case 1:
                PartnerChatHolder hPartner = (PartnerChatHolder) holder;
                bindPartnerRow(hPartner, cursor);
                break;
        }
    }

    /**
     * The bind methods pass the previous row's timestamp as the second argument; null means the
     * first row. When filterDifferentDay returns non-null, its value is replaced by the day label of the
     * current row. A null result means no header is shown.
     */
    private String formatDayHeader(String timestamp_curr, String timestamp_prev) {
        String label = null;

        if (timestamp_prev == null) {
            label = formatDayLabel(timestamp_curr);
        } else {
            //compare
            label = NetworkUtils.filterDifferentDay(timestamp_curr, timestamp_prev);

            if (label != null) {
                label = formatDayLabel(timestamp_curr);
            }
        }

        return label;
    }

    /**
     * Returns "Today", "Yesterday", or the full month name, a two-digit day, a comma with no space
     * and a four-digit year. A parse failure returns "", which is not null, so the header is shown
     * empty.
     */
    private String formatDayLabel(String current) {
        String label = "";
        try {
            Calendar argCal = Calendar.getInstance();
            argCal.setTime(timestampFormat.parse(current));
            Calendar yesterday = (Calendar) today.clone();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);

            if (argCal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && argCal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                label = "Today";
            } else {
                if (argCal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                        && argCal.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                    label = "Yesterday";
                } else {
                    label = longDateFormat.format(timestampFormat.parse(current));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return label;
    }

    /**
     * Callbacks from row buttons. onUploadRequested receives the local path, the row _id and the
     * message type. onRefreshRequested follows a stored media status change so the caller can
     * requery.
     */
    public interface ActionListener {
        void onUploadRequested(String filePath, long chatId, int mediaType);

        void onRefreshRequested();
    }


    /**
     * The partner layout must contain every ID below, including tv_timeview for the day header.
     */
    public class PartnerChatHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_left)
        TextView mTvLeftText;

        @BindView(R.id.tv_timestamp_left)
        TextView mTvLeftTimeStamp;

        @BindView(R.id.lay_iv_left)
        ViewGroup mLayIvLeft;

        @BindView(R.id.iv_left)
        ImageView mIvLeft;

        @BindView(R.id.pb_iv_left)
        ProgressBar mPbIvLeft;

        @BindView(R.id.lay_cam_left)
        ViewGroup mLayCamLeft;

        @BindView(R.id.btn_download)
        Button mBtnDownload;

        @BindView(R.id.tv_timeview)
        TextView mTvTimeView;

        public PartnerChatHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The self layout must contain every ID below. It shares the tv_timeview ID with the partner
     * layout.
     */
    public class SelfChatHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_right)
        TextView mTvRightText;

        @BindView(R.id.iv_status_right)
        ImageView mIvStatusRight;

        @BindView(R.id.tv_timestamp_right)
        TextView mTvRightTimeStamp;

        @BindView(R.id.lay_iv_right)
        ViewGroup mLayIvRight;

        @BindView(R.id.iv_right)
        ImageView mIvRight;

        @BindView(R.id.pb_iv_right)
        ProgressBar mPbIvRight;

        @BindView(R.id.btn_upload)
        Button mBtnUpload;

        @BindView(R.id.tv_timeview)
        TextView mTvTimeView;

        @BindView(R.id.lay_cam_right)
        ViewGroup mLayCamRight;

        public SelfChatHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


    }


}
