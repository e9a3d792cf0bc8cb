/*
 * Serves two ViewPager pages by finding views that already exist under the supplied root view, one
 * id per position. Each page view is its own key, so isViewFromObject checks identity.
 */
package app.tutorial.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.profittrading.forhuobi.R;

public class OrdersReferralPagerAdapter extends PagerAdapter {
    private View view;

    public OrdersReferralPagerAdapter(View view) {
        this.view = view;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int id = 0;
        switch (position) {
            case 0:
                id = R.id.orders_referral_tutorial_page_one_rd;
                break;
            case 1:
                id = R.id.orders_referral_tutorial_page_two_rd;
                break;
            default:
                break;
        }
        // The page is looked up under the root view and is not added to the container here.
        return view.findViewById(id);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
