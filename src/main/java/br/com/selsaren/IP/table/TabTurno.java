/*
 * Keeps the TURNO table of shift codes and descriptions. It holds the DDL for the table and its
 * index, a refill from the sync text, a key check, a code/description search and the description
 * lookups. Every method passes the work to a Tabela helper, with CODITURN as the key column and
 * DESCRICAO as the text column. Only the column names and the IP_TURNO label resource belong to
 * this class.
 */
package br.com.selsaren.IP.table;

import android.content.Context;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

/**
 * TURNO (shift) code/description table, refilled from a JSON array of TabelaCodigoDescricao.
 */
public class TabTurno extends Tabela {
    private static String TBL_TURNO = "TURNO";
    private static String FLD_CODITURN = "CODITURN";
    private static String FLD_DESCRICAO = "DESCRICAO";

    /**
     * There is no uniqueness or NOT NULL constraint, so the table itself does not reject repeated
     * or missing shift codes.
     */
    public static String SCRIPT_TURNO = "CREATE TABLE IF NOT EXISTS " +
                                          TBL_TURNO +
                                          " ( " +
                                          FLD_CODITURN + " INTEGER(5), " +
                                          FLD_DESCRICAO + " VARCHAR2(40)" +
                                          ");";

    /**
     * Index on CODITURN, the column that the key check and the description lookup filter by.
     */
    public static String SCRIPT_TURNO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" +
                                                TBL_TURNO +
                                                " ON " +
                                                TBL_TURNO +
                                                " (" +
                                                FLD_CODITURN +
                                                " ASC) ";

    public TabTurno() {
        // Registers the table name and its two columns with the base class, code first and
        // description second.
        super(new DBSqlDDL_IP(), TBL_TURNO, new String[] {FLD_CODITURN, FLD_DESCRICAO});
    }

    @Override
    public void atualizaTabela(Context context, String info) throws Exception {
        super.atualizaTabelaCodigoDescricaoJson(context, info);
    }

    @Override
    public boolean consistencia(Context context, String[] values) throws Exception {
        // Only the code column is checked, with R.string.IP_TURNO passed as the table's label
        // resource.
        return super.consistencia(context, new String[] {FLD_CODITURN}, values, R.string.IP_TURNO);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa param) throws Exception {
        return super.pesquisaCodigoDescricao(FLD_CODITURN, FLD_DESCRICAO, campo, tipo, ordem, param);
    }

    /**
     * "" when the code is null or not found.
     */
    public String getDescricao(String codigo) {
        return super.getDescricao(TBL_TURNO, new String[] {FLD_CODITURN}, FLD_DESCRICAO, new String[] {codigo});
    }

    @Override
    public String getDescricao(ParametrosPesquisa param) {
        // The key is read from the R.integer.CAMPO entry. When that entry is absent the method
        // returns an empty string, not null.
        String valChave = param.getInfo(R.integer.CAMPO);
        if (valChave != null) return getDescricao(valChave);
        return "";
    }
}
