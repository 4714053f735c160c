package launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stub.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric, its host here. Starts the stand-in server,
 * launches an activity (the manifest's launcher unless -Dactivity names one) with the extras of
 * -Dextras, follows the activities the app starts, does the clicks of -Dclicks and the typing of
 * -Dtype, and after each step prints the texts on screen and saves a PNG in -Dscreenshots.
 *
 * -Dactivity=SplashActivity | full class name
 * -Dextras=key=value,bundle_extra.key:int=3,key:bool=true,key:strings=a|b  (types: string, int,
 *          long, bool, strings)
 * -Dclicks=id_name,list_id#2,text=Label,back,wait=2000,start=Name,swipe=pager_id  (a view by id,
 *          child N of a list, the view showing a text, the back key, some seconds of app time,
 *          another activity started in the same app with the extras of -Dextras, the next page)
 * -Dtype=id_name=some text
 * -Dsession=token  (a session the stand-in knows, stored as the app stores a captured login)
 * -Dnotifications=Title|text|hours ago;...  (notifications put in the app's store before the start)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    /**
     * Prefix for -Dactivity and start= names that contain no dot; a name with a dot is used as a
     * full class name.
     */
    private static final String ACTIVITIES = "com.talvazo.mercedesmemedia.activities.";
    /**
     * Controllers of the activities this launcher started, oldest first. The last one is the
     * current screen, so current() needs at least one start() before it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Running count used as the two-digit prefix of screenshot names, e.g. 00-launch.png, then
     * 01-typed.png.
     */
    private int shot;
    /**
     * The last toast already printed, kept so report() prints each toast once even though
     * Robolectric keeps returning it as the latest.
     */
    private android.widget.Toast toast;

    /**
     * Runs the test class from a plain main method. Each failure's message and trace are printed,
     * then the process exits with 0 on success and 1 on any failure.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> {
            System.err.println(f.getMessage());
            System.err.println(f.getTrace());
        });
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The server listens on port 8765 and is stopped in the finally block, also when a step
        // throws.
        StandInServer server = StandInServer.start(8765);
        testsupport.StandIn.androidUrlConnections();
        testsupport.StandIn.startProviders();
        try {
            // The session and notifications are stored before the first activity starts, so its
            // startup code already sees them.
            String session = System.getProperty("session", "");
            if (!session.isEmpty()) {
                preferences.Preferences.setSessionToken(RuntimeEnvironment.getApplication(), session);
            }
            // An empty property splits into one empty entry, which has a single field and is
            // skipped; so is any entry without exactly three fields.
            for (String stored : System.getProperty("notifications", "").split(";")) {
                String[] fields = stored.split("\\|");
                if (fields.length == 3) {
                    // The third field counts hours before now: "Hi|text|2" gives a receipt time 2
                    // × 3,600,000 = 7,200,000 ms ago. A non-number in that field throws
                    // NumberFormatException.
                    long received = System.currentTimeMillis() - Long.parseLong(fields[2]) * 3600_000L;
                    io.realm.StoredObjects.add(new app.network.model.Notification(fields[0], fields[1], new java.util.Date(received), null));
                }
            }
            Intent intent = launchIntent(System.getProperty("activity", ""));
            addExtras(intent, System.getProperty("extras", ""));
            start(intent);
            report("launch");
            // The text is split at its first '=', so "search=a=b" types "a=b" into the view with
            // id search. Typing happens once, before any click.
            String typed = System.getProperty("type", "");
            if (!typed.isEmpty()) {
                int eq = typed.indexOf('=');
                ((EditText) find(typed.substring(0, eq))).setText(typed.substring(eq + 1));
                settle();
                report("typed");
            }
            // Steps run in the given order, with surrounding spaces trimmed; empty entries, such
            // as one from a trailing comma, are skipped.
            for (String click : System.getProperty("clicks", "").split(",")) {
                if (!click.isEmpty()) {
                    act(click.trim());
                    // Every character other than a letter, digit, '_' or '#' becomes '_' in the
                    // screenshot name, so "text=Label" is saved as text_Label.
                    report(click.trim().replaceAll("[^A-Za-z0-9_#]", "_"));
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * An empty name uses the manifest's launcher intent. Any other name must load as a class, else
     * ClassNotFoundException is thrown.
     */
    private Intent launchIntent(String name) throws ClassNotFoundException {
        android.content.Context context = RuntimeEnvironment.getApplication();
        if (name.isEmpty()) {
            return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        String className = name.contains(".") ? name : ACTIVITIES + name;
        return new Intent(context, Class.forName(className));
    }

    /**
     * Each entry has the form key[:type]=value and is split at its first '=' and at the first ':'
     * of the key. Keys with the bundle_extra. prefix go into one nested Bundle, put once after the
     * loop under "bundle_extra"; all other keys are copied into the intent one by one. Example:
     * "bundle_extra.EventId=7,flag:bool=true" gives the intent flag=true and
     * bundle_extra={EventId="7"}, the shape EventsPagerAdapter.openEvent sends.
     */
    private static void addExtras(Intent intent, String extras) {
        Bundle nested = null;
        for (String extra : extras.split(",")) {
            if (extra.isEmpty()) {
                continue;
            }
            int eq = extra.indexOf('=');
            String key = extra.substring(0, eq);
            String value = extra.substring(eq + 1);
            Bundle target = new Bundle();
            if (key.startsWith("bundle_extra.")) {
                key = key.substring("bundle_extra.".length());
                if (nested == null) {
                    nested = new Bundle();
                }
                target = nested;
            }
            // Any type other than int, long, bool or strings, including a misspelt one, stores the
            // value as a string.
            String type = "string";
            if (key.contains(":")) {
                type = key.substring(key.indexOf(':') + 1);
                key = key.substring(0, key.indexOf(':'));
            }
            switch (type) {
                case "int": target.putInt(key, Integer.parseInt(value)); break;
                case "long": target.putLong(key, Long.parseLong(value)); break;
                case "bool": target.putBoolean(key, Boolean.parseBoolean(value)); break;
                case "strings":
                    ArrayList<String> list = new ArrayList<>();
                    // "a|b" becomes the list [a, b]; String.split drops trailing empty items.
                    for (String item : value.split("\\|")) {
                        list.add(item);
                    }
                    target.putStringArrayList(key, list);
                    break;
                default: target.putString(key, value);
            }
            // Only plain entries are merged here. Nested ones wait for the single put after the
            // loop, so they all share one Bundle.
            if (target != nested) {
                intent.putExtras(target);
            }
        }
        if (nested != null) {
            intent.putExtra("bundle_extra", nested);
        }
    }

    /**
     * setup() takes the activity through create, start and resume until it is visible. The
     * controller is pushed before settle(), so activities started from this screen are followed
     * from it.
     */
    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        System.out.println("== start " + component.getShortClassName() + " " + intent.getExtras());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            // Surfaces are handed out after setup, when the view tree exists, and before settle(),
            // so playback can begin while time runs.
            showSurfaces(controller.get().getWindow().getDecorView());
            settle();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The display system's part: texture views get their surface, raw videos are known to the media player. */
    private void showSurfaces(View view) {
        // Walks the tree depth-first. Only texture views that have a listener are given a surface,
        // sized to the view.
        if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null) {
            // Raw media is registered before the surface is handed over, so any raw video the
            // listener plays is already known to the shadow media player.
            registerRawMedia();
            ((TextureView) view).getSurfaceTextureListener()
                    .onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Each field of the raw resource class holds a resource id. It becomes an android.resource URI
     * in the app's package and is registered with a 3000 ms duration and no preparation delay.
     */
    private static void registerRawMedia() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        for (java.lang.reflect.Field field : com.mbusa.memedia.android.R.raw.class.getFields()) {
            try {
                Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + field.getInt(null));
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(3000, 0));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException while the stack is empty, that is, before the first
     * start().
     */
    private Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Lets app time pass with real time (the main looper runs what falls due, background work such
     * as network calls posts back) until three seconds go by with no new screen.
     */
    private void settle() {
        // Each round advances the main looper by 100 ms, then sleeps 50 ms of real time so
        // background threads can post back. A round that starts an activity or service resets the
        // quiet count. Thirty quiet rounds (3 s of app time) end the loop, and 600 rounds (60 s of
        // app time) cap it even if the app keeps starting things.
        for (int quiet = 0, round = 0; quiet < 30 && round < 600; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            sleep(50);
            // The non-short-circuit | runs both checks every round, so a started service is not
            // left waiting behind a started activity.
            quiet = followStartedActivity() | runStartedService() ? 0 : quiet + 1;
        }
    }

    /** The system's part: a service the app starts is created and handed its intent. */
    private boolean runStartedService() {
        // Takes one pending service per call; any further ones are taken in later settle rounds.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service == null) {
            return false;
        }
        System.out.println("== service " + service.getComponent().getShortClassName());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(service.getComponent().getClassName());
            // Each start gets a fresh service instance, which is created and given one start
            // command with flags 0 and start id 1. The controller is not kept.
            Robolectric.buildService(type, service).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private boolean followStartedActivity() {
        // Activities started from the current activity are checked first, then those started from
        // the application context.
        Intent next = shadowOf(current()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            return false;
        }
        // Only intents naming a component in the app's own package are started here. Implicit
        // intents and other apps' intents are only printed, yet they still reset the quiet count
        // in settle().
        if (next.getComponent() != null && next.getComponent().getPackageName().equals(current().getPackageName())) {
            // A screen that finished while starting the next one is destroyed and dropped first,
            // so the new screen replaces it on the stack instead of sitting over it.
            if (current().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
            start(next);
        } else {
            System.out.println("== intent to another app: " + next + " " + next.getExtras());
        }
        return true;
    }

    /**
     * Step forms are tested in this order, so "text=" wins over '#': "text=Page #2" looks for that
     * text. After any step, settle() runs, then a finished top screen is popped.
     */
    private void act(String click) {
        System.out.println("== " + click);
        if (click.equals("back")) {
            // Back goes to the activity; if that finishes it, the pop after settle() brings back
            // the screen below.
            current().onBackPressed();
        } else if (click.startsWith("start=")) {
            try {
                Intent next = launchIntent(click.substring(6));
                // A start= step reuses -Dextras, the same extras the launch used.
                addExtras(next, System.getProperty("extras", ""));
                start(next);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        } else if (click.startsWith("swipe=")) {
            androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) find(click.substring(6));
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        } else if (click.startsWith("wait=")) {
            // Only runs the main looper for the given milliseconds of app time with no real sleep.
            // Activities it starts are picked up by the settle() that follows.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(click.substring(5))));
        } else if (click.startsWith("text=")) {
            View view = findText(topWindow(), click.substring(5));
            // The matched TextView is often a label inside a clickable row, so the search climbs
            // to the nearest clickable ancestor. It stops at the window root, whose parent is not
            // a View, and clicks the root if nothing clickable was found.
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            clickOrFail(view, click);
        } else if (click.contains("#")) {
            View list = find(click.substring(0, click.indexOf('#')));
            int index = Integer.parseInt(click.substring(click.indexOf('#') + 1));
            // For a RecyclerView the index is an adapter position, and only a row that is laid out
            // is found; for other groups it is a child index. Either way a missing child makes
            // clickOrFail throw.
            View child = list instanceof RecyclerView
                    ? ((RecyclerView) list).getLayoutManager().findViewByPosition(index)
                    : ((ViewGroup) list).getChildAt(index);
            clickOrFail(child, click);
        } else {
            clickOrFail(find(click), click);
        }
        settle();
        // A finishing top screen is destroyed and the one below is resumed, then time runs again
        // so that screen can refresh. The first screen is never popped this way, so report()
        // always has a screen.
        if (current().isFinishing() && stack.size() > 1) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            stack.get(stack.size() - 1).resume();
            settle();
        }
    }

    /**
     * performClick runs the view's click listener on this thread. A null view becomes an error
     * naming the step.
     */
    private static void clickOrFail(View view, String what) {
        if (view == null) {
            throw new IllegalArgumentException("nothing to click for " + what);
        }
        view.performClick();
    }

    /**
     * The id name is resolved in the current activity's package; an unknown name gives id 0 and
     * goes straight to the error. A view shown on screen is preferred, then any view with that id
     * in the activity, then one in the latest dialog.
     */
    private View find(String idName) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : shown(activity.getWindow().getDecorView(), id);
        view = view != null || id == 0 ? view : activity.findViewById(id);
        if (view == null && id != 0 && ShadowDialog.getLatestDialog() != null) {
            // a view of the dialog on top, which has its own window
            view = ShadowDialog.getLatestDialog().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getLocalClassName());
        }
        return view;
    }

    /** The view with this id that is on screen (a pager holds one per page). */
    private static View shown(View view, int id) {
        // A view counts as shown when part of it lies in the visible area, which picks the current
        // page's copy among a pager's pages. The search is depth-first and the first match wins.
        if (view.getId() == id && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        // Invisible and gone subtrees are skipped, so hidden labels are never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly, case included.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Draws a first frame, lets the animations it started run for 1.5 s, and prints the screen and
     * dialog texts. It then draws again into the same bitmap and saves that second frame to
     * -Dscreenshots, or target/screenshots by default. The bitmap is at least 1×1, so an
     * unmeasured window can still be drawn.
     */
    private void report(String step) throws java.io.IOException {
        Activity activity = current();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        drawFrame(root, bitmap);
        // the animations that frame started (list rows fading in) run their course
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        System.out.println("== screen " + activity.getLocalClassName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(root, "  ");
        // Compared by identity, so a new toast with the same text is still printed.
        if (org.robolectric.shadows.ShadowToast.getLatestToast() != toast) {
            toast = org.robolectric.shadows.ShadowToast.getLatestToast();
            System.out.println("== toast \"" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"");
        }
        // A showing dialog has its own window; its texts are printed after the activity's.
        if (topWindow() != root) {
            System.out.println("== dialog");
            printTexts(topWindow(), "  ");
        }
        File dir = new File(System.getProperty("screenshots", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", shot++, step));
        drawFrame(root, bitmap);
        // The bitmap's ARGB pixels are copied into an AWT image of the same size and layout so
        // ImageIO can encode the PNG.
        BufferedImage image = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        image.setRGB(0, 0, bitmap.getWidth(), bitmap.getHeight(), pixels, 0, bitmap.getWidth());
        ImageIO.write(image, "png", file);
        System.out.println("== screenshot " + file);
    }

    /**
     * The display system's part: a frame draws the window at the frame's time (Robolectric runs no
     * frame, so the window's drawing time would stay 0 and animations would never advance).
     */
    private static void drawFrame(View root, Bitmap bitmap) {
        // Reads the private attach info of the view by reflection. The decor view has one once it
        // is attached, as it is after setup().
        Object attachInfo = org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo");
        org.robolectric.util.ReflectionHelpers.setField(attachInfo, "mDrawingTime", android.os.SystemClock.uptimeMillis());
        // Clearing to transparent first keeps the first frame from showing through the second
        // draw.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
    }

    /** The showing dialog's view, else the current activity's. */
    private View topWindow() {
        // Only a dialog that is still showing counts; a dismissed latest dialog falls back to the
        // activity window.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views with a resource id get "name: " before their text, e.g. title: "Events".
            // Newlines are written as \n so each text stays on one line, and children use the same
            // indent, giving a flat list in tree order.
            String id = view.getId() > 0 ? idName(view) : "";
            System.out.println(indent + id + "\"" + ((TextView) view).getText().toString().replace("\n", "\\n") + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static String idName(View view) {
        try {
            // Ids not backed by a resource make the lookup throw, and then the prefix is left out.
            return view.getResources().getResourceEntryName(view.getId()) + ": ";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * On interrupt the flag is restored and the wait ends early.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
