package br.com.selsaren.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.selsaren.database.DBSqlDDL;

/**
 * App settings kept in SharedPreferences.
 */
public class AppPreferences {

	private static final String ARQUIVO = "br.com.selsaren.preferencias";
	private static final String FORCAR_EXECUCAO_SINCRONISMO = "FORCAR_EXECUCAO_SINCRONISMO";

	private final SharedPreferences preferencias;

	public AppPreferences(Context context) {
		// The DB upgrade passes the shared app context, which may still be unset there
		Context ctx = (context != null) ? context : DBSqlDDL.getContexto();
		preferencias = ctx.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE);
	}

	/** Set by a DB upgrade: the next start must run a full sync. */
	public void setForcarExecucaoSincronismo(boolean forcar) {
		preferencias.edit().putBoolean(FORCAR_EXECUCAO_SINCRONISMO, forcar).apply();
	}

	public boolean isForcarExecucaoSincronismo() {
		return preferencias.getBoolean(FORCAR_EXECUCAO_SINCRONISMO, false);
	}
}
