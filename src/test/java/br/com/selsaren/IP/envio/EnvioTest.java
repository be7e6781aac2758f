/*
 * Sends saved fichas to a local Servidor and checks both what it stored and the ENVIO/VALIDA
 * status left on the device. fichas inserts lavagem 7 and manutenção 8 with two unsent items and
 * registers device 1. iniciaServidor writes dispositivos.json into a temporary folder and saves
 * the server's port in the app configuration. transmite runs a Transmissao activity, status reads
 * the flags, and recebidos reads the JSON the server stored for a ficha type. The tests cover
 * sending after a save, status updates and record selection in ConfiguracaoOnlineIP, and a refused
 * or failed send followed by a resend from the menu.
 */
package br.com.selsaren.IP.envio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.Telas;
import br.com.selsaren.IP.TesteApp;
import br.com.selsaren.IP.cadastro.PersonalizacaoTelaCamposIP;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.online.ConfiguracaoOnlineIP;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.IP.table.TabParametro;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.online.EstruturaFichaTransmissao;
import br.com.selsaren.online.FichaTransmissao;
import br.com.selsaren.online.Transmissao;
import servidor.Servidor;

/**
 * Sending the saved fichas to the stand-in server: a lavagem and a manutencao with two lubricant
 * items, saved with TRANSMITIR_DADOS on.
 */
public class EnvioTest extends TesteApp {

	/**
	 * The server of the current test, stopped in paraServidor. dados is created once per test and
	 * reused by later restarts.
	 */
	private Servidor servidor;
	private Path dados;

	@After
	public void paraServidor() {
		// servidor is null when the test never started one.
		if (servidor != null)
			servidor.para();
	}

	/** Lavagem 7, manutencao 8 with items 900 and 901 (not sent), device 1 registered in the app, INFORMA_COMP on. */
	private void fichas() throws Exception {
		// ENVIO and VALIDA start at 0, so status reads 0/0 for every record until something is
		// sent.
		sql("INSERT INTO LAVAGEM (DOCUMENTO, COLETOR, CODIIMPL, VALOR, OBS, DATA_F, HORA_F, HASH_ID, ENVIO, VALIDA)"
				+ " VALUES (7, 1, 'FROTA-9', '35,50', 'lavagem completa', '01/02/2025', '10:00', 'h-lav', 0, 0)");
		sql("INSERT INTO MANUTENCAO (DOCUMENTO, COLETOR, CODIIMPL, DATAI, HORAI) VALUES (8, 1, 'TRATOR-2', '02/02/2025', '11:00')");
		// Each item's HASH_ID and OBSERVACAO are built from its material, so the received items
		// can be told apart.
		for (String material : new String[] { "900", "901" })
			sql("INSERT INTO MANUTENCAO_LB (DOCUMENTO, TIPO, CODIMATE, QTD, HASH_ID, OBSERVACAO, ENVIO, VALIDA) VALUES (8, 1, ?, '2,5', ?, ?, 0, 0)",
					material, "h-" + material, "obs " + material);
		new TabParametro().atualizaTabela(SismaIP.contexto, "[{\"informa_comp\":\"1\"}]");
		// Device 1's IMEI must match dispositivos.json for the server to accept the send.
		ContentValues coletor = new ContentValues();
		coletor.put("COLETOR", 1);
		coletor.put("IMEI", "imei-teste");
		coletor.put("HOST", "127.0.0.1");
		new DBConfiguracao(new DBSqlDDL_IP()).gravarConfiguracao(coletor);
	}

