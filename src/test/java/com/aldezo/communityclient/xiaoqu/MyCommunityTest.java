package com.aldezo.communityclient.xiaoqu;

import android.view.View;
import android.widget.ListView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ChooseXiaoquActivity;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.view.activity.XiaoQuActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Issue 33, jobs 1-3: my registered communities, joining one, and the community home. */
public class MyCommunityTest extends XiaoquSteps {

    @Test
    public void myCommunitiesListDeletesOneAndOpensTheHomeOfAnother() throws Exception {
        signIn();
        ChooseXiaoquActivity mine = route("xiaoqu", ChooseXiaoquActivity.class);
        ListView list = list(mine, R.id.choose_xiaoqu_lv);
        waitFor(() -> count(list) == 2);
        View first = row(list, 0);
        assertEquals("曲江花园", text(first, R.id.xiaoqu_name_tv));
        assertEquals("已认证", text(first, R.id.renzheng_1));
        assertEquals("认证中", text(row(list, 1), R.id.renzheng_1));

        click(mine.getWindow().getDecorView(), R.id.title_right_name); // 管理
        View pending = row(list, 1);
        assertEquals(View.VISIBLE, pending.findViewById(R.id.edit_ly).getVisibility());
        click(pending, R.id.delect_rl);
        waitFor(() -> count(list) == 1);
        assertNull(row("xiaoqu_yezhus", "yezhu_id", "2"));

        click(mine.getWindow().getDecorView(), R.id.title_right_name); // 取消
        click(row(list, 0), R.id.xiaoqu_item_ly);
        XiaoQuActivity home = follow(XiaoQuActivity.class);
        assertEquals("1", Global.yezhuID);
        waitFor(() -> "曲江花园".equals(text(home.getWindow().getDecorView(), R.id.title_name)));
    }
}
