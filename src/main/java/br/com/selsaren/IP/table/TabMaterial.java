/*
 * Holds material codes and descriptions in MATERIAL, refilled by the shared code/description JSON
 * loader of Tabela. Lookups go through Tabela helpers: consistencia checks the code column,
 * pesquisa lists code and description, and the two getDescricao methods return the description for
 * a code, the ParametrosPesquisa one reading that code from CAMPO.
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
 * Material (lubricant) code/description table, refilled from a JSON array of TabelaCodigoDescricao.
 */
public class TabMaterial extends Tabela {
    public static String TBL_MATERIAL = "MATERIAL";
    public static String FLD_CODIMATE = "CODIMATE";
    public static String FLD_DESCRICAO = "DESCRICAO";

    /**
     * SQLite does not enforce the declared sizes; VARCHAR2(40) gets text affinity because its type
     * name contains CHAR.
     */
    public static String SCRIPT_MATERIAL = "CREATE TABLE IF NOT EXISTS " +
                                          TBL_MATERIAL +
                                          " ( " +
                                          FLD_CODIMATE + " INTEGER(8), " +
                                          FLD_DESCRICAO + " VARCHAR2(40)" +
                                          ");";

    /**
     * The index on CODIMATE serves the lookups by code.
     */
    public static String SCRIPT_MATERIAL_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" +
                                                TBL_MATERIAL +
                                                " ON " +
                                                TBL_MATERIAL +
                                                " (" +
                                                FLD_CODIMATE +
                                                " ASC) ";

    public TabMaterial() {
        super(new DBSqlDDL_IP(), TBL_MATERIAL, new String[] {FLD_CODIMATE, FLD_DESCRICAO});
    }

    @Override
    public void atualizaTabela(Context context, String info) throws Exception {
        super.atualizaTabelaCodigoDescricaoJson(context, info);
    }

    @Override
    public boolean consistencia(Context context, String[] values) throws Exception {
        // values[0] is matched against CODIMATE; IP_LUBRIFICANTE names the table in the message.
        return super.consistencia(context, new String[] {FLD_CODIMATE}, values, R.string.IP_LUBRIFICANTE);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa param) throws Exception {
        return super.pesquisaCodigoDescricao(FLD_CODIMATE, FLD_DESCRICAO, campo, tipo, ordem, param);
    }

    /**
     * "" when the code is null or not found.
     */
    public String getDescricao(String codigo) {
        // Shared lookup by the single key column CODIMATE, returning DESCRICAO.
        return super.getDescricao(TBL_MATERIAL, new String[] {FLD_CODIMATE}, FLD_DESCRICAO, new String[] {codigo});
    }

    @Override
    public String getDescricao(ParametrosPesquisa param) {
        String valChave = param.getInfo(R.integer.CAMPO);
        // Without a CAMPO value no lookup runs and the description is empty.
        if (valChave != null) return getDescricao(valChave);
        return "";
    }
}
