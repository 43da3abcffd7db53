package com.drarezo.dev;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.mmp2.R;
import com.branoro.model.DeveloperModeAction;
import com.drarezo.dev.uikit.activity.MucDemoActivity;
import com.drarezo.session.chat.V5ChatFragmentTest;

import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeveloperBeanTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J55: the developer tools list DeveloperBean's actions. */
    @Test
    public void devToolsListActions() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        Activity dev = Robolectric.buildActivity(DevActivity.class).setup().get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(dev).contains("Glide clear")));
    }

    /** J55: the developer tools' MUC demo shows the logged-in user's details. */
    @Test
    public void mucDemoShowsUserInfo() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        DevActivity dev = Robolectric.buildActivity(DevActivity.class).setup().get();
        List<DeveloperModeAction> actions = DeveloperBean.getActions(dev);
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).name.equals("Muc实例")) {
                ((RecyclerView) dev.findViewById(R.id.recyclerView)).scrollToPosition(i);
            }
        }
        View[] row = new View[1];
        assertTrue(AppDriver.await(() -> (row[0] = V5ChatFragmentTest.find(dev.getWindow().getDecorView(), "Muc实例")) != null));
        View item = row[0];
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity muc = AppDriver.followNext(dev);
        assertTrue(muc instanceof MucDemoActivity);
        V5ChatFragmentTest.find(muc.getWindow().getDecorView(), muc.getString(R.string.dev_muc_user_info)).performClick();
        TextView text = muc.findViewById(R.id.text);
        assertTrue(AppDriver.await(() -> text.getText().toString().contains("alice")));
    }
}
