/*
 * Exercises the activity base class and the stack helper with three small activities that share a
 * FrameLayout binding. One test checks that a conf asking for a transparent navigation bar changes
 * the window color while the default conf gives black. Another checks that the app-name helper
 * returns the label. The last follows the stack as activities are created, destroyed and popped by
 * class or all at once. The stack is a shared singleton, so that test empties it first.
 */
package com.fenvira.androidlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.fenvira.androidlib.ITActivity;
import com.fenvira.androidlib.ITActivityConf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackManagerTest {
    public static class Binding implements ViewBinding {
        private final FrameLayout root;

        Binding(FrameLayout root) {
            this.root = root;
        }

        /**
         * Builds an empty FrameLayout as the root, with no layout resource.
         */
        public static Binding inflate(LayoutInflater inflater) {
            return new Binding(new FrameLayout(inflater.getContext()));
        }

        @Override
        public View getRoot() {
            return root;
        }
    }

    public static class First extends ITActivity<Binding> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Sets the AppCompat theme before super.onCreate, so it is in place when the base
            // class builds the window.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void initView() {
        }

        @Override
        public void initData() {
        }
    }

    // ITActivity reads the binding from its direct superclass, so this one cannot extend First.
    public static class Second extends ITActivity<Binding> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void initView() {
        }

        @Override
        public void initData() {
        }
    }

    public static class Transparent extends ITActivity<Binding> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        /**
         * Only this class overrides getConf; First and Second keep the default.
         */
        @Override
        public ITActivityConf getConf() {
            ITActivityConf conf = new ITActivityConf();
            conf.setNavigationBarTrans(true);
            return conf;
        }

        @Override
        public void initView() {
        }

        @Override
        public void initData() {
        }
    }

    @Test
    public void transparentNavigationBarIsApplied() {
        Transparent activity = Robolectric.buildActivity(Transparent.class).setup().get();
        assertEquals(Color.TRANSPARENT, activity.getWindow().getNavigationBarColor());
        // The same check on First shows that black comes from the default conf, so only the
        // override changes the color.
        assertEquals(Color.BLACK, Robolectric.buildActivity(First.class).setup().get().getWindow().getNavigationBarColor());
    }

    @Test
    public void appNameIsTheLabel() {
        Context context = RuntimeEnvironment.getApplication();
        // The label looked up for the app's own package must equal the app_name string.
        assertEquals(context.getString(com.dalrovo.ppt.watch.R.string.app_name), AppUtil.getAppName(context, context.getPackageName()));
    }

    @Test
    public void activitiesPushOnCreateAndPopOnDestroyOrByClassOrAll() {
        ActivityStackManager stack = ActivityStackManager.getInstance();
        // Clears whatever earlier tests left in the singleton.
        stack.popAllActivity();
        ActivityController<First> first = Robolectric.buildActivity(First.class).setup();
        ActivityController<Second> second = Robolectric.buildActivity(Second.class).setup();
        // setup runs onCreate, so the most recently created activity is current.
        assertSame(second.get(), stack.getCurrentActivity());

        // Destroying Second pops it, and First becomes current again.
        second.pause().stop().destroy();
        assertSame(first.get(), stack.getCurrentActivity());

        ActivityController<Second> again = Robolectric.buildActivity(Second.class).setup();
        // Popping by class finishes only the First instance, and the newer Second stays current.
        stack.popSingleActivity(First.class);
        assertTrue(first.get().isFinishing());
        assertFalse(again.get().isFinishing());
        assertSame(again.get(), stack.getCurrentActivity());

        // Finishes every remaining activity and leaves the stack empty, so current becomes null.
        stack.popAllActivity();
        assertTrue(again.get().isFinishing());
        assertNull(stack.getCurrentActivity());
    }
}
