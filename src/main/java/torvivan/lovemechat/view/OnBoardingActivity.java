/*
 * Shows a swipeable pager of full-screen onboarding images. onCreate inflates the layout through
 * data binding and gives the pager an adapter. The adapter reads the enclosing activity's images
 * array both for its page count and for each page's drawable. It inflates one item layout per page
 * when the pager asks for it and removes that view when the pager discards the page.
 */
package torvivan.lovemechat.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import torvivan.lovemechat.R;
import torvivan.lovemechat.databinding.OnBoardingBinding;

public class OnBoardingActivity extends AppCompatActivity {

    private OnBoardingBinding binding;

    /**
     * Page count and page order both come from this array, so adding an entry adds a page.
     */
    int[] images = new int[] {
            R.drawable.bg_start_screen,
            R.drawable.bg_start_screen,
            R.drawable.bg_start_screen
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_on_boarding);
        binding.viewPager.setAdapter(new ImagePagerAdapter(this));
    }

    class ImagePagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;

        public ImagePagerAdapter(Context context) {
            this.context = context;
           inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object compared here is the view returned from instantiateItem, so the item
            // layout's root must be a LinearLayout for this cast and the one in destroyItem to
            // succeed.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = inflater.inflate(R.layout.item_onboarding,container,false);
            ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
            imageView.setImageResource(images[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }
}
