/*
 * Provides the shared screen for user lists: it inflates a layout with a swipe-to-refresh
 * container and a four-column grid RecyclerView, and keeps the User list shown by its adapter.
 * Subclasses supply refresh, which the swipe gesture triggers, and send results back through
 * updateUsers, showToast and stopRefreshing. Those helpers use views created in onViewCreated, so
 * they work only after a subclass has called super.onViewCreated.
 */
package torvivan.lovemechat.view.chat;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import torvivan.lovemechat.R;
import torvivan.lovemechat.adapter.UserListAdapter;
import torvivan.lovemechat.model.User;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseUserListFragment extends Fragment {
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in onViewCreated and handed to the adapter; updateUsers refills this same instance
     * rather than assigning a new one.
     */
    public List<User> users;
    private BaseUserListFragment.Callbacks listener;
    private static final String TAG = BaseUserListFragment.class.getSimpleName();
    private TextView noRecordsView;
    private RecyclerView recyclerView;
    private UserListAdapter adapter;
    private Cursor cursor = null;
    private Context context;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_online_users, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noRecordsView = (TextView) view.findViewById(R.id.tv_no_records_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_online);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(),4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A new empty list is made each time the view is created, so a recreated view starts blank
        // until the next load finishes.
        users = new ArrayList<>();
        adapter = new UserListAdapter(context, users);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is delegated to the subclass, which must call stopRefreshing when its
        // request ends or the spinner keeps turning.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    protected abstract void refresh();

    protected void stopRefreshing(){
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The parameter shadows the field, hence this.users. The list is cleared and refilled in
     * place, then the adapter is notified so the grid redraws; passing an empty list leaves an
     * empty grid.
     */
    public void updateUsers(List<User> users) {
        this.users.clear();
        this.users.addAll(users);
        adapter.notifyDataSetChanged();
    }

    /**
     * Null messages are ignored, so callers can pass a server message without checking it first.
     */
    public void showToast(String message) {
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface Callbacks {
    }
}
