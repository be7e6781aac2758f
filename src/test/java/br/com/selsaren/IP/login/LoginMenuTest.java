/*
 * Drives the app under Robolectric from its launcher activity into Login and the main menu, and
 * checks login acceptance and refusal, the ponto-to-setor check, which tiles the menu shows, the
 * permissions it asks for, the new-version notice, reset and the end of a session. The @Before
 * step registers collector 1 and loads one user, two pontos in setores A and B, and a user-setor
 * link to A only. Tests that need options write the CONFIGURACAO row through configura before the
 * screens they check. The helpers find views by their visible text and read the next activity each
 * screen started from the Robolectric shadow.
 */
package br.com.selsaren.IP.login;

import static br.com.selsaren.IP.Telas.mensagem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import br.com.selsaren.IP.BuildConfig;
import br.com.selsaren.IP.R;
import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.IP.Telas;
import br.com.selsaren.IP.TesteApp;
import br.com.selsaren.IP.configuracao.ConfPersonalizadaIP;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.gui.menus.MenuPrincipalIP;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabParametro;
import br.com.selsaren.IP.table.TabPonto;
import br.com.selsaren.IP.table.TabUsuario;
import br.com.selsaren.IP.table.TabUsuarioSetor;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.gui.login.Login;

/** Login into the main menu, the tiles the configuration enables, reset, and the session rules. */
public class LoginMenuTest extends TesteApp {

	/**
	 * A JSON fragment without braces that turns on login, ponto entry and the setor check of the
	 * ponto. Tests append more keys after a comma, because configura adds the braces and the
	 * array.
	 */
	private static final String LOGIN = "\"habilita_login\":\"1\",\"informa_ponto\":\"1\",\"consistir_setor_ponto\":\"1\"";

