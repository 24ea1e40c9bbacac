/*
 * Shows either a start screen or a searching screen for finding a chat partner, chosen by the type
 * and reason strings in its arguments. If the host activity implements StatusListener, it is told
 * when the user asks for a new chat or wants to report the previous partner. Whenever the
 * searching screen is shown on creation, a Handler posts a status-text change after eight seconds,
 * and the pending task is removed in onDestroy.
 */
package torvivan.lovemechat.view.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import torvivan.lovemechat.R;
import torvivan.lovemechat.callback.StatusListener;

public class SearchingFragment extends Fragment {
    private String type;
    private String reason;
    private TextView searchStatusView, reasonView;
    private ViewGroup searchingLayout, startLayout, reportLayout;
    private StatusListener listener;
    private Handler handler;
    private Button reportButton;

    /**
     * Only changes the status text; it does not cancel the search or notify the listener.
     */
    Runnable searchTimeoutTask = new Runnable() {
        @Override
        public void run() {
                searchStatusView.setText("Seems like other Strangers are too busy in Chat! Please wait... ");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            reason = getArguments().getString("reason");
        }

        // Created in onCreate on the main thread and bound to that thread's looper, so the timeout
        // task runs there and can update views.
        handler = new Handler();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_again, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchingLayout = (ViewGroup) view.findViewById(R.id.lay_searching);
        startLayout = (ViewGroup) view.findViewById(R.id.lay_start);

        searchStatusView = (TextView) view.findViewById(R.id.tv_search_status);
        reasonView = (TextView) view.findViewById(R.id.tv_reason);
        reportLayout = (ViewGroup) view.findViewById(R.id.lay_report);
        reportButton = (Button) view.findViewById(R.id.btn_report_user);
        Button startButton = (Button) view.findViewById(R.id.btn_start);
        // For "again", the start screen stays, its button is relabelled for another chat and the
        // report area is shown; the reason text is shown only when it is non-null. "next", any
        // other type, or no arguments at all go straight to the searching screen and start the
        // timeout.
        if (type !=null && type.equals("again")) {
            startButton.setText("Chat again");
            reportLayout.setVisibility(View.VISIBLE);
            reasonView.setText(reason);
            if (reason !=null)
                reasonView.setVisibility(View.VISIBLE);
        } else if (type !=null && type.equals("next")){
            searchingLayout.setVisibility(View.VISIBLE);
            startLayout.setVisibility(View.GONE);
            scheduleTimeout();
        }else{
            searchingLayout.setVisibility(View.VISIBLE);
            startLayout.setVisibility(View.GONE);
            scheduleTimeout();

        }

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an attached listener, the click does nothing and the screen does not
                // switch to searching. This path schedules no timeout.
                if (listener !=null) {
                    searchingLayout.setVisibility(View.VISIBLE);
                    startLayout.setVisibility(View.GONE);
                    listener.onNewChatRequested();
                }
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReportRequested();
                }
            }
        });
    }


    private void scheduleTimeout(){
        // Waits 8000 ms. Each call posts another copy, and removeCallbacks in onDestroy clears
        // every pending one.
        handler.postDelayed(searchTimeoutTask, 8000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(searchTimeoutTask);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement StatusListener leaves listener null, and both buttons
        // then ignore clicks.
        if (context instanceof StatusListener)
            listener = (StatusListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

}
