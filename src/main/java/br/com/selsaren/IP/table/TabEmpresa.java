/*
 * Keeps the EMPRESA code/description table. The scripts create it with an ascending index on
 * CODIEMPR, and atualizaTabela replaces its whole contents from a JSON array. The replace runs in
 * one transaction on conexao: delete all rows, insert one row per non-null entry, then commit.
 * Validation, search and description lookups go through the parent Tabela with CODIEMPR as key.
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

public class TabEmpresa extends Tabela {
    private static String TBL_EMPRESA = "EMPRESA";
    private static String FLD_CODIGO = "CODIEMPR";
    private static String FLD_DESCRICAO = "DESCRICAO";



    public static String SCRIPT_EMPRESA = "CREATE TABLE " +
                                          TBL_EMPRESA +
                                          " ( " +
                                          FLD_CODIGO + " INTEGER(5), " +
                                          FLD_DESCRICAO + " VARCHAR2(40)" +
                                          ");";

    public static String SCRIPT_EMPRESA_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" +
                                                TBL_EMPRESA +
                                                " ON " +
                                                TBL_EMPRESA +
                                                " (" +
                                                FLD_CODIGO +
                                                " ASC) ";

    public TabEmpresa() {
        super(new DBSqlDDL_IP(), TabEmpresa.TBL_EMPRESA, new String[] {FLD_CODIGO, FLD_DESCRICAO});

    }

    @Override
    public void atualizaTabela(Context context, String info) throws Exception {
        // Goes to this class's own override below rather than a parent routine, so the
        // delete-then-insert replace applies on every update.
        atualizaTabelaCodigoDescricaoJson(context, info);
    }

    @Override
    protected void atualizaTabelaCodigoDescricaoJson(Context context, String informacoes) throws Exception {
        try {
            // The delete comes before the input check, so null, empty or '#'-prefixed input still
            // commits, leaving the table empty.
            conexao.startTransaction();
            // Removendo todos os registros
            sql.delete(TabEmpresa.TBL_EMPRESA, null, null);
            // Lendo os dados e inserindo no banco
            if (informacoes != null && !informacoes.isEmpty() && informacoes.charAt(0) != '#') {
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                List<TabelaCodigoDescricao> lista = gson.fromJson(informacoes, new TypeToken<ArrayList<TabelaCodigoDescricao>>() {
                    }.getType());
                if (lista != null && !lista.isEmpty()) {
                    for (TabelaCodigoDescricao tabelaCodigoDescricao : lista) {
                        if (tabelaCodigoDescricao != null) {
                            // The row is [codigo, descricao], matching the constructor's column
                            // order CODIEMPR, DESCRICAO.
                            String[] linha = new String[] { tabelaCodigoDescricao.getCodigo(), tabelaCodigoDescricao.getDescricao() };
                            // A -1 from insert raises a G_E015 exception naming [EMPRESA]; the
                            // catch wraps it again with G_E027 and the tabela name, and the commit
                            // is skipped.
                            if (sql.insert(TabEmpresa.TBL_EMPRESA, getContent(linha)) == -1) {
                                throw new Exception(context.getString(R.string.G_E015) + " [" + TabEmpresa.TBL_EMPRESA + "]");
                            }
                        }
                    }
                }

                conexao.commitTransaction();
            } else
                conexao.commitTransaction();
        } catch (Exception e) {
            throw new Exception(context.getString(R.string.G_E027) + "( " + tabela + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
        } finally {
            conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(Context context, String[] values) throws Exception {
        // Validation keys on CODIEMPR alone and passes IP_EMPRESA as the label.
        return super.consistencia(context, new String[]{FLD_CODIGO}, values, R.string.IP_EMPRESA);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int posicao, int operador, int opcFiltrar, ParametrosPesquisa param) throws Exception {
        return super.pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, posicao, operador, opcFiltrar, param);
    }

    /**
     * Looks up DESCRICAO for the row whose CODIEMPR equals codigo.
     */
    public String getDescricao(String codigo) {
        return super.getDescricao(TabEmpresa.TBL_EMPRESA, new String[] {FLD_CODIGO}, FLD_DESCRICAO, new String[] {codigo});
    }

    @Override
    public String getDescricao(ParametrosPesquisa param) {
        // The key is the param entry under R.integer.CAMPO; when it is missing, an empty string is
        // returned rather than null, without querying.
        String valChave = param.getInfo(R.integer.CAMPO);
        if (valChave != null) return getDescricao(valChave);
        return "";
    }
}
