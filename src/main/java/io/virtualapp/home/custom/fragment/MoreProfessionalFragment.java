/*
 * Fragment whose whole content is the fragment_more_professional layout handed to BaseFragment.
 */
package io.virtualapp.home.custom.fragment;

import io.virtualapp.R;
import io.virtualapp.abs.BaseFragment;

public class MoreProfessionalFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more_professional;
    }
}
