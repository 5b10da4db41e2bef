/*
 * Robolectric tests for the My tab, the VIP purchase screen, the favourites screen and the text
 * edit screen. Before each test a session for PHONE and STU is set up, MyApp is reset to a
 * non-member user, and a matching user record is stored. Membership is granted only through
 * saveVip, never by the payment flow, so tests can show that unpaid orders leave the gate shut.
 * Favourites tests seed faults, scores and favourite links in the store. favScreen keeps the
 * favourites controller so the @After hook can destroy that screen.
 */
package com.quadevel.jsedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.quadevel.jsedu.activity.ContentEditActivity;
import com.quadevel.jsedu.activity.GrowCircleActivity;
import com.quadevel.jsedu.activity.MyFavActivity;
import com.quadevel.jsedu.activity.PdfActivity;
import com.quadevel.jsedu.activity.TargetListActivity;
import com.quadevel.jsedu.activity.UserVipActivity;
import com.quadevel.jsedu.adapter.FavFaultItemAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.vip.SaveVipReq;
import com.quadevel.jsedu.bus.ShareBus;
import com.quadevel.jsedu.fragment.MyFragment;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.request.UserVipRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import stubserver.Store;

/** The My tab, the VIP screen and favourites. */
public class MyTabTest extends AppTestBase {
    private static final String PHONE = "13800000012";
    private static final String STU = "stu-my";

    @Before
    public void session() {
        session(PHONE, STU);
        MyApp app = MyApp.getInstance();
        // MyApp's state is set here before each test, so every test starts as a non-member with a
        // known user.
        app.isVip = false;
        app.user = new User();
        app.user.phone = PHONE;
        app.user.nickName = "小明妈妈";
        // The stored user, keyed by phone, matches the in-memory one, so server reads of the user
        // agree with MyApp.
        server.store.add("users", obj("phone", PHONE, "nickName", "小明妈妈"), "phone");
    }

    @Test
    public void myTabShowsUserAndOpensGatedEntriesOnlyForMembers() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        MyFragment fragment = new MyFragment();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TextView vipState = fragment.getView().findViewById(R.id.vipStateTv);
        await(() -> "您还未开通会员".equals(vipState.getText().toString()));
        assertEquals("小明妈妈", ((TextView) fragment.getView().findViewById(R.id.nickNameTv)).getText().toString());

        // As a non-member, the grow entry is gated and opens the VIP screen.
        fragment.getView().findViewById(R.id.growLayout).performClick();
        assertEquals(UserVipActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());

