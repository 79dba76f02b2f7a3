/*
 * Checks the login screen that uses a phone number and an SMS code. The code button needs a phone
 * number and then counts down for a minute. The code is refused offline or when wrong, and the
 * right code saves the session and closes the screen. The agreement box starts ticked, must be
 * ticked to submit, and its link opens the terms page.
 */
package com.torvoro.preschool.activity.login;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lx.commlib.utils.CacheSp;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.CommonWebViewActivity;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.utils.GlobalParamsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.torvoro.preschool.AppRunner.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone + SMS code; the session is saved; the screen's own checks, the server's refusals and a lost network. */
@RunWith(RobolectricTestRunner.class)
public class VerificationCodeLoginActivityTest extends AppTest {

    @Before
    public void fresh() {
        AppRunner.freshPrefs();
    }
    private static final String PHONE = "13900000401";

    private static void type(VerificationCodeLoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clears the toast, submits, and waits for either a refusal toast or a saved token. It then
     * moves the clock on 1 s, because a successful login closes the screen one second after
     * saving.
     */
    private static void submit(final VerificationCodeLoginActivity a) {
        ShadowToast.reset();
        click(a, R.id.activity_login_submit);
        // (a refusal comes as a toast; a login saves the session, then closes the screen 1 s later)
        AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || !CacheSp.getString(a, "token").isEmpty());
        AppRunner.later(1000);
    }

    @Test
    public void codeLoginSavesTheSessionAndCloses() throws Exception {
        StubServer server = AppRunner.server();
        VerificationCodeLoginActivity a = AppRunner.launch(VerificationCodeLoginActivity.class);
        TextView getCode = (TextView) a.findViewById(R.id.activity_login_yanzhengma_get);

        click(a, R.id.activity_login_yanzhengma_get);
        // Asking for a code with no phone number is refused before any request.
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());

        type(a, R.id.activity_login_input_phone, PHONE);
        click(a, R.id.activity_login_yanzhengma_get);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        AppRunner.later(1000);
        // One second after sending, the button shows 59s and cannot be tapped; 60 s later it shows
        // its label again.
        assertEquals("59s", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        AppRunner.later(60000);
        assertEquals("获取验证码", getCode.getText().toString());

        String code = server.codeFor(PHONE);
        // The wrong code is picked so that it can never equal the real one.
        type(a, R.id.activity_login_input_yanzhegma, code.equals("000000") ? "111111" : "000000");
        AppRunner.offline();
        // While offline, the submit only waits for the connection-error toast.
        submit(a);   // waits for the toast of the connection error
        AppRunner.online();
        submit(a);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        type(a, R.id.activity_login_input_yanzhegma, code);
        submit(a);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // After the login, the screen is closing, the token is valid, and the phone number, login
        // flag and id are saved both in preferences and in the global fields.
        assertTrue(a.isFinishing());
        String token = CacheSp.getString(a, "token");
        assertEquals(200, ServerHelper.getInstance().initMyInfo(token).getCode());
        assertEquals(PHONE, CacheSp.getString(a, "phone"));
        assertTrue(CacheSp.getBoolean(a, "idLog"));
        assertTrue(GlobalParamsUtils.ISLOGIN);
        assertEquals(CacheSp.getString(a, "id"), GlobalParamsUtils.ID);
    }

    @Test
    public void agreementIsTickedAndNeededAndItsLinkOpensThePage() {
        VerificationCodeLoginActivity a = AppRunner.launch(VerificationCodeLoginActivity.class);
        android.widget.CheckBox agree = (android.widget.CheckBox) a.findViewById(R.id.activity_login_checkbox);
        assertTrue(agree.isChecked());
        click(a, R.id.activity_login_checkbox);
        // The box starts ticked, and unticking it blocks the submit with a toast even with a phone
        // number and code entered.
        assertFalse(agree.isChecked());
        type(a, R.id.activity_login_input_phone, PHONE);
        type(a, R.id.activity_login_input_yanzhegma, "123456");
        click(a, R.id.activity_login_submit);
        assertEquals("请先同意示例教育协议", ShadowToast.getTextOfLatestToast());

        click(a, R.id.activity_login_xieyi);
        CommonWebViewActivity page = AppRunner.next(a, CommonWebViewActivity.class);
        // The agreement link opens the web page screen with the terms title and loads this URL.
        assertTrue(AppRunner.texts(page.getWindow().getDecorView()).contains("示例教育协议与隐私条款"));
        assertEquals("http://i.sample-edu.example/protocol",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
