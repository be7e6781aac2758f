/*
 * Builds the version text shown to the user by filling a string resource's placeholders with the
 * version code, database version, flavor abbreviation and client id.
 */
package br.com.selsaren.IP;

import android.content.Context;

import br.com.selsaren.IP.database.DBSqlDDL_IP;

public class Versao {

	private final static String VERSAO = "044";

	public static String getLabelVersao(Context contexto) {
		String versao = contexto.getString(R.string.G_VERSAO);
		versao = versao.replace(contexto.getString(R.string.G_VERSAO_INFO), getVersao());
		versao = versao.replace("@DB@", String.valueOf(DBSqlDDL_IP.getDataBaseVersion()));
		versao = versao.replace("@build@", BuildConfig.FLAVOR_SIGLA);
		versao = versao.replace("@ID_CLIENTE@", contexto.getString(R.string.FLAVOR_CONFIG_ID_CLIENTE_WS));
		return versao;
	}

	public static String getVersao() {
		// isAppCompiladoFlavorForNovoCertificado always returns false, so this returns
		// ANDIP-125.044 without the .2 suffix.
		if(isAppCompiladoFlavorForNovoCertificado()) {
			return "ANDIP-125." + VERSAO + ".2";
		} else {
			return "ANDIP-125." + VERSAO;
		}
	}
	
	public static boolean isAppCompiladoFlavorForNovoCertificado() {
		return false;
	}
}
