/*
 * Tests the two login steps against a server started before each test: the company login that
 * lists the account sets, and the user login into one set. Each test checks that a wrong password
 * shows a toast and leaves the screen open. A right password finishes the screen and starts the
 * next one. No request URI recorded by the server may carry the password field.
 */
package com.example.administrator.clothingeditionclient;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.clothingeditionclient.modle.AccountActivity;
import com.example.administrator.clothingeditionclient.modle.HomeActivity;
import com.example.administrator.clothingeditionclient.modle.LoginActivity;
import com.example.administrator.clothingeditionclient.modle.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.example.administrator.clothingeditionclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: company login with its account sets, then the user login into one of them. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Runs before every test; its recorded URIs are read after the logins.
        startServer();
    }

    /**
     * Sets up a fresh login screen, fills both fields and presses the button. The result arrives
     * later, so callers wait for a toast or for the screen to finish.
     */
    private LoginActivity typeLogin(String name, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void companyLoginListsItsAccountSets() {
        LoginActivity wrong = typeLogin("huamei", "123456");
        waitForToast("用户名或密码错误");
        // A rejected login must leave the screen open and start nothing.
        assertFalse(wrong.isFinishing());
        assertNull(shadowOf(wrong).getNextStartedActivity());

        LoginActivity login = typeLogin("huamei", "888888");
        waitFor(login::isFinishing);
        AccountActivity accounts = next(login, AccountActivity.class);
        ListView sets = (ListView) accounts.findViewById(R.id.lv_zhangtaos);
        waitForRows(sets, 2);
        // Row 1 is inflated straight from the adapter to read the second set's name together with
        // its label prefix.
        TextView name = (TextView) sets.getAdapter().getView(1, null, sets).findViewById(R.id.tv_actName);
        assertEquals("帐套名称：华美服饰试用", name.getText().toString());

        // pull to refresh loads the list again in place of the old rows
        refresh(sets, accounts, 2000);
        idleFor(1000);
        // Two rows after the refresh show the reload replaced the old rows; appending them would
        // give four.
        assertEquals(2, sets.getAdapter().getCount());

        // the password travels in the request body, never in a URL
        assertTrue(server().uris.stream().noneMatch(uri -> uri.contains("encryptPwd")));
        accounts.findViewById(R.id.image_returnOnr).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(accounts).getNextStartedActivity().getComponent().getClassName());
    }

    private UserLoginActivity userLogin() {
        // Builds the user login as if it had been opened from a chosen account set, with the main
        // set's data source, version 1 and the set's name as extras.
        Intent intent = new Intent().putExtra("dataSource", MAIN_SET).putExtra("versionno", "1").putExtra("actName", "华美服饰");
        return Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
    }

    @Test
    public void userLoginChecksThePasswordAndRemembersTheName() {
        UserLoginActivity wrong = userLogin();
        ((EditText) wrong.findViewById(R.id.user_name)).setText("zhangsan");
        ((EditText) wrong.findViewById(R.id.user_password)).setText("111111");
        // A wrong password for a known user shows the error toast and keeps the screen open.
        wrong.findViewById(R.id.user_login).performClick();
        waitForToast("输入帐套名和密码有误");
        assertFalse(wrong.isFinishing());

        // This second screen logs in with the right password and the remember box ticked, which
        // the last step checks by opening a new screen.
        UserLoginActivity right = userLogin();
        ((EditText) right.findViewById(R.id.user_name)).setText("zhangsan");
        ((EditText) right.findViewById(R.id.user_password)).setText("123456");
        ((CheckBox) right.findViewById(R.id.userCode)).setChecked(true);
        right.findViewById(R.id.user_login).performClick();
        waitFor(right::isFinishing);
        HomeActivity home = next(right, HomeActivity.class);
        // Home must receive the version the user login was opened with, passed on as its versionno
        // extra.
        assertEquals("1", home.getIntent().getStringExtra("versionno"));
        assertTrue(server().uris.stream().noneMatch(uri -> uri.contains("encryptPwd")));

        // A new user login screen opens with the name already filled in, because the box was
        // ticked at the earlier login.
        EditText remembered = (EditText) userLogin().findViewById(R.id.user_name);
        assertEquals("zhangsan", remembered.getText().toString());
    }
}
