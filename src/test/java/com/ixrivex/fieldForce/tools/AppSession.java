/*
 * Plays one scripted session against the app. AppDriver launches it and is run for 3000, then each
 * semicolon-separated step of app.commands is applied in order. After a final run of 2000, the
 * current activity is reported twice: as an indented tree of its visible views on standard output,
 * and as a PNG of its decor view with any showing dialog drawn on top.
 */
package com.ixrivex.fieldForce.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivex.fieldForce.testing.AppDriver;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * One run of the app from its launcher (not a test: surefire's patterns don't match it). Commands
 * from -Dapp.commands="type id text; click id; wait ms" drive it; the screen it reaches is printed
 * and drawn to -Dapp.screenshot (default target/app.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.run(3000);
        // An absent or empty property splits into one empty command, which falls to the default
        // branch; empty pieces and unknown verbs are skipped the same way.
        for (String cmd : System.getProperty("app.commands", "").split(";")) {
            // A limit of 3 keeps the text of a type command whole: "type note two words" gives
            // ["type", "note", "two words"]. A bare "click" makes p[1] throw
            // ArrayIndexOutOfBoundsException and fails the session.
            String[] p = cmd.trim().split("\\s+", 3);
            switch (p[0]) {
                case "type":
                    driver.type(p[1], p.length > 2 ? p[2] : "");
                    break;
                case "click":
                    driver.click(p[1]);
                    break;
                case "wait":
                    driver.run(Long.parseLong(p[1]));
                    break;
                default:
                    break;
            }
        }
        driver.run(2000);
        Activity activity = driver.current();
        System.out.println("--- " + activity.getClass().getName() + " ---");
        dump(activity.getWindow().getDecorView(), "");
        shot(activity, new File(System.getProperty("app.screenshot", "target/app.png")));
    }

    private static void dump(View v, String indent) {
        // INVISIBLE and GONE views are left out together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry make this throw Resources.NotFoundException, and the
                // view is then printed without an id.
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static void shot(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        // An unlaid-out decor view measures 0, and createBitmap rejects a zero size, so each side
        // is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // A dialog lives in its own window, outside the activity's decor view, so it is drawn onto
        // the same canvas separately.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centres the dialog: a 720 x 1280 root (360 x 640 dp at xhdpi) and a 600 x 400 dialog
            // give an offset of (60, 440).
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        // The absolute form has a parent even for a bare name like app.png; mkdirs then creates
        // any missing folders.
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot -> " + file.getAbsolutePath());
    }
}
