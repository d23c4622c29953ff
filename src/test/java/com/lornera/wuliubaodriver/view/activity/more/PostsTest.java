/*
 * Tests the posts feed opened from the more hub, and its publish screens, against the test server.
 * It comments on, likes, reports and shares a post, shares a pictured post through
 * WXEntryActivity, and publishes a photo post that it then deletes from the user's own list. It
 * also opens photos in the pager viewer and the gallery, and posts from the older publish screen.
 * row measures and lays out the list by hand so that row views exist to read. untilShared polls a
 * post's shareCount on the server.
 */
package com.lornera.wuliubaodriver.view.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.MoreMainActivity;
import com.lornera.wuliubaodriver.view.activity.MorePostGalleryActivity;
import com.lornera.wuliubaodriver.view.activity.MorePostImagePagerActivity;
import com.lornera.wuliubaodriver.view.activity.MorePostMainActivity;
import com.lornera.wuliubaodriver.view.activity.MorePostPublishActivity;
import com.lornera.wuliubaodriver.view.activity.main.MainJiongPicActivity;
import com.lornera.wuliubaodriver.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class PostsTest extends JobTest {

    private MorePostMainActivity openPosts() {
        login();
        // The hub is launched directly here, not reached through the home tab as in MoreHubTest.
        MoreMainActivity more = launch(MoreMainActivity.class, null);
        click(more, R.id.btn_shaijiong);
        return next(more, MorePostMainActivity.class);
    }

    /** The feed row at the position, once the list shows it. */
    private View row(final MorePostMainActivity posts, final int position) {
        shadowOf(Looper.getMainLooper()).idle(); // a tab switch replaces the list
        final ListView list = ((PullToRefreshListView) posts.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Measuring and laying out a 20000-pixel-tall list on each poll makes the list
                // create views for its loaded rows; getChildAt sees only views that exist.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 20000);
                // Child 0 is the list's leading non-post view, so position p is child p+1, and the
                // wait needs more than p+1 children.
                return list.getChildCount() > position + 1;
            }
        });
        return list.getChildAt(position + 1);
    }

    @Test
    public void feedCommentLikeReportAndShare() {
        MorePostMainActivity posts = openPosts();
        View top = row(posts, 0);
        assertEquals("平台公告：雨天注意行车安全", text(top, R.id.post_content));

        // The row's comment button enables the feed's comment box, where empty text is refused
        // first.
        top.findViewById(R.id.pinglun_lay).performClick();
        click(posts, R.id.btn_commit);
        untilToast("评论内容不能为空！");
        type(posts, R.id.post_pinlun_edt, "注意安全");
        click(posts, R.id.btn_commit);
        untilToast("评论成功！");
        assertEquals("注意安全", find("posts", "id", "1102").getAsJsonArray("comments").get(0).getAsJsonObject().get("content").getAsString());

        top.findViewById(R.id.dianzan_lay).performClick();
        untilToast("点赞成功！");
        assertEquals(1, find("posts", "id", "1102").get("favourCount").getAsInt());
        // The row is fetched again after the like, and the new row shows the count of 1.
        assertEquals("点赞  1", text(row(posts, 0), R.id.post_dianzan_num));

        top.findViewById(R.id.pop_flag).performClick();
        // Item 0 of the post menu is chosen, then item 1 of the latest list dialog; the server
        // then holds one report for the post.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        untilToast("举报成功！");
        assertEquals(1, find("posts", "id", "1102").getAsJsonArray("informs").size());

        top.findViewById(R.id.share_lay).performClick();
        // The share pop-up's content holds the share targets, and one of them is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pw_share_qq_layout).performClick();
        untilToast("分享成功！");
        // The wait stops only when the server's shareCount for post 1102 is exactly 4.
        untilShared("1102", 4);

        // a post with a picture: the picture comes from the file host, then WeChat answers through WXEntryActivity
        View pictured = row(posts, 2);
        untilPicture((ImageView) pictured.findViewById(R.id.post_photo_1), 48);
        // Reads the current count first, so the expected count is one more whatever the seed
        // holds.
        int shares = find("posts", "id", "1101").get("shareCount").getAsInt();
        // Clears earlier toasts so the first share's success toast is not taken for this one.
        ShadowToast.reset();
        pictured.findViewById(R.id.share_lay).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                // Requires a showing pop-up that holds the WeChat target, so the earlier pop-up is
                // not the one acted on.
                return pw.isShowing() && pw.getContentView().findViewById(R.id.pw_share_wx_layout) != null;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pw_share_wx_layout).performClick();
        assertTrue(next(posts, WXEntryActivity.class).isFinishing()); // WeChat answers, the screen reports and closes
        untilToast("分享成功！");
        untilShared("1101", shares + 1);
    }

    private void untilShared(final String post, final int count) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Exact equality: an overshoot keeps waiting instead of passing.
                return find("posts", "id", post).get("shareCount").getAsInt() == count;
            }
        });
    }

    @Test
    public void publishWithPhotoThenDeleteFromMyPosts() throws Exception {
        MorePostMainActivity posts = openPosts();
        // The title's right button opens the newer publish screen, where submitting with no text
        // is refused first.
        click(posts, R.id.common_title_btn_right);
        MainJiongPicActivity publish = next(posts, MainJiongPicActivity.class);
        click(publish, R.id.common_title_tv_right);
        untilToast("说点什么吧！");

        shadowOf(publish).setCurrentFocus(publish.findViewById(R.id.edt_post)); // the box a user taps to type in
        type(publish, R.id.edt_post, "服务区停车记");
        ((GridView) publish.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
        pickPhoto(publish);
        click(publish, R.id.common_title_tv_right);
        untilToast("囧事提交成功！");
        JsonArray all = server.db().getAsJsonArray("posts");
        int count = all.size();
        // The new post is the last entry in the server's posts array; count is kept so the
        // deletion can be checked later.
        JsonObject mine = all.get(count - 1).getAsJsonObject();
        assertEquals("服务区停车记", mine.get("content").getAsString());
        assertNotNull(server.file(mine.get("image1").getAsString()));

        // btn_right switches to the user's own posts, where the new post is row 0.
        click(posts, R.id.btn_right);
        View first = row(posts, 0);
        assertEquals("服务区停车记", text(first, R.id.post_content));
        untilPicture((ImageView) first.findViewById(R.id.post_photo_1), 8); // the uploaded photo
        first.findViewById(R.id.pop_flag).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        untilToast("删除成功！");
        assertEquals(count - 1, server.db().getAsJsonArray("posts").size());
    }

    @Test
    public void photoOpensViewerAndGalleryByIntent() {
        MorePostMainActivity posts = openPosts();
        // Tapping the second photo of row 2 opens the viewer on that photo, so the counter reads
        // 2/2.
        row(posts, 2).findViewById(R.id.post_photo_2).performClick();
        MorePostImagePagerActivity viewer = next(posts, MorePostImagePagerActivity.class);
        TextView num = (TextView) viewer.findViewById(R.id.tv_num);
        assertEquals("2/2", num.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0);
        assertEquals("1/2", num.getText().toString());

        MorePostGalleryActivity gallery = launch(MorePostGalleryActivity.class, new Intent()
                .putExtra("urls", "post_1101_1.jpg,post_1101_2.jpg,").putExtra("position", 1));
        ViewPager pages = (ViewPager) gallery.findViewById(R.id.gallery01);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void olderPublishScreenPostsUploadedPhoto() throws Exception {
        login();
        MorePostPublishActivity publish = launch(MorePostPublishActivity.class, null);
        click(publish, R.id.post_photo_1);
        // Item 1 of the dialog the photo slot opens is chosen before pickPhoto supplies the image,
        // and the upload toast must come before the text is posted.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickPhoto(publish);
        untilToast("上传囧图成功！");
        type(publish, R.id.edt_post, "高速上的晚霞");
        click(publish, R.id.btn_post);
        untilToast("囧事提交成功！");
        JsonArray all = server.db().getAsJsonArray("posts");
        JsonObject mine = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("高速上的晚霞", mine.get("content").getAsString());
        // The older screen must leave the same server record as the newer one: the typed content
        // and a stored image1 file.
        assertNotNull(server.file(mine.get("image1").getAsString()));
    }
}
