package com.quadevel.jsedu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.quadevel.jsedu.activity.LoginActivity;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bus.UserBus;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.request.BaseRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubserver.Replies;
import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the backend replacement on the app's address, with the
 * helpers the tests share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    /**
     * Static, so one server lives across tests in this JVM. It is started lazily and replaced only
     * after a test changed it.
     */
    protected static StubServer server;
    /**
     * Set by route, refuse and down so that the next test gets a fresh server with default
     * handlers.
     */
    private static boolean restart;

    @Before
    public void startServer() {
        if (server == null) server = StubServer.start(StubServer.DEFAULT_PORT);
        // Each test starts with an empty store, while handlers stay unless the server was
        // replaced.
        server.store.reset();
    }

    /**
     * The app's Retrofit clients outlive a test and hand replies to the main looper, which the next
     * test runs: each test waits for the replies its screens asked for, so they land in it.
     */
    @After
    public void awaitReplies() {
        // Settling first lets in-flight requests finish against this test's server before it is
        // stopped.
        settle();
        if (restart) {
            if (server != null) server.stop();
            server = null;
            restart = false;
        }
    }

    /** The server answers POSTs to this path with the handler for the rest of the test. */
    protected static void route(String path, StubServer.Handler handler) {
        server.post(path, handler);
        // The custom handler would leak into later tests, so the server is replaced after this
        // one.
        restart = true;
    }

    /** The server answers POSTs to this path with a failure reply for the rest of the test. */
    protected static void refuse(String path) {
        route(path, r -> Replies.fail("refused"));
    }

    /** Stops the server: the app's requests fail on the network for the rest of the test. */
    protected static void down() {
        server.stop();
        // Null makes the next startServer start a new server.
        server = null;
        restart = true;
    }

    /** Runs the main looper until no request of the app is in flight and its replies are handled. */
    protected static void settle() {
        await(() -> {
            // Idling inside the check lets handled replies start follow-up calls before the counts
            // are read.
            idle();
            // Both app clients count. A request on either one keeps the loop going.
            return calls(BaseRequest.getRetrofit()) + calls(BaseRequest.getLongRetrofit()) == 0;
        });
    }

    private static int calls(Retrofit retrofit) {
        // The cast holds only while the clients are built on an OkHttpClient.
        Dispatcher d = ((OkHttpClient) retrofit.callFactory()).dispatcher();
        // Queued calls count too, or a call waiting for a free slot would be missed.
        return d.queuedCallsCount() + d.runningCallsCount();
    }

    /** Runs the main looper until the condition holds: replies come from other threads. */
    protected static void await(BooleanSupplier condition) {
        // After 30 s the wait fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            try {
                // The short sleep gives the network threads time to deliver.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs what the last successful check left on the looper.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        // Arguments are key, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** The parent and the current child as the app keeps them after sign-in. */
    protected static void session(String phone, String stuId) {
        // Sets only the in-memory fields, and nothing is written to the session preferences.
        MyApp.getInstance().phone = phone;
        MyApp.getInstance().stuId = stuId;
    }

    /** Stores the child's "students" record of the parent, with the given further fields. */
    protected static JsonObject student(String stuId, String phone, String... kv) {
        JsonObject stu = obj(kv);
        stu.addProperty("stuId", stuId);
        stu.addProperty("phone", phone);
        return server.store.add("students", stu, "stuId");
    }

    /** Signs in through the app's phone login (UserBus), as LoginActivity does after the code check. */
    protected static void signIn(String phone) {
        // The activity serves only as the context UserBus needs.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        boolean[] done = {false};
        UserBus.doLoginByPhone(phone, a, new UserBus.OnLoginListener() {
            @Override
            public void onLogin(User user) {
                // A null user or an onError leaves done false, so the wait times out and the test
                // fails.
                done[0] = user != null;
            }

            @Override
            public void onError(String error) {
            }
        });
        await(() -> done[0]);
    }

    /** Makes a request through the app's request class and waits for its successful reply. */
    protected static void awaitOk(Consumer<BaseRequest.ICallBack<BaseResult>> request) {
        boolean[] done = {false};
        request.accept(new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // A reply with is_success false, or an onFail, ends in the timeout.
                done[0] = result.is_success;
            }

            @Override
            public void onFail(String msg) {
            }
        });
        await(() -> done[0]);
    }

    /** The next activity the given one started (for a result or not). */
    protected static Intent next(Activity a) {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Also takes the entry off the for-result queue, so a later call sees the next start there
        // too.
        shadowOf(a).getNextStartedActivityForResult();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps the positive button of the latest AlertDialog. */
    protected static void confirmDialog() {
        // Idling first lets a dialog shown by a posted action exist before it is looked up.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types the text into the name field of the dialog fragment shown under tag and confirms. */
    protected static void enter(FragmentActivity a, String tag, String text) {
        // Idling first attaches a fragment committed asynchronously. An unknown tag gives a
        // NullPointerException.
        idle();
        View v = a.getSupportFragmentManager().findFragmentByTag(tag).getView();
        ((TextView) v.findViewById(R.id.nameEt)).setText(text);
        v.findViewById(R.id.btnConfirm).performClick();
    }

    /** Hosts the fragment as MainActivity hosts its tabs. */
    protected static <T extends Fragment> T show(T fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow makes the fragment's view exist when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Lays the list out 480 wide and returns the view of the row. */
    protected static View row(RecyclerView rv, int position) {
        // The height of at most 4000 lets every row of a short list be laid out. A row left unlaid
        // has no view holder and throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a footer view of a BRVAH list. */
    protected static void clickFooter(RecyclerView rv, int index) {
        ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getFooterLayout().getChildAt(index).performClick();
    }

    /** A small PNG in the cache dir, its colour taken from the name. */
    protected static File png(String name) throws IOException {
        File f = new File(MyApp.getInstance().getCacheDir(), name);
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Red is twice the first character, so "pick.png" gives 224. Names must start with an
        // ASCII character to keep red within 255.
        bmp.eraseColor(Color.rgb(name.charAt(0) * 2, 120, 200));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Hands a picture to the gallery request the activity just made (PhotoSelectUtil). */
    protected static void pickPhoto(Activity a) throws IOException {
        File png = png("pick.png");
        Intent pick = next(a);
        // Checks that the activity asked for a gallery pick before answering it.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }
}
