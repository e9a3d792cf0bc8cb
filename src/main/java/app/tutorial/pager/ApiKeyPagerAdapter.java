/*
 * Serves six ViewPager pages by looking up views that already exist under one supplied root view,
 * rather than inflating anything. Each position maps to one page id. The first page also gets a
 * click handler on its inner container that forwards to an optional PageClickListener.
 * isViewFromObject compares identity, which works because the page view itself is returned as the
 * page key.
 */
package app.tutorial.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.profittrading.forhuobi.R;

public class ApiKeyPagerAdapter extends PagerAdapter {
    private View view;
    private PageClickListener pageClickListener;

    public ApiKeyPagerAdapter(View view) {
        this.view = view;
    }

    @Override
    public int getCount() {
        return 6;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int id = 0;
        switch (position) {
            case 0:
                id = R.id.pump_api_key_page_one;
                // Set click listener
                ViewGroup pageContainer = (ViewGroup) ((ViewGroup) view.findViewById(R.id.pump_api_key_page_one)).findViewById(R.id.pageContainer);
                if(pageContainer != null) {
                    pageContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(pageClickListener != null){
                                pageClickListener.onPageClick();
                            }
                        }
                    });
                }
                break;
            case 1:
                id = R.id.pump_api_key_page_two;
                break;
            case 2:
                id = R.id.pump_api_key_page_three;
                break;
            case 3:
                id = R.id.pump_api_key_page_four;
                break;
            case 4:
                id = R.id.pump_api_key_page_five;
                break;
            case 5:
                id = R.id.pump_api_key_page_six;
                break;
            default:
                break;
        }
        // The returned page is looked up under the root view and is not added to the container
        // here.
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

    public interface PageClickListener {
        void onPageClick();
    }

    public void setPageClickListener(PageClickListener listener) {
        this.pageClickListener = listener;
    }
}
