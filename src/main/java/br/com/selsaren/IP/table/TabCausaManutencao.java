/*
 * Keeps a local table of maintenance causes, each a code with a description, created by its
 * scripts and refilled wholesale from JSON text inside one transaction. The refill clears the
 * table, parses a list of code/description pairs and inserts them one by one, committing only when
 * all succeed. Validation, search and description lookup use the Tabela helpers keyed on the code
 * column.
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

public class TabCausaManutencao extends Tabela {
    private static String TBL_CAUSA_MANUTENCAO = "CAUSA_MANUTENCAO";
    private static String FLD_CODICAMA = "CODICAMA";
    private static String FLD_DESCRICAO = "DESCRICAO";

    /**
     * Plain CREATE TABLE, without IF NOT EXISTS, so SQLite rejects it when the table already
     * exists.
     */
    public static String SCRIPT_CAUSA_MANUTENCAO = "CREATE TABLE " + TBL_CAUSA_MANUTENCAO + " ( " +
            FLD_CODICAMA + " INTEGER(5),  " +
            FLD_DESCRICAO + " VARCHAR2(40));";

    public static String SCRIPT_CAUSA_MANUTENCAO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_CAUSA_MANUTENCAO + " ON " + TBL_CAUSA_MANUTENCAO + " (" + FLD_CODICAMA + " ASC)";

    public TabCausaManutencao() {
        // Column order, code then description, matches the value arrays built in the refill.
        super(new DBSqlDDL_IP(), TBL_CAUSA_MANUTENCAO, new String[]{FLD_CODICAMA, FLD_DESCRICAO});
    }

    public void atualizaTabela(Context contexto, String json) throws Exception {
        try {
            conexao.startTransaction();

            // Clears all rows first, so null, empty or '#'-prefixed input ends with an empty table
            // once committed.
            sql.delete(TBL_CAUSA_MANUTENCAO, null, null);

            if (json != null && !json.isEmpty()) {
                // Text starting with '#' is taken as no data and only the deletion is committed.
                if (json.charAt(0) != '#') {
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();

                    // Parses a JSON array of code/description objects; malformed text throws into
                    // the catch and the commit is skipped.
                    List<TabelaCodigoDescricao> lista = gson.fromJson(json, new TypeToken<ArrayList<TabelaCodigoDescricao>>() {
                    }.getType());

                    if (lista != null && !lista.isEmpty()) {
                        for (TabelaCodigoDescricao causa : lista) {
                            if (causa != null) {

                                String[] valores = new String[]{
                                        causa.getCodigo(),
                                        causa.getDescricao()
                                };

                                // Insert returning -1 means failure; the throw leaves the commit
                                // unreached, so no partial refill is committed.
                                if (sql.insert(TBL_CAUSA_MANUTENCAO, getContent(valores)) == -1)
                                    throw new Exception(contexto.getString(R.string.G_E015) + " [" + TBL_CAUSA_MANUTENCAO + "]");
                            }
                        }
                    }
                    conexao.commitTransaction();

                } else {
                    conexao.commitTransaction();
                }
            } else {
                conexao.commitTransaction();
            }

        } catch (Exception e) {
            // Wraps any error with the table name; a null message adds "Desconhecido" directly
            // after the closing parenthesis.
            throw new Exception(contexto.getString(R.string.G_E027) + "( " + TBL_CAUSA_MANUTENCAO + " )" + ((e.getMessage() != null) ? (" - " + e.getMessage()) : "Desconhecido"));

        } finally {
            // Ends the transaction whether it was committed or the refill failed.
            conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(Context contexto, String[] valores) throws Exception {
        // Validates on the code column alone, with the cause label resource for messages.
        return super.consistencia(contexto, new String[]{FLD_CODICAMA}, valores, R.string.IP_CAUSA);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa parametrosPesquisa) throws Exception {
        return pesquisaCodigoDescricao(FLD_CODICAMA, FLD_DESCRICAO, campo, tipo, ordem, parametrosPesquisa);
    }

    public String getDescricao(String codigo) {
        return super.getDescricao(TBL_CAUSA_MANUTENCAO, new String[]{FLD_CODICAMA}, FLD_DESCRICAO, new String[]{codigo});
    }

    public String getDescricao(ParametrosPesquisa parametrosPesquisa) {
        // No code in the search parameters gives an empty description, without a query.
        String codigo = parametrosPesquisa.getInfo(R.integer.CAMPO);
        return (codigo != null)
                ? getDescricao(codigo)
                : ("");
    }
}
