package br.com.selsaren.IP;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Does the Android host's part for tests and the start example: launches an activity, follows each
 * activity that it starts, and reads the texts that a screen shows.
 */
public final class Telas {

	private Telas() {
	}

	/** Launches the class and follows the started activities; returns the last one reached. */
	public static Activity iniciar(Class<? extends Activity> classe) {
		return seguir(Robolectric.buildActivity(classe).setup().get());
	}

	/** Follows the app's activities started from this one, each built with its intent, until none is started. */
	@SuppressWarnings("unchecked")
	public static Activity seguir(Activity atual) {
		Intent proxima;
		while ((proxima = Shadows.shadowOf(atual).getNextStartedActivity()) != null) {
			// A system activity, such as the permission request that the test answers
			if (proxima.getComponent() == null)
				continue;
			try {
				Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(proxima.getComponent().getClassName());
				atual = Robolectric.buildActivity(classe, proxima).setup().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return atual;
	}

	/** The visible texts of the activity's window, in layout order, one per line (hints in brackets). */
	public static String textos(Activity activity) {
		StringBuilder sb = new StringBuilder();
		textos(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void textos(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			if (tv.getText().length() > 0)
				sb.append(tv.getText()).append('\n');
			else if (tv.getHint() != null)
				sb.append('[').append(tv.getHint()).append("]\n");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				textos(((ViewGroup) v).getChildAt(i), sb);
	}
}
