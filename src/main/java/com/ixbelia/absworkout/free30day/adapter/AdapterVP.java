/*
 * Feeds a ViewPager with three fixed pages. Each page shows a title, an image, and a percentage
 * with a progress bar taken from one of three two-element count arrays. instantiateItem builds and
 * attaches the page for a position, and destroyItem detaches it. changeData swaps in new arrays,
 * and because getItemPosition reports every page as gone, the pager rebuilds its pages with the
 * new figures.
 */
package com.ixbelia.absworkout.free30day.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ixbelia.absworkout.free30day.R;

public class AdapterVP extends PagerAdapter {
    private Context mContext;
    private int[] sum1, sum2, sum3;
    public AdapterVP(Context mContext, int[] sum1, int[] sum2, int[] sum3) {
        this.mContext = mContext;
        this.sum1 = sum1;
        this.sum2 = sum2;
        this.sum3 = sum3;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_title, collection, false);
        String tv;
        int im;
        int[] sum;
        // Any position past 1 falls through to the third page, which with a count of 3 covers only
        // position 2.
        switch (position) {
            case 0:
                tv = "LOSE BELLY FAT";
                im = R.drawable.im1;
                sum = sum1;
                break;
            case 1:
                tv = "ROCK HARD ABS";
                im = R.drawable.im2;
                sum = sum2;
                break;

            case 2:
            default:
                tv = "SIX PACK ABS";
                im = R.drawable.im3;
                sum = sum3;
                break;

        }
        // sum[0] is the total, sum[1] the completed count
        TextView tvPer = mView.findViewById(R.id.tv_per);
        // Integer math multiplies before dividing so the fraction is not truncated to zero: 7 done
        // of 30 gives 700/30 = 23%.
        tvPer.setText(sum[1]*100/sum[0]+"%");
        ProgressBar progressBar = mView.findViewById(R.id.pro_per);
        progressBar.setMax(sum[0]);
        progressBar.setProgress(sum[1]);
        RoundedImageView image = mView.findViewById(R.id.im_title);
        image.setImageResource(im);
        TextView tvTitle = mView.findViewById(R.id.tv_title);
        tvTitle.setText(tv);
        collection.addView(mView);
        return mView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces pages to be recreated on notifyDataSetChanged
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key, so comparing the two
        // decides whether a view belongs to a key.
        return view.equals(object);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Only the references are replaced; the rebuild happens when the pager reacts to
     * notifyDataSetChanged and calls instantiateItem again.
     */
    public void changeData(int[] sum1, int[] sum2, int[] sum3){
        this.sum1 = sum1;
        this.sum2 = sum2;
        this.sum3 = sum3;
        notifyDataSetChanged();
    }
}
