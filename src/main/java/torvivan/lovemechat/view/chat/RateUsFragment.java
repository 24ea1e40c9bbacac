package torvivan.lovemechat.view.chat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.b.l;
import android.support.v4.b.x;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;

public class RateUsFragment extends l {


    private boolean fromLocal = false;
    private RateUsFragment.Callbacks listener;
    private Button btnRateSubmit,btnRateLater;
    private TextView tvNeverAsk;
    private RatingBar rbRateUs;


    public RateUsFragment() {
    }

    public static RateUsFragment newInstance(String param2, boolean param1) {
        RateUsFragment fragment = new RateUsFragment();
        Bundle args = new Bundle();
        fragment.g(args);

        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (h() != null) {
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        b(false);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rate_us, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        btnRateSubmit= (Button) view.findViewById(R.id.btn_rate_submit);
        btnRateLater= (Button) view.findViewById(R.id.btn_rate_later);
        tvNeverAsk= (TextView) view.findViewById(R.id.tv_never_ask);
        rbRateUs= (RatingBar) view.findViewById(R.id.rb_RateUs);

        btnRateSubmit.setOnClickListener(clickListener);
        btnRateLater.setOnClickListener(clickListener);
        tvNeverAsk.setOnClickListener(clickListener);

        if (AppClass.userSession.getRateLaterCount()>3)
            tvNeverAsk.setVisibility(View.VISIBLE);




    }
    @Override
    public int a(x transaction, String tag) throws IllegalStateException {
        transaction.a(this, tag);
        return transaction.c();
    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void c() {
        super.c();
        listener = null;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_rate_submit:
                    float stars =rbRateUs.getRating();
                    if (stars==0) {
                        Toast.makeText(i(), "Please provide us Rating", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    else if (stars>=3){
                        Toast.makeText(i(), "Please rate us on PlayStore", Toast.LENGTH_SHORT).show();
                        final String appPackageName = i().getPackageName();
                        try {
                            a(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            a(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }else{
                        Toast.makeText(i(), "Thank You!", Toast.LENGTH_SHORT).show();
                    }
                    AppClass.userSession.setRated(true);
                    a();
                    break;
                case R.id.btn_rate_later:
                    int rateUsCount = AppClass.userSession.getRateLaterCount()+1;
                    AppClass.userSession.setRateLaterCount(rateUsCount);
                    a();
                    break;
                case R.id.tv_never_ask:
                    AppClass.userSession.setNeverAskRating(true);
                    a();
                    break;
                default:
                    break;
            }
        }
    } ;

    public interface Callbacks {
    }
}
