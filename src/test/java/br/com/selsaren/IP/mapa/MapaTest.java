package br.com.selsaren.IP.mapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import br.com.selsaren.mapa.FichaGPS;

public class MapaTest extends TesteApp {

	private static final float AMARELO = FichaGPS.C_MARKER_YELLOW, VERMELHO = FichaGPS.C_MARKER_RED;

	@Before
	public void fichasComGPS() throws Exception {
		SQLiteDatabase db = new DBSqlDDL_IP().getWritableDatabaseDefault();
		ContentValues config = new ContentValues();
		config.put("EXIBIR_BT_MAPA", 1);
		config.put("UTILIZA_FICHA_LAVAGEM", 1);
		config.put("UTILIZA_FICHA_HUBODOMETRO", 1);
		db.insertOrThrow("CONFIGURACAO", null, config);
		ParametrosIP.getInstance().atualizaConfig();

		ficha(db, "LAVAGEM", "10/05/2024", "-23.0", "-47.0");
		ficha(db, "LAVAGEM", "11/05/2024", "-23.1", "-47.2");
		ficha(db, "HUBODOMETRO", "12/05/2024", "-22.9", "-47.1");
	}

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
		return (TelaMapa) Telas.seguir(menu);
	}

	private static void pesquisar(TelaMapa tela, int tipo, String inicio, String fim) {
		List<EditText> datas = views(tela, EditText.class);
		views(tela, Spinner.class).get(0).setSelection(tipo);
		datas.get(0).setText(inicio);
		datas.get(1).setText(fim);
		for (Button b : views(tela, Button.class))
			if (!(b instanceof CheckBox))
				b.performClick();
	}

	private static <T extends View> List<T> views(Activity tela, Class<T> classe) {
		List<T> lista = new ArrayList<T>();
		procura(tela.getWindow().getDecorView(), classe, lista);
		return lista;
	}

	private static <T extends View> void procura(View v, Class<T> classe, List<T> lista) {
		if (classe.isInstance(v))
			lista.add(classe.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				procura(((ViewGroup) v).getChildAt(i), classe, lista);
	}

	@Test
	public void mapaMostraAsFichasPorTipoEData() {
		TelaMapa tela = abrirMapa();
		MapaView mapa = views(tela, MapaView.class).get(0);

		pesquisar(tela, 0, "01/05/2024", "31/05/2024");
		List<FichaGPS> fichas = mapa.getFichas();
		assertEquals(3, fichas.size());
		FichaGPS lav1 = fichas.get(0), lav2 = fichas.get(1), hub = fichas.get(2);
		assertEquals(AMARELO, lav1.getMarcador(), 0);
		assertEquals(AMARELO, lav2.getMarcador(), 0);
		assertEquals(VERMELHO, hub.getMarcador(), 0);
		// longitude -47.0 east of -47.1 east of -47.2; latitude -22.9 north of -23.0 north of -23.1
		PointF p1 = mapa.getPosicao(lav1), p2 = mapa.getPosicao(lav2), ph = mapa.getPosicao(hub);
		assertTrue(p2.x < ph.x && ph.x < p1.x);
		assertTrue(ph.y < p1.y && p1.y < p2.y);

		pesquisar(tela, 1, "01/05/2024", "31/05/2024");
		assertEquals(2, mapa.getFichas().size());
		for (FichaGPS f : mapa.getFichas())
			assertEquals(tela.getString(R.string.LAVAGEM), f.getTitulo());

		pesquisar(tela, 0, "11/05/2024", "11/05/2024");
		assertEquals(1, mapa.getFichas().size());
		assertEquals(-23.1, mapa.getFichas().get(0).getLatitude(), 0);
	}

	@Test
	public void periodoSemFichasAvisaEToqueMostraAFicha() {
		TelaMapa tela = abrirMapa();
		MapaView mapa = views(tela, MapaView.class).get(0);

		pesquisar(tela, 0, "01/06/2024", "30/06/2024");
		assertEquals(0, mapa.getFichas().size());
		assertTrue(Telas.textos(tela).contains(tela.getString(R.string.map_sem_fichas)));

		pesquisar(tela, 2, "01/05/2024", "31/05/2024");
		PointF p = mapa.getPosicao(mapa.getFichas().get(0));
		long t = SystemClock.uptimeMillis();
		mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
		ShadowLooper.idleMainLooper();

		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		String detalhes = Shadows.shadowOf(dialogo).getMessage().toString();
		assertEquals(tela.getString(R.string.LEITURA_HUBODOMETRO), Shadows.shadowOf(dialogo).getTitle().toString());
		assertTrue(detalhes, detalhes.contains("12/05/2024 08:00:00") && detalhes.contains("1 - 100"));
	}
}
