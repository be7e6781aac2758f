package br.com.selsaren.IP.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.Telas;
import br.com.selsaren.IP.TesteApp;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.gui.configuracao.Configuracao;
import br.com.selsaren.gui.login.Login;
import servidor.Servidor;

/**
 * A fresh install against the stand-in server: the start opens Configuracao, the device is
 * registered, the complete sync fills every table, a changed row comes with the next sync, and
 * with the server stopped the sync reports the failure and keeps the tables. After a database
 * upgrade the start opens Configuracao until a complete sync; the drawer's sync screen syncs on
 * opening only with TELA_SINC_AUTOMATICA.
 */
public class SincronismoTest extends TesteApp {

	private Servidor servidor;

	@After
	public void paraServidor() {
		if (servidor != null)
			servidor.para();
	}

	@Test
	public void instalacaoNovaRegistraESincronizaTudo() throws Exception {
		Path dados = iniciaServidor();

		Activity tela = Telas.iniciar(SismaIP.class);
		assertTrue(tela instanceof Configuracao);
		List<EditText> campos = Telas.views(tela, EditText.class);
		campos.get(0).setText("127.0.0.1");
		campos.get(1).setText(String.valueOf(servidor.getPorta()));
		campos.get(3).setText("imei-teste");

		executa(tela, "Registrar aparelho");
		assertTrue(Telas.textos(tela), Telas.textos(tela).contains("Coletor: 1 - IMEI: imei-teste"));

		executa(tela, "Sincronizar");
		assertTrue(Telas.textos(tela), Telas.textos(tela).contains("Sincronismo concluído: 40 tabela(s)."));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(tela.getDatabasePath("SISMA_IP").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		assertEquals("Transportes Exemplo", valor(db, "SELECT DESCRICAO FROM EMPRESA WHERE CODIEMPR = 1"));
		assertEquals("Lavoura", valor(db, "SELECT DESCRICAO FROM CENTRO_CUSTO WHERE CODIEMPR = 2"));
		assertEquals("Operador de Campo", valor(db, "SELECT NOME FROM USUARIO WHERE LOGIN = 'operador'"));
		assertEquals("Transportes Exemplo", valor(db, "SELECT NOME_EMPRESA FROM CONFIGURACAO"));
		assertEquals("6", valor(db, "SELECT COUNT(*) FROM CONFIGCAMPO WHERE ID_TELA = 11"));
		// PARAMETRO.INFORMA_COMP = 1 (synced before the screens): 11, 55, 12, 13, 143, 141, 142
		assertEquals("7", valor(db, "SELECT COUNT(*) FROM CONFIGTELA"));
		assertTrue(ParametrosIP.getInstance().getBooleanConfig("UTILIZA_FICHA_LAVAGEM"));
		assertFalse(valor(db, "SELECT DATA_CONTROLE_SINCRONISMO FROM CONFIGURACAO_SERVIDOR").isEmpty());

		Path empresas = dados.resolve("2-EMPRESA.json");
		Files.write(empresas, new String(Files.readAllBytes(empresas), StandardCharsets.UTF_8)
				.replace("Transportes Exemplo", "Transportes Renovada").getBytes(StandardCharsets.UTF_8));
		executa(tela, "Sincronizar");
		assertEquals("Transportes Renovada", valor(db, "SELECT DESCRICAO FROM EMPRESA WHERE CODIEMPR = 1"));

		servidor.para();
		servidor = null;
		executa(tela, "Sincronizar");
		assertTrue(Telas.textos(tela), Telas.textos(tela).contains("Falha no sincronismo (Configuração do coletor): Sem conexão"));
		assertEquals("Transportes Renovada", valor(db, "SELECT DESCRICAO FROM EMPRESA WHERE CODIEMPR = 1"));
		db.close();

		botao(tela, "Concluir").performClick();
		assertEquals(Login.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bancoAtualizadoSincronizaTudoAntesDoLogin() throws Exception {
		aparelhoRegistrado();
		// SISMA_IP as it stood at version 23: no HASH_ID in the fichas' tables
		SQLiteDatabase db = new DBSqlDDL_IP().getWritableDatabaseDefault();
		for (String tabela : new String[] {"LAVAGEM", "LUBRIFICACAO_ITEM", "HUBODOMETRO", "ENGRAXAMENTO", "MANUTENCAO_LB", "MANUTENCAO_FT"})
			db.execSQL("ALTER TABLE " + tabela + " DROP COLUMN HASH_ID");
		db.setVersion(23);
		db.close();

		Activity tela = Telas.iniciar(SismaIP.class);
		assertTrue(tela instanceof Configuracao);
		executa(tela, "Sincronizar");
		assertTrue(Telas.textos(tela), Telas.textos(tela).contains("Sincronismo concluído: 40 tabela(s)."));
		botao(tela, "Concluir").performClick();
		assertEquals(Login.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());

		SismaIP inicio = Robolectric.buildActivity(SismaIP.class).setup().get();
		assertEquals(Login.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sincronismoDoMenuAutomaticoSoComTelaSincAutomatica() throws Exception {
		aparelhoRegistrado();
		new TabConfiguracao().atualizaTabela(SismaIP.contexto, "[{\"tela_sinc_automatica\":\"1\"}]");
		Activity menu = Telas.iniciar(SismaIP.class);

		Activity tela = sincronismoDoMenu(menu);
		espera(tela);
		assertTrue(Telas.textos(tela), Telas.textos(tela).contains("Sincronismo concluído: 40 tabela(s)."));

		// The server's CONFIGURACAO has tela_sinc_automatica 0: the screen waits for the button
		tela = sincronismoDoMenu(menu);
		assertTrue(botao(tela, "Sincronizar").isEnabled());
		assertFalse(Telas.textos(tela), Telas.textos(tela).contains("Sincronismo concluído"));
	}

	/** The stand-in server on a copy of its data folder. */
	private Path iniciaServidor() throws IOException {
		Path dados = Files.createTempDirectory("dados");
		for (File f : new File("stubs/servidor/dados").listFiles())
			Files.copy(f.toPath(), dados.resolve(f.getName()));
		servidor = new Servidor(0, dados.toFile());
		servidor.inicia();
		return dados;
	}

	/** The server started with this device (imei-teste) registered as collector 1, there and in the app. */
	private void aparelhoRegistrado() throws IOException {
		Files.write(iniciaServidor().resolve("dispositivos.json"), "[{\"imei\":\"imei-teste\",\"coletor\":\"1\"}]".getBytes(StandardCharsets.UTF_8));
		ContentValues config = new ContentValues();
		config.put("COLETOR", 1);
		config.put("IMEI", "imei-teste");
		config.put("HOST", "127.0.0.1");
		config.put("PORTA", servidor.getPorta());
		new DBConfiguracao(new DBSqlDDL_IP()).gravarConfiguracao(config);
	}

	/** The drawer's "Configuração / Sincronismo", followed to the screen it opens. */
	private static Activity sincronismoDoMenu(Activity menu) {
		Telas.views(menu, TextView.class).stream()
				.filter(t -> t.getText().toString().equals("Configuração / Sincronismo")).findFirst().get().performClick();
		return Telas.seguir(menu);
	}

	private static Button botao(Activity tela, String texto) {
		return Telas.botao(tela.getWindow().getDecorView(), texto);
	}

	/** Clicks the button and waits for the background work to end. */
	private static void executa(Activity tela, String botao) throws InterruptedException {
		botao(tela, botao).performClick();
		espera(tela);
	}

	/** Waits for the background work to end (the buttons come back enabled). */
	private static void espera(Activity tela) throws InterruptedException {
		Telas.espera(tela, botao(tela, "Sincronizar"));
	}

	private static String valor(SQLiteDatabase db, String sql) {
		try (Cursor c = db.rawQuery(sql, null)) {
			return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
		}
	}
}
