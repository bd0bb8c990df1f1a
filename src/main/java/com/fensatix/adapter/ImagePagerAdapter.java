/*
 * Supplies ViewPager pages for a list of Option items, one page per item. Each page is inflated
 * from pager_adapter and filled by Picasso from IMAGE_BASE_URL plus the item's code.
 * instantiateItem adds the page view to the container and returns that same view as the page key.
 * isViewFromObject compares against that key by identity, and destroyItem removes it.
 */
package com.fensatix.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.fensatix.R;
import com.fensatix.activity.ViewImages;
import com.fensatix.constant.ApiUrls;
import com.fensatix.model.Option;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    LayoutInflater inflater;
    /**
     * Held by reference, and getCount reads its size on each call.
     */
    private ArrayList<Option> images;
    private Activity activity;

    /**
     * Takes a ViewImages but keeps it as a plain Activity, used for the inflater service and as
     * Picasso's context.
     */
    public ImagePagerAdapter(ArrayList<Option> images, ViewImages viewImages) {
        this.images = images;
        this.activity = viewImages;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.pager_adapter, container, false);

        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imagepager);
        // The code is compared without trimming, so only an exactly empty code skips the load and
        // leaves the layout's own image.
        if (!images.get(position).getCode().equals("")) {
            Picasso.with(activity)
                    .load(ApiUrls.IMAGE_BASE_URL + images.get(position).getCode())
                    .resize(250, 250)
                    .into(imageView);
        }
        // The page must be added to the container here. The returned view is the object that
        // isViewFromObject and destroyItem receive back.
        container.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires pager_adapter's root view to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

}
