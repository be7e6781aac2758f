/*
 * Keeps the device settings that the server returns (IMEI, collector number, branch) in a local
 * table, replacing its contents on each sync. atualizaTabela clears and reloads the table inside
 * one transaction on conexao, reading the reply with leLinhasJson. After that transaction ends, it
 * can copy the last row received into DBConfiguracao. setSincronismoForUpdateDBConfiguracao must
 * be called before atualizaTabela for that copy to happen.
 */
package br.com.selsaren.table;

import android.content.ContentValues;
import android.content.Context;

import br.com.selsaren.IP.R;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBSqlDDL;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuracao do aparelho devolvida pelo servidor no registro do IMEI: IMEI, numero do coletor e
 * filial. Com setSincronismoForUpdateDBConfiguracao(true) os valores recebidos tambem vao para
 * CONFIGURACAO_SERVIDOR (DBConfiguracao).
 */
public class TabConfigIMEI extends Tabela {

	public static String TBL_CONFIGURACAO_IMEI = "CONFIGURACAO_IMEI";

	private static final String FLD_IMEI = "IMEI";
	private static final String FLD_COLETOR = "COLETOR";
	public static String FLD_FILIAL = "FILIAL";

	public static String SCRIPT_CONFIGURACAO_IMEI = "CREATE TABLE IF NOT EXISTS " + TBL_CONFIGURACAO_IMEI + " ( " +
			FLD_IMEI + " VARCHAR2(25), " +
			FLD_COLETOR + " INTEGER(5), " +
			FLD_FILIAL + " VARCHAR2(5) ); ";

	public static String SCRIPT_TAB_CONFIGURACAO_IMEI_ADD_COLUMN_FILIAL = "ALTER TABLE " + TBL_CONFIGURACAO_IMEI +
			" ADD " + FLD_FILIAL + " VARCHAR2(5)";

	private static final String[] COLUNAS = new String[] { FLD_IMEI, FLD_COLETOR, FLD_FILIAL };

	/**
	 * Kept so that a DBConfiguracao can be built after the sync.
	 */
	private final DBSqlDDL ddl;
	private boolean sincronismoForUpdateDBConfiguracao = false;

	public TabConfigIMEI(DBSqlDDL ddl) {
		super(ddl, TBL_CONFIGURACAO_IMEI, COLUNAS);
		this.ddl = ddl;
	}

	public void setSincronismoForUpdateDBConfiguracao(boolean atualiza) {
		this.sincronismoForUpdateDBConfiguracao = atualiza;
	}

	/**
	 * Retorno: objeto JSON ou array de objetos com as chaves imei, coletor e filial. Substitui o
	 * conteudo da tabela; a ultima linha recebida vai para CONFIGURACAO_SERVIDOR quando pedido.
	 */
	@Override
	public void atualizaTabela(Context context, String dados) throws Exception {
		// Stays null when the reply is null, empty, starts with '#', or holds no JSON objects; in
		// those cases nothing is copied to DBConfiguracao.
		String[] ultima = null;
		try {
			conexao.startTransaction();
			sql.delete(TBL_CONFIGURACAO_IMEI, null, null);
			// The delete above has already run, so a null, empty or '#' reply leaves the table
			// empty.
			if (dados != null && !dados.isEmpty() && dados.charAt(0) != '#') {
				List<Map<String, String>> linhas = leLinhasJson(dados);
				for (Map<String, String> linha : linhas) {
					// leLinhasJson upper-cases the keys, so "imei" matches FLD_IMEI; a missing key
					// gives null.
					String[] valores = new String[] { linha.get(FLD_IMEI), linha.get(FLD_COLETOR), linha.get(FLD_FILIAL) };
					if (sql.insert(TBL_CONFIGURACAO_IMEI, getContent(valores)) == -1)
						throw new Exception(context.getString(R.string.G_E015) + " [" + TBL_CONFIGURACAO_IMEI + "]");
					ultima = valores;
				}
			}
			conexao.commitTransaction();
		} catch (Exception e) {
			// Every failure, including an insert that returns -1, is rethrown as G_E027 with the
			// table name; commitTransaction is skipped and endTransaction still runs.
			throw new Exception(context.getString(R.string.G_E027) + "( " + TBL_CONFIGURACAO_IMEI + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
		} finally {
			conexao.endTransaction();
		}

		// Reached only after a successful load, and outside the transaction, so a failure in
		// gravarConfiguracao does not affect the rows already committed.
		if (sincronismoForUpdateDBConfiguracao && ultima != null) {
			ContentValues valores = new ContentValues();
			// Only non-null values are put; if all three are null, gravarConfiguracao is not
			// called.
			if (ultima[0] != null)
				valores.put(FLD_IMEI, ultima[0]);
			if (ultima[1] != null)
				valores.put(FLD_COLETOR, ultima[1]);
			if (ultima[2] != null)
				valores.put(FLD_FILIAL, ultima[2]);
			if (valores.size() > 0)
				new DBConfiguracao(ddl).gravarConfiguracao(valores);
		}
	}

	@Override
	public boolean consistencia(Context context, String[] valores) throws Exception {
		return consistencia(context, new String[] { FLD_IMEI }, valores, R.string.CONF_IMEI);
	}

	@Override
	public List<HashMap<String, String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa parametros) {
		return null;
	}

	@Override
	public String getDescricao(ParametrosPesquisa parametros) {
		return "";
	}
}
