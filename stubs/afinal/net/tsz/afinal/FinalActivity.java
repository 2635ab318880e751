// Replacement for the afinal library's FinalActivity: an Activity whose setContentView fills
// the @ViewInject fields, plus the static injectors used by other activities and fragments.
package net.tsz.afinal;

import java.lang.reflect.Field;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView(this);
	}

	/** Fills the activity's @ViewInject fields from its content view. */
	public static void initInjectedView(Activity activity) {
		inject(activity, activity, null);
	}

	/** Fills the @ViewInject fields of any object (e.g. a fragment) from the given root view. */
	public static void initInjectedView(Object injectedSource, View root) {
		inject(injectedSource, null, root);
	}

	// Looks the id up in the activity when given, else in root. Each field is filled on its own,
	// so one failure does not stop the others.
	private static void inject(Object source, Activity activity, View root) {
		for (Class<?> c = source.getClass(); c != null && !isLibraryClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				try {
					View view = activity != null ? activity.findViewById(inject.id())
							: root.findViewById(inject.id());
					field.setAccessible(true);
					field.set(source, view);
				} catch (Exception e) {
					// A missing root or a view of another type leaves the field as it was (null).
				}
			}
		}
	}

	// The walk up the class chain stops at this class and at framework classes.
	private static boolean isLibraryClass(Class<?> c) {
		String name = c.getName();
		return c == FinalActivity.class || name.startsWith("android.") || name.startsWith("java.");
	}
}
