package br.com.selsaren.IP.engraxamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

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
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.gui.menus.MenuPrincipalIP;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabImplOperLocal;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabMaterial;
import br.com.selsaren.IP.table.TabParametro;
import br.com.selsaren.bluetooth.printerZJ5802.PrinterActivity;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.table.TabConfigCampo;
import br.com.selsaren.table.TabConfigTela;

/**
 * Engraxamento from the menu tile: saved through the screen with its defaults, then its receipt
 * printed by PrinterActivity (request 6) on the paired printer, and the screen told the result.
 */
public class EngraxamentoTelaTest extends TesteApp {

	@Test
	public void engraxamentoDoMenuGravadoEImpresso() throws Exception {
		DBSqlDDL_IP ddl = new DBSqlDDL_IP();
		new TabConfigTela(ddl).atualizaTabela(SismaIP.contexto, "[{\"ID_TELA\":14,\"TITULO\":\"Engraxamento\"}]");
		new TabConfigCampo(ddl).atualizaTabela(SismaIP.contexto, "[" + campo(802, "Implemento") + "," + campo(812, "Material")
				+ "," + campo(813, "Quantidade") + "]");
		new TabEmpresa().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"2\",\"descricao\":\"USINA SUL\"}]");
		new TabImplemento().atualizaTabela(SismaIP.contexto, "[{\"empresa\":\"2\",\"implemento\":\"TR10\",\"descricao\":\"TRATOR 10\"}]");
		new TabMaterial().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"501\",\"descricao\":\"GRAXA EP2\"}]");
		new TabImplOperLocal().atualizaTabela(SismaIP.contexto, "[{\"empresa\":\"2\",\"equipamento\":\"TR10\",\"operacao\":\"77\",\"codilotr\":\"66\"}]");
		new TabParametro().atualizaTabela(SismaIP.contexto, "[{\"informa_comp\":\"0\",\"local\":\"2\",\"local_padrao\":\"40\",\"operacao\":\"3\"}]");
		new TabConfiguracao().atualizaTabela(SismaIP.contexto, "[{\"nome_empresa\":\"AGRO MODELO\",\"utiliza_ficha_manutencao\":\"1\","
				+ "\"imprimir_lubrificacao\":\"1\"}]");

		MenuPrincipalIP menu = Robolectric.buildActivity(MenuPrincipalIP.class).setup().get();
		// The user grants what the menu asks (the printer's BLUETOOTH_CONNECT)
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(shadowOf(menu).getLastRequestedPermission().requestedPermissions);
		menu.findViewById(R.id.item_engraxamento).performClick();
		TelaCadastro tela = (TelaCadastro) Telas.seguir(menu);
		assertEquals("Engraxamento", tela.getTitle().toString());
		Telas.campo(tela, 802).setText("TR10");
		Telas.campo(tela, 812).setText("501");
		Telas.campo(tela, 813).setText("2,5");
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
		String bytes = imprimir(impressao);
		assertTrue(bytes, bytes.endsWith("\u001Bd0\u001DVB\u0000"));
		String texto = bytes.replaceAll("\u001B[aEdt].|\u001D!.|\u001DV..", "");
		assertTrue(texto, texto.startsWith("AGRO MODELO\n"));
		assertTrue(texto, texto.contains("Empresa: 2 - USINA SUL\nImplemento: 2 - TR10 - TRATOR 10\n"));
		assertTrue(texto, texto.contains("Material: 501 - GRAXA EP2\nQuantidade: 2,50\n"));
		assertTrue(texto, texto.contains("_________________________\nAssinatura\n"));

		// Back from the printer, the screen goes on to the transmission step (off here: saved message)
		shadowOf(tela).receiveResult(impressao.intent, Activity.RESULT_OK, null);
		TextView mensagem = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(tela.getString(R.string.G_INFO_GRAVACAO), mensagem.getText().toString());
	}

	private static String campo(int id, String label) {
		return "{\"ID_TELA\":14,\"ID_OBJETO\":" + id + ",\"ORDEM\":" + id + ",\"PAGINA\":1,\"LABEL\":\"" + label
				+ "\",\"TIPO_DADO\":" + (id == 813 ? 5 : 0) + ",\"TAMANHO\":10,\"OBRIGA\":1,\"CONSISTE\":1}";
	}

	/** Follows the started intent with a bonded printer; returns the bytes its socket received. */
	private static String imprimir(ShadowActivity.IntentForResult impressao) throws Exception {
		BluetoothAdapter adapter = SismaIP.contexto.getSystemService(BluetoothManager.class).getAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice impressora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(impressora).setName("ZJ5802");
		shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singleton(impressora)));
		PipedInputStream recebido = new PipedInputStream(1 << 16);
		shadowOf(impressora.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new PipedOutputStream(recebido));

		Activity printer = Robolectric.buildActivity(PrinterActivity.class, impressao.intent).setup().get();
		for (long fim = System.currentTimeMillis() + 5000; !printer.isFinishing() && System.currentTimeMillis() < fim; ) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(printer.isFinishing());
		byte[] bytes = new byte[recebido.available()];
		recebido.read(bytes);
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}
}
