package torvivan.lovemechat.view.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.b.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import torvivan.lovemechat.R;

import java.io.File;

public class FullScreenImageFragment extends l {

    private static final String ARG_IMAGE_NAME = "image_name";
    private static final String ARG_FROM_LOCAL = "fromLocal";
    private String imageName;
    private boolean fromLocal = false;

    private FullScreenImageFragment.Callbacks listener;

    public FullScreenImageFragment() {
    }

    public static FullScreenImageFragment newInstance(String param1, boolean param2) {
        FullScreenImageFragment fragment = new FullScreenImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_NAME, param1);
        args.putBoolean(ARG_FROM_LOCAL, param2);
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        a(2, R.style.MyCustomTheme);

        if (h() != null) {
            imageName = h().getString(ARG_IMAGE_NAME);
            fromLocal = h().getBoolean(ARG_FROM_LOCAL);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_full_screen_image, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
        if(fromLocal){
                com.b.a.e_2.a(i()).a(new File(imageName)).a(R.drawable.placehoder).a(imageView);
        }else{
            String imageUrl = "http://server.example:8000/image/" + imageName;
            com.b.a.e_2.a(i()).a(imageUrl).a(R.drawable.placehoder).a(com.b.a.d.b.b_2.ALL).a(new com.b.a.h.d_2<String, com.b.a.d.d.b.b_2>() {
                @Override
                public boolean a(Exception e, String model, com.b.a.h.b.j<com.b.a.d.d.b.b_2> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean a(com.b.a.d.d.b.b_2 resource, String model, com.b.a.h.b.j<com.b.a.d.d.b.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }
            }).a(imageView);
        }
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

    public interface Callbacks {
    }
}
