/*
 * Serves as the entry activity. It paints the window black, closes a duplicate launcher start, and
 * shows the user terms through UserTermManager. On agree it brings MainActivity forward and
 * finishes; on disagree it only finishes.
 */
package api.pwrd.sdk.one;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import api.pwrd.main.MainActivity;

public class LaunchActivity extends Activity {

    private String TAG="LaunchActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 这里设置黑色背景
        this.getWindow().getDecorView().setBackgroundColor(Color.BLACK);

        // When a task already exists and the launcher icon starts the app again, this copy closes.
        // The user is returned to the running task instead of stacking another terms screen on it.
        if(!isTaskRoot()){
            Intent intent = getIntent();
            String action = intent.getAction();
            if(intent.hasCategory(Intent.CATEGORY_LAUNCHER)&&Intent.ACTION_MAIN.equals(action)){
                finish();
                return;
            }
        }

        //打开用户协议
        UserTermManager.getInstance().openUserTerm(this, new UserTermManager.IUserTermListener() {
            @Override
            public void agree() {//用户数据同意
                Log.d(TAG, "UserTermManager agree");
                Intent intent = new Intent(LaunchActivity.this,MainActivity.class);
                //已存在的activity移到前台
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                LaunchActivity.this.startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from MainActivity
                // does not reopen the terms.
                LaunchActivity.this.finish();
            }

            @Override
            public void disagree() {//用户数据拒绝
                Log.d(TAG, "UserTermManager disagree");
                finish();
            }
        });

    }
}
