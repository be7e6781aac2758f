package br.com.selsaren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import br.com.selsaren.util.DataHora;

/**
 * The single row of CONFIGURACAO_SERVIDOR (created by the app's DDL): collector number, IMEI,
 * server addresses and the date/time controls. Dates "dd/MM/yyyy", times "HH:mm".
 */
public class DBConfiguracao {

	private static final String TBL_CONFIGURACAO = "CONFIGURACAO_SERVIDOR";

	private static final String FLD_IMEI = "IMEI";
	private static final String FLD_COLETOR = "COLETOR";
	private static final String FLD_HOST = "HOST";
	private static final String FLD_PORTA = "PORTA";
	private static final String FLD_SERVICO = "SERVICO";
	private static final String FLD_DATA_CONTROLE_GRAVA = "DATA_CONTROLE_GRAVA";
	private static final String FLD_HORA_CONTROLE_GRAVA = "HORA_CONTROLE_GRAVA";
	private static final String FLD_DATA_CONTROLE_SINCRONISMO = "DATA_CONTROLE_SINCRONISMO";

	private final DBSqlDML sql;

	public DBConfiguracao(DBSqlDDL ddl) {
		sql = new DBSqlDML(DBConnection.getInstance(ddl));
	}

	/** Collector number, "" when not configured. */
	public String getNumeroColetor() {
		return getCampo(FLD_COLETOR);
	}

	/** IMEI, "" when not configured. */
	public String getIMEI() {
		return getCampo(FLD_IMEI);
	}

	/** The configuration, or null when the row does not exist. */
	public DadosConfiguracao getConfiguracao() {
		Cursor cursor = null;
		try {
			cursor = sql.query(TBL_CONFIGURACAO, null, null, null, null, null, null);
			if (!cursor.moveToFirst())
				return null;
			DadosConfiguracao dados = new DadosConfiguracao();
			dados.imei = getValor(cursor, FLD_IMEI);
			dados.coletor = getValor(cursor, FLD_COLETOR);
			dados.host = getValor(cursor, FLD_HOST);
			dados.porta = getValor(cursor, FLD_PORTA);
			dados.servico = getValor(cursor, FLD_SERVICO);
			return dados;
		} finally {
			fecha(cursor);
		}
	}

	/** Writes the values into the row, creating it when absent. */
	public void gravarConfiguracao(ContentValues valores) {
		if (sql.update(TBL_CONFIGURACAO, valores, null, null) == 0) {
			if (sql.insert(TBL_CONFIGURACAO, valores) == -1)
				throw new SQLException("Falha ao gravar " + TBL_CONFIGURACAO);
		}
	}

	/** Records today as the date of the last complete sync (only on an existing row). */
	public void atualizarDataSincronismo(Context context) {
		ContentValues valores = new ContentValues();
		valores.put(FLD_DATA_CONTROLE_SINCRONISMO, DataHora.getDataAtual());
		sql.update(TBL_CONFIGURACAO, valores, null, null);
	}

	/** Records now as the date/time of the last save (only on an existing row). */
	public void atualizarDataHoraGravacao(Context context) {
		ContentValues valores = new ContentValues();
		valores.put(FLD_DATA_CONTROLE_GRAVA, DataHora.getDataAtual());
		valores.put(FLD_HORA_CONTROLE_GRAVA, DataHora.getHoraAtual(false));
		sql.update(TBL_CONFIGURACAO, valores, null, null);
	}

	/** False when the clock is now before the last save (it was set back); true otherwise. */
	public boolean validarDataHoraGravacao() {
		Cursor cursor = null;
		String data;
		String hora;
		try {
			cursor = sql.query(TBL_CONFIGURACAO, new String[] { FLD_DATA_CONTROLE_GRAVA, FLD_HORA_CONTROLE_GRAVA },
					null, null, null, null, null);
			if (!cursor.moveToFirst())
				return true;
			data = getValor(cursor, FLD_DATA_CONTROLE_GRAVA);
			hora = getValor(cursor, FLD_HORA_CONTROLE_GRAVA);
		} finally {
			fecha(cursor);
		}
		if (data.isEmpty() || hora.isEmpty())
			return true;
		return DataHora.comparaDataHora(DataHora.getDataAtual(), DataHora.getHoraAtual(false), data, hora) != 2;
	}

	private String getCampo(String campo) {
		Cursor cursor = null;
		try {
			cursor = sql.query(TBL_CONFIGURACAO, new String[] { campo }, null, null, null, null, null);
			return cursor.moveToFirst() ? getValor(cursor, campo) : "";
		} finally {
			fecha(cursor);
		}
	}

	private static String getValor(Cursor cursor, String campo) {
		int indice = cursor.getColumnIndex(campo);
		if (indice < 0 || cursor.isNull(indice))
			return "";
		return cursor.getString(indice);
	}

	private static void fecha(Cursor cursor) {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}
}
