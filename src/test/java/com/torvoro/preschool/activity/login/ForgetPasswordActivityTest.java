/*
 * Checks the forgotten-password screen. A code request for an unknown number is refused,
 * mismatched passwords and a wrong code are rejected, and the right code resets the password and
 * closes the screen. A direct API login then confirms the new password.
 */
package com.torvoro.preschool.activity.login;

import android.widget.EditText;

import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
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

/** Reset a forgotten password with an SMS code; the next password login uses it. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest extends AppTest {

    @Before
    public void fresh() {
        // Each test starts with empty preferences, so no saved session is carried over.
        AppRunner.freshPrefs();
    }

    private static void type(ForgetPasswordActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void resetWithTheSmsCode() throws Exception {
        String phone = "13900000601";
        // Logging in first registers this number, so the code request below is accepted, while the
        // number ending in 699 is not registered.
        AppRunner.login(phone);
        ForgetPasswordActivity a = AppRunner.launch(ForgetPasswordActivity.class);

        type(a, R.id.activity_login_input_phone, "13900000699");
        click(a, R.id.activity_login_yanzhengma_get);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

        type(a, R.id.activity_login_input_phone, phone);
        click(a, R.id.activity_login_yanzhengma_get);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The test reads the code the stub server issued for this number.
        String code = AppRunner.server().codeFor(phone);

        type(a, R.id.activity_login_input_yanzhegma, code);
        type(a, R.id.activity_login_input_set_mima, "new123");
        // The confirmation differs from the password, which is refused before the code is checked.
        type(a, R.id.activity_login_input_set_mima_more, "new124");
        click(a, R.id.activity_login_submit);
        assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());

        type(a, R.id.activity_login_input_set_mima_more, "new123");
        // The wrong code is picked so that it can never equal the real one.
        type(a, R.id.activity_login_input_yanzhegma, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.activity_login_submit);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        type(a, R.id.activity_login_input_yanzhegma, code);
        click(a, R.id.activity_login_submit);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The new password must work for a login made straight through the API.
        assertEquals(200, ServerHelper.getInstance().apploginEntry(phone, "new123").getCode());
    }
}
