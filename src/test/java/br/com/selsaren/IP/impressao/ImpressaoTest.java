package br.com.selsaren.IP.impressao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.Telas;
import br.com.selsaren.IP.TesteApp;
import br.com.selsaren.IP.cadastro.ImpressaoIP;
import br.com.selsaren.IP.database.DBManutencao;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.gui.menus.MenuPrincipalIP;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.IP.table.TabCausaManutencao;
import br.com.selsaren.IP.table.TabCompartimento;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabImplOperLocal;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabMaterial;
import br.com.selsaren.IP.table.TabParametro;
import br.com.selsaren.bluetooth.printerZJ5802.PrinterActivity;
import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.table.TabConfigCampo;
import br.com.selsaren.table.TabConfigTela;

/**
 * Receipts sent by PrinterActivity to the paired printer, read back from the Bluetooth socket's
 * output stream (Robolectric's shadow); a form saved through its screen asks for its receipt.
 */
public class ImpressaoTest extends TesteApp {

	// Feed 48 lines (ESC d 48), then cut (GS V 66 0)
	private static final String AVANCO_E_CORTE = "\u001Bd0\u001DVB\u0000";

	private SQLiteDatabase db;

	@Before
	public void dados() throws Exception {
		db = new DBSqlDDL_IP().getWritableDatabaseDefault();
		ContentValues config = new ContentValues();
		config.put("NOME_EMPRESA", "AGRO MODELO");
		config.put("IMPRIMIR_LUBRIFICAÇÃO", "1");
		db.insert("CONFIGURACAO", null, config);
		ParametrosIP.getInstance().atualizaConfig();

		new TabEmpresa().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"1\",\"descricao\":\"USINA NORTE\"},{\"codigo\":\"2\",\"descricao\":\"USINA SUL\"}]");
		new TabImplemento().atualizaTabela(SismaIP.contexto, "[{\"empresa\":\"1\",\"implemento\":\"TR10\",\"descricao\":\"TRATOR 10\"}]");
		new TabMaterial().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"501\",\"descricao\":\"GRAXA EP2\"},{\"codigo\":\"601\",\"descricao\":\"OLEO 15W40\"}]");
		new TabCompartimento().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"20\",\"descricao\":\"MOTOR\"}]");
		new TabCausaManutencao().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"5\",\"descricao\":\"PREVENTIVA\"}]");
	}

	@Test
	public void engraxamentoImpressoComCabecalhoMaterialAssinaturaECorte() throws Exception {
		ContentValues e = new ContentValues();
		e.put("COLETOR", "7");
		e.put("DATA_F", "10/05/2024");
		e.put("HORA_F", "08:30");
		e.put("CODIEMPR", "1");
		e.put("CODIIMPL", "TR10");
		e.put("CODIEMPR_CUST", "2");
		e.put("CODILUBR", "501");
		e.put("QTD", "2.5");
		long documento = db.insert("ENGRAXAMENTO", null, e);
		ImpressaoIP impressao = new ImpressaoIP(14, documento);
		assertTrue(impressao.fichaPossuiImpressao());

		String bytes = imprimir("ZJ5802", pedido(impressao));

		assertTrue(bytes, bytes.endsWith(AVANCO_E_CORTE));
		String texto = texto(bytes);
		assertTrue(texto, texto.startsWith("AGRO MODELO\n---------\nCOMPROVANTE DE ENGRAXAMENTO\n"));
		assertTrue(texto, texto.contains("Coletor: 7\nData: 10/05/2024 - 08:30\nEmpresa: 1 - USINA NORTE\n"
				+ "Implemento: 1 - TR10 - TRATOR 10\nEmpresa custo: 2 - USINA SUL\n"));
		assertTrue(texto, texto.contains("Material: 501 - GRAXA EP2\nQuantidade: 2,50\n"));
		assertTrue(texto, texto.contains("_________________________\nAssinatura\n\nImpresso em: "));
	}

	/** Engraxamento from the menu tile: saved with its defaults, its receipt printed (request 6), then the saved message. */
	@Test
	public void engraxamentoDoMenuGravadoEImpresso() throws Exception {
		DBSqlDDL_IP ddl = new DBSqlDDL_IP();
		new TabConfigTela(ddl).atualizaTabela(SismaIP.contexto, "[{\"ID_TELA\":14,\"TITULO\":\"Engraxamento\"}]");
		new TabConfigCampo(ddl).atualizaTabela(SismaIP.contexto, "[" + campo(802, "Implemento") + "," + campo(812, "Material")
				+ "," + campo(813, "Quantidade") + "]");
		new TabImplemento().atualizaTabela(SismaIP.contexto, "[{\"empresa\":\"2\",\"implemento\":\"TR10\",\"descricao\":\"TRATOR 10\"}]");
		new TabImplOperLocal().atualizaTabela(SismaIP.contexto, "[{\"empresa\":\"2\",\"equipamento\":\"TR10\",\"operacao\":\"77\",\"codilotr\":\"66\"}]");
		new TabParametro().atualizaTabela(SismaIP.contexto, "[{\"informa_comp\":\"0\",\"local\":\"2\",\"local_padrao\":\"40\",\"operacao\":\"3\"}]");
		new TabConfiguracao().atualizaTabela(SismaIP.contexto, "[{\"nome_empresa\":\"AGRO MODELO\",\"utiliza_ficha_manutencao\":\"1\","
				+ "\"imprimir_lubrificacao\":\"1\"}]");

		MenuPrincipalIP menu = Robolectric.buildActivity(MenuPrincipalIP.class).setup().get();
		menu.findViewById(R.id.item_engraxamento).performClick();
		TelaCadastro tela = (TelaCadastro) Telas.seguir(menu);
		assertEquals("Engraxamento", tela.getTitle().toString());
		preencher(tela, 802, "TR10");
		preencher(tela, 812, "501");
		preencher(tela, 813, "2,5");
		Telas.clicar(tela, "Gravar");

		try (Cursor c = ddl.getWritableDatabaseDefault().rawQuery("SELECT * FROM ENGRAXAMENTO", null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			ContentValues v = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, v);
			assertEquals("2|TR10|501|2.5|40|77", v.getAsString("CODIEMPR") + "|" + v.getAsString("CODIIMPL") + "|" + v.getAsString("CODILUBR")
					+ "|" + v.getAsString("QTD") + "|" + v.getAsString("CODILOTR") + "|" + v.getAsString("CODIOPER"));
		}

		ShadowActivity.IntentForResult impressao = shadowOf(tela).getNextStartedActivityForResult();
		assertEquals(6, impressao.requestCode);
		assertEquals(PrinterActivity.class.getName(), impressao.intent.getComponent().getClassName());
		String bytes = imprimir("ZJ5802", impressao.intent);
		assertTrue(bytes, bytes.endsWith("\u001Bd0\u001DVB\u0000"));
		String texto = texto(bytes);
		assertTrue(texto, texto.startsWith("AGRO MODELO\n"));
		assertTrue(texto, texto.contains("Empresa: 2 - USINA SUL\nImplemento: 2 - TR10 - TRATOR 10\n"));
		assertTrue(texto, texto.contains("Material: 501 - GRAXA EP2\nQuantidade: 2,50\n"));
		assertTrue(texto, texto.contains("_________________________\nAssinatura\n"));

		// Back from the printer, the screen goes on to the transmission step (off here: saved message)
		shadowOf(tela).receiveResult(impressao.intent, Activity.RESULT_OK, null);
		assertEquals(tela.getString(R.string.G_INFO_GRAVACAO), Telas.mensagem());
	}

	private static String campo(int id, String label) {
		return "{\"ID_TELA\":14,\"ID_OBJETO\":" + id + ",\"ORDEM\":" + id + ",\"PAGINA\":1,\"LABEL\":\"" + label
				+ "\",\"TIPO_DADO\":" + (id == 813 ? 5 : 0) + ",\"TAMANHO\":10,\"OBRIGA\":1,\"CONSISTE\":1}";
	}

	@Test
	public void manutencaoGravadaNaTelaReimpressaDaConsultaComOFrascoSemFiltros() throws Exception {
		DBSqlDDL_IP ddl = new DBSqlDDL_IP();
		new TabConfigTela(ddl).atualizaTabela(SismaIP.contexto, "[{\"ID_TELA\":12,\"TITULO\":\"M\"},{\"ID_TELA\":13,\"TITULO\":\"L\"},{\"ID_TELA\":143,\"TITULO\":\"F\"}]");
		StringBuilder campos = new StringBuilder();
		for (String c : "12:700 12:701 12:702 13:712 13:713 13:714 13:715 13:716 13:717 13:719 143:723 143:724".split(" "))
			campos.append(campos.length() == 0 ? "[" : ",").append("{\"ID_TELA\":").append(c.split(":")[0]).append(",\"ID_OBJETO\":").append(c.split(":")[1])
					.append(",\"ORDEM\":").append(c.split(":")[1]).append(",\"PAGINA\":1,\"LABEL\":\"L\",\"TIPO_DADO\":0,\"TAMANHO\":20,\"OBRIGA\":0,\"CONSISTE\":0}");
		new TabConfigCampo(ddl).atualizaTabela(SismaIP.contexto, campos.append("]").toString());
		new TabParametro().atualizaTabela(SismaIP.contexto, "[{\"informa_comp\":\"1\"}]");
		new TabConfiguracao().atualizaTabela(SismaIP.contexto, "[{\"nome_empresa\":\"AGRO MODELO\",\"utiliza_ficha_manutencao\":\"1\",\"imprimir_lubrificacao\":\"1\"}]");

		// header, a sampled item with its flask typed, a filter item; saved
		MenuPrincipalIP menu = Robolectric.buildActivity(MenuPrincipalIP.class).setup().get();
		menu.findViewById(R.id.item_lubrificacao).performClick();
		TelaCadastro tela = (TelaCadastro) Telas.seguir(menu);
		preencher(tela, 701, "1");
		preencher(tela, 702, "TR10");
		Telas.clicar(tela, "Próximo");
		preencher(tela, 712, "20");
		tela.findViewById(R.id.cb_lubrificacao_amostragem).performClick();
		preencher(tela, 714, "601");
		preencher(tela, 717, "5");
		preencher(tela, 719, "FR-2207");
		Telas.clicar(tela, "Incluir item");
		Telas.clicar(tela, "Próximo");
		preencher(tela, 723, "30");
		tela.findViewById(R.id.cb_filtro_troca).performClick();
		Telas.clicar(tela, "Incluir item");
		Telas.clicar(tela, "Gravar");
		long documento = DatabaseUtils.longForQuery(db, "SELECT DOCUMENTO FROM MANUTENCAO", null);
		DadosConsulta consulta = new DadosConsulta();
		consulta.put(DBManutencao.FLD_DOCUMENTO, String.valueOf(documento));

		String texto = texto(imprimir("ZJ5802", pedido(new DBManutencao().getImpressao(consulta))));

		assertTrue(texto, texto.contains("COMPROVANTE DE LUBRIFICACAO\n"));
		assertTrue(texto, texto.contains("Empresa: 1 - USINA NORTE\n"));
		assertTrue(texto, texto.contains("Compartimento: 20 - MOTOR\nTipo: Amostra\nMaterial: 601 - OLEO 15W40\n"
				+ "Frasco: FR-2207\nCausa: 5 - PREVENTIVA\n================================\n"));
	}

	@Test
	public void ddp350RecebeTextoComTrocaRemontaEFrasco() throws Exception {
		long documento = manutencao("1");
		db.execSQL("INSERT INTO MANUTENCAO_LB (DOCUMENTO, TIPO, CODICOMP, CODIMATE) VALUES (?, 2, 20, 601)", new Object[] {documento});

		String bytes = imprimir("DDP350", pedido(new ImpressaoIP(12, documento)));

		assertFalse(bytes, bytes.contains("{"));
		String texto = texto(bytes);
		assertTrue(texto, texto.contains("Tipo: Troca\n"));
		assertTrue(texto, texto.contains("Tipo: Remonta\n"));
		assertTrue(texto, texto.contains("Frasco: FR-2207\n"));
		assertTrue(texto, texto.startsWith("AGRO MODELO\n"));
	}

	@Test
	public void semImpressoraPareadaUsuarioAvisado() {
		BluetoothAdapter adapter = SismaIP.contexto.getSystemService(BluetoothManager.class).getAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setBondedDevices(Collections.emptySet());

		Activity tela = Robolectric.buildActivity(PrinterActivity.class, pedido(new ImpressaoIP(14, 1))).setup().get();

		assertTrue(tela.isFinishing());
		assertEquals(SismaIP.contexto.getString(R.string.cad_impressora_nao_pareada), ShadowToast.getTextOfLatestToast());
	}

	/** A MANUTENCAO header with one lubricant item of the given type, sampled in flask FR-2207. */
	private long manutencao(String tipoLubrificante) {
		ContentValues m = new ContentValues();
		m.put("COLETOR", "7");
		m.put("DATAF", "11/05/2024");
		m.put("HORAF", "09:15");
		m.put("CODIEMPR", "1");
		m.put("CODIIMPL", "TR10");
		long documento = db.insert("MANUTENCAO", null, m);
		db.execSQL("INSERT INTO MANUTENCAO_LB (DOCUMENTO, TIPO, CODICOMP, CODIMATE, QTD, FRASCO, FRASCO_INFO, CODICAMA) VALUES (?, ?, 20, 601, '4', 1, 'FR-2207', 5)",
				new Object[] {documento, tipoLubrificante});
		return documento;
	}

	private static void preencher(TelaCadastro tela, int id, String valor) {
		Telas.campo(tela, id).setText(valor);
	}

	/** Pairs a printer with this name, starts the printing asked, and returns the bytes its socket received (ISO-8859-1). */
	private String imprimir(String nomeImpressora, Intent pedido) throws Exception {
		// The user grants what the main menu asks (the printer's BLUETOOTH_CONNECT)
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				shadowOf(Robolectric.buildActivity(MenuPrincipalIP.class).setup().get()).getLastRequestedPermission().requestedPermissions);
		BluetoothAdapter adapter = SismaIP.contexto.getSystemService(BluetoothManager.class).getAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice impressora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(impressora).setName(nomeImpressora);
		shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singleton(impressora)));
		PipedInputStream recebido = new PipedInputStream(1 << 16);
		shadowOf(impressora.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new PipedOutputStream(recebido));

		Activity tela = Robolectric.buildActivity(PrinterActivity.class, pedido).setup().get();
		// The connection runs on its own thread, then posts the printing to the main looper
		for (long fim = System.currentTimeMillis() + 5000; !tela.isFinishing() && System.currentTimeMillis() < fim; ) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("não terminou: " + ShadowToast.getTextOfLatestToast(), tela.isFinishing());
		byte[] bytes = new byte[recebido.available()];
		recebido.read(bytes);
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	/** PrinterActivity's intent for the receipt. */
	private static Intent pedido(Impressao impressao) {
		return new Intent(SismaIP.contexto, PrinterActivity.class).putExtra("IMPRESSAO", impressao);
	}

	/** The printed text without the ESC/POS commands (alignment, size, bold, code page, feed, cut). */
	private static String texto(String bytes) {
		return bytes.replaceAll("\u001B[aEdt].|\u001D!.|\u001DV..", "");
	}
}
