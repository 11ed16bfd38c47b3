package com.torderex.news;

import com.torderex.news.main.ViceApplication;

import java.lang.reflect.Method;

/**
 * The app's Application, for tests: Parse keeps its setup in statics, which outlive the
 * application of one test, so it is cleared before the app sets it up again.
 */
public class TestApplication extends ViceApplication {

    @Override
    public void onCreate() {
        try {
            Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
            reset.setAccessible(true);
            reset.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
