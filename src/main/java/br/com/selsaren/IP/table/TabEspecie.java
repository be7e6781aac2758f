/*
 * Keeps the ESPECIE code/description table. SCRIPT_ESPECIE and SCRIPT_ESPECIE_INDEX create it with
 * an ascending index on CODIGO, and every operation delegates to the parent Tabela with CODIGO as
 * key and DESCRICAO as text. Unlike TabEmpresa and TabExecutor, loading from JSON uses the
 * parent's atualizaTabelaCodDscJson instead of a local delete-and-insert.
 */
package br.com.selsaren.IP.table;

import android.content.Context;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabEspecie extends Tabela {
    public static String TBL_ESPECIE         = "ESPECIE";
    public static String FLD_CODIGO          = "CODIGO";
    public static String FLD_DESCRICAO       = "DESCRICAO";

    public static String SCRIPT_ESPECIE = "CREATE TABLE " +
                                          TBL_ESPECIE +
                                          " ( "+
                                          FLD_CODIGO +
                                          " INTEGER(3), "+
                                          FLD_DESCRICAO +
                                          " VARCHAR2(40))";

    public static String SCRIPT_ESPECIE_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" +
                                                TBL_ESPECIE +
                                                " ON " +
                                                TBL_ESPECIE +
                                                " (" +
                                                FLD_CODIGO +
                                                " ASC)";

    public TabEspecie() {
        super(new DBSqlDDL_IP(), TabEspecie.TBL_ESPECIE, new String[] {FLD_CODIGO, FLD_DESCRICAO});
    }

    @Override
    public void atualizaTabela(Context context, String info)  throws Exception {
        super.atualizaTabelaCodDscJson(context, info);
    }

    @Override
    public boolean consistencia(Context context, String[] valores)  throws Exception {
        // Only CODIGO is checked as the key, with IP_ESPECIE passed as the label.
        return super.consistencia(context, new String[]{FLD_CODIGO}, valores, R.string.IP_ESPECIE);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int flag, int operador, int pesquisa, ParametrosPesquisa param) throws Exception {
        return super.pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, flag, operador, pesquisa, param);
    }

    public String getDescricao(String codigo) {
        return super.getDescricao(TBL_ESPECIE, new String[] {FLD_CODIGO}, FLD_DESCRICAO, new String[] {codigo});
    }

    @Override
    public String getDescricao(ParametrosPesquisa param) {
        // A null CAMPO entry returns an empty string at once; otherwise the lookup goes through
        // getDescricao(String) against ESPECIE.
        String valChave = param.getInfo(R.integer.CAMPO);
        if (valChave != null) return getDescricao(valChave);
        return "";
    }
}
