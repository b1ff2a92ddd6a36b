/*
 * Feeds the wall list to a ViewPager. The count follows the list's size at each call. Each page is
 * an ImageView created when the pager needs it and removed when the pager drops it.
 */
package com.prisanex.south.movie.actress.telugu.cinema.nayantara.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.model.Wallpaper;

import java.util.ArrayList;

/**
 * One page a wall: an ImageView that Glide fills from the wall's URL.
 */
public class MyPageAdapter extends PagerAdapter {
    private Context context;
    /**
     * Keeps the caller's list reference, so walls later added to that list count toward getCount.
     */
    private ArrayList<Wallpaper> wallList;

    public MyPageAdapter(Context context, ArrayList<Wallpaper> wallList) {
        this.context = context;
        this.wallList = wallList;
    }

    @Override
    public int getCount() {
        return wallList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view, because instantiateItem returns the ImageView
        // itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the whole page and crops the image's overflow instead of letterboxing.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads asynchronously, so the view is added and returned before the image arrives.
        Glide.with(context).load(wallList.get(position).getFileUrl()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
