/*
 * Serves ViewPager pages by finding views that already exist under the supplied root view. The
 * page count depends on the extended flag. The first fourteen positions are the new-bot pages,
 * including an extra "seven_b" page at position 7. The extended set appends ten pack-one pages.
 * Each page view is returned as its own key, so isViewFromObject compares identity.
 */
package app.tutorial.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.profittrading.forhuobi.R;

public class RenteNixPagerAdapter extends PagerAdapter {
    private View view;
    /**
     * Fixed at construction; it decides both the page count and whether positions 14 to 23 are
     * ever requested.
     */
    private boolean isExtended;

    public RenteNixPagerAdapter(View view, boolean isExtended) {
        this.view = view;
        this.isExtended = isExtended;
    }

    @Override
    public int getCount() {
        // With isExtended false, only positions 0..13 exist, so the pack-one cases below are never
        // reached; with true, all 24 positions are used.
        return isExtended ? 24 : 14;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int id = 0;
        switch (position) {
            case 0:
                id = R.id.trading_new_bot_tutorial_page_one_rd;
                break;
            case 1:
                id = R.id.trading_new_bot_tutorial_page_two_rd;
                break;
            case 2:
                id = R.id.trading_new_bot_tutorial_page_three_rd;
                break;
            case 3:
                id = R.id.trading_new_bot_tutorial_page_four_rd;
                break;
            case 4:
                id = R.id.trading_new_bot_tutorial_page_five_rd;
                break;
            case 5:
                id = R.id.trading_new_bot_tutorial_page_six_rd;
                break;
            case 6:
                id = R.id.trading_new_bot_tutorial_page_seven_rd;
                break;
            case 7:
                // An in-between page shown after page seven, which pushes page eight to position 8
                // and the rest of the run up by one.
                id = R.id.trading_new_bot_tutorial_page_seven_b_rd;
                break;
            case 8:
                id = R.id.trading_new_bot_tutorial_page_eight_rd;
                break;
            case 9:
                id = R.id.trading_new_bot_tutorial_page_nine_rd;
                break;
            case 10:
                id = R.id.trading_new_bot_tutorial_page_ten_rd;
                break;
            case 11:
                id = R.id.trading_new_bot_tutorial_page_eleven_rd;
                break;
            case 12:
                id = R.id.trading_new_bot_tutorial_page_twelve_rd;
                break;
            case 13:
                id = R.id.trading_new_bot_tutorial_page_thirteen_rd;
                break;
            // Positions 14 to 23 show the pack-one pages in the order one, two, three, four,
            // eight, nine, five, six, seven, ten. The first nine match TbPack1PagerAdapter's
            // order, so the names do not give the display order.
            case 14:
                id = R.id.tb_pack1_tutorial_page_one_rd;
                break;
            case 15:
                id = R.id.tb_pack1_tutorial_page_two_rd;
                break;
            case 16:
                id = R.id.tb_pack1_tutorial_page_three_rd;
                break;
            case 17:
                id = R.id.tb_pack1_tutorial_page_four_rd;
                break;
            case 18:
                id = R.id.tb_pack1_tutorial_page_eight_rd;
                break;
            case 19:
                id = R.id.tb_pack1_tutorial_page_nine_rd;
                break;
            case 20:
                id = R.id.tb_pack1_tutorial_page_five_rd;
                break;
            case 21:
                id = R.id.tb_pack1_tutorial_page_six_rd;
                break;
            case 22:
                id = R.id.tb_pack1_tutorial_page_seven_rd;
                break;
            case 23:
                id = R.id.tb_pack1_tutorial_page_ten_rd;
                break;
            default:
                break;
        }
        // Out-of-range positions keep id 0; the pager only requests positions below getCount.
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