        saveVip("vip-year");
        // After the grant, the host is paused and resumed, and the test expects the vip state to
        // then read as an expiry ending in 到期.
        host.pause().resume();
        await(() -> vipState.getText().toString().endsWith("到期"));
        assertTrue(MyApp.getInstance().isVip);
        fragment.getView().findViewById(R.id.growLayout).performClick();
        assertEquals(GrowCircleActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        fragment.getView().findViewById(R.id.targetLayout).performClick();
        assertEquals(TargetListActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipScreenListsPlansAndMakesAnUnpaidOrder() {
        UserVipActivity vip = Robolectric.buildActivity(UserVipActivity.class).setup().get();
        ShareBus.regToWx(vip);
        // Three plans are listed; the await waits until all three are added.
        await(() -> vip.vipConfigVg.getChildCount() == 3);
        await(() -> "您还未开通会员".equals(((TextView) vip.findViewById(R.id.vipStateTv)).getText().toString()));

        // Picks the second plan, which the order shows as vip-quarter with a total of 3000.
        vip.vipConfigVg.getChildAt(1).performClick();
        vip.findViewById(R.id.btnPay).performClick();
        await(() -> !server.store.list("payOrders", null).isEmpty());
        JsonObject order = server.store.list("payOrders", null).get(0);
        assertEquals("vip-quarter", Store.str(order, "vipId"));
        assertEquals("3000", Store.str(order, "total"));
        // The order is created but stays NOTPAY, and nothing in this test pays it.
        assertEquals("NOTPAY", Store.str(order, "tradeState"));

        // The order stays unpaid: the membership and the gate stay shut.
        UserVipActivity again = Robolectric.buildActivity(UserVipActivity.class).setup().get();
        await(() -> "您还未开通会员".equals(((TextView) again.findViewById(R.id.vipStateTv)).getText().toString()));
        assertFalse(MyApp.getInstance().isVip);
    }

    @Test
    public void alipayMakesAnUnpaidOrderAndNoMembership() {
        // Turns on Alipay for the user, so the Alipay option can be picked.
        MyApp.getInstance().user.alipayEnable = true;
        UserVipActivity vip = Robolectric.buildActivity(UserVipActivity.class).setup().get();
        await(() -> vip.vipConfigVg.getChildCount() == 3);
        vip.findViewById(R.id.alipayBtn).performClick();
        // No plan is tapped, so the order uses the default selection, vip-month.
        vip.findViewById(R.id.btnPay).performClick();
        await(() -> !server.store.list("payOrders", null).isEmpty());
        JsonObject order = server.store.list("payOrders", null).get(0);
        assertEquals("alipay", Store.str(order, "payType"));
        assertEquals("vip-month", Store.str(order, "vipId"));
        assertEquals("NOTPAY", Store.str(order, "tradeState"));

        UserVipActivity again = Robolectric.buildActivity(UserVipActivity.class).setup().get();
        await(() -> "您还未开通会员".equals(((TextView) again.findViewById(R.id.vipStateTv)).getText().toString()));
        assertFalse(MyApp.getInstance().isVip);
    }

    @Test
    public void heartOnTheFavouritesPageCancelsTheFavourite() {
        for (String id : new String[]{"f1", "f2"}) {
            // Each fault gets a favourite link; the null key means the link gets no key field.
            server.store.add("faults", obj("faultId", id, "stuId", STU, "faultSubject", "数学", "createDate", "2024/05/01"), "faultId");
            server.store.add("favs", obj("favType", "fault", "linkId", id, "stuId", STU), null);
        }
        MyFavActivity fav = openFav();
        RecyclerView faults = list(fav, 0);
        await(() -> faults.getChildCount() == 2);
        // Remembers which fault was in the first row, so the test can check that exactly that one
        // was removed.
        String tapped = ((FavFaultItemAdapter) faults.getAdapter()).getItem(0).faultId;
        faults.getChildAt(0).findViewById(R.id.icFav).performClick();
        // Both the store and the list must drop to one before checking which entry is left.
        await(() -> server.store.list("favs", null).size() == 1 && faults.getChildCount() == 1);
        assertNotEquals(tapped, Store.str(server.store.list("favs", null).get(0), "linkId"));
        assertNotEquals(tapped, ((FavFaultItemAdapter) faults.getAdapter()).getItem(0).faultId);
    }

    @Test
    public void favouritesListBothKindsAndExportTwoFaultsToPdf() throws Exception {
        for (String id : new String[]{"f1", "f2"}) {
            server.store.add("faults", obj("faultId", id, "stuId", STU, "faultSubject", "数学", "content", "错题" + id,
                    "createDate", "2024/05/0" + id.charAt(1)), "faultId");
            server.store.add("favs", obj("favType", "fault", "linkId", id, "stuId", STU), null);
        }
        server.store.add("scores", obj("scoreId", "s1", "stuId", STU, "examName", "期中考试", "examDate", "2024/05/01"), "scoreId");
        server.store.add("favs", obj("favType", "score", "linkId", "s1", "stuId", STU), null);

        MyFavActivity fav = openFav();
        ViewPager2 pager = fav.findViewById(R.id.viewPager);
        RecyclerView faults = list(fav, 0);
        await(() -> faults.getChildCount() == 2);
        // Page 1 holds scores; its list is null until the page is bound, so the check polls it.
        pager.setCurrentItem(1, false);
        await(() -> list(fav, 1) != null && list(fav, 1).getChildCount() == 1);
        // Back to the fault page, whose rows are checked and exported.
        pager.setCurrentItem(0, false);

        faults.getChildAt(0).findViewById(R.id.icChecked).performClick();
        faults.getChildAt(1).findViewById(R.id.icChecked).performClick();
        fav.findViewById(R.id.btnNavBarRight).performClick();
        // A one-slot array lets the polling lambda store the intent it finds.
        Intent[] pdf = new Intent[1];
        await(() -> (pdf[0] = shadowOf(fav).getNextStartedActivity()) != null);
        assertEquals(PdfActivity.class.getName(), pdf[0].getComponent().getClassName());
        byte[] bytes = Files.readAllBytes(new File(pdf[0].getStringExtra("path")).toPath());
        // The file at the passed path must start with the PDF header bytes.
        assertEquals("%PDF", new String(bytes, 0, 4));
    }

    @Test
    public void contentEditReturnsTheTextOrFallsBackToTheDefault() {
        // With max set to 4, input beyond four characters is cut off.
        Intent in = new Intent().putExtra("title", "用户昵称").putExtra("def", "小明妈妈").putExtra("max", 4);
        ContentEditActivity edit = Robolectric.buildActivity(ContentEditActivity.class, in).setup().get();
        EditText content = edit.findViewById(R.id.contentEt);
        content.setText("明明的妈妈");
        // Five characters were typed; only the first four are kept, and the counter reads 4/4.
        assertEquals("明明的妈", content.getText().toString());
        assertEquals("4/4", ((TextView) edit.findViewById(R.id.lengthTv)).getText().toString());
        edit.findViewById(R.id.btnTitleRight).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("明明的妈", shadowOf(edit).getResultIntent().getStringExtra("content"));

        ContentEditActivity blank = Robolectric.buildActivity(ContentEditActivity.class, in).setup().get();
        ((EditText) blank.findViewById(R.id.contentEt)).setText("  ");
        blank.findViewById(R.id.btnTitleRight).performClick();
        assertEquals("小明妈妈", shadowOf(blank).getResultIntent().getStringExtra("content"));
    }

    // ---- helpers ---------------------------------------------------------------------------

    private ActivityController<MyFavActivity> favScreen;

    private MyFavActivity openFav() {
        // Keeps the controller so closeFav can tear the screen down after the test.
        favScreen = Robolectric.buildActivity(MyFavActivity.class).setup();
        return favScreen.get();
    }

    /** The favourites pages are singletons: closing the screen frees them for the next one, as in the app. */
    @After
    public void closeFav() {
        // Tests that never opened favourites leave favScreen null.
        if (favScreen != null) favScreen.pause().stop().destroy();
    }

    /** A test's own grant of membership (payment never grants it). */
    private static void saveVip(String vipId) {
        SaveVipReq req = new SaveVipReq();
        req.phone = PHONE;
        req.vipId = vipId;
        // awaitOk blocks until the request reports back through done, so the grant is stored
        // before the test goes on.
        awaitOk(done -> UserVipRequest.saveUserVip(req, done));
    }

    private static RecyclerView list(MyFavActivity fav, int page) {
        ViewPager2 pager = fav.findViewById(R.id.viewPager);
        // A ViewPager2's first child is its inner RecyclerView, whose holders are the pages.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(page);
        // Null while that page is not yet bound; callers poll until it appears.
        return holder == null ? null : holder.itemView.findViewById(R.id.favRecyclerView);
    }
}