	@Before
	public void cadastros() throws Exception {
		// A registered device: the start goes to Login, not to the configuration screen.
		ContentValues coletor = new ContentValues();
		coletor.put("COLETOR", 1);
		new DBConfiguracao(new DBSqlDDL_IP()).gravarConfiguracao(coletor);
		// User code 10 logs in as "5" with password "abc". The tests type 5 and expect 10 back in
		// Login.LOGIN_USUARIO_CODI.
		new TabUsuario().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"10\",\"login\":\"5\",\"senha\":\"abc\",\"nome\":\"ANA\"}]");
		// Ponto 3 is in setor A and ponto 4 in setor B.
		new TabPonto().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"3\",\"codidiv3\":\"A\",\"descricao\":\"PONTO A\"},"
				+ "{\"codigo\":\"4\",\"codidiv3\":\"B\",\"descricao\":\"PONTO B\"}]");
		// User 10 belongs only to setor A, so ponto 4 is the one the setor check refuses.
		new TabUsuarioSetor().atualizaTabela(SismaIP.contexto, "[{\"codifunc\":\"10\",\"codidiv3\":\"A\"}]");
	}

	/**
	 * Loads a single CONFIGURACAO row. For example, configura(LOGIN) sends
	 * [{"habilita_login":"1","informa_ponto":"1","consistir_setor_ponto":"1"}].
	 */
	private static void configura(String campos) throws Exception {
		new TabConfiguracao().atualizaTabela(SismaIP.contexto, "[{" + campos + "}]");
	}

	private static String s(int id) {
		return SismaIP.contexto.getString(id);
	}

	/**
	 * Clicks the first TextView whose text equals texto exactly, then climbs to the nearest
	 * ancestor that has a click listener, since a label can sit inside a clickable tile or row. If
	 * no ancestor has one, the topmost View reached is clicked. If no text matches, it fails with
	 * "sem <texto>".
	 */
	private static void clica(Activity tela, String texto) {
		for (View v : Telas.views(tela, TextView.class))
			if (texto.contentEquals(((TextView) v).getText())) {
				while (!v.hasOnClickListeners() && v.getParent() instanceof View)
					v = (View) v.getParent();
				v.performClick();
				return;
			}
		throw new AssertionError("sem " + texto);
	}

	/** Fills the login's fields in order (user, password, ponto; null = as it is) and presses Entrar. */
	private static void entra(Activity login, String... valores) {
		// i follows the EditTexts in the order Telas.views returns them. It only advances while
		// values remain, so later fields stay untouched. For example, entra(login, null, "abc",
		// "3") keeps the user picked from the list and types the password and the ponto.
		int i = 0;
		for (EditText v : Telas.views(login, EditText.class))
			if (i < valores.length && valores[i++] != null)
				v.setText(valores[i - 1]);
		clica(login, s(R.string.mnu_login_entrar));
	}

	/**
	 * Returns null when the screen started nothing. Each call takes the intent off the shadow's
	 * list, so a second call sees the next start.
	 */
	private static Intent proxima(Activity tela) {
		return Shadows.shadowOf(tela).getNextStartedActivity();
	}

	@Test
	public void loginPelaTelaAbreOMenuEOUltimoLoginEOferecido() throws Exception {
		configura(LOGIN + ",\"salvar_dados_login\":\"1\",\"habilita_pesquisa_login\":\"1\"");

		Activity login = Telas.iniciar(SismaIP.class);
		assertTrue(login instanceof Login);
		// The user comes from the picker beside the field
		Telas.views(login, ImageButton.class).get(0).performClick();
		ListView lista = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("5 - ANA", lista.getAdapter().getItem(0));
		lista.performItemClick(null, 0, 0);
		entra(login, null, "abc", "3");
		assertTrue(Telas.seguir(login) instanceof MenuPrincipalIP);
		// The static holds the user's code (10), not the login typed (5), and the ponto as typed.
		assertEquals("10", Login.LOGIN_USUARIO_CODI);
		assertEquals("3", Login.LOGIN_PONTO);

		// Next start: the saved login is offered, checked again, and gives the user's code
		login = Telas.iniciar(SismaIP.class);
		// The "Entrar como 5" shortcut appears only because salvar_dados_login was set at the
		// first login.
		clica(login, "Entrar como 5");
		assertTrue(Telas.seguir(login) instanceof MenuPrincipalIP);
		assertEquals("10", Login.LOGIN_USUARIO_CODI);
	}

	@Test
	public void loginRecusadoComAMensagem() throws Exception {
		configura(LOGIN);
		Activity login = Telas.iniciar(SismaIP.class);

		entra(login, "5", "errada", "3");
		// Each refusal is checked in turn: the wrong password, then an empty user, then an empty
		// ponto.
		assertEquals(s(R.string.IP_USUARIO) + " [5] " + s(R.string.G_C019), mensagem());
		entra(login, "", "abc", "3");
		assertEquals(s(R.string.G_E004) + ", " + s(R.string.G_C016), mensagem());
		entra(login, "5", "abc", "");
		assertEquals(s(R.string.LOGIN_FLD_PONTO) + " " + s(R.string.LOGIN_CONSISTE_OBRIGA), mensagem());
		// None of the three refusals starts an activity or sets the user code.
		assertNull(proxima(login));
		assertNull(Login.LOGIN_USUARIO_CODI);
	}

	@Test
	public void pontoDeOutroSetorRecusadoSoComConsisteSetorPonto() throws Exception {
		configura(LOGIN);
		LoginConfiguracaoIP config = new LoginConfiguracaoIP();
		// Sets the logged user directly, without going through the login screen.
		Login.LOGIN_USUARIO_CODI = "10";

		config.consistePonto(SismaIP.contexto, null, "3");
		try {
			// Ponto 4 lies in setor B, which user 10 lacks, so the check throws with that message.
			config.consistePonto(SismaIP.contexto, null, "4");
			throw new AssertionError("ponto 4 aceito");
		} catch (Exception e) {
			assertEquals("O ponto 4 (setor B) não pertence aos setores do usuário.", e.getMessage());
		}

		// The same call accepts ponto 4 once consistir_setor_ponto is gone, so the option is read
		// when the check runs.
		configura("\"habilita_login\":\"1\",\"informa_ponto\":\"1\"");
		config.consistePonto(SismaIP.contexto, null, "4");
	}

	@Test
	public void menuMostraUmaVezCadaItemQueAConfiguracaoHabilita() throws Exception {
		// Turns on the manutenção and lavagem forms.
		configura("\"utiliza_ficha_manutencao\":\"1\",\"utiliza_ficha_lavagem\":\"1\"");
		new TabParametro().atualizaTabela(SismaIP.contexto, "[{\"informa_comp\":\"1\"}]");
		SQLiteDatabase db = new DBSqlDDL_IP().getWritableDatabaseDefault();
		// The lavagem tile needs screen 11 and one field defined, and its intent carries that
		// screen id.
		db.execSQL("INSERT INTO CONFIGTELA (ID_TELA, TITULO) VALUES (11, 'Lavagem')");
		db.execSQL("INSERT INTO CONFIGCAMPO (ID_TELA, ID_OBJETO, ORDEM, PAGINA, LABEL) VALUES (11, 600, 1, 1, 'Executor')");

		Activity menu = Telas.iniciar(SismaIP.class);
		List<String> textos = Arrays.asList(Telas.textos(menu).split("\n"));
		// Each expected count pairs with the tile at the same index. Collections.frequency counts
		// whole text lines, so a tile shown twice fails as well as one that is missing.
		int[] itens = {R.string.MOV_DIARIO, R.string.ENGRAXAMENTO, R.string.LAVAGEM, R.string.LEITURA_HUBODOMETRO,
				R.string.ACOPLAMENTO, R.string.G_CON001, R.string.G_GPS_APONTAMENTOS};
		int[] vezes = {1, 0, 1, 0, 0, 1, 0};
		for (int i = 0; i < itens.length; i++)
			assertEquals(s(itens[i]), vezes[i], Collections.frequency(textos, s(itens[i])));

		clica(menu, s(R.string.LAVAGEM));
		Intent ficha = proxima(menu);
		assertEquals(TelaCadastro.class.getName(), ficha.getComponent().getClassName());
		assertEquals(11, ficha.getIntArrayExtra("id_tela")[0]);
		// The tile click is expected in Robolectric's log under the FirebaseAnalytics tag with the
		// name BT_LAVAGEM.
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("BT_LAVAGEM")));
	}

	@Test
	public void menuPedeAImpressoraEAPosicaoSoComGpsNasFichas() throws Exception {
		Activity menu = Telas.iniciar(SismaIP.class);
		// Without the GPS option the menu asks only for BLUETOOTH_CONNECT. Turning it on appends
		// ACCESS_FINE_LOCATION in the same request.
		assertArrayEquals(new String[] {Manifest.permission.BLUETOOTH_CONNECT}, Shadows.shadowOf(menu).getLastRequestedPermission().requestedPermissions);

		configura("\"conectar_playservice_gps\":\"1\"");
		menu = Telas.iniciar(SismaIP.class);
		assertArrayEquals(new String[] {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION},
				Shadows.shadowOf(menu).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void novaVersaoAvisadaSoAcimaDaInstalada() throws Exception {
		// An APK at the installed version code shows no toast. Only one above it shows the notice
		// with its path.
		apk(BuildConfig.VERSION_CODE);
		Telas.iniciar(SismaIP.class);
		assertNull(ShadowToast.getTextOfLatestToast());

		File nova = apk(BuildConfig.VERSION_CODE + 1);
		Telas.iniciar(SismaIP.class);
		assertEquals(SismaIP.contexto.getString(R.string.mnu_atualizacao_disponivel, nova.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
	}

	/** An APK of this package with the version code, made by aapt in the app's download folder. */
	private static File apk(int versao) throws Exception {
		// The folder is the download directory from ConfPersonalizadaIP under the app's external
		// files dir, and the file is named IP_<versao>.apk.
		File pasta = new File(SismaIP.contexto.getExternalFilesDir(null), new ConfPersonalizadaIP().getDirDownloadApp());
		// The manifest holds only the package and the versionCode, which is enough for aapt to
		// build an APK that can be read back.
		File manifesto = Files.createTempDirectory("apk").resolve("AndroidManifest.xml").toFile();
		Files.write(manifesto.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"br.com.selsaren.IP\""
				+ " android:versionCode=\"" + versao + "\"/>").getBytes(StandardCharsets.UTF_8));
		File apk = new File(pasta, "IP_" + versao + ".apk");
		assertTrue(pasta.isDirectory() || pasta.mkdirs());
		// Runs aapt from the host PATH against the framework resources at that fixed path. -f
		// overwrites an earlier file, and any nonzero exit fails the test.
		assertEquals(0, new ProcessBuilder("aapt", "package", "-f", "-M", manifesto.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start().waitFor());
		return apk;
	}

	@Test
	public void resetApagaAsFichasEOsArquivosBtDepoisDaConfirmacao() throws Exception {
		ContentValues lavagem = new ContentValues();
		lavagem.put("COLETOR", 1);
		new DBSqlDDL_IP().getWritableDatabaseDefault().insert("LAVAGEM", null, lavagem);
		File bt = new File(SismaIP.contexto.getFilesDir(), "lavagem_bt.txt");
		File outro = new File(SismaIP.contexto.getFilesDir(), "outro.txt");
		// One LAVAGEM row and two files: only the one whose name ends in _bt is expected to go.
		assertTrue(bt.createNewFile() && outro.createNewFile());

		Activity menu = Telas.iniciar(SismaIP.class);
		clica(menu, s(R.string.mnu_reset));
		// Nothing is deleted until the confirmation dialog's positive button is pressed.
		assertEquals(1, contaLavagem());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertEquals(0, contaLavagem());
		assertFalse(bt.exists());
		assertTrue(outro.exists());
	}

	private static long contaLavagem() {
		return android.database.DatabaseUtils.queryNumEntries(new DBSqlDDL_IP().getWritableDatabaseDefault(), "LAVAGEM");
	}

	@Test
	public void inatividadeELogoutVoltamAoLogin() throws Exception {
		// Logs out after 5 minutes without activity.
		configura("\"utiliza_logout_inatividade\":\"1\",\"pad_tempo_logout_inatividade\":\"5\"");

		MenuPrincipalIP menu = (MenuPrincipalIP) Telas.iniciar(SismaIP.class);
		// At 4 minutes the session is still active and nothing is started.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
		assertTrue(menu.verificarSessaoAtiva());
		assertNull(proxima(menu));

		// Two more minutes make 6, past the limit. The next tile click opens Login instead and
		// finishes the menu.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
		clica(menu, s(R.string.G_CON001));
		assertEquals(Login.class.getName(), proxima(menu).getComponent().getClassName());
		assertTrue(menu.isFinishing());

		menu = (MenuPrincipalIP) Telas.iniciar(SismaIP.class);
		// The logout tile leads to Login without any waiting.
		clica(menu, s(R.string.mnu_logout));
		assertEquals(Login.class.getName(), proxima(menu).getComponent().getClassName());
	}
}
