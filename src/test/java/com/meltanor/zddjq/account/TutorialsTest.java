/*
 * Follows the tutorial entry points from the main screen to the article lists and to
 * WebViewActivity, using the backend's article data. Each test only agrees to the consent dialog
 * first, so none of them logs in.
 */
package com.meltanor.zddjq.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.WithBackend;
import com.meltanor.zddjq.activity.WebViewActivity;
import host.Phone;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialsTest extends WithBackend {
    private final Phone mPhone = new Phone();

    @Before
    public void start() throws Exception {
        mPhone.launch().tap("agree");
    }

    /** J8: "新手教程" lists category 2's articles (CategoryAdapter); a row opens the article in WebViewActivity. */
    @Test
    public void newbieGuideListsAndOpensArticles() {
        mPhone.tap("clicker_btn_newbie_guide");
        // These four titles are category 2's entries. The row at child index 1 opens the article
        // titled 开启无障碍服务, as the asserts below check.
        assertTrue(mPhone.texts().containsAll(Arrays.asList("权限设置", "开启悬浮窗权限", "开启无障碍服务", "允许后台运行与自启动")));
        ((androidx.recyclerview.widget.RecyclerView) mPhone.find("recycler_view")).getChildAt(1).performClick();
        // performClick bypasses Phone.tap, so settle() is called by hand before the top activity
        // is checked.
        mPhone.settle();
        assertTrue(mPhone.top() instanceof WebViewActivity);
        assertTrue(mPhone.texts().contains("开启无障碍服务"));
        // The expected URL is the backend's base URL plus /article/4.html, article 4 being the row
        // tapped above.
        assertEquals(mBackend.baseUrl() + "/article/4.html", ((WebView) mPhone.top().findViewById(R.id.web_view)).getUrl());
    }

    /** "使用说明" (UsingTutorialsActivity) lists every category with its articles. */
    @Test
    public void usingTutorialsListsCategories() {
        mPhone.tap("clicker_btn_faq");
        assertTrue(mPhone.texts().containsAll(Arrays.asList("新手入门", "如何录制一个脚本", "权限设置")));
    }

    /** The floating panel's setup dialog "?" opens article 6 (/use/tutorial/article/list/6). */
    @Test
    public void floatingHelpOpensArticle() {
        // Both permissions are granted before clicker_btn_launch, the same order Login.toLogin
        // uses to reach the floating panel and its setup dialog.
        mPhone.tap("clicker_btn_set_accessibility_permission").tap("clicker_btn_set_overlay_permission")
                .tap("clicker_btn_launch").tap("clicker_btn_setup").tap("doubt");
        assertTrue(mPhone.top() instanceof WebViewActivity);
        assertTrue(mPhone.texts().contains("循环次数与手势参数说明"));
    }
}
