/*
 * Shows a list of User objects as rows with a profile picture and an age. Each bind loads the
 * picture with Picasso and colours the age badge by the gender value. Tapping a row builds a
 * ConversationActivity intent for that user's id and starts it. The adapter keeps the list it was
 * given rather than a copy, so whoever owns the list must notify the adapter after changing it.
 */
package torvivan.lovemechat.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import torvivan.lovemechat.R;
import torvivan.lovemechat.model.User;
import torvivan.lovemechat.view.ConversationActivity;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = UserListAdapter.class.getSimpleName();
    private List<User> users;
    private Context context;

    public UserListAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_user_row, parent, false);
        return new ItemViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        User user = users.get(position);
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // With a picture name, the image is fetched from the server's profile image path and
            // resized and centre-cropped to 150 by 150 pixels, with a placeholder while it loads;
            // without one, the placeholder drawable is shown directly.
            if (user.getProfilepic()!=null) {
                Picasso.with(context).load("http://chat.example:8000/profile/image/"+user.getProfilepic()).resize(150, 150).centerCrop().placeholder(R.drawable.ic_profile_placeholder).into(holder.mIvProfile);
            } else {
                Picasso.with(context).load(R.drawable.ic_profile_placeholder).into(holder.mIvProfile);
            }
            // String.valueOf is needed because setText with an int would look the number up as a
            // string resource id.
            holder.mTvAge.setText(String.valueOf(user.getAge()));

            // A gender value of 0 gets the blue circle; any other value gets pink.
            if (user.getGender() == 0) {
                holder.mTvAge.setBackgroundResource(R.drawable.bg_circle_blue);
            } else {
                holder.mTvAge.setBackgroundResource(R.drawable.bg_circle_pink);
            }
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_profile)
        ImageView mIvProfile;

        @BindView(R.id.tv_age)
        TextView mTvAge;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the user matches the row where it
                    // currently sits in the list.
                    User user = users.get(getAdapterPosition());
                    Intent intent = ConversationActivity.createIntent(context, "view", user.getUserId(), null, "Anonymous", false);
                    context.startActivity(intent);
                }
            });
        }
    }
}
