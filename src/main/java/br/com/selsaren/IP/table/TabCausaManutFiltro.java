/*
 * Keeps a local table of maintenance-cause codes with descriptions, created by its two scripts and
 * refilled wholesale from JSON text inside one transaction. atualizaTabela hands straight to the
 * overridden JSON loader, which clears the table, parses a list of code/description pairs and
 * inserts them one by one. Validation, search and description lookup go through the Tabela
 * helpers, each keyed on the code column.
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

public class TabCausaManutFiltro extends Tabela {
    private final static String FLD_CODICAMA = "CODICAMA";
    private final static String FLD_DESCRICAO = "DESCRICAO";

    public final static String TBL_CAUSA_MANUTENCAO_FILTRO = "CAUSA_MANUTENCAO_FILTRO";

    /**
     * IF NOT EXISTS makes a repeat run on an existing table do nothing instead of failing.
     */
    public static String SCRIPT_CAUSA_MANUTENCAO_FILTRO =
            "CREATE TABLE IF NOT EXISTS " + TBL_CAUSA_MANUTENCAO_FILTRO + " ( " +
                    FLD_CODICAMA + " INTEGER(5),  " +
                    FLD_DESCRICAO + " VARCHAR2(40) ); ";

    /**
     * Indexes the code column, which every lookup and validation in this class filters on.
     */
    public static String SCRIPT_CAUSA_MANUTENCAO_FILTRO_INDEX =
            "CREATE INDEX IF NOT EXISTS IDX_" + TBL_CAUSA_MANUTENCAO_FILTRO + " ON " + TBL_CAUSA_MANUTENCAO_FILTRO + " (" + FLD_CODICAMA + " ASC)";

    public TabCausaManutFiltro() {
        // The column order, code then description, is the order the value arrays in the refill
        // follow.
        super(new DBSqlDDL_IP(), TBL_CAUSA_MANUTENCAO_FILTRO, new String[]{FLD_CODICAMA, FLD_DESCRICAO});
    }

    @Override
    public void atualizaTabela(Context contexto, String json) throws Exception {
        atualizaTabelaCodigoDescricaoJson(contexto, json);
    }

    @Override
    protected void atualizaTabelaCodigoDescricaoJson(Context contexto, String json) throws Exception {
        try {
            conexao.startTransaction();

            // Every row is removed before the input is checked, so null, empty or '#'-prefixed
            // text leaves the table empty once committed.
            sql.delete(TBL_CAUSA_MANUTENCAO_FILTRO, null, null);

            if (json != null && !json.isEmpty()) {
                // A leading '#' is treated as no data: nothing is parsed and the emptied table is
                // committed.
                if (json.charAt(0) != '#') {
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();

                    // Expects a JSON array of objects; malformed text throws, which jumps to the
                    // catch below and skips the commit.
                    List<TabelaCodigoDescricao> lista = gson.fromJson(json, new TypeToken<ArrayList<TabelaCodigoDescricao>>() {
                    }.getType());

                    if (lista != null && !lista.isEmpty()) {
                        for (TabelaCodigoDescricao causa : lista) {
                            // Null array entries, such as from a trailing "null" item, are skipped
                            // rather than inserted.
                            if (causa != null) {

                                String[] valores = new String[]{
                                        causa.getCodigo(),
                                        causa.getDescricao()
                                };

                                // A result of -1 marks a failed insert; throwing here stops the
                                // refill before commit, so no partial load is committed.
                                if (sql.insert(TBL_CAUSA_MANUTENCAO_FILTRO, getContent(valores)) == -1)
                                    throw new Exception(contexto.getString(R.string.G_E015) + " [" + TBL_CAUSA_MANUTENCAO_FILTRO + "]");
                            }
                        }
                    }
                    // Reached only after every insert succeeded, including when the list was
                    // empty.
                    conexao.commitTransaction();

                } else {
                    conexao.commitTransaction();
                }
            } else {
                conexao.commitTransaction();
            }

        } catch (Exception e) {
            // Every failure, parse errors included, is rewrapped with the table name; a message
            // "x" gives "...( CAUSA_MANUTENCAO_FILTRO ) - x", while a null message appends
            // "Desconhecido" with no separator.
            throw new Exception(contexto.getString(R.string.G_E027) + "( " + TBL_CAUSA_MANUTENCAO_FILTRO + " )" + ((e.getMessage() != null) ? (" - " + e.getMessage()) : "Desconhecido"));

        } finally {
            // Closes the transaction on both the committed and the failed path.
            conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(Context contexto, String[] valores) throws Exception {
        // Only the code column is checked, with this table's label resource used for messages.
        return super.consistencia(contexto, new String[]{FLD_CODICAMA}, valores, R.string.IP_CAUSA_MANUTENCAO_FILTRO);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa parametrosPesquisa) throws Exception {
        return pesquisaCodigoDescricao(FLD_CODICAMA, FLD_DESCRICAO, campo, tipo, ordem, parametrosPesquisa);
    }

    public String getDescricao(String codigo) {
        return super.getDescricao(TBL_CAUSA_MANUTENCAO_FILTRO, new String[]{FLD_CODICAMA}, FLD_DESCRICAO, new String[]{codigo});
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametrosPesquisa) {
        // A missing code returns an empty string without touching the database.
        String codigo = parametrosPesquisa.getInfo(R.integer.CAMPO);
        return (codigo != null)
                ? getDescricao(codigo)
                : ("");
    }

}
