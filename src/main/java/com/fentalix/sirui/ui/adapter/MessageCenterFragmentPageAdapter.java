/*
 * Builds one pager page per entry in types, each page a MessageCenterFragment created for that
 * type code. The page count is the size of the list as given.
 */
package com.fentalix.sirui.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fentalix.sirui.ui.fragment.MessageCenterFragment;

import java.util.List;

public class MessageCenterFragmentPageAdapter extends FragmentPagerAdapter {
    private List<Integer> types;

    public MessageCenterFragmentPageAdapter(FragmentManager fm, List<Integer> types) {
        super(fm);
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position yet.
        return MessageCenterFragment.newInstance(types.get(position));
    }
}
