/*
 * Shows two buttons, and each opens ActExtendRequest with a "comefrom" extra: 1 for bt_yaoqing and
 * 2 for bt_tuiguang. The static instance points to the live screen from the end of onCreate until
 * onDestroy, so other code can reach it.
 */
package com.briverex.yueyang.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.briverex.yueyang.R;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;

public class ActExtend extends OtherBaseActivity implements
        View.OnClickListener {
    private Button bt_yaoqing, bt_tuiguang;

    /**
     * Static, so the reference outlives any single screen and must be cleared on destroy.
     */
    public static ActExtend instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extend);
        initTitle(false, true, getResources().getString(R.string.msg_tuiguang), this, "", 0);
        initView();
        instance = this;
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points to this screen, so an older screen
        // destroyed after a newer one opens does not wipe the newer reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        bt_yaoqing = (Button) findViewById(R.id.bt_yaoqing);
        bt_tuiguang = (Button) findViewById(R.id.bt_tuiguang);
        bt_yaoqing.setOnClickListener(this);
        bt_tuiguang.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_yaoqing:
                Intent intent_invite = new Intent(ActExtend.this,
                        ActExtendRequest.class);
                // ActExtendRequest receives 1 here and 2 from the other button, which tells it
                // which button opened it.
                intent_invite.putExtra("comefrom", 1);
                startActivity(intent_invite);

                break;
            case R.id.bt_tuiguang:
                Intent intent_push = new Intent(ActExtend.this,
                        ActExtendRequest.class);
                intent_push.putExtra("comefrom", 2);
                startActivity(intent_push);
                break;
            default:
                break;
        }
    }
}
