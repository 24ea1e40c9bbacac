/*
 * Displays one image as a frameless dialog, loaded with Glide either from a local file or from the
 * server. newInstance stores the image name and a local/remote flag in the arguments, onCreate
 * reads them back, and onViewCreated picks the source and starts the load into the single
 * ImageView. In both cases a placeholder drawable is shown while the image loads.
 */
package torvivan.lovemechat.view.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import torvivan.lovemechat.R;

import java.io.File;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class FullScreenImageFragment extends DialogFragment {

    private static final String ARG_IMAGE_NAME = "image_name";
    private static final String ARG_FROM_LOCAL = "fromLocal";
    private String imageName;
    private boolean fromLocal = false;

    private FullScreenImageFragment.Callbacks listener;

    public FullScreenImageFragment() {
    }

    /**
     * param1 is the image name: a file path when param2 is true, or a name appended to the
     * server's image path when param2 is false.
     */
    public static FullScreenImageFragment newInstance(String param1, boolean param2) {
        FullScreenImageFragment fragment = new FullScreenImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_NAME, param1);
        args.putBoolean(ARG_FROM_LOCAL, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the dialog's frame and title. setStyle only takes effect before
        // the dialog is created, which is why it is called here.
        setStyle(STYLE_NO_FRAME, R.style.MyCustomTheme);

        if (getArguments() != null) {
            imageName = getArguments().getString(ARG_IMAGE_NAME);
            // A missing flag reads as false, so an absent argument means a remote load.
            fromLocal = getArguments().getBoolean(ARG_FROM_LOCAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_full_screen_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
        // Local images load straight from the file at imageName, with no caching option set.
        if(fromLocal){
                Glide.with(getActivity()).load(new File(imageName)).placeholder(R.drawable.placehoder).into(imageView);
        }else{
            // Remote images use DiskCacheStrategy.ALL, which keeps both the source and the
            // transformed result on disk, so reopening the same name can skip the network.
            String imageUrl = "http://server.example:8000/image/" + imageName;
            Glide.with(getActivity()).load(imageUrl).placeholder(R.drawable.placehoder).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Returning false in both callbacks lets Glide handle the error or set the
                    // image on the view itself, so this listener changes nothing about the load.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }
            }).into(imageView);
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
