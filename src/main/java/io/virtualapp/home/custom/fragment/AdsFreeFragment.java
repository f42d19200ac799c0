/*
 * Fragment whose whole content is the fragment_ads_free layout handed to BaseFragment.
 */
package io.virtualapp.home.custom.fragment;

import io.virtualapp.R;
import io.virtualapp.abs.BaseFragment;

public class AdsFreeFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ads_free;
    }
}
