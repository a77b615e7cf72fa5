/*
 * Holds a list of fragments and their titles for a ViewPager and remembers which fragment is on
 * screen. The pager is not known until its first startUpdate, so the offscreen limit is first
 * applied then. After that the limit is applied again whenever the lazy setting or the number of
 * pages changes. Only the current page's fragment is resumed, as
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT sets.
 */
package com.dornenex.mvpbase.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter over a list of fragments. In lazy mode every page stays alive and only the
 * shown one is resumed; otherwise the pager keeps only the neighbours of the shown page.
 */
@SuppressWarnings("deprecation")
public class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {

    private final List<F> fragmentSet = new ArrayList<>();
    private final List<CharSequence> fragmentTitle = new ArrayList<>();

    private F showFragment;
    private ViewPager viewPager;
    private boolean lazyMode = true;

    public FragmentPagerAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public FragmentPagerAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    public FragmentPagerAdapter(FragmentManager manager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return fragmentSet.get(position);
    }

    @Override
    public int getCount() {
        return fragmentSet.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Fragments added without a title give a null title here.
        return fragmentTitle.get(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the fragment the pager shows at this position, and it is kept for
        // getShowFragment.
        if (getShowFragment() != object) {
            showFragment = (F) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
        if (container instanceof ViewPager) {
            viewPager = (ViewPager) container;
            refreshLazyMode();
        }
    }

    public void addFragment(F fragment) {
        addFragment(fragment, null);
    }

    public void addFragment(F fragment, CharSequence title) {
        fragmentSet.add(fragment);
        fragmentTitle.add(title);
        // Before the pager is known, adding only fills the lists, and the pager reads the count on
        // its first update. After that, the pager must be notified and the offscreen limit follows
        // the new count.
        if (viewPager != null) {
            notifyDataSetChanged();
            refreshLazyMode();
        }
    }

    public F getShowFragment() {
        return showFragment;
    }

    /**
     * Index of the first fragment of the given class, or -1.
     */
    public int getFragmentIndex(Class<? extends Fragment> clazz) {
        if (clazz == null) {
            return -1;
        }
        for (int i = 0; i < fragmentSet.size(); i++) {
            // Class names are compared exactly, so an instance of a subclass of clazz does not
            // match.
            if (clazz.getName().equals(fragmentSet.get(i).getClass().getName())) {
                return i;
            }
        }
        return -1;
    }

    public boolean isLazyMode() {
        return lazyMode;
    }

    public void setLazyMode(boolean lazy) {
        lazyMode = lazy;
        refreshLazyMode();
    }

    private void refreshLazyMode() {
        if (viewPager == null) {
            return;
        }
        // With 4 pages and lazy mode on, the limit is 4, which keeps every page. With lazy mode
        // off, or with no pages, the limit is 1.
        viewPager.setOffscreenPageLimit(lazyMode ? Math.max(1, getCount()) : 1);
    }
}
