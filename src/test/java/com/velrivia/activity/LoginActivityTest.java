package com.velrivia.activity;

import static org.junit.Assert.assertEquals;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrivia.AppTest;
import com.velrivia.frandroid.R;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

    @Test
    public void signInWithUserNameShowsTheUsersMonitors() throws Exception {
        final HomeScreenActivity home = signInAsJane();
        final PullToRefreshListView monitors = home.findViewById(R.id.listVw_monitors);
        waitFor("the monitors", () -> monitors.getRefreshableView().getAdapter() != null
                && monitors.getRefreshableView().getAdapter().getCount() > 0);
        assertEquals(3, monitors.getRefreshableView().getAdapter().getCount() - monitors.getRefreshableView().getHeaderViewsCount()
                - monitors.getRefreshableView().getFooterViewsCount());
    }
}
