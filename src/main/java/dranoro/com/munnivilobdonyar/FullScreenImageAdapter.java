/*
 * Supplies a pager with one fit-centred ImageView per address in the list. Each view is made in
 * instantiateItem, added to the container and filled by the activity's DownloadImageTask, and
 * destroyItem takes it out again.
 */
package dranoro.com.munnivilobdonyar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages through the event photos, one full-screen image a page, each downloaded when its page is
 * made.
 */
public class FullScreenImageAdapter extends PagerAdapter {
    private EventDetails activity;
    private ArrayList<String> imageUrls;

    public FullScreenImageAdapter(EventDetails activity, ArrayList<String> imageUrls){
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the ImageView itself as the page's object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView ivPhoto = new ImageView(activity);
        ivPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Each rebuilt page starts a fresh download, so a page that is paged away from and back to
        // is fetched again.
        activity.new DownloadImageTask(ivPhoto).execute(imageUrls.get(position));
        container.addView(ivPhoto);
        return ivPhoto;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
