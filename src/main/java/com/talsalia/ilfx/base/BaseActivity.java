/*
 * Base for the app's activities. It adds an explicit-start helper that checks for a handler before
 * launching, and a right-swipe gesture that closes the screen. Subclasses must provide initView.
 * The swipe logic stores the touch-down position in fields and measures later move events against
 * it.
 */
package com.talsalia.ilfx.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.talsalia.ilfx.tools.TUtlis;

public abstract class BaseActivity extends FragmentActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    public Context baseContext;
    private float startX;
    private float startY;
    private int hight;
    private int width;
    private boolean enableFinish = true;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState);
        width=getWindowManager().getDefaultDisplay().getWidth();
        hight=getWindowManager().getDefaultDisplay().getHeight();
    }
    protected void startActivity(Class<?> cls){
        startActivity(cls,null);
    }
    /**
     * 显式启动Activity辅助方法
     *
     * @param cls
     *         -要启动的Activity
     * @param extras
     *         -传递的数据
     */
    protected void startActivity(Class<?> cls, Bundle extras) {
        // Builds an explicit intent and attaches extras only when they are given. If no activity
        // resolves for the intent, the start is skipped and a toast is shown instead, which avoids
        // an ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (extras != null) {//目标Activity可以通过getIntent().getExtras()获得
            intent.putExtras(extras);
        }
        if (intent.resolveActivity(getPackageManager()) != null) {//验证有没有Activity可以处理该意图
            startActivity(intent);
        } else {
            TUtlis.showToast(baseContext,TAG+"there is no activity can handle this intent: " + cls.getName());
        }
    }

    public abstract void initView();

    // 向右滑动超过350像素且纵向偏移小于150像素时关闭页面
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Records where the gesture began; every later move is measured from this point.
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX() - startX;
                // Example: touching down at (100, 200) and moving to (500, 260) gives moveX 400 >
                // 350 and |moveY| 60 < 150. The activity finishes, and the event is consumed
                // instead of reaching child views.
                if(moveX>350.0F){
                    enableFinish = true;
                    float moveY = ev.getY() - startY;
                    if (enableFinish && Math.abs(moveY) < 150.0F) {
                        finish();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;

            default:
                break;
        }
        // Other events, and moves that miss the thresholds, are dispatched normally.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onPause() {
        super.onPause();
        enableFinish = false;
    }

    @Override
    public void finish() {
        super.finish();
    }
}
