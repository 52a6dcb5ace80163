/*
 * A plugin page for the container tests. It logs each lifecycle, touch and key callback into the
 * static calls list, keeps the newest instance in last and the bundle it was created with in
 * created. It shows a TextView with id text1 so tests can find its content through the proxy, and
 * it saves a "page" entry for the restore test. The statics live across tests, and
 * ContainerProxyActivityTest clears calls in setUp.
 */
package com.vivo.adloadsdk.testplugin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.vivo.adloadsdk.activity.PluginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the test plugin: records the callbacks that the container hands it.
 */
public class TestPage extends PluginActivity {
    public static final List<String> calls = new ArrayList<>();
    public static TestPage last;
    public Bundle created;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every create, so last points at the page of the most recently opened proxy.
        last = this;
        // Null on a first open. On a restore this is the nested bundle the proxy saved under
        // plugin_state.
        created = savedInstanceState;
        calls.add("create");
        TextView text = new TextView(this);
        text.setId(android.R.id.text1);
        text.setText("plugin page");
        setContentView(text);
    }

    @Override
    public void onStart() {
        super.onStart();
        calls.add("start");
    }

    @Override
    public void onResume() {
        super.onResume();
        calls.add("resume");
    }

    @Override
    public void onPause() {
        super.onPause();
        calls.add("pause");
    }

    @Override
    public void onStop() {
        super.onStop();
        calls.add("stop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        calls.add("destroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("page", "kept");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        calls.add("touch");
        // Logs before passing the event on, so the touch is recorded even if no view handles it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        calls.add("key " + keyCode);
        // Returns true without calling super, so every key counts as handled.
        return true;
    }
}
