package br.com.selsaren.IP.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.Ponto;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Local copy of the PONTO table. atualizaTabela replaces every row from a JSON list, and getSetor
 * and getTipoPoAb return "0" when no row matches.
 */
public class TabPonto extends Tabela {
	
	//Campos constantes da tabela PONTO
	private static String FLD_CODIPOAB    = "CODIPOAB";
	private static String FLD_CODISETO    = "CODISETO";
	private static String FLD_DESCRICAO   = "DESCRICAO";
	private static String FLD_TIPOPOAB    = "TIPOPOAB";
	
	public static String TBL_PONTO   = "PONTO";

	/**
	 * Stored values of TIPOPOAB, which getTipoPoAb returns as text.
	 */
	public static final int C_TIPO_PONTO_AB_PROPRIO  = 1;
	public static final int C_TIPO_PONTO_AB_TERCEIRO = 2;
	
	// Create da table
	public static String SCRIPT_PONTO =
			"CREATE TABLE " + TBL_PONTO + " ( " +
					FLD_CODIPOAB + " INTEGER(5),   " +
					FLD_CODISETO + " VARCHAR2(5),  " +
					FLD_DESCRICAO + " VARCHAR2(40), " +
					FLD_TIPOPOAB + " INTEGER(1)  " + 
					"  );";
	
	public static String SCRIPT_PONTO_INDEX =
			"CREATE INDEX IF NOT EXISTS IDX_" + TBL_PONTO + 
			" ON " + TBL_PONTO + " (" + FLD_CODIPOAB + " ASC) ";			

	public TabPonto() {
		// The column order must match colunas in atualizaTabela: code, sector, description, type.
		super(new DBSqlDDL_IP(), TBL_PONTO, new String[]{FLD_CODIPOAB, FLD_CODISETO, FLD_DESCRICAO, FLD_TIPOPOAB});
	}	
	
	/**
	 * Atualiza a tabela Ponto, recebendo o conteudo.
	 * @param context
	 * @param conteudo
	 * @throws Exception 
	 */
	@Override
	public void atualizaTabela(Context context, String conteudo) throws Exception {
		String[] colunas = null;
		
		try {
			conexao.startTransaction();
			// The delete runs inside the transaction and before the content checks, so null, empty
			// or '#'-prefixed content still commits an empty table.
			sql.delete(TBL_PONTO, null, null);
			
			// Caso nulo, nao possui nenhum registro para atualizar
			// Caso tenha retornado msg, nao possui registro para atualizar
			if ((conteudo == null) || (conteudo.isEmpty() || (conteudo.charAt(0) == '#'))) {
				conexao.commitTransaction();
				return;
			}
			
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			
			List<Ponto> lista = null;
			lista = gson.fromJson(conteudo, new TypeToken<ArrayList<Ponto>>() {}.getType());
			
			if (lista == null || lista.isEmpty()) {
				conexao.commitTransaction();
				return;
			}
			
			for (Ponto it : lista) {
				// Null entries in the parsed list are skipped instead of being inserted as empty
				// rows.
				if (it == null) {
					continue;
				}
				
				 colunas = new String[4];
				 colunas[0] = it.getCodigo();
				 colunas[1] = it.getCodidiv3();
				 colunas[2] = it.getDescricao();
				 colunas[3] = it.getTipopoab();
				
				 // A failed insert throws before commitTransaction, so this method does not commit
				 // the delete or the earlier inserts.
				 if (sql.insert(TBL_PONTO, getContent(colunas)) == -1) {
					 throw new Exception(context.getString(R.string.G_E015) + " [" + TBL_PONTO + "]");
				 }
			}
			
			conexao.commitTransaction();
		} catch (Exception e) {
			// Every failure, including a JSON parse error, is rethrown with the table name. With
			// no message the suffix has no separator, e.g. "...( PONTO )Desconhecido".
			throw new Exception(context.getString(R.string.G_E027) + "( " + TBL_PONTO + " )" + 
								(e.getMessage() != null	? " - " + e.getMessage() : "Desconhecido"));
		} finally {
			// Runs on every path, including the early returns after a commit.
			conexao.endTransaction();
		}
	}
	
	/**
	 * Verifica se o ponto existe.
	 * 
	 * @param context contexto.
	 * @param values informacoes para consistir.
	 * @return true se o registro eh valido, se nao registro retorna erro de inconcistencia.
	 * @throws Exception
	 */	
	@Override
	public boolean consistencia(Context context, String[] values) throws Exception {
		return super.consistencia(context, new String[]{FLD_CODIPOAB}, values, R.string.IP_PONTO);
	}
	
