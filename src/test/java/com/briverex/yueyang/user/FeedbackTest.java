/*
 * Submits the ActFankui form twice for a registered customer. With a valid eleven-digit mobile
 * number the form is sent, and once the success toast shows, the content field is cleared. A
 * five-digit number is refused at once with a toast, with no wait on the server, and the typed
 * content stays in the form.
 */
package com.briverex.yueyang.user;

import static com.briverex.yueyang.user.UserFlow.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Feedback: sent with a valid phone, refused with an invalid one. */
@RunWith(HostRunner.class)
public class FeedbackTest {

    @Test
    public void sendsFeedbackAndClearsTheForm() {
        register();
        ActFankui a = Robolectric.buildActivity(ActFankui.class).setup().get();
        type(a, R.id.et_contents, "希望增加公交查询");
        type(a, R.id.et_lianxi, "13912345678");
        tap(a, R.id.tv_reg);
        Host.waitUntil("the answer", () -> toast().equals("提交成功, 感谢您的反馈"));
        assertEquals("", ((TextView) a.findViewById(R.id.et_contents)).getText().toString());

        type(a, R.id.et_contents, "再说一句");
        type(a, R.id.et_lianxi, "12345");
        tap(a, R.id.tv_reg);
        assertEquals("输入的手机号有误，请重新输入", toast());
        assertEquals("再说一句", ((TextView) a.findViewById(R.id.et_contents)).getText().toString());
    }
}
