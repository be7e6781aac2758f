/*
 * Maintains the local IMPLEMENTO table. It supplies the create and index scripts, replaces every
 * row from a JSON array sent by the server, and reads rows back by company and implement code. The
 * lookups build a WHERE clause that includes the company only when its code parses to a positive
 * number. They run it through the inherited sql helper and hand the cursor to a loader that reads
 * the first row and closes the cursor. consistencia confirms that a row exists and stores the
 * matched codes in the public static CODIEMPR and CODIIMPL fields, which every instance shares.
 * pesquisa builds the search query for the list, joined to the user-sector table when the sector
 * filter applies.
 */
package br.com.selsaren.IP.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.Implemento;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * Classe para gerar a Tabela Mobile
 */
public class TabImplemento extends Tabela {

    /**
     * Written by consistencia with the company and implement of the last row it confirmed. Both
     * hold "0" until then, and because they are static, all instances see the same values.
     */
    public static String CODIEMPR = "0";
    public static String CODIIMPL = "0";

    public static class ImplementoAux {
        public int empresa;
        public int modelo;
        public String setor;
        public String implemento;
        public String descricao;

        /**
         * Reads only the first row. It returns null for a null or empty cursor, or when a column
         * is missing, because getColumnIndexOrThrow then throws and the catch swallows it. The
         * finally block always closes the cursor, so the caller must not use it afterwards.
         */
        static ImplementoAux carregaImplemento(Cursor cursor) {
            ImplementoAux aux = new ImplementoAux();
            try {
                if (cursor != null && cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    aux.empresa = cursor.getInt(cursor.getColumnIndexOrThrow(FLD_CODIEMPR));
                    aux.modelo = cursor.getInt(cursor.getColumnIndexOrThrow(FLD_CODIMODE));
                    aux.setor = cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODISETO));
                    aux.implemento = cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIIMPL));
                    aux.descricao = cursor.getString(cursor.getColumnIndexOrThrow(FLD_DESCRICAO));
                    return aux;
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return null;
        }
    }

    private static  String FLD_CODIEMPR = "CODIEMPR";
    private static  String FLD_CODIIMPL = "CODIIMPL";
    private static  String FLD_CODIMODE = "CODIMODE";
    private static  String FLD_CODISETO = "CODISETO";
    private static  String FLD_DESCRICAO = "DESCRICAO";

    private static String TBL_IMPLEMENTO = "IMPLEMENTO";

    /**
     * This script has no IF NOT EXISTS, so it must run only when the table is absent. The index
     * script below does carry that clause.
     */
    static public String SCRIPT_IMPLEMENTO = "CREATE TABLE " + TBL_IMPLEMENTO + " "
            + "( "
            + FLD_CODIEMPR + " INTEGER(5), "
            + FLD_CODIIMPL + " VARCHAR2(10), "
            + FLD_CODIMODE + " INTEGER(5), "
            + FLD_CODISETO + " VARCHAR2(5), "
            + FLD_DESCRICAO + " VARCHAR2(40)"
            + ");";

    /**
     * The index columns, company then implement, match the WHERE clauses used by getImplemento,
     * recuperaRegistro and consistencia.
     */
    static public String SCRIPT_IMPLEMENTO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_IMPLEMENTO + " "
            + "ON " + TBL_IMPLEMENTO + " ("
            + FLD_CODIEMPR + " ASC, "
            + FLD_CODIIMPL + " ASC"
            + ") ";

    /**
     * Marker value passed to getDescricao(String, String) to drop the company condition. It is
     * compared ignoring case.
     */
    private static final String C_NAO_FILTRA_EMPRESA = "C_NAO_FILTRA_EMPRESA";

    /**
     * Column order. The valores array in atualizaTabela lists its values in this same order.
     */
    private static final String[] C_COLUNAS = new String[] {
            FLD_CODIEMPR, FLD_CODIIMPL, FLD_CODIMODE, FLD_CODISETO, FLD_DESCRICAO };

    public TabImplemento() {
        super(new DBSqlDDL_IP(), TBL_IMPLEMENTO, C_COLUNAS);
    }

    public TabImplemento(DBConnection con) {
        super(con, TBL_IMPLEMENTO, C_COLUNAS);
    }

    /**
     * Returns null at once when codiImpl is null. For example, codiEmpr "3" and codiImpl "A1" give
     * "CODIEMPR = ? AND CODIIMPL = ?" with args {"3","A1"}, while codiEmpr "abc", null or "0"
     * leaves iEmpr at 0 and filters on CODIIMPL alone. When several rows match, only the first is
     * used.
     */
    public Implemento getImplemento(String codiEmpr, String codiImpl) {
        if (codiImpl == null)
            return null;
        String where;
        String[] args;
        int iEmpr = 0;
        try {
            // parseInt throws for null or non-numeric text. The empty catch keeps iEmpr at 0,
            // which selects the implement-only filter.
            iEmpr = Integer.parseInt(codiEmpr);
        } catch (Exception e) { }
    	
        if (iEmpr > 0) {
            where = FLD_CODIEMPR + " = ? "
                    + "AND " + FLD_CODIIMPL + " = ?";
            args = new String[] { codiEmpr, codiImpl };
        }
        else {
            where = FLD_CODIIMPL + " = ?";
            args = new String[] { codiImpl };
        }
        return loadImplemento(sql.query(TBL_IMPLEMENTO, null, where, args,
                null, null, null));
        }

    /**
     * Returns null for an empty cursor or any read error, and always closes the cursor.
     */
    private Implemento loadImplemento(Cursor cursor) {
        try {
            if (cursor == null || cursor.getCount() == 0) return null;
            cursor.moveToFirst();
            return (getImplementoFromCursor(cursor));
        } catch (Exception e) {
            return null;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
    }

	/**
	 * Reads every column as a string, including the integer ones. getColumnIndex returns -1 for a
	 * missing column, so the getString call then throws and loadImplemento turns that into null.
	 */
	private Implemento getImplementoFromCursor(Cursor cursor) {
        return new Implemento(
        cursor.getString(cursor.getColumnIndex(FLD_CODIEMPR)),
        cursor.getString(cursor.getColumnIndex(FLD_CODIIMPL)),
        cursor.getString(cursor.getColumnIndex(FLD_CODIMODE)),
        cursor.getString(cursor.getColumnIndex(FLD_CODISETO)),
        cursor.getString(cursor.getColumnIndex(FLD_DESCRICAO))
        );
    }
	
	/**
	 * Uses the same company rule as getImplemento but returns an ImplementoAux, whose company and
	 * model are read as ints.
	 */
	public ImplementoAux recuperaRegistro(String codiEmpr, String codiImpl) {
        String where;
        String[] args;
        int iEmpr = 0;
        try {
            iEmpr = Integer.parseInt(codiEmpr);
        } catch (Exception e) { }
        if (iEmpr > 0) {
            where = FLD_CODIEMPR + " = ? "
                  + "AND " + FLD_CODIIMPL + " = ?";
            args = new String[] { codiEmpr, codiImpl };
        }
        else {
            where = FLD_CODIIMPL + " = ?";
            args = new String[] { codiImpl };
        }
        return ImplementoAux.carregaImplemento(
               sql.query(TBL_IMPLEMENTO, null, where, args, null, null, null));
	}
	
	/***
	 * Atualiza a Tabela Mobile
     *
	 * @param ctx Context
	 * @param dados String dados obtidos do servidor
	 * @throws Exception e
	 */
    @Override
	public void atualizaTabela(Context ctx, String dados) throws Exception {

        String[] valores;
        
		// All the work runs in one transaction. Every row is deleted before the payload is parsed,
		// so any exception skips the commit, and endTransaction in finally closes the transaction.
		try {
            //
            // inicia a transação com o banco de dados
            //
            conexao.startTransaction();

            sql.delete(TBL_IMPLEMENTO, null, null);

            // decodifica a mensagem recebida

            if (dados == null || dados.isEmpty() || dados.charAt(0) == '#') {
                // A null, empty or '#'-prefixed payload commits the table with no rows.
                conexao.commitTransaction();
                return;
            }

            // Gson decodes a JSON array into Implemento objects. Malformed JSON throws and is
            // wrapped by the catch below.
            List<Implemento> imp = new GsonBuilder()
                    .setPrettyPrinting().create()
                    .fromJson(dados, new TypeToken<ArrayList<Implemento>>() {
                    }.getType());

            if (imp != null && !imp.isEmpty()) {
                for (Implemento impl : imp) {
                    if (impl != null) {
                        // getCodidiv3 supplies the CODISETO column. The value order follows
                        // C_COLUNAS.
                        valores = new String[]{impl.getEmpresa(), impl.getImplemento(),
                                impl.getCodimode(), impl.getCodidiv3(), impl.getDescricao()};
                        if (sql.insert(TBL_IMPLEMENTO, getContent(valores)) == -1)
                            throw new Exception(
                                    ctx.getString(R.string.G_E015) + " [" + TBL_IMPLEMENTO + "]");
                    }
                }
            }
            conexao.commitTransaction();
        } catch (Exception e) {
			// For example, a failed insert yields the G_E027 text + "( IMPLEMENTO ) - " + the
			// G_E015 text. When the message is null, "Desconhecido" is appended without the dash
			// separator.
			throw new Exception(ctx.getString(R.string.G_E027) + "( " + TBL_IMPLEMENTO + " )"
				  + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
		}
        finally {
            // Runs on every path, including the early return for an empty payload.
            conexao.endTransaction();
        }
	}

    /**
     * A null ID throws. When ID[0] is null, only ID[1] is searched. Otherwise the whole ID array
     * is bound to two placeholders, so it should hold exactly the company and the implement. A
     * missing row throws a message naming the key, so a normal return is always true.
     */
    @Override
	public boolean consistencia(Context ctx, String[] ID) throws Exception {
        Cursor cursor = null;
        try { 	
            if (ID == null) {
            	throw new Exception(ctx.getString(R.string.G_E004) + ", " 
            			+ ctx.getString(R.string.G_C016));
            }
            if (ID[0] == null) {
                String[] filtro = new String[] {ID[1]};
                cursor = sql.query(TBL_IMPLEMENTO, null, 
                        FLD_CODIIMPL + " = ?", filtro, null, null, null);
        		if (cursor.getCount() <= 0) { 
        			throw new Exception(ctx.getString(R.string.IP_IMPLEMENTO) + " [" + ID[1] + "] " 
        					+ ctx.getString(R.string.G_C019));        			
        		}
            }
            else {
        		cursor = sql.query(TBL_IMPLEMENTO, null, 
        				FLD_CODIEMPR + " = ? AND " + FLD_CODIIMPL + " = ?", ID, null, null, null);
        		if (cursor.getCount() <= 0) { 
        			throw new Exception(ctx.getString(R.string.IP_IMPLEMENTO) + " [" + ID[0] 
        					+ " | " + ID[1] + "] " + ctx.getString(R.string.G_C019));        			
        		}
            }
            // With no company given, the company is taken from the first matching row. For
            // example, ID {null,"A1"} matching a row with company 2 sets CODIEMPR "2" and CODIIMPL
            // "A1".
            if (ID[0] == null) {
                cursor.moveToFirst();
        		CODIEMPR = cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIEMPR));
        		CODIIMPL = ID[1];
        	}
            else {
            	CODIEMPR = ID[0];
            	CODIIMPL = ID[1];
            }
        }
        finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return true;
	}

    /**
     * modoPesquisa 0 sorts by code and any other value sorts by description. The result always has
     * the two columns code and description.
     */
    @Override
    public List<HashMap<String, String>> pesquisa(int campoPesquisa, int opcaoPesquisa,
                                                  int modoPesquisa, ParametrosPesquisa params) {
       	String opcao;
        String filtro;
        
        String[] c_colunas = new String[]{ "I." + FLD_CODIIMPL, "I." + FLD_DESCRICAO};
        
        if (modoPesquisa == 0)
            opcao = "I." + FLD_CODIIMPL;
        else
            opcao = "I." + FLD_DESCRICAO;

        StringBuilder s = new StringBuilder();
        s.append(TBL_IMPLEMENTO);
        s.append(" I ");
        
        StringBuilder f = new StringBuilder();
        f.append("I.");
        f.append(FLD_CODIIMPL);
        f.append(" IS NOT NULL ");
        String usuario = null;
        // With the sector filter enabled and a user logged in who is not the special selsaren user,
        // results are joined to that user's sectors.
        if (ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_FILTRA_EQUIP_SETOR) &&
            Login.LOGIN_USUARIO_CODI != null && Login.LOGIN_USUARIO_CODI.trim().length() > 0 &&
            !Login.LOGIN_USUARIO_CODI.equalsIgnoreCase(SismaIP.contexto
                    .getString(R.string.LOGIN_SELSAREN_USER_CODI))) {
            s.append(", ");
            s.append(TabUsuarioSetor.TBL_USUARIO_SETOR);
            s.append(" U ");
            f.append(" AND U.");
            f.append(TabUsuarioSetor.FLD_CODISETO);
            f.append(" = I.");
            f.append(FLD_CODISETO);
            f.append(" AND U.");
            f.append(TabUsuarioSetor.FLD_CODIUSUA);
            f.append(" = ?");
            usuario = Login.LOGIN_USUARIO_CODI;
        }

        String[] k = null;
        
        // When params is null or campoPesquisa is 2, no LIKE is added, only the company when one
        // is given. Otherwise campoPesquisa 0 matches on code and any other value on description.
        // opcaoPesquisa 0 matches a prefix and anything else matches text contained anywhere. For
        // example, campo 1, opcao 1, CAMPO "ARA" and EMPRESA "1" give "AND I.CODIEMPR = ?  AND
        // I.DESCRICAO LIKE ?" with {"1","%ARA%"}.
        if (params == null || campoPesquisa == 2) {
        	if (params != null && params.get().containsKey(R.integer.EMPRESA)) {
                f.append(" AND I.");
        		f.append(FLD_CODIEMPR);
        		f.append(" = ?");
        		k = new String[]{
        		   params.get().get(R.integer.EMPRESA)};
            }
        }
        else {
        	if (params.get().containsKey(R.integer.EMPRESA)) {
                f.append(" AND I.");
        		f.append(FLD_CODIEMPR);
        		f.append(" = ?  AND I.");
                f.append((campoPesquisa == 0 ? FLD_CODIIMPL : FLD_DESCRICAO));
                f.append(" LIKE ?");
                k = new String[]{
        		   params.get().get(R.integer.EMPRESA),
                   (opcaoPesquisa == 0 ?
                   params.get().get(R.integer.CAMPO) + "%" : "%" + params.get().get(R.integer.CAMPO) + "%")};
        	}
        	else {
                f.append(" AND I.");
            	f.append((campoPesquisa == 0 ? FLD_CODIIMPL : FLD_DESCRICAO));
                f.append(" LIKE ?");
            	k = new String[]{ 
            	   (opcaoPesquisa == 0 ? 
            	   params.get().get(R.integer.CAMPO) + "%" : "%" + params.get().get(R.integer.CAMPO) + "%")};
        	}
        } 	

        // o codigo do usuario e o primeiro parametro do filtro
        if (usuario != null) {
            // The user placeholder sits before the company and LIKE placeholders in the filter
            // text, so the user code is inserted at index 0. For example, {"1","%ARA%"} becomes
            // {user,"1","%ARA%"}.
            if (k == null) {
                k = new String[]{ usuario };
            }
            else {
                String[] args = new String[k.length + 1];
                args[0] = usuario;
                System.arraycopy(k, 0, args, 1, k.length);
                k = args;
            }
        }
        
       	filtro = f.toString();
        // The table text is either "IMPLEMENTO I" or that table plus ", <user-sector table> U",
        // which the filter joins on the sector.
        return configuraLista(sql.query(s.toString(), c_colunas, filtro, k, null, null, opcao));
	}

	public String getDescricao(String empr, String impl) {
        ArrayList<String> c = new ArrayList<>();
        ArrayList<String> val = new ArrayList<>();
        // A null empr or the marker leaves only CODIIMPL in the filter. For example, ("5","A1")
        // looks up DESCRICAO where CODIEMPR "5" and CODIIMPL "A1".
        if (empr != null && !empr.equalsIgnoreCase(C_NAO_FILTRA_EMPRESA)) {
            c.add(FLD_CODIEMPR);
            val.add(empr);
        }
        c.add(FLD_CODIIMPL);
        val.add(impl);
        String[] campos = c.toArray(new String[c.size()]);
        String[] valores = val.toArray(new String[val.size()]);
        return super.getDescricao(TBL_IMPLEMENTO, campos, FLD_DESCRICAO, valores);
	}

	@Override
    public String getDescricao(ParametrosPesquisa params) {
    	String implemento = params.getInfo(R.integer.CAMPO);
    	// A null or empty code returns "" without a query. When params has no company, the marker
    	// is passed so the lookup ignores the company.
    	if (implemento == null || implemento.isEmpty()) 
    		return "";
    	return getDescricao(params.get().containsKey(R.integer.EMPRESA) ? params.get().get(R.integer.EMPRESA) : C_NAO_FILTRA_EMPRESA, implemento);		
    }
	
}