	/**
	 * Pesquisa o ponto de abastecimento pelo codigo ou nome/descricao, utilizando o filtro conforme 'modo'. 
	 * @param field campo (coluna).
	 * @param mode modo da pesquisa.
	 * @param order ordem.
	 * @param parameters parâmetros da pesquisa.
	 * @return lista de resultados.
	 * @throws Exception.
	 */
	@Override
	public List<HashMap<String, String>> pesquisa(int field, int mode, int order, ParametrosPesquisa parameters) throws Exception {
		String[] returnColumns = new String[] { "P." + FLD_CODIPOAB, "P." + FLD_DESCRICAO };
		String orderBy = order == 0 ? "P." + FLD_CODIPOAB : "P." + FLD_DESCRICAO;

		StringBuilder builder = new StringBuilder();
		builder.append(TBL_PONTO).append(" P ");
		
		// This condition is always present, so every later filter can start with " AND ".
		StringBuilder whereClause = new StringBuilder(" P.").append(FLD_CODIPOAB).append(" IS NOT NULL ");
		List<String> args = new ArrayList<String>();
		
		// Se a configuracao permite, filtra os pontos pelo setor do usuario logado.
		if (ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_FILTRA_SETOR_PONTO) && 
				((Login.LOGIN_USUARIO_CODI != null) && (!Login.LOGIN_USUARIO_CODI.trim().isEmpty())) && 
				(!Login.LOGIN_USUARIO_CODI.equalsIgnoreCase(SismaIP.contexto.getString(R.string.LOGIN_SELSAREN_USER_CODI)))) {

			// This is an implicit join, so points whose sector has no USUARIO_SETOR row for the
			// user are left out.
			builder.append(", ").append(TabUsuarioSetor.TBL_USUARIO_SETOR).append(" U ");
			
			whereClause.append(" AND ").append("U.").append(TabUsuarioSetor.FLD_CODISETO);
			whereClause.append(" = ").append("P.").append(FLD_CODISETO);
			
			whereClause.append(" AND ").append("U.").append(TabUsuarioSetor.FLD_CODIUSUA);
			whereClause.append(" = ?");
			args.add(Login.LOGIN_USUARIO_CODI);
	    }
		
		// field 0 matches the code; any other value except 2 and -1 matches the description; 2 and
		// -1 add no text filter. mode 0 is a prefix match and anything else is a contains match,
		// so CAMPO "12" gives "12%" or "%12%".
		if (field != 2 && field != -1) {
			whereClause.append(" AND ").append(field == 0 ? "P." + FLD_CODIPOAB : "P." + FLD_DESCRICAO).append(" LIKE ? ");
			
			args.add((mode == 0 ? "" : "%") + parameters.get().get(R.integer.CAMPO) + "%");
		}
		
		// Null, not an empty array, when the query has no placeholders.
		String[] selectionArgs = args.isEmpty() ? null : args.toArray(new String[args.size()]);
		
		Cursor cursor = sql.query(builder.toString(), returnColumns, whereClause.toString(), selectionArgs, null, null,
				orderBy);
		
		return configuraLista(cursor);
	}
	
	/**
	 * Recupera a descricao do ponto de abastecimento.
	 * 
	 * @param codigo codigo.
	 * @return caso sucesso, descricao.
	 */	
	public String getDescricao(String codigo) {
		return super.getDescricao(TBL_PONTO, new String[]{FLD_CODIPOAB}, FLD_DESCRICAO, new String[]{codigo});
	}
	
	/**
	 * Recupera a descricao do ponto de abastecimento.
	 * 
	 * @param pesquisa parametros de pesquisa.
	 * @return Retorna a descricao.
	 */	
	@Override
	public String getDescricao(ParametrosPesquisa pesquisa) {
		String codigo = pesquisa.getInfo(R.integer.CAMPO);
		
		// With no CAMPO this returns "" without querying.
		if (codigo != null) {
			return getDescricao(codigo);
		}
		
		return "";
	}	
	
	
	/**
	 * Recupera o codigo do setor do ponto informado.
	 * @param codipoab
	 * @return Retorna o codigo do setor ou "0" 
	 * 
	 **/
	public String getSetor(String codipoab){
		
		if (codipoab == null) {
			return "0";
		}	
		
		Cursor cursor = null;
		
		try {
			cursor = sql.query(TBL_PONTO, null, FLD_CODIPOAB + " = ?", new String[] {codipoab},
					null, null, null);
			// Only the first matching row is read. A null code or no row gives "0".
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODISETO));
				
			}
			else {
				return "0";
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Recupera o tipo do ponto de abastecimento.
	 * @param codigo
	 * @return Retorna 2 - se o ponto for tipo terceiros, 1 - se o ponto for tipo próprio, "0" se nao encontrado. 
	 * 
	 **/
	public String getTipoPoAb(String codigo) {
		if (codigo == null) {
			return "0";
		}	
		
		String tipopoab = null;		
		Cursor cursor = null;
		
		try {
			cursor = sql.query(TBL_PONTO, null, FLD_CODIPOAB + " = ?", new String[] {codigo},
					null, null, null);
			if (cursor.moveToFirst()) {
				tipopoab = cursor.getString(cursor.getColumnIndexOrThrow(FLD_TIPOPOAB));
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	
		// A missing row and a TIPOPOAB that reads as null both give "0". Otherwise the stored text
		// is returned, 1 or 2 per the C_TIPO_PONTO_AB constants.
		if (tipopoab == null) {
			return "0";
		}
		else {
			return tipopoab;
			
		}
	}

}
