/*
 * Keeps the OPERACAO table of operation codes and descriptions. It holds the DDL for the table and
 * its index, a refill from the sync text, a key check, a code/description search and the
 * description lookups. Every method passes the work to a Tabela helper, with CODIOPER as the key
 * column and DESCRICAO as the text column. Only the column names and the IP_OPERACAO label
 * resource belong to this class.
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
 * OPERACAO code/description table, refilled from a JSON array of TabelaCodigoDescricao.
 */
public class TabOperacao extends Tabela {
    public static String TBL_OPERACAO = "OPERACAO";
    public static String FLD_CODIOPER = "CODIOPER";
    public static String FLD_DESCRICAO = "DESCRICAO";

    /**
     * Neither column is declared unique or NOT NULL, so the table itself does not reject repeated
     * or missing operation codes.
     */
    public static String SCRIPT_OPERACAO = "CREATE TABLE IF NOT EXISTS " +
                                          TBL_OPERACAO +
                                          " ( " +
                                          FLD_CODIOPER + " INTEGER(5), " +
                                          FLD_DESCRICAO + " VARCHAR2(40)" +
                                          ");";

    /**
     * Index on CODIOPER, the column that the key check and the description lookup filter by.
     */
    public static String SCRIPT_OPERACAO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" +
                                                TBL_OPERACAO +
                                                " ON " +
                                                TBL_OPERACAO +
                                                " (" +
                                                FLD_CODIOPER +
                                                " ASC) ";

    public TabOperacao() {
        // Registers the table name and its two columns with the base class, code first and
        // description second, using the DBSqlDDL_IP data layer.
        super(new DBSqlDDL_IP(), TBL_OPERACAO, new String[] {FLD_CODIOPER, FLD_DESCRICAO});
    }

    @Override
    public void atualizaTabela(Context context, String info) throws Exception {
        super.atualizaTabelaCodigoDescricaoJson(context, info);
    }

    @Override
    public boolean consistencia(Context context, String[] values) throws Exception {
        // Only the code column is checked, with R.string.IP_OPERACAO passed as the table's label
        // resource.
        return super.consistencia(context, new String[] {FLD_CODIOPER}, values, R.string.IP_OPERACAO);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa param) throws Exception {
        return super.pesquisaCodigoDescricao(FLD_CODIOPER, FLD_DESCRICAO, campo, tipo, ordem, param);
    }

    /**
     * "" when the code is null or not found.
     */
    public String getDescricao(String codigo) {
        return super.getDescricao(TBL_OPERACAO, new String[] {FLD_CODIOPER}, FLD_DESCRICAO, new String[] {codigo});
    }

    @Override
    public String getDescricao(ParametrosPesquisa param) {
        // The key comes from the R.integer.CAMPO entry of the parameters. When that entry is
        // absent the result is an empty string, not null.
        String valChave = param.getInfo(R.integer.CAMPO);
        if (valChave != null) return getDescricao(valChave);
        return "";
    }
}
