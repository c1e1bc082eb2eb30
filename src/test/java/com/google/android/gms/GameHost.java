/*
 * Runs as one Robolectric test whose output is its result. Log lines go to standard output, each
 * call and any return value is printed, and at the end it prints every toast, every dialog with
 * its texts and whether it still shows, and the first child of each container in the content view
 * with its position. The app's hooks run in app order before any call. Each call is found on
 * Docking by name and argument count, its string arguments are converted to the parameter types,
 * and it is invoked statically. The main looper runs due work after each call and every queued
 * task once all calls are done.
 */
package com.google.android.gms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.uniadsdk.plugin.YDUniAdSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: plays the game's part. It runs the app's hooks on a plain Activity, sets up the ad
 * SDK, then calls each of -Dcalls=name[:arg[:arg]],... on Docking as the engine does, by name.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    @Test
    public void play() throws Exception {
        // Sends Log output, such as the SDK's and the engine's lines, to standard output alongside
        // the report.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Docking.fromApplicationAttachBaseContext(RuntimeEnvironment.getApplication());
        Docking.fromApplicationOnCreate(RuntimeEnvironment.getApplication());
        Docking.fromActivityOnCreate(activity);
        YDUniAdSDK.getInstance().init(activity);

        // With no property the split gives one empty string, which the next line skips; an example
        // value is ShowRewardVideo,delayShowAdByScene:scene:2000.
        for (String call : System.getProperty("calls", "").split(",")) {
            if (call.isEmpty()) continue;
            // Colons split the name from the arguments, so no argument can contain a colon or a
            // comma.
            String[] parts = call.split(":");
            // Matching on argument count tells overloads apart; two methods with the same name and
            // count give whichever getDeclaredMethods lists first.
            Method method = find(parts[0], parts.length - 1);
            // Makes non-public methods callable too.
            method.setAccessible(true);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) args[i] = convert(parts[i + 1], types[i]);
            System.out.println("call " + call);
            // The null target works only for static methods; an instance method would throw here.
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class) System.out.println(parts[0] + " returned " + result);
            // idle runs only what is due now; delayed work waits for the drain below.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Moves the clock through every scheduled task, so a 2000 ms delayed ad still shows before
        // the report.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();

        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The toast's text is read from its shadow's text field by reflection.
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            List<String> texts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("dialog " + dialog.getClass().getSimpleName() + " " + texts
                    + (dialog.isShowing() ? " showing" : " dismissed"));
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Empty containers are skipped, and only the first child is reported, such as the
            // floating view with its x and y.
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
                View view = ((ViewGroup) child).getChildAt(0);
                System.out.println("on screen: " + view.getClass().getSimpleName() + " at " + view.getX()
                        + "," + view.getY() + " of " + content.getWidth() + "x" + content.getHeight());
            }
        }
    }

    private static Method find(String name, int argCount) {
        for (Method m : Docking.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == argCount) return m;
        }
        // Fails the run on a misspelt name or a wrong argument count.
        throw new IllegalArgumentException("Docking has no " + name + " with " + argCount + " args");
    }

    /**
     * Parameters of other types, such as String, get the raw text. "2000" for a long gives 2000L,
     * a non-number throws NumberFormatException, and any boolean text other than "true", in any
     * case, gives false.
     */
    private static Object convert(String value, Class<?> type) {
        if (type == long.class) return Long.parseLong(value);
        if (type == int.class) return Integer.parseInt(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        return value;
    }

    /**
     * Depth-first with each parent before its children, so the texts come out in layout order.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