	/** The stand-in on a free port, the app pointed at it; registrado = the device in dispositivos.json. */
	private void iniciaServidor(boolean registrado) throws Exception {
		// Later calls in the same test rewrite dispositivos.json in the same folder, so files the
		// server stored earlier stay in place.
		if (dados == null)
			dados = Files.createTempDirectory("envio");
		Files.write(dados.resolve("dispositivos.json"),
				(registrado ? "[{\"imei\":\"imei-teste\",\"coletor\":\"1\"}]" : "[]").getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the server pick a free port. getPorta after inicia gives the real one, which
		// is saved as the app's PORTA.
		servidor = new Servidor(0, dados.toFile());
		servidor.inicia();
		ContentValues porta = new ContentValues();
		porta.put("PORTA", servidor.getPorta());
		new DBConfiguracao(new DBSqlDDL_IP()).gravarConfiguracao(porta);
	}

	private static void sql(String sql, Object... args) {
		new DBSqlDDL_IP().getWritableDatabaseDefault().execSQL(sql, args);
	}

	private static String valores(String sql) {
		StringBuilder sb = new StringBuilder();
		try (Cursor c = new DBSqlDDL_IP().getWritableDatabaseDefault().rawQuery(sql, null)) {
			while (c.moveToNext())
				sb.append(sb.length() > 0 ? "," : "").append(c.getString(0));
		}
		return sb.toString();
	}

	/** ENVIO/VALIDA of lavagem 7, then of each item. */
	private static String status() {
		// The lavagem's flags come first, then each item's in ID order. The inner select carries
		// the ORDER BY, which then applies to the items only. Example "1/0,1/0,0/0": lavagem sent
		// but not validated, first item sent, second item pending.
		return valores("SELECT ENVIO || '/' || VALIDA FROM LAVAGEM UNION ALL SELECT * FROM (SELECT ENVIO || '/' || VALIDA FROM MANUTENCAO_LB ORDER BY ID)");
	}

	/** Records the server stored for the ficha code. */
	@SuppressWarnings("unchecked")
	private List<List<Object>> recebidos(int tipo) throws Exception {
		// The server keeps one envio-<tipo>.json per ficha type. A missing file means nothing of
		// that type arrived and gives an empty list.
		File f = dados.resolve("envio-" + tipo + ".json").toFile();
		return f.exists() ? new Gson().fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), List.class) : new ArrayList<>();
	}

	/** Builds the Transmissao the intent asks for and waits for the end of its work. */
	private static Activity transmite(Intent intent) throws InterruptedException {
		Activity tela = Robolectric.buildActivity(Transmissao.class, intent).setup().get();
		Telas.espera(tela, Telas.views(tela, Button.class).get(0));
		return tela;
	}

	private static Intent envio() {
		return new Intent(SismaIP.contexto, Transmissao.class).putExtra("CONFIGURACAO_ONLINE", new ConfiguracaoOnlineIP());
	}

	@Test
	public void aposGravarEnviaAoServidorEMarcaEnviado() throws Exception {
		fichas();
		iniciaServidor(true);
		// TRANSMITIR_DADOS is switched on and atualizaConfig rereads it, so the save action starts
		// a send.
		sql("INSERT INTO CONFIGURACAO (TRANSMITIR_DADOS) VALUES (1)");
		ParametrosIP.getInstance().atualizaConfig();
		// The active network is given the INTERNET capability, so the app sees a connection.
		ConnectivityManager rede = SismaIP.contexto.getSystemService(ConnectivityManager.class);
		NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
		shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(rede).setNetworkCapabilities(rede.getActiveNetwork(), internet);

		TelaCadastro cadastro = Robolectric.buildActivity(TelaCadastro.class).get();
		new PersonalizacaoTelaCamposIP().acaoTransmitirDados(cadastro);
		// The save action starts Transmissao for a result with request code 4. Its intent is then
		// run through transmite.
		ShadowActivity.IntentForResult pedido = shadowOf(cadastro).getNextStartedActivityForResult();
		assertEquals(4, pedido.requestCode);
		Activity tela = transmite(pedido.intent);

		assertEquals(Telas.textos(tela), Activity.RESULT_OK, shadowOf(tela).getResultCode());
		// All three records end as sent and validated.
		assertEquals("1/1,1/1,1/1", status());
		List<Object> lavagem = recebidos(1).get(0);
		// Positions 8, 13, 15 and 18 of the stored lavagem hold its DOCUMENTO, implement, value
		// and observation, all received as strings.
		assertEquals(Arrays.asList("7", "FROTA-9", "35,50", "lavagem completa"),
				Arrays.asList(lavagem.get(8), lavagem.get(13), lavagem.get(15), lavagem.get(18)));
		List<List<Object>> itens = recebidos(6);
		assertEquals(2, itens.size());
		// Each item carries its header's document, implement and start date (positions 8, 15 and
		// 9), its material and quantity (36 and 37) and its observation last. Items arrive in the
		// order 900, 901.
		for (int i = 0; i < 2; i++)
			assertEquals(Arrays.asList("8", "TRATOR-2", "02/02/2025", "90" + i, "2,5", "obs 90" + i),
					Arrays.asList(itens.get(i).get(8), itens.get(i).get(15), itens.get(i).get(9), itens.get(i).get(36), itens.get(i).get(37),
							itens.get(i).get(itens.get(i).size() - 1)));
	}

	/** Items by ID, lavagem by DOCUMENTO; sending reads the unsent records, validation the sent ones. */
	@Test
	public void statusPorTipoESelecaoDePendentesEEnviados() throws Exception {
		fichas();
		Context ctx = SismaIP.contexto;
		ConfiguracaoOnlineIP config = new ConfiguracaoOnlineIP();
		// The item structure comes first, with both items of type 6. The lavagem follows as type
		// 1, id 7. Item ids are read from the structure instead of being assumed.
		ArrayList<FichaTransmissao> envio = config.configuraEnvio(ctx);
		EstruturaFichaTransmissao itens = envio.get(0).getEstrutura();
		assertEquals(Arrays.asList("6", "6"), itens.getListaIDTipoFicha());
		assertEquals(2, envio.size());
		assertEquals(Arrays.asList("1"), envio.get(1).getEstrutura().getListaIDTipoFicha());
		assertEquals(Arrays.asList("7"), envio.get(1).getEstrutura().getListaIDFicha());

		// Marking the first item and the lavagem as sent leaves only the second item pending.
		config.atualizaStatusEnvio(ctx, "6", itens.getListaIDFicha().get(0), 1);
		config.atualizaStatusEnvio(ctx, "1", "7", 1);
		assertEquals("1/0,1/0,0/0", status());

		// The pending send holds only the second item. The lavagem is gone from it because it is
		// already marked sent.
		ArrayList<FichaTransmissao> pendentes = config.configuraPendenciaEnvio(ctx);
		assertEquals(1, pendentes.size());
		assertEquals(Arrays.asList(itens.getListaIDFicha().get(1)), pendentes.get(0).getEstrutura().getListaIDFicha());
		// Validation picks records that are sent but not validated: the first item and lavagem 7.
		ArrayList<FichaTransmissao> enviados = config.configuraValidacao(ctx, 1);
		assertEquals(Arrays.asList(itens.getListaIDFicha().get(0)), enviados.get(0).getEstrutura().getListaIDFicha());
		assertEquals(Arrays.asList("7"), enviados.get(1).getEstrutura().getListaIDFicha());

		// Validating the first item turns only its flags into 1/1.
		config.atualizaStatusValidacao(ctx, "6", itens.getListaIDFicha().get(0), 1);
		assertEquals("1/0,1/1,0/0", status());
	}

	/** Server down: all pending; device unknown to the server: refused, pending; then sent from the menu's drawer. */
	@Test
	public void semServidorOuRecusadoFicaPendenteEOMenuEnviaDepois() throws Exception {
		fichas();
		// The server is started and stopped at once, so the send fails with no connection, the
		// result is RESULT_CANCELED and no flags change.
		iniciaServidor(false);
		servidor.para();
		Activity tela = transmite(envio());
		assertTrue(Telas.textos(tela), Telas.textos(tela).contains("Falha no envio: Sem conexão"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(tela).getResultCode());
		assertEquals("0/0,0/0,0/0", status());

		// A running server with an empty device list refuses the send and names the IMEI. Every
		// record stays pending.
		iniciaServidor(false);
		tela = transmite(envio());
		assertTrue(Telas.textos(tela), Telas.textos(tela).contains("recusado: Aparelho nao registrado (IMEI imei-teste)"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(tela).getResultCode());
		assertEquals("0/0,0/0,0/0", status());
		servidor.para();

		// Now the device is registered. The menu's "Enviar pendentes" item starts Transmissao, and
		// that started intent is run here.
		iniciaServidor(true);
		Activity menu = Telas.iniciar(SismaIP.class);
		for (TextView tv : Telas.views(menu, TextView.class))
			if (tv.getText().toString().equals("Enviar pendentes"))
				tv.performClick();
		tela = transmite(shadowOf(menu).getNextStartedActivity());
		assertTrue(Telas.textos(tela), Telas.textos(tela).contains("Registros pendentes de envio:"));
		// Everything ends sent and validated, and the server stored both items.
		assertEquals("1/1,1/1,1/1", status());
		assertEquals(2, recebidos(6).size());
	}
}
