/*
 * Robolectric tests of sign-in and account handling against the stub server. They cover phone-code
 * login, binding a WeChat profile to a verified phone, changing nickname and avatar, logout and
 * account removal, clearing the cache and the about screen. Most tests check three places at once:
 * the server's "users" records, the fields on MyApp's instance, and what SharedPreferencesUtils
 * reads back. enterCodes drives the shared code-verification flow for both login screens.
 */
package com.quadevel.jsedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quadevel.jsedu.activity.AboutActivity;
import com.quadevel.jsedu.activity.AccountActivity;
import com.quadevel.jsedu.activity.ContactActivity;
import com.quadevel.jsedu.activity.LoginActivity;
import com.quadevel.jsedu.activity.StudentAddActivity;
import com.quadevel.jsedu.activity.WxLoginActivity;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bus.UserBus;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.util.SharedPreferencesUtils;
import com.quadevel.jsedu.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.Store;

/** Sign-in and account. */
public class UserTest extends AppTestBase {
    /**
     * The one phone number all sign-ins and store lookups here use.
     */
    private static final String PHONE = "13800000001";

    /**
     * Reads the code the stub server recorded for the phone. It gives null until a code has been
     * requested, which lets enterCodes wait for the request.
     */
    private static String smsCode(String phone) {
        JsonObject rec = server.store.get("smsCodes", "phone", phone);
        return rec == null ? null : Store.str(rec, "code");
    }

    /** Asks for a code, tries a wrong one (refused), then the right one. */
    private static void enterCodes(Activity a, int phoneId, int codeId, int submitId) {
        ((TextView) a.findViewById(phoneId)).setText(PHONE);
        a.findViewById(R.id.smsVerifyBtn).performClick();
        await(() -> smsCode(PHONE) != null);
        String code = smsCode(PHONE);
        TextView codeEt = a.findViewById(codeId);
        // The wrong code is whichever of two fixed values differs from the real one, so it can
        // never match. If the real code is "000000", "111111" is entered.
        codeEt.setText(code.equals("000000") ? "111111" : "000000");
        a.findViewById(submitId).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must not create the account.
        assertNull(server.store.get("users", "phone", PHONE));
        codeEt.setText(code);
        a.findViewById(submitId).performClick();
    }

    @Test
    public void phoneLoginCreatesAccountAndSession() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enterCodes(a, R.id.phoneEt, R.id.codeEt, R.id.btnLogin);
        // A first login goes on to adding a student, flagged as the first time.
        Intent next = next(a);
        assertEquals(StudentAddActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFirst", false));
        assertNotNull(server.store.get("users", "phone", PHONE));
        // The phone must reach memory, the loaded user and the stored preferences alike.
        assertEquals(PHONE, MyApp.getInstance().phone);
        assertEquals(PHONE, MyApp.getInstance().user.phone);
        assertEquals(PHONE, SharedPreferencesUtils.getPhone(a));
    }

    @Test
    public void wxProfileBindsToVerifiedPhoneAndSignsInAgain() {
        // The profile goes to WxLoginActivity as the "wxInfo" extra, and after binding its photo
        // becomes the account's photoUrl.
        User wx = new User();
        wx.wxOpenid = "wx-openid-1";
        wx.nickName = "微信昵称";
        wx.photo = "http://127.0.0.1:8086/files/wx.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxLoginActivity.class).putExtra("wxInfo", wx);
        WxLoginActivity a = Robolectric.buildActivity(WxLoginActivity.class, intent).setup().get();
        enterCodes(a, R.id.smsPhoneEt, R.id.smsVerifyEt, R.id.btnVerifyCode);
        // An edit of the phone field while the code is checked is not what gets bound.
        ((TextView) a.findViewById(R.id.smsPhoneEt)).setText("13800000009");
        assertEquals(StudentAddActivity.class.getName(), next(a).getComponent().getClassName());
        assertNull(server.store.get("users", "phone", "13800000009"));
        JsonObject user = server.store.get("users", "phone", PHONE);
        assertEquals("wx-openid-1", Store.str(user, "wxOpenid"));
        assertEquals(wx.photo, MyApp.getInstance().user.photoUrl);

        // A later WeChat sign-in of the bound profile goes on through the phone login.
        MyApp.getInstance().phone = null;
        // With the phone cleared, the app counts as signed out. The response carries the bound
        // openid as its code, and errCode 0 marks it a success, so sign-in must land on
        // StudentAddActivity with the phone restored.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-openid-1";
        entry.onResp(resp);
        assertEquals(StudentAddActivity.class.getName(), next(entry).getComponent().getClassName());
        assertEquals(PHONE, MyApp.getInstance().phone);
    }

