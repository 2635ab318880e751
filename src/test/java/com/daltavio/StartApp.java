package com.daltavio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.daltavio.activity.R;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The start command (see README): launches the manifest's launcher Activity against the backend
 * replacement, prints the visible texts of the screen and saves a PNG of it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		Class<?> cls = Class.forName(launcher.getComponent().getClassName());
		final android.app.Activity activity = launch(cls.asSubclass(android.app.Activity.class));
		waitFor("the home list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) activity.findViewById(R.id.main_one_listView);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
		// Images load on their own threads; the carousel scrolls to its first slide on the clock.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("=== " + cls.getName() + " ===");
		System.out.print(visibleTexts(activity));
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("=== saved target/start.png ===");
	}
}
