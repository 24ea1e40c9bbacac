/*
 * Shows a non-cancelable rating dialog with a star bar, a submit button, a later button and a
 * never-ask link, and records the user's choice in AppClass.userSession. One click listener routes
 * all three controls by view id. Submitting with more than zero stars marks the app as rated, and
 * three or more stars also opens the app's store page. Later increments a stored counter, and once
 * that counter exceeds three the never-ask link is shown on later openings.
 */
package torvivan.lovemechat.view.chat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;

public class RateUsFragment extends DialogFragment {


    private boolean fromLocal = false;
    private RateUsFragment.Callbacks listener;
    private Button btnRateSubmit,btnRateLater;
    private TextView tvNeverAsk;
    private RatingBar rbRateUs;


    public RateUsFragment() {
    }

    /**
     * Neither parameter is stored, and the arguments bundle stays empty.
     */
    public static RateUsFragment newInstance(String param2, boolean param1) {
        RateUsFragment fragment = new RateUsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With cancelable set to false, back presses and outside touches do not close the dialog,
        // so it ends only through one of the three controls.
        setCancelable(false);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rate_us, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnRateSubmit= (Button) view.findViewById(R.id.btn_rate_submit);
        btnRateLater= (Button) view.findViewById(R.id.btn_rate_later);
        tvNeverAsk= (TextView) view.findViewById(R.id.tv_never_ask);
        rbRateUs= (RatingBar) view.findViewById(R.id.rb_RateUs);

        btnRateSubmit.setOnClickListener(clickListener);
        btnRateLater.setOnClickListener(clickListener);
        tvNeverAsk.setOnClickListener(clickListener);

        // The count grows by one per Later click, so the link first appears on the opening after
        // the fourth Later.
        if (AppClass.userSession.getRateLaterCount()>3)
            tvNeverAsk.setVisibility(View.VISIBLE);




    }
    @Override
    public int show(FragmentTransaction transaction, String tag) throws IllegalStateException {
        transaction.add(this, tag);
        return transaction.commit();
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

    /**
     * Shared by the submit and later buttons and the never-ask text; any other id falls through to
     * default and does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_rate_submit:
                    float stars =rbRateUs.getRating();
                    // Zero stars keeps the dialog open with a prompt and saves nothing.
                    if (stars==0) {
                        Toast.makeText(getActivity(), "Please provide us Rating", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    else if (stars>=3){
                        Toast.makeText(getActivity(), "Please rate us on PlayStore", Toast.LENGTH_SHORT).show();
                        // Tries the store app's market URI first; if no activity can handle it,
                        // the web store page opens instead.
                        final String appPackageName = getActivity().getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }else{
                        // Ratings above zero but below three, for example 2.5, only thank the
                        // user.
                        Toast.makeText(getActivity(), "Thank You!", Toast.LENGTH_SHORT).show();
                    }
                    // Every nonzero rating, whether high or low, marks the session as rated before
                    // the dialog closes.
                    AppClass.userSession.setRated(true);
                    dismiss();
                    break;
                case R.id.btn_rate_later:
                    // The counter lives only in the session; the dialog reads it, adds one and
                    // writes it back.
                    int rateUsCount = AppClass.userSession.getRateLaterCount()+1;
                    AppClass.userSession.setRateLaterCount(rateUsCount);
                    dismiss();
                    break;
                case R.id.tv_never_ask:
                    // Stores the opt-out flag in the session and closes the dialog.
                    AppClass.userSession.setNeverAskRating(true);
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    } ;

    public interface Callbacks {
    }
}
