package com.sytelor.app.charsoogh;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.activity.MainActivity;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README, kept out of the default test run by its name: stores the
 * sample settings and index from stubs/ (what a sync with the site stores), starts MainActivity as
 * Android starts it, prints what each visible row of the top menu and the main list shows, and
 * writes a picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Start {

    /** Stores stubs/sample-session.json in the Session, then the given key, value pairs over it. */
    public static void storeSettings(String... keyValues) throws Exception {
        // A relative path resolves against the working directory, so this only finds the file when
        // run from the folder that holds stubs/.
        JSONObject sample = new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/sample-session.json")), StandardCharsets.UTF_8));
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("session", Context.MODE_PRIVATE).edit();
        for (Iterator<String> keys = sample.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value is stored as a string: numbers and booleans as their text, nested
            // objects and arrays as their JSON text.
            editor.putString(key, sample.get(key).toString());
        }
        // keyValues must have an even length, or the last key throws
        // ArrayIndexOutOfBoundsException. A later put of the same key wins, so these pairs
        // override the sample.
        for (int i = 0; i < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        // commit writes before returning, so the values are in place when MainActivity starts.
        editor.commit();
    }

    @Test
    public void start() throws Exception {
        storeSettings();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what setup posted to the main thread, so rows added by posted work are laid out
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        for (int listId : new int[]{R.id.top_nav, R.id.recycler}) {
            RecyclerView list = activity.findViewById(listId);
            System.out.println(activity.getResources().getResourceEntryName(listId) + ":");
            // getChildCount counts only the rows laid out on screen, not the adapter's item count.
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("  row " + list.getChildAdapterPosition(list.getChildAt(i)) + ": "
                        + texts(list.getChildAt(i)));
            }
        }

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws on a width or height of 0, so the window must be laid out by now.
        // The qualifiers make it 360 by 720 dp.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    /** The texts that view shows, with " | " between them. */
    private static String texts(View view) {
        // INVISIBLE and GONE views give "", and their children are skipped with them.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        String texts = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                // The separator goes only between two non-empty texts: children "a", "" and "b"
                // give "a | b".
                texts += texts.isEmpty() || child.isEmpty() ? child : " | " + child;
            }
        }
        return texts;
    }
}
