package br.com.selsaren.configuracao;

import android.content.Context;
import android.os.Parcelable;
import android.view.MenuItem;

/**
 * Identity and settings of a module: name, icon, version, default server settings (from the
 * build flavour) and a few switches. Parcelable: it travels to the Configuracao screen.
 */
public interface ConfigPersonalizada extends Parcelable {

	/** Drawable id of the module icon. */
	int getIDImgModulo();

	int getModulo();

	/** Throws when the OS number is outside the range. */
	void consisteFaixaOS(Context ctx, String numeroOS, String faixaInicio, String faixaFim, String digito) throws Exception;

	/** Throws when the stop reason is not accepted. */
	void consisteMotivoParada(String motivo) throws Exception;

	String getDescModulo(Context ctx);

	String getNomeSistema();

	String getSiglaModulo();

	String getLabelVersaoModulo(Context ctx);

	String getVersaoModulo();

	boolean utilizaBlueTooth();

	boolean utilizaImpressora();

	/** Directory of the app download on the server. */
	String getDirDownloadApp();

	String getServerConfigHost(Context ctx);

	String getServerConfigHostAux(Context ctx);

	String getServerConfigPorta(Context ctx);

	String getServerConfigPortaAux(Context ctx);

	String getServerConfigServico(Context ctx);

	String getServerConfigServicoAux(Context ctx);

	String getServerConfigUtilizaCertificado(Context ctx);

	String getServerConfigUtilizaCertificadoAux(Context ctx);

	boolean isRequestBluetoothPermission(Context ctx);

	boolean isConfigInicialQRCode(Context ctx);

	/** Menu resource of the main menu; null for the default one. */
	Integer getIDMenuPrincipalCustom();

	void onOptionsItemSelectedCustom(Context ctx, MenuItem item);
}
