/*
 * Checks sign-in with an SMS code, the login surviving a simulated restart, the mobile-number
 * rule, and request signing. The UI tests drive LoginActivity and read the issued code back
 * through server.lastSmsCode. The signing test rebuilds the sign from the signed parameters and
 * compares it with the one the signer produced. restart clears UserManager's static instance by
 * reflection and clears RequestQuery, so both start afresh.
 */
package com.torletec.b.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torletec.app.common.UserManager;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.user.LoginActivity;
import com.torletec.b.app.business.request.RequestSigner;
import com.torletec.b.app.network.RequestQuery;
import com.torletec.b.app.util.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.TreeMap;

public class LoginTest extends AccountTestBase {

    /**
     * The one mobile shared by the tests here, so lastSmsCode and the stored login refer to the
     * same account.
     */
    private static final String USER = "13700137001";

    @Test
    public void smsCodeGoesToAValidMobileAndLocksTheButtonFor60s() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.phoneEdit);
        TextView getCode = login.findViewById(R.id.getCodeText);
        // An empty mobile gives tip_phone; below, a ten-digit number that does not start with 1
        // gives tip_phone_from.
        getCode.performClick();
        assertEquals(str(R.string.tip_phone), ShadowToast.getTextOfLatestToast());
        phone.setText("2380013800");
        getCode.performClick();
        assertEquals(str(R.string.tip_phone_from), ShadowToast.getTextOfLatestToast());

        phone.setText(USER);
        getCode.performClick();
        // The button is disabled once the code request goes through, and the server then holds a
        // six-digit code for this mobile.
        waitUntil(() -> !getCode.isEnabled());
        assertTrue(server.lastSmsCode(USER).matches("\\d{6}"));
        // The label shows the seconds left followed by S, and it already reads 59S at this point.
        assertEquals("59S", getCode.getText().toString());
        // Moving the main looper's clock on by 61 seconds runs every countdown tick past the
        // 60-second lock, which re-enables the button with its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals(str(R.string.action_get_code), getCode.getText().toString());
    }

    @Test
    public void loginWithTheSmsCodeIsStoredAndCarriedByLaterRequests() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.phoneEdit);
        EditText code = login.findViewById(R.id.codeEdit);
        phone.setText(USER);
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(str(R.string.tip_code), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.getCodeText).performClick();
        waitUntil(() -> !login.findViewById(R.id.getCodeText).isEnabled());
        // A wrong code shows the server's error text as a toast and leaves the user logged out.
        code.setText("wrong");
        login.findViewById(R.id.loginButton).performClick();
        awaitToast("验证码错误");
        assertFalse(UserManager.getInstance().isLoggedIn());

        // Only the last code the server sent for this mobile logs in; on success the activity
        // finishes and UserManager holds the account.
        code.setText(server.lastSmsCode(USER));
        login.findViewById(R.id.loginButton).performClick();
        waitUntil(login::isFinishing);
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals(USER, UserManager.getInstance().getAccount());
        // The nick read through member() ends in the last four digits of the mobile.
        assertEquals("用户7001", member().getNick());
    }

    @Test
    public void loginIsKeptAcrossARestartUntilLogout() throws Exception {
        login(USER);
        restart();
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("用户7001", member().getNick());

        UserManager.getInstance().logout();
        restart();
        assertFalse(UserManager.getInstance().isLoggedIn());
        // After logout and a restart, the member lookup no longer succeeds.
        assertFalse(member().isSuccess());
    }

    @Test
    public void mobileNumberIsElevenDigitsFrom13To19() {
        // Eleven digits starting with 1 pass when the second digit is 3 or 9; a second digit of 2,
        // ten or twelve digits, a letter, a leading space or an empty string all fail.
        assertTrue(StringUtils.isMobileNumber("13800138000"));
        assertTrue(StringUtils.isMobileNumber("19912345678"));
        assertFalse(StringUtils.isMobileNumber("12800138000"));
        assertFalse(StringUtils.isMobileNumber("1380013800"));
        assertFalse(StringUtils.isMobileNumber("138001380001"));
        assertFalse(StringUtils.isMobileNumber("1380013800a"));
        assertFalse(StringUtils.isMobileNumber(" 13800138000"));
        assertFalse(StringUtils.isMobileNumber(""));
    }

    @Test
    public void signedQueryCarriesTheUpperCaseMd5OfItsSortedParameters() throws Exception {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("mobile", USER);
        TreeMap<String, String> signed = RequestSigner.signParams(params);
        // _sign is removed first so it stays out of the text it was computed from.
        String sign = signed.remove("_sign");
        String appKey = signed.get("_appkey");
        // The expected text is the appkey, then each remaining key and value in sorted key order
        // with no separators, then the appkey again.
        StringBuilder text = new StringBuilder(appKey);
        signed.forEach((key, value) -> text.append(key).append(value));
        text.append(appKey);
        // That text is inserted into the 32-character salt after its first 4 characters; the MD5
        // of the result, written by %032X as 32 uppercase hex digits with leading zeros kept, must
        // equal the sign.
        String salted = new StringBuilder(signed.get("_saltHash")).insert(4, text).toString();
        byte[] md5 = MessageDigest.getInstance("MD5").digest(salted.getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032X", new BigInteger(1, md5)), sign);
        assertEquals(USER, signed.get("mobile"));
        assertEquals(32, signed.get("_saltHash").length());

        // The query starts with _appid and lists its parameters in sorted order, with the sign as
        // 32 uppercase hex digits before _timestamp and mobile last.
        String query = RequestSigner.buildSignedQuery(params);
        assertTrue(query.startsWith("?_appid="));
        assertTrue(query.matches(".*&_sign=[0-9A-F]{32}&_timestamp=.*&mobile=" + USER));
        // a fresh salt each time gives another sign
        assertNotEquals(sign, RequestSigner.signParams(params).get("_sign"));
    }

    /** What a new process finds: the singletons are built again from the stored preferences. */
    private static void restart() throws Exception {
        // setAccessible is needed because the field is not public; passing null as the target sets
        // the static field.
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // RequestQuery is cleared too, so no query state from before the restart reaches later
        // requests.
        RequestQuery.getInstance().clearQuery();
    }
}
