/*
 * Shows the list of conversations. onViewCreated finds the list and empty-state views, gives the
 * list a vertical layout, then calls loadChats. loadChats gets a cursor from ChatRepository,
 * builds the ChatListAdapter on the first call and hands it each new cursor. updateEmptyState then
 * shows either the list or the empty message, depending on the cursor's row count. loadChats is
 * public but uses the views set in onViewCreated, so it can only run once the view exists;
 * onDetach hands the adapter a null cursor.
 */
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
 * Lists the chat from conversations
 * Use the {@link ChatListFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class ChatListFragment extends Fragment {

    /**
     * Key under which newInstance stores the first argument and onCreate reads it back; the next
     * constant does the same for the second.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String firstParam;
    private String secondParam;
    private ChatListListener listener;
    private RecyclerView recyclerView;
    private ChatListAdapter adapter;
    private TextView emptyView;

    public ChatListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChatListFragment.
     */
    public static ChatListFragment newInstance(String param1, String param2) {
        // The arguments Bundle is kept by the framework and handed back when the fragment is
        // recreated, which is why values go there rather than into constructor parameters.
        ChatListFragment fragment = new ChatListFragment();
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
        // getArguments() is null when the fragment was built with the bare constructor instead of
        // newInstance; both fields then stay null.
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
        // The empty-state text view and the list share one layout and are shown alternately by
        // updateEmptyState.
        emptyView = (TextView) view.findViewById(R.id.tv_no_records_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_chat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The first load happens only after both views are found, because loadChats and
        // updateEmptyState use them without null checks.
        loadChats();
    }

    /**
     * Holds the cursor from the latest loadChats call; updateEmptyState reads its row count.
     */
    private Cursor cursor = null;

    /**
     * Each call queries a fresh cursor, so it can be called again from outside to reload the list
     * after data changes.
     */
    public void loadChats() {
        cursor = ChatRepository.getInstance(getActivity()).getConversationList();
        // The adapter is created once and reused on later calls, so a reload swaps data instead of
        // replacing the adapter on the RecyclerView.
        if (adapter == null) {
            adapter = new ChatListAdapter(getActivity(), cursor);
            recyclerView.setAdapter(adapter);
        }
        adapter.changeCursor(cursor);
        updateEmptyState();
    }

    private void updateEmptyState() {
        // A null cursor counts as empty. Example: 3 rows shows the list and hides the text; 0 rows
        // or null hides the list and shows the message.
        if (cursor != null && cursor.getCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            showEmptyMessage();
        }
    }

    private void showEmptyMessage() {
        emptyView.setText(getString(R.string.txt_no_record_chats));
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
        // Hands the adapter a null cursor when detached; skipped if loadChats never ran and no
        // adapter exists.
        if (adapter != null) adapter.changeCursor(null);
    }

    /**
     * Interaction listener of this fragment; it declares no events.
     */
    public interface ChatListListener {
    }
}
