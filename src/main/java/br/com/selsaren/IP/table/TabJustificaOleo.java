package br.com.selsaren.IP.table;

import android.content.Context;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

/***
 * Classe para gerar a Tabela Mobile
 */
public class TabJustificaOleo extends Tabela {

    public static String TBL_JUSTIFICA_OLEO = "JUSTIFICA_OLEO";
    public static String FLD_CODIGO = "CODIGO";
    public static String FLD_DESCRICAO = "DESCRICAO";

    /**
     * Both scripts use IF NOT EXISTS, so running them again on an existing database does not fail.
     */
    static public String SCRIPT_JUSTIFICA_OLEO = "CREATE TABLE IF NOT EXISTS " + TBL_JUSTIFICA_OLEO + " "
            + "( "
            + FLD_CODIGO + " INTEGER(5), "
            + FLD_DESCRICAO + " VARCHAR2(40)"
            + ")";

    static public String SCRIPT_JUSTIFICA_OLEO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_JUSTIFICA_OLEO + " "
            + "ON " + TBL_JUSTIFICA_OLEO + " ("
            + FLD_CODIGO + " ASC"
            + ")";

    public TabJustificaOleo() {
        // Column order is CODIGO then DESCRICAO, the same two columns pesquisa and getDescricao
        // use.
        super(new DBSqlDDL_IP(), TBL_JUSTIFICA_OLEO, new String[] { FLD_CODIGO, FLD_DESCRICAO });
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
        super.atualizaTabelaCodigoDescricaoJson(ctx, dados);
    }


    /**
     * consistencia: Esta rotina verifica se o registro existe.
     * @param ctx Context
     * @param ID String[]
     * @return boolean
     * @throws Exception e
     */
    @Override
    public boolean consistencia(Context ctx, String[] ID) throws Exception {
        // The existence check uses CODIGO as the only key column. R.string.IP_JUSTIFICA_OLEO is
        // passed along with it to the shared check.
        String[] campo = new String[]{FLD_CODIGO};
        return super.consistencia(ctx, campo, ID, R.string.IP_JUSTIFICA_OLEO);
    }

    /**
     * Pesquisa: Realiza consulta na tabela do banco de dados
     * @param campoPesquisa int
     * @param opcaoPesquisa int
     * @param modoPesquisa int
     * @param params ParametrosPesquisa
     * @return {@link List} of {@link HashMap}
     * @throws Exception e
     */
    @Override
    public List<HashMap<String, String>> pesquisa(int campoPesquisa, int opcaoPesquisa,
                                                  int modoPesquisa, ParametrosPesquisa params) throws Exception {
        return super.pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO,
                campoPesquisa, opcaoPesquisa, modoPesquisa, params);
    }

    /**
     * getDescricao
     * @param pk String
     * @return String
     */
    public String getDescricao(String pk) {
        return super.getDescricao(TBL_JUSTIFICA_OLEO, new String[]{FLD_CODIGO}, FLD_DESCRICAO, new String[]{pk});
    }

    /**
     * Obtem descricao do registro para mostrar na lista
     * @param params ParametrosPesquisa
     * @return String
     */
    @Override
    public String getDescricao(ParametrosPesquisa params) {
        // Only null returns "" directly. An empty string is still passed to the lookup, unlike
        // TabImplemento, which also short-circuits on empty.
        String pk = params.getInfo(R.integer.CAMPO);
        if (pk != null) {
            return getDescricao(pk);
        }
        else {
            return "";
        }
    }

}
