package torvivan.lovemechat.view.chat;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import torvivan.lovemechat.R;
import torvivan.lovemechat.adapter.ChatListAdapter;
import torvivan.lovemechat.db.ChatRepository;

/**
 * Lists the conversations with contacts
 * Use the {@link FriendListFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class FriendListFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String firstParam;
    private String secondParam;
    private FriendListListener listener;
    private RecyclerView recyclerView;
    private ChatListAdapter adapter;
    private TextView emptyView;

    public FriendListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FriendListFragment.
     */
    public static FriendListFragment newInstance(String param1, String param2) {
        FriendListFragment fragment = new FriendListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    // Reads the factory arguments
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_chat_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = (TextView) view.findViewById(R.id.tv_no_records_view);
        // Uses the same layout and view ids as ChatListFragment. Only the data source and the
        // empty text differ.
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_chat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        loadFriends();
    }

    /**
     * Holds the cursor most recently fetched by loadFriends. updateEmptyState reads it, so it must
     * be assigned first.
     */
    private Cursor cursor = null;

    /**
     * Same flow as ChatListFragment.loadChats, but it uses the contact conversation list. The
     * adapter is created once, and later calls only swap in the new cursor.
     */
    public void loadFriends() {
        cursor = ChatRepository.getInstance(getActivity()).getContactConversationList();
        if (adapter == null) {
            adapter = new ChatListAdapter(getActivity(), cursor);
            recyclerView.setAdapter(adapter);
        }
        adapter.changeCursor(cursor);
        updateEmptyState();
    }

    /**
     * Unlike ChatListFragment, visibility is only changed while getActivity() is non-null and isAdded() is true.
     * Otherwise both views keep whatever state they had before.
     */
    private void updateEmptyState() {
        if (getActivity() != null && isAdded()) {
            if (cursor != null && cursor.getCount() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                showEmptyMessage();
            }
        }
    }


    /**
     * The friend-specific text replaces whatever the shared empty view showed before.
     */
    private void showEmptyMessage() {
        emptyView.setText(getString(R.string.txt_no_record_friend));
        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    // Drops the listener when detached
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        if (adapter != null) adapter.changeCursor(null);
    }

    /**
     * Interaction listener of this fragment; it declares no events.
     */
    public interface FriendListListener {
    }
}
