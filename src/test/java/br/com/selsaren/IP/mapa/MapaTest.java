/*
 * Drives the map screen end to end under Robolectric. The @Before seeds a configuration that shows
 * the map button and enables the washing and hubodometer forms, plus three GPS-tagged records.
 * Each test then opens the map from the main menu and runs a search by type and date range. It
 * reads the markers back by intercepting the view's circle drawing, then taps them to check the
 * dialog each one opens.
 */
package br.com.selsaren.IP.mapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.Telas;
import br.com.selsaren.IP.TesteApp;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.gui.menus.MenuPrincipalIP;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.gui.mapa.MapaView;
import br.com.selsaren.gui.mapa.TelaMapa;

public class MapaTest extends TesteApp {

	/**
	 * These are the marker colours the map is expected to use: yellow for LAVAGEM records and red
	 * for HUBODOMETRO ones.
	 */
	private static final int AMARELO = Color.YELLOW, VERMELHO = Color.RED;

	@Before
	public void fichasComGPS() throws Exception {
		SQLiteDatabase db = new DBSqlDDL_IP().getWritableDatabaseDefault();
		ContentValues config = new ContentValues();
		config.put("EXIBIR_BT_MAPA", 1);
		config.put("UTILIZA_FICHA_LAVAGEM", 1);
		config.put("UTILIZA_FICHA_HUBODOMETRO", 1);
		db.insertOrThrow("CONFIGURACAO", null, config);
		// Reloads the cached parameters singleton so the flags just inserted are read before the
		// menu is built.
		ParametrosIP.getInstance().atualizaConfig();

		// Two washing records on consecutive days and one hubodometer record after them, all in
		// the same month, so a month-wide search finds three and a one-day search finds one.
		ficha(db, "LAVAGEM", "10/05/2024", "-23.0", "-47.0");
		ficha(db, "LAVAGEM", "11/05/2024", "-23.1", "-47.2");
		ficha(db, "HUBODOMETRO", "12/05/2024", "-22.9", "-47.1");
	}

	/**
	 * Every record gets the same time, company 1 and implement 100, which the detail dialog is
	 * expected to show as the time after the date and as "1 - 100".
	 */
	private static void ficha(SQLiteDatabase db, String tabela, String data, String latitude, String longitude) {
		ContentValues v = new ContentValues();
		v.put("DATA_I", data);
		v.put("HORA_I", "08:00:00");
		v.put("CODIEMPR", "1");
		v.put("CODIIMPL", "100");
		v.put("GPS_LATITUDE", latitude);
		v.put("GPS_LONGITUDE", longitude);
		db.insertOrThrow(tabela, null, v);
	}

	/** The menu's MAPA tile, as the user reaches the map. */
	private static TelaMapa abrirMapa() {
		MenuPrincipalIP menu = Robolectric.buildActivity(MenuPrincipalIP.class).setup().get();
		menu.findViewById(R.id.item_mapa).performClick();
		// Telas.seguir follows the activity the click started, which must be the map screen or the
		// cast fails.
		return (TelaMapa) Telas.seguir(menu);
	}

	private static void pesquisar(TelaMapa tela, int tipo, String inicio, String fim) {
		// Relies on view order: the first EditText is the start date, the second is the end date,
		// and the first Spinner picks the record type by position.
		List<EditText> datas = Telas.views(tela, EditText.class);
		Telas.views(tela, Spinner.class).get(0).setSelection(tipo);
		datas.get(0).setText(inicio);
		datas.get(1).setText(fim);
		// CheckBox is a subclass of Button, so the instanceof test keeps this loop from toggling
		// check boxes while it clicks the search button.
		for (Button b : Telas.views(tela, Button.class))
			if (!(b instanceof CheckBox))
				b.performClick();
	}

	/** The markers the map draws: x, y and colour of each dot. */
	private static List<int[]> marcadores(MapaView mapa) {
		List<int[]> pontos = new ArrayList<int[]>();
		mapa.draw(new Canvas() {
			@Override
			public void drawCircle(float x, float y, float raio, Paint pincel) {
				// Only filled circles count as markers, so an outlined circle drawn around a dot
				// is not recorded twice; the list keeps drawing order.
				if (pincel.getStyle() == Paint.Style.FILL)
					pontos.add(new int[] {Math.round(x), Math.round(y), pincel.getColor()});
			}
		});
		return pontos;
	}

	/** Taps the marker; returns the dialog it opens. */
	private static ShadowAlertDialog toca(MapaView mapa, int[] ponto) {
		// Down and up at the same point and instant make a tap; idling the main looper runs
		// whatever the view posted, so the dialog exists before it is fetched.
		long t = SystemClock.uptimeMillis();
		mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ponto[0], ponto[1], 0));
		mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, ponto[0], ponto[1], 0));
		ShadowLooper.idleMainLooper();
		return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void mapaMostraAsFichasPorTipoEData() {
		TelaMapa tela = abrirMapa();
		MapaView mapa = Telas.views(tela, MapaView.class).get(0);

		// Type 0 shows every kind: the two washing records come first in yellow and the
		// hubodometer one last in red.
		pesquisar(tela, 0, "01/05/2024", "31/05/2024");
		List<int[]> pontos = marcadores(mapa);
		assertEquals(3, pontos.size());
		assertEquals(AMARELO, pontos.get(0)[2]);
		assertEquals(AMARELO, pontos.get(1)[2]);
		assertEquals(VERMELHO, pontos.get(2)[2]);

		// Type 1 keeps only the washing records, and each tapped marker opens a dialog titled with
		// that type.
		pesquisar(tela, 1, "01/05/2024", "31/05/2024");
		pontos = marcadores(mapa);
		assertEquals(2, pontos.size());
		for (int[] p : pontos)
			assertEquals(tela.getString(R.string.LAVAGEM), toca(mapa, p).getTitle().toString());

		// A range that starts and ends on the same day keeps only the middle washing record, whose
		// date appears in the dialog text.
		pesquisar(tela, 0, "11/05/2024", "11/05/2024");
		pontos = marcadores(mapa);
		assertEquals(1, pontos.size());
		assertTrue(toca(mapa, pontos.get(0)).getMessage().toString().contains("11/05/2024"));
	}

	@Test
	public void periodoSemFichasAvisaEToqueMostraAFicha() {
		TelaMapa tela = abrirMapa();
		MapaView mapa = Telas.views(tela, MapaView.class).get(0);

		// A month with no records draws nothing and shows the empty-result message on screen.
		pesquisar(tela, 0, "01/06/2024", "30/06/2024");
		assertEquals(0, marcadores(mapa).size());
		assertTrue(Telas.textos(tela).contains(tela.getString(R.string.map_sem_fichas)));

		// Type 2 is the hubodometer; its only marker's dialog shows date and time together and the
		// company and implement codes seeded by ficha.
		pesquisar(tela, 2, "01/05/2024", "31/05/2024");
		ShadowAlertDialog dialogo = toca(mapa, marcadores(mapa).get(0));
		String detalhes = dialogo.getMessage().toString();
		assertEquals(tela.getString(R.string.LEITURA_HUBODOMETRO), dialogo.getTitle().toString());
		assertTrue(detalhes, detalhes.contains("12/05/2024 08:00:00") && detalhes.contains("1 - 100"));
	}
}
