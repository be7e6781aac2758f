package br.com.selsaren.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.database.DBSqlDDL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Campos das telas de cadastro configurados no servidor: tela, objeto, ordem, pagina (1..5 na tela
 * principal), label, tipo do dado, tamanho, obrigatorio, consiste e valor padrao.
 */
public class TabConfigCampo extends Tabela {

	public static String TBL_CONFIGCAMPO = "CONFIGCAMPO";

	private static final String FLD_ID_TELA = "ID_TELA";
	private static final String FLD_ID_OBJETO = "ID_OBJETO";
	private static final String FLD_ORDEM = "ORDEM";
	private static final String FLD_PAGINA = "PAGINA";
	private static final String FLD_LABEL = "LABEL";
	private static final String FLD_TIPO_DADO = "TIPO_DADO";
	private static final String FLD_TAMANHO = "TAMANHO";
	private static final String FLD_OBRIGA = "OBRIGA";
	private static final String FLD_CONSISTE = "CONSISTE";
	private static final String FLD_VALOR_PADRAO = "VALOR_PADRAO";

	private static final String[] COLUNAS = new String[] { FLD_ID_TELA, FLD_ID_OBJETO, FLD_ORDEM, FLD_PAGINA,
			FLD_LABEL, FLD_TIPO_DADO, FLD_TAMANHO, FLD_OBRIGA, FLD_CONSISTE, FLD_VALOR_PADRAO };

	public static String SCRIPT_CONFIGCAMPO = "CREATE TABLE IF NOT EXISTS " + TBL_CONFIGCAMPO + " ( " +
			FLD_ID_TELA + " INTEGER(5), " +
			FLD_ID_OBJETO + " INTEGER(10), " +
			FLD_ORDEM + " INTEGER(5), " +
			FLD_PAGINA + " INTEGER(1), " +
			FLD_LABEL + " VARCHAR2(60), " +
			FLD_TIPO_DADO + " INTEGER(10), " +
			FLD_TAMANHO + " INTEGER(5), " +
			FLD_OBRIGA + " INTEGER(1), " +
			FLD_CONSISTE + " INTEGER(1), " +
			FLD_VALOR_PADRAO + " VARCHAR2(100) ); ";

	public TabConfigCampo(DBSqlDDL ddl) {
		super(ddl, TBL_CONFIGCAMPO, COLUNAS);
	}

	/**
	 * Retorno: array JSON cujas chaves sao os nomes das colunas (id_tela, id_objeto, ordem,
	 * pagina, label, tipo_dado, tamanho, obriga, consiste, valor_padrao). Os campos das telas
	 * presentes no retorno sao substituidos; as demais telas ficam como estao.
	 */
	@Override
	public void atualizaTabela(Context context, String dados) throws Exception {
		substituiTelasJson(context, dados);
	}

	/**
	 * Configuracao do campo (primeira linha com o id); null quando nao configurado.
	 */
	public Field getCampo(int idObjeto) {
		ArrayList<Field> campos = leCampos(FLD_ID_OBJETO + " = ?", String.valueOf(idObjeto));
		return campos.isEmpty() ? null : campos.get(0);
	}

	/**
	 * Campos da tela ordenados por pagina e ordem.
	 */
	public ArrayList<Field> getCamposTela(int idTela) {
		return leCampos(FLD_ID_TELA + " = ?", String.valueOf(idTela));
	}

	private ArrayList<Field> leCampos(String where, String valor) {
		ArrayList<Field> campos = new ArrayList<Field>();
		Cursor cursor = null;
		try {
			cursor = sql.query(TBL_CONFIGCAMPO, COLUNAS, where, new String[] { valor }, null, null,
					FLD_PAGINA + ", " + FLD_ORDEM);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					campos.add(new Field(
							cursor.getInt(1),
							cursor.getString(4),
							cursor.getInt(5),
							cursor.getInt(6),
							cursor.getInt(7) == 1,
							cursor.getInt(8) == 1,
							cursor.getInt(3)));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return campos;
	}

	@Override
	public boolean consistencia(Context context, String[] valores) throws Exception {
		return consistencia(context, new String[] { FLD_ID_TELA, FLD_ID_OBJETO }, valores, R.string.FICHA_INVALIDA);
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
