/*
 * Checks a first start of the launcher activity on a fresh install. It must go on to the settings
 * screen, and it must create the SISMA_IP database with its core tables and schema version.
 */
package br.com.selsaren.IP;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import br.com.selsaren.gui.configuracao.Configuracao;

public class InicioTest extends TesteApp {

	@Test
	public void inicioCriaOBancoEAbreAConfiguracaoDoAparelhoNovo() {
		SismaIP sisma = Robolectric.buildActivity(SismaIP.class).setup().get();

		Intent proxima = Shadows.shadowOf(sisma).getNextStartedActivity();
		// Fresh install (no collector): the settings come before the login
		assertEquals(Configuracao.class.getName(), proxima.getComponent().getClassName());

		SQLiteDatabase db = SQLiteDatabase.openDatabase(sisma.getDatabasePath("SISMA_IP").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN "
				+ "('CONFIGURACAO', 'CONFIGURACAO_SERVIDOR', 'USUARIO', 'EMPRESA', 'LAVAGEM', 'MANUTENCAO_LB', 'ACOPLAMENTO_ITEM', 'CONFIGCAMPO')", null)) {
			// All eight named tables must be present, so a missing one lowers the count below 8.
			assertEquals(8, c.getCount());
		}
		// The database's stored version after creation must be 25.
		assertEquals(25, db.getVersion());
		db.close();
	}
}
