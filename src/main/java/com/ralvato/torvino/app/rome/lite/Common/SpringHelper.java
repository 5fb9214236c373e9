/*
 * A single shared helper that builds Rebound springs from Origami tension and friction values. It
 * either returns the spring directly or starts it after a delay on the UI thread with a listener
 * attached.
 */
package com.ralvato.torvino.app.rome.lite.Common;

import android.app.Activity;
import android.os.Handler;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

public class SpringHelper {

    private static SpringHelper ourInstance = new SpringHelper();
    public static SpringHelper getInstance() {
        return ourInstance;
    }
    private SpringHelper() {
    }

    /**
     * Each call makes its own SpringSystem and already sets the end value to 1, so the returned
     * spring is moving toward 1.
     */
    public Spring create (int velocity, int tension, int friction){
        Spring spring = SpringSystem.create().createSpring();
        spring.setVelocity(velocity);
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(tension, friction));
        spring.setEndValue(1);
        return spring;
    }

    public void animate(final int velocity, final int tension, final int friction,float time, final double endValue, Activity activity, final SimpleSpringListener listener){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside the UI-thread runnable, so it binds to the main
                // looper and the delayed spring runs there.
                final Handler handler = new Handler();
                // time is in seconds and is turned into milliseconds for the delay, e.g. 0.25
                // becomes 250 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Spring spring = SpringSystem.create().createSpring();
                        spring.setVelocity(velocity);
                        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(tension, friction));
                        // The listener is added before setEndValue so it receives updates from the
                        // start of the motion.
                        spring.addListener(listener);
                        spring.setEndValue(endValue);
                    }
                }, (long)(time*1000));
            }
        });
    }
}
