package com.torrizo.app;

import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdelements.fragment.LinkFragment;
import com.selveno.bdshop.activity.GoodsSelectActivity;
import com.selveno.bdshop.entity.Goods;
import com.selveno.bdshop.activity.LiveGoodsSelectActivity;
import com.selveno.bdshop.activity.ShopApplyActivity;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.torrizo.app.activity.UserMainPageActivity2;
import com.torrizo.app.fragment.MyPageFragment2;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import app.shop.ShopPrefs;
import app.shop2.GoodsListPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shop against the backend stand-in: the circle tab's mall, a shop application from the
 * user's own page, and the goods pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTest {

    /**
     * Plays the picture picker and cropper for the activity's pending request: the picked picture
     * is handed back, and the crop writes a picture to the output the activity named.
     */
    static void pickAndCrop(Activity screen, Uri picked, java.util.function.Supplier<Uri> output) {
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(screen.getContentResolver()).registerInputStream(output.get(), new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void theShopTabShowsTheMallOnTheFirstVisit() throws Exception {
        // the main screen loads the shop settings as it starts, before the user goes to the tab
        MainActivity main = SignIn.mainScreen(context, 1).get();
        assertTrue(waitFor(() -> ShopPrefs.getDomain(context) != null));
        main.bottomView.tabs.get(3).performClick();
        assertTrue(waitFor(() -> main.pages.get(4).getView().findViewById(R.id.viewPager) != null
                && ((ViewPager) main.pages.get(4).getView().findViewById(R.id.viewPager)).getAdapter() != null
                && ((ViewPager) main.pages.get(4).getView().findViewById(R.id.viewPager)).getAdapter().getCount() == 3));
        ViewPager pager = main.pages.get(4).getView().findViewById(R.id.viewPager);
        QuickFragmentPageAdapter<?> adapter = (QuickFragmentPageAdapter<?>) pager.getAdapter();
        // the main screen has loaded the shop settings: the mall, with no retry page
        assertTrue(adapter.getItem(2) instanceof LinkFragment);
        pager.setCurrentItem(2);
        LinkFragment mall = (LinkFragment) adapter.getItem(2);
        assertTrue(waitFor(() -> mall.webView != null && shadowOf(mall.webView).getLastLoadedUrl() != null
                && shadowOf(mall.webView).getLastLoadedUrl().contains("/files/mall.html")));
    }

    /** The goods names a list shows, top down. */
    static List<String> shown(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theGoodsScreensListTheShopsGoodsInTheTabsOrder() throws Exception {
        Intent intent = new Intent(context, GoodsSelectActivity.class).putExtra("shopId", "s1002");
        GoodsSelectActivity select = Robolectric.buildActivity(GoodsSelectActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> shown(select.goodsList).equals(Arrays.asList("高山红薯", "土蜂蜜", "手工挂面", "山核桃"))));
        // 销量优先, then 价格 (its arrow selected with the tab: dearest first), tapped again (cheapest first)
        select.tabLayout.getTabAt(1).getCustomView().performClick();
        assertTrue(waitFor(() -> shown(select.goodsList).equals(Arrays.asList("土蜂蜜", "手工挂面", "高山红薯", "山核桃"))));
        select.tabLayout.getTabAt(2).getCustomView().performClick();
        assertTrue(waitFor(() -> shown(select.goodsList).equals(Arrays.asList("土蜂蜜", "山核桃", "手工挂面", "高山红薯"))));
        select.tabLayout.getTabAt(2).getCustomView().performClick();
        assertTrue(waitFor(() -> shown(select.goodsList).equals(Arrays.asList("高山红薯", "手工挂面", "山核桃", "土蜂蜜"))));
        // a search word sends two page-1 loads (the edit, then the search key); each answer replaces the list
        GoodsListPresenter.GoodsListCallback shows = select.presenter.callback;
        AtomicInteger answers = new AtomicInteger();
        select.presenter.callback = new GoodsListPresenter.GoodsListCallback() {
            public void onGoodsLoaded(List<Goods> data) { shows.onGoodsLoaded(data); }
            public void onFailure(int code, String msg) { shows.onFailure(code, msg); }
            public void onFinish() { shows.onFinish(); answers.incrementAndGet(); }
        };
        select.searchInput.setText("蜂蜜");
        select.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> answers.get() == 2));
        assertEquals(Arrays.asList("土蜂蜜"), shown(select.goodsList));

        LiveGoodsSelectActivity live = Robolectric.buildActivity(LiveGoodsSelectActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> shown(live.goodsList).equals(Arrays.asList("高山红薯", "土蜂蜜", "手工挂面", "山核桃"))));
    }

    @Test
    public void aShopApplicationFromTheOwnPageIsPendingReview() throws Exception {
        SignIn.asUser(context, "13800000009", "elm2024");
        MainActivity main = SignIn.mainScreen(context, 5).get();
        ((MyPageFragment2) main.pages.get(5)).profileCardLayout.performClick();
        UserMainPageActivity2 page = SignIn.next(main, UserMainPageActivity2.class).get();
        TextView status = page.findViewById(R.id.shop_status);
        assertTrue(waitFor(() -> page.findViewById(R.id.shop_card).isShown() && "申请县融小店".equals(status.getText().toString())));

        page.findViewById(R.id.shop_card).performClick();
        Intent started = applyForShop(page);

        // back on the page: the application awaits review
        shadowOf(page).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> "申请县融小店".equals(status.getText().toString())));
        page.findViewById(R.id.shop_card).performClick();
        assertEquals("请耐心等待审核结果", SignIn.toast());
        // and so the stand-in keeps it: the page opened again reads it as under review
        page.finish();
        ((MyPageFragment2) main.pages.get(5)).profileCardLayout.performClick();
        UserMainPageActivity2 again = SignIn.next(main, UserMainPageActivity2.class).get();
        assertTrue(waitFor(() -> again.findViewById(R.id.shop_card).isShown()));
        again.findViewById(R.id.shop_card).performClick();
        assertEquals("请耐心等待审核结果", SignIn.toast());
    }

    /**
     * Fills in and sends the shop application the page started, each picture picked from the album
     * and cropped (sent without them first, it is refused); returns the intent that started it.
     */
    static Intent applyForShop(Activity page) throws InterruptedException {
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        ShopApplyActivity apply = Robolectric.buildActivity(ShopApplyActivity.class, started).setup().get();
        assertTrue(waitFor(() -> apply.shopTypeChooser.options.size() == 3));
        apply.shopTypeChooser.performClick();
        ShareTest.tap(apply.shopTypeChooser.popup.getContentView(), "农副特产");
        apply.shopNameEdit.setText("明轩土特产");
        apply.shopIntroEdit.setText("县里的山货和手工点心");
        apply.shopContactEdit.setText("13800000009");
        apply.personNameEdit.setText("高明轩");
        apply.personCardNumEdit.setText("11010519491231002X");
        apply.personPhoneEdit.setText("13800000009");
        apply.addressEdit.setText("老城区东街12号");
        apply.submitBtn.performClick();
        assertEquals("请上传营业执照", SignIn.toast());

        // the user lets the app read the album, and picks and crops each picture
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View[] pictures = {apply.certPhoto, apply.logoPhoto, apply.cardFrontPhoto, apply.cardBackPhoto};
        for (int i = 0; i < pictures.length; i++) {
            pictures[i].performClick();
            ShareTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
            pickAndCrop(apply, Uri.parse("content://media/picked/" + i), () -> apply.cropUri);
        }
        assertTrue(waitFor(() -> apply.applyParam.getCardBack() != null && apply.applyParam.getLogo() != null
                && apply.applyParam.getLicense() != null && apply.applyParam.getCardFront() != null));
        apply.submitBtn.performClick();
        assertTrue(waitFor(apply::isFinishing));
        return started;
    }
}
