/*
 * Keeps a local SQLite table of filter codes, each with a description and a maintenance-permission
 * value, in step with a JSON list. atualizaTabela empties and refills the table inside one
 * transaction. The other methods read single rows by code, and pesquisa hands off to the inherited
 * code/description search. Each insert lists its values in the same order as the column names
 * given to the superclass constructor: code, permission, description.
 */
package br.com.selsaren.IP.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.Filtro;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabFiltro extends Tabela {
	
	static String TBL_FILTRO = "FILTRO";
	static String FLD_CODIFILT = "CODIFILT";
	static String FLD_DESCRICAO = "DESCRICAO";
	private static String FLD_MANUT_PERMITIDA = "MANUT_PERMITIDA";
	/**
	 * Values stored in MANUT_PERMITIDA and checked by validaPermissaoManutencao: 0 allows both
	 * origins, 1 allows only origin "1", and 2 allows only origin "2".
	 */
	private static final int C_PERMITE_MANUT_TODAS = 0;
	private static final int C_PERMITE_MANUT_TROCA = 1;
	private static final int C_PERMITE_MANUT_LIMPEZA = 2;
	
	public static String SCRIPT_FILTRO = "CREATE TABLE IF NOT EXISTS " + TBL_FILTRO + " (  " +
			FLD_CODIFILT + " INTEGER(5),  " + 
			FLD_MANUT_PERMITIDA + " INTEGER(1),  " + 
			FLD_DESCRICAO + " VARCHAR2(40) ); ";

	public static String SCRIPT_FILTRO_INDEX = "CREATE INDEX IF NOT EXISTS " + "IDX_" + TBL_FILTRO 
			+ " ON " + TBL_FILTRO + " (" + FLD_CODIFILT + " ASC) ";


	public TabFiltro() {
		super(new DBSqlDDL_IP(), TBL_FILTRO, new String[]{
				FLD_CODIFILT,
				FLD_MANUT_PERMITIDA,
				FLD_DESCRICAO});
	}
	
	/**
	 * Replaces every row, and the delete runs first, so a null, empty or '#'-prefixed payload
	 * commits an empty table. Each non-null list element becomes one insert, and an insert
	 * returning -1 throws. The catch rethrows any failure with the table name added, so the
	 * finally block's endTransaction runs without commitTransaction having been reached.
	 */
	@Override
	public void atualizaTabela(Context ctx, String json) throws Exception {
		ContentValues content;
		try {
			conexao.startTransaction();
			sql.delete(TBL_FILTRO, null, null);
			if (json == null || json.isEmpty() || json.charAt(0) == '#') {
				conexao.commitTransaction();
				return;
			}
			
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			java.lang.reflect.Type type = new TypeToken<ArrayList<Filtro>>(){}.getType();
			// Gson can return null, for example for the literal text null, which is why the list
			// is checked before the loop.
			List<Filtro> lista = gson.fromJson(json, type);
			
			if (lista != null && !lista.isEmpty()) {
				for (Filtro o : lista) {
					if (o == null) {
						continue;
					}
					
					String [] info = new String[]{o.getCodigo(),
							o.getManut_permitida(),
							o.getDescricao()};
					
					content = getContent(info); 
					if (sql.insert(TBL_FILTRO, content) == -1) {
						throw new Exception(ctx.getString(R.string.G_E015) + " [" + TBL_FILTRO + "]");
					}
				}
			}
			
			conexao.commitTransaction();

		} catch (Exception e) {
			throw new Exception(ctx.getString(R.string.G_E027) + "( " + TBL_FILTRO + " )" + 
				(e.getMessage() != null ? (" - " + e.getMessage()) : "Desconhecido"));
		} finally {
			conexao.endTransaction();
		}
	}

	/**
	 * Validation is delegated to the superclass on the code column alone, with R.string.IP_FILTRO
	 * as the label for messages.
	 */
	@Override
	public boolean consistencia(Context ctx, String[] obj) throws Exception {
		return super.consistencia(ctx, new String[]{FLD_CODIFILT}, obj, R.string.IP_FILTRO);
	}

	@Override
	public List<HashMap<String, String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa parametros) throws Exception {
		return pesquisaCodigoDescricao(FLD_CODIFILT, FLD_DESCRICAO, campo, tipo, ordem, parametros);
	}

	public String getDescricao(String codigo) {
		return super.getDescricao(TBL_FILTRO, new String[]{FLD_CODIFILT},FLD_DESCRICAO, new String[]{codigo});
	}

	/**
	 * The code comes from the CAMPO entry; when it is missing, no query runs and "" is returned.
	 */
	@Override
	public String getDescricao(ParametrosPesquisa params) {
		String descricao = "";
		String codigo = params.getInfo(R.integer.CAMPO);
		if(codigo!=null)
			descricao = getDescricao(codigo);
		return descricao;

	}

	/**
	 * Returns true only when a row with the given code exists and its permission value covers the
	 * origin. For example, a stored 1 gives true for origin "1" and false for origin "2". Any
	 * origin other than "1" or "2" gives false, and a null code returns false before querying.
	 * Only the first matching row is read, and the cursor is closed in finally.
	 */
	public boolean validaPermissaoManutencao(String filtroCodi, String origemManutCodi) {
		boolean retorno = false;
		if (filtroCodi == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			String wsel = FLD_CODIFILT + " = ?";

			cursor = sql.query(TBL_FILTRO, null, wsel, new String[]{filtroCodi}, null, null, null);
			if (!cursor.moveToFirst()) {
				return false;
			}

			int manutPermitida = cursor.getInt(cursor.getColumnIndexOrThrow(FLD_MANUT_PERMITIDA));
			// origem 1 = troca, origem 2 = limpeza
			if (origemManutCodi.equalsIgnoreCase(String.valueOf(1))) {
				if (manutPermitida == C_PERMITE_MANUT_TODAS || manutPermitida == C_PERMITE_MANUT_TROCA) {
					retorno = true;
				}
			} else if (origemManutCodi.equalsIgnoreCase(String.valueOf(2))) {
				if (manutPermitida == C_PERMITE_MANUT_TODAS || manutPermitida == C_PERMITE_MANUT_LIMPEZA) {
					retorno = true;
				}
			}

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return retorno;

	}

}
