/*
 * Checks the login screen with both modes. Registering with an SMS code saves the token and id and
 * opens the main screen. A password login checks for an empty phone number, shows the server's
 * refusal for a wrong password, and raises a toast when offline. The agreement box and the
 * forgot-password link are checked too.
 */
package com.torvoro.preschool.activity.login;

import android.widget.CheckBox;
import android.widget.EditText;

import com.example.lx.commlib.utils.CacheSp;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.torvoro.preschool.AppRunner.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The classic login screen (the guide's): register with a code, log in with a password (or hear of a lost network), then main. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    @Before
    public void fresh() {
        AppRunner.freshPrefs();
    }

    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Submits and waits for the answer: a toast (refusal) or the main screen. */
    private static void submit(final LoginActivity a) {
        // Clearing the toast first makes the wait below end only on this submit's toast, not on an
        // older one.
        ShadowToast.reset();
        click(a, R.id.activity_login_submit);
        AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void registerWithCodeSavesTheSessionAndOpensMain() throws Exception {
        String phone = "13900000501";
        LoginActivity a = AppRunner.launch(LoginActivity.class);
        // This tap switches the screen to register mode before the phone number and code are
        // entered.
        click(a, R.id.activity_login_regiest);
        type(a, R.id.activity_login_input_phone, phone);
        click(a, R.id.activity_login_yanzhengma_get);
        AppRunner.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        type(a, R.id.activity_login_input_yanzhegma, AppRunner.server().codeFor(phone));
        submit(a);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        AppRunner.next(a, MainActivity.class);
        assertTrue(a.isFinishing());
        String token = CacheSp.getString(a, "token");
        // The saved token must fetch a profile with this phone number, and the saved id must match
        // that profile's id.
        User me = FeedBackAnalyzeHelper.getInstance().getUser(ServerHelper.getInstance().initMyInfo(token));
        assertEquals(phone, me.getPhone());
        assertEquals(String.valueOf(me.getId()), CacheSp.getString(a, "id"));
    }

    @Test
    public void passwordLoginChecksInputAndShowsTheServersRefusal() throws Exception {
        String phone = "13900000502";
        AppRunner.login(phone);
        // Clearing the token makes the screen start without a session.
        CacheSp.setString(AppRunner.context(), "token", "");
        ServerHelper api = ServerHelper.getInstance();
        // A code is requested for an existing number and used to set a known password through the
        // API; if that fails, the server's message is shown.
        api.generatecodeEntry(phone, ServerHelper.CheckFlag.PHONE_EXIST);
        ServerFeedBack reset = api.resetpwdEntry(phone, "abc123", "abc123", AppRunner.server().codeFor(phone));
        assertEquals(reset.getMsg(), 200, reset.getCode());

        LoginActivity a = AppRunner.launch(LoginActivity.class);
        submit(a);
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.activity_login_input_phone, phone);
        type(a, R.id.activity_login_input_mima, "abc999");
        submit(a);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login leaves no token.
        assertTrue(CacheSp.getString(a, "token").isEmpty());
        AppRunner.offline();
        // While offline, the submit only waits for the connection-error toast, and the network is
        // restored afterwards.
        submit(a);   // waits for the toast of the connection error
        AppRunner.online();

        type(a, R.id.activity_login_input_mima, "abc123");
        submit(a);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        AppRunner.next(a, MainActivity.class);
        // The token saved by the successful login must be accepted by the server.
        assertEquals(200, api.initMyInfo(CacheSp.getString(a, "token")).getCode());
    }

    @Test
    public void agreementBoxChangesWhenTapped() {
        LoginActivity a = AppRunner.launch(LoginActivity.class);
        click(a, R.id.activity_login_regiest);
        CheckBox agree = (CheckBox) a.findViewById(R.id.activity_login_checkbox);
        assertTrue(agree.isChecked());
        click(a, R.id.activity_login_checkbox);
        assertFalse(agree.isChecked());
        click(a, R.id.activity_login_checkbox);
        assertTrue(agree.isChecked());

        // This tap returns to password mode, where the forgot-password link opens its screen.
        click(a, R.id.activity_login_login);
        click(a, R.id.activity_login_forget_password);
        AppRunner.next(a, ForgetPasswordActivity.class);
    }
}
