// Stand-in for MagicIndicator's IPagerIndicator (not served here): the mark under the titles, told where the titles are and how the pager moves.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * onPositionDataProvide takes views, not MagicIndicator's PositionData.
 */
public interface IPagerIndicator {
    /** The title views, in order, once they have been laid out. */
    void onPositionDataProvide(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