    @Test
    public void failedLoginAndBindCloseTheLoadingDialog() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The server is down for both the login and the bind, so each must fail.
        down();
        Dialog dialog = a.showLoadingDialog("正在登录...");
        UserBus.doLoginByPhone(PHONE, a, null);
        settle();
        assertFalse(dialog.isShowing());

        a.showLoadingDialog("正在登录...");
        UserBus.wxUserBind(PHONE, null, "微信昵称", "wx-openid-1", null, null, a, null);
        settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nicknameAndAvatarChange() throws IOException {
        signIn(PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)
                .putExtra("nickName", MyApp.getInstance().user.nickName);
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        TextView nickNameTv = a.findViewById(R.id.nickNameTv);
        ((View) nickNameTv.getParent()).performClick();
        // The nickname editor returns its text in the "content" extra. Feeding that result back
        // must update the label, the server record and the preferences.
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().putExtra("content", "小明妈妈"));
        await(() -> "小明妈妈".equals(nickNameTv.getText().toString()));
        assertEquals("小明妈妈", Store.str(server.store.get("users", "phone", PHONE), "nickName"));
        assertEquals("小明妈妈", SharedPreferencesUtils.getNickName(a));

        ((View) a.findViewById(R.id.headerImg).getParent()).performClick();
        pickPhoto(a);
        await(() -> MyApp.getInstance().user.photoUrl != null);
        String photoUrl = Store.str(server.store.get("users", "phone", PHONE), "photoUrl");
        // An uploaded avatar is stored under the stub server's "files/" path.
        assertTrue(photoUrl.startsWith(server.baseUrl() + "files/"));
        assertEquals(photoUrl, MyApp.getInstance().user.photoUrl);
        assertEquals(photoUrl, SharedPreferencesUtils.getPhotoUrl(a));
    }

    @Test
    public void logoutAndAccountRemovalReturnToLogin() {
        signIn(PHONE);
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        a.findViewById(R.id.btnLogout).performClick();
        confirmDialog();
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        // Logout also finishes the account screen, so going back cannot reach it.
        assertTrue(a.isFinishing());
        assertNull(MyApp.getInstance().phone);
        assertNull(SharedPreferencesUtils.getPhone(a));

        signIn(PHONE);
        AccountActivity b = Robolectric.buildActivity(AccountActivity.class).setup().get();
        b.findViewById(R.id.btnRemoveAccount).performClick();
        confirmDialog();
        assertEquals(LoginActivity.class.getName(), next(b).getComponent().getClassName());
        // Account removal, unlike logout, also deletes the server's user record.
        assertNull(server.store.get("users", "phone", PHONE));
        assertNull(MyApp.getInstance().phone);
        assertNull(SharedPreferencesUtils.getPhone(b));
    }

    @Test
    public void cacheSizeIsShownAndClearingEmptiesIt() throws IOException {
        // Each of the three folders under the external files dir gets one 1024-byte file, so the
        // total is 3 × 1024 = 3072 bytes, shown as "3.00KB".
        File[] dirs = {new File(MyApp.getInstance().getExternalFilesDir(null), "circleImg"),
                new File(MyApp.getInstance().getExternalFilesDir(null), "cache"),
                new File(MyApp.getInstance().getExternalFilesDir(null), "compress")};
        for (File dir : dirs) {
            dir.mkdirs();
            Files.write(new File(dir, "kept.png").toPath(), new byte[1024]);
        }
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TextView cacheText = a.findViewById(R.id.cacheText);
        assertEquals("3.00KB", cacheText.getText().toString());
        ((View) cacheText.getParent()).performClick();
        // The label reads "0KB" right after the click, while the files themselves may be deleted
        // later, hence the wait below.
        assertEquals("0KB", cacheText.getText().toString());
        await(() -> Arrays.stream(dirs).noneMatch(dir -> new File(dir, "kept.png").exists()));
        // A new screen computes the size from disk again, so "0KB" here shows that the files are
        // really gone.
        AccountActivity again = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("0KB", ((TextView) again.findViewById(R.id.cacheText)).getText().toString());
    }

    @Test
    public void aboutShowsVersionAndOpensContact() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) a.findViewById(R.id.versionTv)).getText().toString());
        a.findViewById(R.id.contactLayout).performClick();
        Intent contact = next(a);
        assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
        // The contact screen is started with the intent the about screen produced.
        ContactActivity c = Robolectric.buildActivity(ContactActivity.class, contact).setup().get();
        assertEquals("联系我们", ((TextView) c.findViewById(R.id.titleText)).getText().toString());
    }
}
