package br.com.selsaren.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.database.DBSqlDDL;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Telas de cadastro (fichas) configuradas no servidor: id e titulo. Os campos de cada tela ficam
 * em CONFIGCAMPO (TabConfigCampo).
 */
public class TabConfigTela extends Tabela {

	private static final String TBL_CONFIGTELA = "CONFIGTELA";
	static final String FLD_ID_TELA = "ID_TELA";
	private static final String FLD_TITULO = "TITULO";

	public static String SCRIPT_CONFIGTELA = "CREATE TABLE IF NOT EXISTS " + TBL_CONFIGTELA + " ( " +
			FLD_ID_TELA + " INTEGER(5), " +
			FLD_TITULO + " VARCHAR2(60) ); ";

	private final DBSqlDDL ddl;

	public TabConfigTela(DBSqlDDL ddl) {
		super(ddl, TBL_CONFIGTELA, new String[] { FLD_ID_TELA, FLD_TITULO });
		this.ddl = ddl;
	}

	/**
	 * Retorno: array JSON com as chaves id_tela e titulo. As telas presentes no retorno sao
	 * substituidas; as demais ficam como estao.
	 */
	@Override
	public void atualizaTabela(Context context, String dados) throws Exception {
		substituiTelasJson(context, dados);
	}

	/**
	 * A ficha e valida quando a tela existe e tem campos configurados.
	 */
	public boolean validaConfiguracaoFicha(int idTela) {
		Cursor cursor = null;
		try {
			cursor = sql.query(TBL_CONFIGTELA, new String[] { FLD_ID_TELA }, FLD_ID_TELA + " = ?",
					new String[] { String.valueOf(idTela) }, null, null, null);
			if (cursor == null || cursor.getCount() <= 0)
				return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return !new TabConfigCampo(ddl).getCamposTela(idTela).isEmpty();
	}

	/**
	 * Titulo da tela; "" quando nao configurada.
	 */
	public String getTitulo(int idTela) {
		return getDescricao(TBL_CONFIGTELA, new String[] { FLD_ID_TELA }, FLD_TITULO, new String[] { String.valueOf(idTela) });
	}

	@Override
	public boolean consistencia(Context context, String[] valores) throws Exception {
		return consistencia(context, new String[] { FLD_ID_TELA }, valores, R.string.FICHA_INVALIDA);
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
