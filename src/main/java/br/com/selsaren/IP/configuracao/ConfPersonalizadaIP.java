/*
 * Supplies module-specific settings to the shared configuration contract: fixed identifiers,
 * version labels, server connection values read from string resources, and flags delegated to the
 * sync and printing classes. The two validation hooks are empty, so no value is ever rejected. The
 * object holds no state, so its Parcelable support writes nothing and restores a default instance.
 */
package br.com.selsaren.IP.configuracao;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MenuItem;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.Versao;
import br.com.selsaren.IP.cadastro.ImpressaoIP;
import br.com.selsaren.IP.online.ConfiguracaoMenuSincronismoIP;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.configuracao.ConfigPersonalizada;

import java.io.IOException;

public class ConfPersonalizadaIP implements ConfigPersonalizada {

	public ConfPersonalizadaIP() {
	}

	@Override
	public int getIDImgModulo() {
		return R.drawable.modulo_icon;
	}

	@Override
	public int getModulo() {
		return 3;
	}

	@Override
	public void consisteFaixaOS(Context ctx, String numeroOS,
			String faixaInicio, String faixaFim, String digito)
			throws Exception {
		
	}

	@Override
	public void consisteMotivoParada(String motivo) throws Exception {
		
	}

	@Override
	public String getDescModulo(Context ctx) {
		return ctx.getString(R.string.app_titulo);
	}

	@Override
	public String getNomeSistema() {
		return "SISMA";
	}

	@Override
	public String getSiglaModulo() {
		return "IP";
	}

	@Override
	public String getLabelVersaoModulo(Context ctx) {
		return Versao.getLabelVersao(ctx);
	}

	@Override
	public String getVersaoModulo() {
		return Versao.getVersao();
	}
	
	@Override
	public boolean utilizaBlueTooth() {
		// Each call builds a new sync-configuration object and asks it for the Bluetooth setting.
		return new ConfiguracaoMenuSincronismoIP().utilizaBlueTooth();
	}

	@Override
	public boolean utilizaImpressora() {
		return new ImpressaoIP().moduloUtilizaImpressora();
	}

	@Override
	public String getDirDownloadApp() {
		// The directory comes from the parameters config. Builds for the new-certificate flavour
		// add "_v2", so a configured "X" becomes "X_v2".
		try {

			ParametrosIP parametros = ParametrosIP.getInstance();
			String dirDownloadApp = parametros.getConfig("DIR_DOWNLOAD_APP_FROM_FILE_INI");

			if(Versao.isAppCompiladoFlavorForNovoCertificado()){
				dirDownloadApp += "_v2";
			}

			return dirDownloadApp;

		} catch (IOException e) {
			// sem configuração: usa o nome do sistema
		}

		// Reached only when reading the parameters throws IOException. The system name is used as
		// the directory in that case.
		return getNomeSistema();
	}

	@Override
	public String getServerConfigHost(Context ctx) {
		return ctx.getString(R.string.FLAVOR_CONFIG_SERVER_HOST);
	}

	@Override
	public String getServerConfigHostAux(Context ctx) {
		return ctx.getString(R.string.FLAVOR_CONFIG_SERVER_HOST_AUX);
	}

	@Override
	public String getServerConfigPortaAux(Context ctx) {
		return ctx.getString(R.string.FLAVOR_CONFIG_SERVER_PORTA_AUX);
	}

	@Override
	public String getServerConfigServicoAux(Context ctx) {
		return ctx.getString(R.string.FLAVOR_CONFIG_SERVER_SERVICO_AUX);
	}

	@Override
	public String getServerConfigUtilizaCertificadoAux(Context ctx) {
		return ctx.getString(R.string.FLAVOR_CONFIG_SERVER_UTILIZA_CERTIFICADO_AUX);
	}

	@Override
	public String getServerConfigPorta(Context ctx) {
		return ctx.getString(R.string.FLAVOR_CONFIG_SERVER_PORTA);
	}

	@Override
	public String getServerConfigServico(Context ctx) {
		return ctx.getString(R.string.FLAVOR_CONFIG_SERVER_SERVICO);
	}


	@Override
	public String getServerConfigUtilizaCertificado(Context ctx) {
		return ctx.getString(R.string.FLAVOR_CONFIG_SERVER_UTILIZA_CERTIFICADO);
	}


	@Override
	public boolean isRequestBluetoothPermission(Context ctx) {
		// The comparison ignores case, so "true" and "TRUE" both enable the request, and any other
		// text disables it.
		return ctx.getString(R.string.FLAVOR_REQUEST_BLUETOOTH_PERMISSION).equalsIgnoreCase("TRUE");
	}

	@Override
	public boolean isConfigInicialQRCode(Context ctx) {
		// Only the exact resource value "1" turns on the QR-code initial setup.
		return ctx.getString(R.string.FLAVOR_CONFIG_QR_CODE).equalsIgnoreCase("1");
	}

	@Override
	public Integer getIDMenuPrincipalCustom() {
		// Callers always receive null here rather than a menu resource id.
		return null;
	}

	@Override
	public void onOptionsItemSelectedCustom(Context ctx, MenuItem item) {

	}

	//region PARCELABLE
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Nothing is written here and nothing is read back in readFromParcel. If fields are added,
	 * both methods must write and read them in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	private ConfPersonalizadaIP(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {

	}

	/**
	 * The creator is declared with the raw Parcelable.Creator type. It rebuilds instances through
	 * the private Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {// criador

		@Override
		public ConfPersonalizadaIP createFromParcel(Parcel source) {
			return new ConfPersonalizadaIP(source);
		}

		@Override
		public ConfPersonalizadaIP[] newArray(int size) {
			return new ConfPersonalizadaIP[size];
		}

	};
	//endregion

}
