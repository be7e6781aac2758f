/*
 * Maintains the local LOCAL_TRABALHO table of code and description. It supplies the create and
 * index scripts and replaces every row from a server JSON array inside one transaction. The
 * existence check, search and description lookup delegate to Tabela helpers, passing this table's
 * two columns.
 */
package br.com.selsaren.IP.table;

import android.content.Context;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.model.TabelaCodigoDescricao;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabLocalTrabalho extends Tabela {

    private static String TBL_LOCAL_TRABALHO = "LOCAL_TRABALHO";

        private static String FLD_CODILOTR = "CODILOTR"; // int
	private static String FLD_DESCRICAO = "DESCRICAO"; // var.char 40

    /**
     * This script has no IF NOT EXISTS, so it must run only when the table is absent.
     */
    static public String SCRIPT_LOCAL_TRABALHO = "CREATE TABLE " + TBL_LOCAL_TRABALHO + " "
            + "( "
            + FLD_CODILOTR + " INTEGER(6),   "
            + FLD_DESCRICAO + " VARCHAR2(40)"
            + ");";

    static public String SCRIPT_LOCAL_TRABALHO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_LOCAL_TRABALHO + " "
            + "ON " + TBL_LOCAL_TRABALHO + " ("
            + FLD_CODILOTR + " ASC"
            + ") ";

    public TabLocalTrabalho() {
        // construtor tabela Local de Trabalho
        super(new DBSqlDDL_IP(), TBL_LOCAL_TRABALHO, new String[] { FLD_CODILOTR, FLD_DESCRICAO });
    }

    @Override
    public void atualizaTabela(Context ctx, String dados) throws Exception {
        List<TabelaCodigoDescricao> tabela;

        try {
            // inicia a transação no banco de dados
            conexao.startTransaction();

            // exclui locais de trabalho
            sql.delete(TBL_LOCAL_TRABALHO, null, null);

            // Decodifica a mensagem recebida
            if (dados == null || dados.isEmpty() || dados.charAt(0) == '#') {
                conexao.commitTransaction();
                return;
            }

            // Gson decodes a JSON array of code and description objects. Malformed JSON throws and
            // reaches the catch below.
            tabela = new GsonBuilder().setPrettyPrinting().create()
	                       .fromJson(dados, new TypeToken<ArrayList<TabelaCodigoDescricao>>() {
                                         }.getType());

            // Carrega os dados na tabela Tabela Local de trabalho
            if (tabela != null && !tabela.isEmpty()) {
                for (TabelaCodigoDescricao c : tabela) {
                    if (c != null) {
                        String[] valores = new String[]{c.getCodigo(), c.getDescricao()};
                        if (sql.insert(TBL_LOCAL_TRABALHO, getContent(valores)) == -1)
                            throw new Exception(
                                    ctx.getString(R.string.G_E015) + " [" + TBL_LOCAL_TRABALHO + "]");
                    }
                }
            }
            // Efetiva a transação
            conexao.commitTransaction();
        }
        catch (Exception e) {
            // gera um novo erro
            throw new Exception(ctx.getString(R.string.G_E027) + "( " + TBL_LOCAL_TRABALHO + " )" +
		                (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));

        }
        finally {
	    // termina a transação no banco de dados
            conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(Context ctx, String[] ID) throws Exception {
        String[] campo = new String[]{FLD_CODILOTR};
        // Checks existence by CODILOTR and labels error messages with the IP_LOCAL text.
        return super.consistencia(ctx, campo, ID, R.string.IP_LOCAL);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campoPesquisa, int opcaoPesquisa,
                                                  int modoPesquisa, ParametrosPesquisa params) throws Exception {

        // Searches this table on its code and description columns through the shared Tabela
        // helper.
        return super.pesquisaCodigoDescricao(FLD_CODILOTR, FLD_DESCRICAO,
                campoPesquisa, opcaoPesquisa, modoPesquisa, params);
    }

    public String getDescricao(String pk) {
        return super.getDescricao(TBL_LOCAL_TRABALHO, new String[]{FLD_CODILOTR}, FLD_DESCRICAO, new String[]{pk});
    }

    @Override
    public String getDescricao(ParametrosPesquisa params) {
        String pk = params.getInfo(R.integer.CAMPO);
        // Only a null code returns "" here. An empty string is still passed to the lookup.
        if (pk != null) {
            return getDescricao(pk);
        }
        else {
            return "";
        }
    }

}
