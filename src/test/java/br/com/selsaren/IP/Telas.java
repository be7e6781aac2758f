package br.com.selsaren.IP;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.selsaren.cadastro.Field;
import br.com.selsaren.gui.cadastro.TelaCadastro;

/**
 * Does the Android host's part for tests and the start example: launches an activity, follows each
 * activity that it starts, reads the texts that a screen shows and finds its views, fields and messages.
 */
public final class Telas {

	private Telas() {
	}

	/** Waits for the screen's background work to end: the button comes back enabled within 30 s. */
	public static void espera(Activity tela, View botao) throws InterruptedException {
		long limite = System.currentTimeMillis() + 30000;
		do {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > limite)
				Assert.fail("sem resposta: " + textos(tela));
		} while (!botao.isEnabled());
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

	/** The views of the class in the activity's window, in layout order. */
	public static <T extends View> List<T> views(Activity activity, Class<T> classe) {
		return views(activity.getWindow().getDecorView(), classe);
	}

	/** The views of the class in the tree under v (v included), in layout order. */
	public static <T extends View> List<T> views(View v, Class<T> classe) {
		List<T> lista = new ArrayList<>();
		juntar(v, classe, lista);
		return lista;
	}

	private static <T extends View> void juntar(View v, Class<T> classe, List<T> lista) {
		if (classe.isInstance(v))
			lista.add(classe.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				juntar(((ViewGroup) v).getChildAt(i), classe, lista);
	}

	/** The first button under v that shows the text; null when there is none. */
	public static Button botao(View v, String texto) {
		for (Button b : views(v, Button.class))
			if (b.getText().toString().equals(texto))
				return b;
		return null;
	}

	/** Clicks the activity's button that shows the text. */
	public static void clicar(Activity activity, String texto) {
		botao(activity.getWindow().getDecorView(), texto).performClick();
	}

	/** The EditText of the form's field id on its current screen. */
	public static EditText campo(TelaCadastro tela, int id) {
		return (EditText) tela.getObjetosTela().get(tela.getFieldsTela().indexOf(Field.criaFieldAuxiliar(id, "")));
	}

	/** The message of the dialog shown last. */
	public static String mensagem() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}
}
