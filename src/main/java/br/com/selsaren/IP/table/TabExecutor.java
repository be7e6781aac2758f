/*
 * Keeps the EXECUTOR code/description table, keyed by CODIEXEC. The scripts create it with an
 * ascending index on that column, and atualizaTabela replaces all rows from a JSON array inside
 * one transaction. Validation, search and description lookups go through the parent Tabela. The
 * flow matches TabEmpresa, except that the replace is written directly in atualizaTabela and the
 * error text uses the fixed name EXECUTOR.
 */
package br.com.selsaren.IP.table;

import android.content.Context;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.model.TabelaCodigoDescricao;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabExecutor extends Tabela {
    private static String TBL_EXECUTOR = "EXECUTOR";
    private static String FLD_CODIEXEC = "CODIEXEC";
    private static String FLD_DESCRICAO = "DESCRICAO";


    public static String SCRIPT_EXECUTOR = "CREATE TABLE " +
                                           TBL_EXECUTOR +
                                           " ( " +
                                           FLD_CODIEXEC + " INTEGER(10), " +
                                           " " + FLD_DESCRICAO + " VARCHAR2(40)" +
                                           ");";

    public static String SCRIPT_EXECUTOR_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" +
                                                 TBL_EXECUTOR +
                                                 " ON " +
                                                 TBL_EXECUTOR +
                                                 " (" +
                                                 FLD_CODIEXEC +
                                                 " ASC) ";

    public TabExecutor() {
        super(new DBSqlDDL_IP(), TBL_EXECUTOR, new String[] {FLD_CODIEXEC, FLD_DESCRICAO});

    }

    @Override
    public void atualizaTabela(Context context, String informacoes) throws Exception {
        try {
            // The delete comes before the input check, so null, empty or '#'-prefixed input
            // commits an emptied table, while input that fails to parse or insert skips the
            // commit.
            conexao.startTransaction();
            // Removendo todos os registros
            sql.delete(TabExecutor.TBL_EXECUTOR, null, null);

            // Lendo os dados e inserindo no banco
            if (informacoes != null && !informacoes.isEmpty() && informacoes.charAt(0) != '#') {
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                // setPrettyPrinting affects only output, so Gson just parses a list of
                // TabelaCodigoDescricao here; a JSON null yields a null list, which is treated as
                // empty.
                List<TabelaCodigoDescricao> lista = gson.fromJson(informacoes, new TypeToken<ArrayList<TabelaCodigoDescricao>>() {
                    }.getType());
                if (lista != null && !lista.isEmpty()) {
                    for (TabelaCodigoDescricao tabelaCodigoDescricao : lista) {
                        if (tabelaCodigoDescricao != null) {
                            // [codigo, descricao] follows the constructor's column order CODIEXEC,
                            // DESCRICAO.
                            String[] linha = new String[] { tabelaCodigoDescricao.getCodigo(), tabelaCodigoDescricao.getDescricao() };
                            // A -1 from insert becomes a G_E015 exception, which the catch rewraps
                            // as the G_E027 text, then "( EXECUTOR ) - ", then the G_E015 text and
                            // "[EXECUTOR]".
                            if (sql.insert(TabExecutor.TBL_EXECUTOR, getContent(linha)) == -1) {
                                throw new Exception(context.getString(R.string.G_E015) + " [" + TabExecutor.TBL_EXECUTOR + "]");
                            }
                        }
                    }
                }

                conexao.commitTransaction();
            } else
                conexao.commitTransaction();
        } catch (Exception e) {
            // When the cause has no message, "Desconhecido" is appended right after the closing
            // parenthesis with no separator.
            throw new Exception(context.getString(R.string.G_E027) + "( " + TBL_EXECUTOR + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
        } finally {
            conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(Context context, String[] values) throws Exception {
        return super.consistencia(context, new String[]{FLD_CODIEXEC}, values, R.string.IP_EXECUTOR);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int posicao, int operador, int opcFiltrar, ParametrosPesquisa param) throws Exception {
        return super.pesquisaCodigoDescricao(FLD_CODIEXEC, FLD_DESCRICAO, posicao, operador, opcFiltrar, param);
    }

    public String getDescricao(String codigo) {
        return super.getDescricao(TBL_EXECUTOR, new String[] {FLD_CODIEXEC}, FLD_DESCRICAO, new String[] {codigo});
    }

    @Override
    public String getDescricao(ParametrosPesquisa param) {
        // A missing CAMPO entry returns "" without a query.
        String valChave = param.getInfo(R.integer.CAMPO);
        if (valChave != null) return getDescricao(valChave);
        return "";
    }
}
